/*
 * Feeds a drop-down with the child entries of a city reply, one row per entry showing its
 * getName(). Rows reuse inflated views through a holder kept in each view's tag, and notfydata
 * swaps in a new list and redraws.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.CityMessageBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

/**
 * Drop-down list of the schools of one city; each row shows only the school's name.
 */
public class ListDropSchoolsAdapter extends BaseAdapter {

    private Context context;
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX> list;

    public ListDropSchoolsAdapter(Context context, List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, as before the first notfydata, reads as empty, so the drop-down shows no
        // rows rather than failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the root layout parameters in the row's XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, null);
            holder = new ViewHolder();
            holder.mText = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }

        holder.mText.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        public TextView mText;
    }

    /**
     * Keeps the given list object itself, so later changes to it show after the next redraw.
     */
    public void notfydata(List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

}
