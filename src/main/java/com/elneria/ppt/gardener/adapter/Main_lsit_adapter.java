/*
 * Backs the camera list on the monitoring page: each row shows a camera name, and tapping the
 * row's play area opens a PlayDialog. The dialog is built from the context, the owning
 * HomePageFragment and the row's position. Views are inflated once and reused through a holder
 * stored in the view tag. The list is held by reference, so changes to it appear only after the
 * list view is told to refresh.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.HomePageFragment;
import com.elneria.ppt.gardener.views.PlayDialog;

import java.util.ArrayList;

/**
 * 监控页面视频列表数据
 */
public class Main_lsit_adapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<HKCameraModle> videoList;
    private HomePageFragment fragment;

    public Main_lsit_adapter(Context context, ArrayList<HKCameraModle> videoList , HomePageFragment fragment){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.videoList = videoList;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Logs the size on every call; the list passed to the constructor must not be null, since
        // size is called on it directly.
        Log.d("acxacxzcz", "getCount: "+videoList.size());
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            // Inflated against the parent without attaching it, so the row XML's layout parameters
            // apply.
            view = inflater.inflate(R.layout.item_list_camera, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.tv_camera_title);
            holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            holder.paly_relat = (RelativeLayout) view.findViewById(R.id.paly_relat);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(videoList.get(i).getCameraName());

        // A fresh listener is set on every bind, replacing the one left by whatever position this
        // reused view showed before. That way the dialog always receives the current index.
        holder.paly_relat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row index rather than the camera object itself.
                PlayDialog dialog = new PlayDialog(mContext, fragment, i);
                dialog.show();
            }
        });

        return view;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView iv_tag;
        private RelativeLayout paly_relat;
    }

}
