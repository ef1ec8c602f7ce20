/*
 * Lists per-person attendance details: notice status, check-in time and method, name, and a check
 * box whose state comes from a position-to-boolean map. initSelection seeds that map with false
 * for every position, and both constructors and both addData overloads run it before any redraw.
 * Seeding first lets getView unbox an entry for each row. Callers can read or replace the map
 * through getIsSelected and setIsSelected. userType is stored by the three-argument constructor
 * and by the second addData overload.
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
import java.util.HashMap;
import java.util.List;

/**
 * 签到详情
 */

public class NewAttendDetailsAdapter extends BaseAdapter {

        List<HaveArrivedModle> list;
        Context mContext;
        /**
         * Stays 0 when the two-argument constructor is used.
         */
        private int userType = 0;

        /**
         * Each adapter has its own selection map, made by its constructor or set by
         * setIsSelected.
         */
        private HashMap<Integer, Boolean> isSelected;
        public NewAttendDetailsAdapter(Context mContext , List<HaveArrivedModle> list) {
            this.mContext = mContext;
            this.list = list;
            isSelected = new HashMap<>();
            // Must come after list is assigned, because initSelection loops over the list's size.
            initSelection();
        }
        public NewAttendDetailsAdapter(Context mContext , List<HaveArrivedModle> list,int userType) {
            this.mContext = mContext;
            this.list = list;
            isSelected = new HashMap<>();
            this.userType = userType;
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

                // Only 1 and 0 set the label. Any other value leaves the reused row's previous
                // text and visibility in place.
                if (modle.getIsNotice() == 1) {

                    holder.tvAttendConfirm.setText("已通知");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);

                }else if (modle.getIsNotice() == 0){

                    holder.tvAttendConfirm.setText("未通知");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);

                }
                // Time and method are only shown when a time exists; otherwise they are cleared.
                if (modle.getAttendanceTime() != null) {

                    // Concatenating with an empty string turns the time value into its string
                    // form, whatever its type.
                    holder.tvAtTime.setText(modle.getAttendanceTime()+"");

                    String attendanceType = "";
                    // 1 maps to face, 2 to card swipe, and every other value, including 0, is
                    // labelled manual.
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

                // Unboxes the map value, so every position needs an entry; initSelection provides one
                // after construction and after each addData.
                holder.CheckBox.setChecked(getIsSelected().get(i ));

            }

            return view;
        }


        /**
         * Formats epoch milliseconds as 24-hour HH:mm:ss in the default time zone; DateFormat
         * accepts the boxed long as a Number. For example, 3600000 gives 01:00:00 when that zone
         * is UTC.
         */
        public static String getStrTime(long cc_time) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            return formatter.format(cc_time);
    }

        public void addData(List<HaveArrivedModle> modleList) {
            // Replaces the list, reseeds the map, and only then redraws, so every new position has
            // an entry before getView unboxes it. Keys beyond a shorter new list stay in the map
            // but no row reads them.
            list = modleList;
            initSelection();
            notifyDataSetChanged();
        }

        /**
         * Same steps as the one-argument overload, and also stores userType before the redraw.
         */
        public void addData(List<HaveArrivedModle> modleList,int userType) {
            list = modleList;
            this.userType = userType;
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
        // Puts false for indices 0 to size minus 1, overwriting any true left from before; an
        // empty list adds nothing.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }


    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * The caller's map is used as given. It needs a non-null entry for every position getView
     * binds, or unboxing throws NullPointerException.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

}
