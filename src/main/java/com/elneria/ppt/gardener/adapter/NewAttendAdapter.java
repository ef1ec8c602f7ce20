/*
 * Lists attendance periods for check-in. Each row shows a period name, a label with the expected
 * count and, in a separate view, the number already arrived. Rows are inflated once and reused
 * through a holder kept in the view tag.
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

/**
 * 签到
 */

public class NewAttendAdapter extends BaseAdapter {

    List<AttendancePeriodDtoList> list;
    Context mContext;

    public NewAttendAdapter(Context mContext, List<AttendancePeriodDtoList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The constructor's list must not be null; size is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_attention_info, null);
            holder.tvAtTime = (TextView) view.findViewById(R.id.tv_at_time);
            holder.tvArrived = (TextView) view.findViewById(R.id.tv_attend_arrived);
            /*已签到*/
            holder.tv_arrived = (TextView) view.findViewById(R.id.tv_arrived);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AttendancePeriodDtoList attendanModle = list.get(i);
        // A null entry skips all setters, so a reused row keeps the text of the item it showed
        // before.
        if (attendanModle != null) {
            /*已签到人数*/
            int haveArrived = attendanModle.getHaveArrived();
            /*应到人数*/
            int shouldCome = attendanModle.getShouldCome();
            // The name is cast to String, so any other runtime type throws ClassCastException.
            holder.tvAtTime.setText((String) attendanModle.getName());
            // For shouldCome 30 this reads 应到 30 | 实到. The arrived count, for example 28, is
            // written into tv_arrived next to it.
            holder.tvArrived.setText("应到 "+shouldCome+" | 实到");

            holder.tv_arrived.setText(haveArrived+"");

        }

        return view;
    }

    class ViewHolder {
        TextView tvAtTime;
        TextView tvArrived,tv_arrived;
    }
}
