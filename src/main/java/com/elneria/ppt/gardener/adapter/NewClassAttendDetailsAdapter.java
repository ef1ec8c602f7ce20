/*
 * Lists start- and end-of-class check-in details for each person: a notice marker shown only when
 * notified, the check-in time and method, and the name. It uses the same row layout as the
 * per-person detail list but hides the check box. The box is still filled from a
 * position-to-boolean map that initSelection seeds with false. Both the constructor and addData
 * seed the map before any redraw.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 上下课签到详情
 */

public class NewClassAttendDetailsAdapter extends BaseAdapter {

        List<HaveArrivedModle> list;
        Context mContext;

        /**
         * Each adapter has its own map, made by its constructor.
         */
        private HashMap<Integer, Boolean> isSelected;
        /**
         * Seeds the map right after assigning the list, so the first getView finds an entry for
         * every position.
         */
        public NewClassAttendDetailsAdapter(Context mContext , List<HaveArrivedModle> list) {
            this.mContext = mContext;
            this.list = list;
            isSelected = new HashMap<>();
            initSelection();
        }

        @Override
        public int getCount() {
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
                view = View.inflate(mContext , R.layout.adapter_arrvived_item , null);
                holder.tvAtTime = (TextView) view.findViewById(R.id.tv_attend_time);
                holder.CheckBox = (CheckBox) view.findViewById(R.id.cb_atttend);
                holder.tvAtName = (TextView) view.findViewById(R.id.tv_attend_name);
                holder.tvAttendConfirm = (TextView) view.findViewById(R.id.tv_attend_confirm);
                holder.tvArrivedStyle = (TextView) view.findViewById(R.id.tv_attend_style);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            //当前行的数据源
            HaveArrivedModle modle = list.get(i);
            if (modle != null) {

                // Only 1 shows the marker, and every other value hides it with GONE, which also
                // frees its space. One branch runs on every bind, so a reused row never keeps an
                // old state.
                if (modle.getIsNotice() == 1) {

                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);

                }else {

                    holder.tvAttendConfirm.setVisibility(View.GONE);

                }
                // A null time clears both the time and method views, so a reused row does not show
                // the previous person's values.
                if (modle.getAttendanceTime() != null) {

                    holder.tvAtTime.setText(modle.getAttendanceTime()+"");

                    String attendanceType = "";
                    // 1 maps to face, 2 to card swipe, and anything else, including 0, to manual.
                    if (modle.getAttendanceType() == 1){

                        attendanceType = "人脸";

                    }else if (modle.getAttendanceType() == 2){

                        attendanceType = "刷卡";

                    }else {

                        attendanceType = "手动";
                    }
                    holder.tvArrivedStyle.setText(attendanceType);

                }else {
                    holder.tvAtTime.setText("");
                    holder.tvArrivedStyle.setText("");
                }
                holder.tvAtName.setText(modle.getName());

                // Still reads the map, so initSelection must have seeded this position, even though the
                // box is hidden.
                holder.CheckBox.setChecked(getIsSelected().get(i ));
                // Hidden on every bind, whatever the layout declares, while the checked state
                // above is still kept in step with the map.
                holder.CheckBox.setVisibility(View.GONE);

            }

            return view;
        }


        /**
         * Turns epoch milliseconds into a Date through Calendar in the default time zone, then
         * formats it as 24-hour HH:mm:ss. For example, 3600000 gives 01:00:00 when that zone is
         * UTC.
         */
        public static String getStrTime(long cc_time) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(cc_time);
            return formatter.format(cal.getTime());
    }

        public void addData(List<HaveArrivedModle> modleList) {
            // Swaps the list, seeds false for each new position, and only then redraws, since
            // getView unboxes the map entry for each row.
            list = modleList;
            initSelection();
            notifyDataSetChanged();
        }

        public class ViewHolder{
            public TextView tvAtTime;
            public TextView tvAttendConfirm;
            public TextView tvAtName;
            public TextView tvArrivedStyle;
            public CheckBox CheckBox;
        }
    /**
     * 初始化每个checkbox的状态
     */
    private void initSelection() {
        // Puts false for every index below the list size. Keys from a longer earlier list remain
        // but are never read.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the constructor's map, so the new map needs a non-null entry for every position
     * getView binds.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

}
