/*
 * Adapts a list of VideoModle items for display: the constructor hands the data and row layout to
 * CommonAdapter, and convert writes each item's video title into the row's video_list_title text
 * view.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.VideoModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class VideoListAdapter extends CommonAdapter<VideoModle> {


    public VideoListAdapter(Context context, List<VideoModle> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }



    @Override
    public void convert(ViewHolder holder, VideoModle videoModle) {
        holder.setText(R.id.video_list_title,videoModle.getVideoTitle());
    }
}
