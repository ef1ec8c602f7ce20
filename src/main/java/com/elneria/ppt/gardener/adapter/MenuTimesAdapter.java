/*
 * Shows a plain list of strings, writing each item into the tv_time view of the layout given to
 * the constructor.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;

import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class MenuTimesAdapter extends CommonAdapter<String> {

    public MenuTimesAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        holder.setText(R.id.tv_time  ,  item);
    }
}
