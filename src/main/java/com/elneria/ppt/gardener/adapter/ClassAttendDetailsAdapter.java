/*
 * Lists children's arrival records, one row per record, showing name, attendance time, attendance
 * method and a confirmation label. Next to the list the adapter keeps a map from row position to a
 * checked flag. Both constructors and both addData overloads refill that map through initSelection
 * before any row is drawn, and getView reads the flag for each row. Rows are recycled through a
 * ViewHolder tag.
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

public class ClassAttendDetailsAdapter extends BaseAdapter {
    Context mContext;
    List<HaveArrivedModle> list;
    /**
     * Each adapter has its own map, made by its constructor.
     */
    private HashMap<Integer,Boolean> isSelected;
    /**
     * Set only by the three-argument constructor and the two-argument addData overload; it stays 0
     * otherwise.
     */
    private int userType=0;


    public ClassAttendDetailsAdapter(Context context, List<HaveArrivedModle> list) {
        this.mContext = context;
        this.list = list;
        // The map must exist before initSelection runs, because initSelection writes into it
        // through getIsSelected.
        isSelected=new HashMap<Integer,Boolean>();
        initSelection();
    }

    public ClassAttendDetailsAdapter(Context context, List<HaveArrivedModle> list,int userType) {
        this.mContext = context;
        this.list = list;
        isSelected=new HashMap<Integer,Boolean>();
        this.userType=userType;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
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
        HaveArrivedModle item = list.get(position);
        if (item != null) {

            // With no attendance time the confirmation text follows getIsNotice and time and method
            // are cleared; with a time it follows getIsConfirm instead.
            if (item.getAttendanceTime()==null){
                holder.tvAtTime.setText("");
                holder.tvArrivedStyle.setText("");
                 // A getIsNotice value other than 0 or 1 sets neither text nor visibility, so the
                 // label keeps whatever a recycled row last showed.
                 if (item.getIsNotice() == 1) {
                    holder.tvAttendConfirm.setText("已确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                } else if (item.getIsNotice()==0){
                    holder.tvAttendConfirm.setText("未确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                }
             }else {
                // Appending an empty string turns the time into text whatever its type.
                holder.tvAtTime.setText(item.getAttendanceTime() + "");
                String attendStyle = null;
                // Type 1 maps to the face label, type 2 maps to the card-swipe label, and every
                // other value, for example 0 or 3, maps to the manual label.
                if (item.getAttendanceType() == 1) {
                    attendStyle = "人脸";
                } else if (item.getAttendanceType() == 2) {
                    attendStyle = "刷卡";
                } else {
                    attendStyle = "手动";
                }
                holder.tvArrivedStyle.setText(attendStyle);
             // As with getIsNotice, a value other than 0 or 1 leaves the label as it was on the
             // recycled row.
             if (item.getIsConfirm() == 1) {
                    holder.tvAttendConfirm.setText("已确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                } else if (item.getIsConfirm()==0){
                    holder.tvAttendConfirm.setText("未确认");
                    holder.tvAttendConfirm.setVisibility(View.VISIBLE);
                }
            }

            holder.tvAtName.setText(item.getName());
            // initSelection has put this position into the adapter's own map.
            holder.CheckBox.setChecked(getIsSelected().get(position));
            // The flag is written to the checkbox before it is hidden, so the checked state is
            // held on the view but never shown.
            holder.CheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tvAtTime;
        public CheckBox CheckBox;
        public TextView tvAtName;
        public TextView tvAttendConfirm;
        public TextView tvArrivedStyle;
    }

   /**
    * Formats a millisecond epoch time as a 24-hour time in the device's default time zone and
    * locale. For example, 3600000 gives 01:00:00 only where the zone is UTC.
    */
   public static String getStrTime(long cc_time) {
        String format = "HH:mm:ss";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cc_time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    /**
     * Replaces the list instead of appending to it, then marks positions 0 to size minus 1 as
     * unchecked and redraws. Entries for higher positions left over from a longer earlier list
     * stay in the map.
     */
    public void addData(List<HaveArrivedModle> list) {
        this.list = list;
        initSelection();
        notifyDataSetChanged();
    }

    public void addData(List<HaveArrivedModle> list,int userType) {
        this.list = list;
        this.userType=userType;
        initSelection();
        notifyDataSetChanged();
    }

    /**
     * Writes false for each index of the current list into whatever map getIsSelected returns, so
     * a map passed to setIsSelected is the one that gets filled.
     */
    private void initSelection() {
        for (int i = 0; i < list.size(); i++)
            getIsSelected().put(i, false);
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
    /**
     * A replacement map needs a value for every shown position, because getView unboxes the stored
     * flag for each row.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
