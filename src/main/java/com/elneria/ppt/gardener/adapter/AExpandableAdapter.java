/*
 * Treats every camera as one group with exactly one child row, so getChild returns the same camera
 * as getGroup. The buttons in the child row carry no position. They call onPlay and onPlayBack,
 * which by default cast the context to CameraList2Activity, so the adapter must be created with
 * that activity. Subclasses change the target activity, and whether playback shows, through the
 * three protected hooks.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.CameraList2Activity;

import java.util.ArrayList;

/**
 * 摄像头列表：每个摄像头一组，组名为摄像头名称，展开后是"播放"和"回放"两个按钮。
 * 按钮交给页面处理，页面按当前展开的组找到摄像头。
 */
public class AExpandableAdapter extends BaseExpandableListAdapter {

    protected final Context mContext;
    private final LayoutInflater inflater;
    private final ArrayList<HKCameraModle> videoList;

    public AExpandableAdapter(Context context, ArrayList<HKCameraModle> videoList) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.videoList = videoList;
    }

    /** 播放按钮 */
    protected void onPlay() {
        ((CameraList2Activity) mContext).playVideo();
    }

    /** 回放按钮 */
    protected void onPlayBack() {
        ((CameraList2Activity) mContext).playBackVideo();
    }

    /** 是否有回放按钮 */
    protected boolean hasPlayBack() {
        // The default keeps the playback button; ExpandableInscrollAdapter returns false to hide
        // it.
        return true;
    }

    @Override
    public int getGroupCount() {
        return videoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return videoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return videoList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids do not stay the same when the
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_camera_group, parent, false);
        }
        // The arrow follows the camera's own isExpand flag, not the isExpanded argument, so the
        // page has to keep that flag current as groups open and close.
        HKCameraModle camera = videoList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_camera_title)).setText(camera.getCameraName());
        ((ImageView) convertView.findViewById(R.id.iv_tag))
                .setImageResource(camera.isExpand() ? R.drawable.btn_item_up : R.drawable.btn_itme_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_camera_child, parent, false);
        }
        // Listeners are set again on every bind because a recycled child row may come from another
        // group. They need no position, since the page finds the camera itself.
        convertView.findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });
        View playBack = convertView.findViewById(R.id.tv_back_play);
        // Hidden rather than removed, so the same child layout serves both adapters.
        playBack.setVisibility(hasPlayBack() ? View.VISIBLE : View.GONE);
        playBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayBack();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
