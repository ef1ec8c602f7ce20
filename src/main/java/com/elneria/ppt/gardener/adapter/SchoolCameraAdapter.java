/*
 * Binds camera entries into CommonAdapter rows, showing each HKCameraModle's title.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class SchoolCameraAdapter extends CommonAdapter<HKCameraModle> {
    public SchoolCameraAdapter(Context context, List<HKCameraModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HKCameraModle item) {
        // The title is the only field bound here; everything else on the row comes from the layout
        // passed to the constructor.
        holder.setText(R.id.tv_camera_title,item.getTitle());
    }
}
