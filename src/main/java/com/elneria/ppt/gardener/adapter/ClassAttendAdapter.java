/*
 * Binds attendance-period records to list rows, one row per record, showing the class name and the
 * expected and arrived counts. getView inflates a row only when the list passes no view to
 * recycle, and it caches the row's two text views in a ViewHolder tag so later calls skip the
 * lookups.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.AttendancePeriodDtoList;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ClassAttendAdapter extends BaseAdapter {
     Context mContext;
     List<AttendancePeriodDtoList> list;


    public ClassAttendAdapter(Context context, List<AttendancePeriodDtoList> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because its size is read directly on
        // every count request.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift when records are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_attention_info, null);
            holder.tvAtTime = (TextView) convertView.findViewById(R.id.tv_at_time);
            holder.tvArrived = (TextView) convertView.findViewById(R.id.tv_attend_arrived);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AttendancePeriodDtoList item = list.get(position);
        // For a null record the view is returned untouched, so a recycled row keeps the texts of
        // the record it last showed.
        if (item != null) {
            int haveArrived = item.getHaveArrived();
            int shouldCome = item.getShouldCome();

            holder.tvAtTime.setText((String) item.getClassName());
            // Expected count comes first and arrived count second.
            holder.tvArrived.setText("应到" + shouldCome + ",实到" + haveArrived);

        }
        return convertView;
    }

    class ViewHolder {
        TextView tvAtTime;
        TextView tvArrived;
    }
}
