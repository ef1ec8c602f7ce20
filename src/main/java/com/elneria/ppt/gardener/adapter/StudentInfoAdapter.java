/*
 * Supplies student rows to a list widget. It inflates student_info_item only when no recycled view
 * is given and keeps the found child views in a holder stored as the view's tag. On every call it
 * sets the name and loads the portrait with Glide, which shows the launcher icon if the load
 * fails.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.StudentInfoModle;
import com.bumptech.glide.Glide;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class StudentInfoAdapter extends BaseAdapter {
    Context mContext;
    List<StudentInfoModle> list;

    public StudentInfoAdapter(Context context, List<StudentInfoModle> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list handed to the constructor must be non-null.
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
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder saved by
        // setTag is reused and no findViewById lookups are repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.student_info_item, null);
            holder.ivAvatar = convertView.findViewById(R.id.st_avatar);
            holder.tvStName = convertView.findViewById(R.id.st_name);
            holder.tvStNumber = convertView.findViewById(R.id.st_name_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentInfoModle modle = list.get(position);
        // A null entry skips binding, so a recycled row keeps the name and image of whichever
        // student it showed before.
        if (modle != null) {
            holder.tvStName.setText(modle.getStudentName());

            Glide.with(mContext)
                    .load(modle.getPortraitUrl())
                    .error(R.drawable.ic_launcher)
                    .into(holder.ivAvatar);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivAvatar;
        TextView tvStName;
        TextView tvStNumber;
    }
}
