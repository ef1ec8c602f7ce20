/*
 * Binds push messages into CommonAdapter rows: the title, an icon chosen by message type, the
 * content, the sender's nickname and the time.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;

import com.app.libs.bean.PushModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class PushMesAdapter extends CommonAdapter<PushModle> {
    public PushMesAdapter(Context context, List<PushModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PushModle item) {
        holder.setText(R.id.tv_push_title,item.getTitle());
        // Message types 1, 2 and 3 each choose a tag drawable. Any other type makes no setImage
        // call, so the image view keeps whatever it already shows.
        switch (item.getMessageType()){
            case 1:
                holder.setImage(R.id.iv_push_pic, R.drawable.tag_push_notify);
                break;
            case 2:
                holder.setImage(R.id.iv_push_pic, R.drawable.tag_push_work);
                break;
            case 3:
                holder.setImage(R.id.iv_push_pic, R.drawable.tag_push_os);
                break;
        }
        holder.setText(R.id.tv_intro,item.getMessageContent());
        holder.setText(R.id.tv_from,item.getUserNickName());
        holder.setText(R.id.tv_time,item.getTime());
    }
}
