/*
 * Binds published notices to rows: title, formatted time, optional content, the sender's avatar
 * and name, and an underlined read count. Tapping the read count opens the read status screen with
 * that notice's id.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.libs.bean.PublishModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ReadStatusActivity;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 浏览消息适配器
 */
public class MyPublishAdapter extends CommonAdapter<PublishModle> {
    /**
     * Kept so the click listener can build and start the intent.
     */
    Context context;
    public MyPublishAdapter(Context context, List<PublishModle> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final PublishModle item) {
        holder.setText(R.id.tv_title, item.getNoticeTitle())
                .setText(R.id.tv_time, item.getFormatTime());
        // Both branches set visibility because rows are recycled. A reused row would otherwise
        // keep the previous notice's shown or hidden content. An empty string still counts as
        // content.
        if(item.getNoticeContent()!=null)
        {
            holder.getView(R.id.content).setVisibility(View.VISIBLE);
            holder.setText(R.id.content,item.getNoticeContent());
        }
        else
            holder.getView(R.id.content).setVisibility(View.GONE);
        RoundedCPImageView iv_avatar = holder.getView(R.id.iv_avatar);
        // No options are passed, so the loader's default display options apply.
        ImageLoader.getInstance().displayImage(item.getHeadPortraitUrl(), iv_avatar);
        holder.setText(R.id.tv_sender, item.getPublishUserName());
        TextView tv_readsum = holder.getView(R.id.tv_read_times);
        // The u tag underlines the label and the count. With 12 reads, the text is the label
        // followed by 12.
        tv_readsum.setText(Html.fromHtml("<u>"+"阅读数"+item.getReadTimes()+"</u>"));
        // A new listener per bind captures this row's final item, so the tap opens the notice
        // shown in the row.
        tv_readsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadStatusActivity.class);
                // The notice id travels under the extra key "id".
                intent.putExtra("id",item.getNoticeId());
                context.startActivity(intent);
            }
        });
    }
}
