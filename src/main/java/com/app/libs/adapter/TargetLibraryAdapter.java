/*
 * Lists libraries with a checkbox each, and tapping a row toggles that library. Selection lives
 * only in each item's check flag. Since the adapter holds the caller's list objects, whoever holds
 * that list sees the flags. getView reuses recycled rows through a tagged holder. refreshData
 * swaps the list and redraws.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.TargetLibraryBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class TargetLibraryAdapter extends BaseAdapter {

    private Context context;
    private List<TargetLibraryBean.ServiceResponseBean> list;


    public TargetLibraryAdapter(Context context, List<TargetLibraryBean.ServiceResponseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null before the view asks for a row count, since size is read
        // directly.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent. The row's holder is stored as its tag for later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.target_item, null);
            viewHolder.target_check = convertView.findViewById(R.id.target_check);
            viewHolder.target_name = convertView.findViewById(R.id.target_name);
            viewHolder.target_lineary = convertView.findViewById(R.id.target_lineary);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The box is restored from the flag on every bind, because recycled rows keep the old
        // item's check state.
        if (list.get(position).isCheck()) {
            viewHolder.target_check.setChecked(true);
        } else {
            viewHolder.target_check.setChecked(false);
        }

        // The listener is replaced per bind and captures this position and holder, so a tap flips
        // the item the row shows now.
        viewHolder.target_lineary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, true to false and false to true, and makes the box mirror it at
                // once without a full redraw.
                if (list.get(position).isCheck()) {
                    list.get(position).setCheck(false);
                    viewHolder.target_check.setChecked(false);
                }else {
                    list.get(position).setCheck(true);
                    viewHolder.target_check.setChecked(true);
                }
            }
        });
        viewHolder.target_name.setText(list.get(position).getLibraryName());


        return convertView;
    }

    /**
     * After the swap, the new items' flags decide which boxes appear ticked.
     */
    public void refreshData(List<TargetLibraryBean.ServiceResponseBean> list) {
        this.list =list;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        private TextView target_name;
        private CheckBox target_check;
        private LinearLayout target_lineary;
    }
}
