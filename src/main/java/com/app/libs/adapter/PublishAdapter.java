/*
 * Binds published notices to rows: title, formatted time, sender name, optional content and the
 * sender's avatar. The avatar is loaded through the image loader from the imported package, and
 * there is no read count or click handling.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.app.libs.bean.PublishModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class PublishAdapter extends CommonAdapter<PublishModle> {
    Context context;
    public PublishAdapter(Context context, List<PublishModle> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final PublishModle item) {
        // setText returns the holder, so the three fields are set in one chain.
        holder.setText(R.id.tv_title, item.getNoticeTitle())
                .setText(R.id.tv_time, item.getFormatTime())
                .setText(R.id.tv_sender, item.getPublishUserName());
        // Visibility is set in both branches so a recycled row does not keep the previous item's
        // state.
        if(item.getNoticeContent()!=null)
        {
            holder.getView(R.id.content).setVisibility(View.VISIBLE);
            holder.setText(R.id.content,item.getNoticeContent());
        }
        else
            holder.getView(R.id.content).setVisibility(View.GONE);
        // Logs the content at info level on every bind.
        Log.i("aczcacz", "convert: "+item.getNoticeContent());
        RoundedCPImageView iv_avatar = holder.getView(R.id.iv_avatar);
        // No options are passed, so the loader's defaults apply.
        ImageLoader.getInstance().displayImage(item.getHeadPortraitUrl(), iv_avatar);
        item.getPublishUserLabel();
    }
}
