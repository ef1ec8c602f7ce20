/*
 * Keeps the parent's camera groups with one child each, but sends play to PPClassActivity and
 * hides playback. The context passed in must be that activity, since onPlay casts to it.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.activity.PPClassActivity;

import java.util.ArrayList;

/**
 * 班级页的摄像头列表：同 AExpandableAdapter，展开后只有"播放"。
 */
public class ExpandableInscrollAdapter extends AExpandableAdapter {

    public ExpandableInscrollAdapter(Context context, ArrayList<HKCameraModle> videoList) {
        super(context, videoList);
    }

    @Override
    protected void onPlay() {
        ((PPClassActivity) mContext).playVideo();
    }

    @Override
    protected boolean hasPlayBack() {
        return false;
    }
}
