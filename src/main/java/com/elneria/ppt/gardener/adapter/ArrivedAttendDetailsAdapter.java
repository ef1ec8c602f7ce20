/*
 * Shows attendance records in a plain ListView adapter, one row per person with time, attendance
 * method, confirmation state and a checkbox. Row views are reused through a ViewHolder kept in the
 * view's tag. The checkbox state comes from the position-keyed map that initSelection fills with
 * false whenever the list is set. Callers replace the data through addData, which resets that map
 * before asking the list to redraw.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.libs.bean.HaveArrivedModle;
import com.elneria.ppt.gardener.R;

import java.util.HashMap;
import java.util.List;

/**
 * Attendance list with one checkbox per row; the checked state is kept in a map keyed by row
 * position.
 */
public class ArrivedAttendDetailsAdapter extends BaseAdapter {
    Context mContext;
    List<HaveArrivedModle> list;
    /**
     * The map has to exist before initSelection runs, since initSelection writes into it through
     * getIsSelected.
     */
    public ArrivedAttendDetailsAdapter(Context context, List<HaveArrivedModle> datas) {
        this.mContext = context;
        this.list = datas;
        isSelected = new HashMap<Integer, Boolean>();
        initSelection();
    }
    public ArrivedAttendDetailsAdapter(Context context, List<HaveArrivedModle> datas, int type) {
        this.mContext = context;
        this.list = datas;
        isSelected = new HashMap<Integer, Boolean>();
        this.userType = type;
        initSelection();
    }

    private int userType =0;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row view is inflated only when none is offered for reuse; otherwise the holder
        // saved in its tag supplies the child views without further lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_arrvived_item, null);
            holder.tvAtTime = (TextView) convertView.findViewById(R.id.tv_attend_time);
            holder.CheckBox = (CheckBox) convertView.findViewById(R.id.cb_atttend);
            holder.tvAtName = (TextView) convertView.findViewById(R.id.tv_attend_name);
            holder.tvAttendConfirm = (TextView) convertView.findViewById(R.id.tv_attend_confirm);
            holder.tvArrivedStyle = (TextView) convertView.findViewById(R.id.tv_attend_style);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HaveArrivedModle arrivedModle = list.get(position);
        if (arrivedModle!=null){
            // Time, type and confirmation text are set only when a time exists; otherwise they are
            // cleared, so a recycled row does not keep the previous row's values.
            if (arrivedModle.getAttendanceTime()!=null){
                holder.tvAtTime.setText(""+arrivedModle.getAttendanceTime());
                String type = "手动";
                 // Types 1 and 2 have their own labels; every other value, 0 included, keeps the
                 // default label set just above.
                 if (arrivedModle.getAttendanceType()==1){
                    type="人脸";
                }else if(arrivedModle.getAttendanceType()==2){
                    type="刷卡";
                }
                holder.tvArrivedStyle.setText(type);
                // Values other than 0 and 1 leave the confirmation view as it was last set.
                if (arrivedModle.getIsConfirm()==1){
                    holder.tvAttendConfirm.setText("已确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                }else if(arrivedModle.getIsConfirm()==0){
                    holder.tvAttendConfirm.setText("未确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                }
            }else {
                holder.tvAtTime.setText("");
                holder.tvArrivedStyle.setText("");
                holder.tvAttendConfirm.setVisibility(View.GONE);
            }
            holder.tvAtName.setText(arrivedModle.getName());
            // Unboxing reads the map entry for this position, so the map needs a key for each
            // shown position; initSelection gives one to every index of the list.
            holder.CheckBox.setChecked(getIsSelected().get(position));
        }
        return convertView;
    }

    //替换为新数据
    public void addData(List<HaveArrivedModle> datas){
        this.list=datas;
        // Every index below the new size is set back to false; keys left over from a longer
        // earlier list stay in the map, but they are not read for rows beyond the new count.
        initSelection();
        notifyDataSetChanged();
    }
    public void addData(List<HaveArrivedModle> datas,int type){
        this.list=datas;
        this.userType=type;
        initSelection();
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tvAtTime,tvAtName,tvAttendConfirm,tvArrivedStyle;
        public CheckBox CheckBox;
    }
    /**
     * Each adapter has its own map, made by its constructor.
     */
    private HashMap<Integer, Boolean> isSelected;

    private void initSelection() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * A replacement map must hold an entry for each row index, because getView reads it for every
     * bound row.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
