/*
 * Lists names, each with a checkbox whose state comes from a table keyed by row position. The
 * table is static, so each new adapter replaces it for every caller of getIsSelected(), and the
 * constructor fills it with false for every row of the list it was given.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;

import java.util.HashMap;
import java.util.List;

/**
 * 签到详情（名字列表）：每行一个名字和一个勾选框，勾选状态按行号存放在静态表里
 */

public class NewAttendDetailsAdapter2 extends BaseAdapter {

        List<String> list;
        Context mContext;

        /**
         * Row index to checked state, shared by all instances through getIsSelected().
         */
        private static HashMap<Integer, Boolean> isSelected;
        public NewAttendDetailsAdapter2(Context mContext , List<String> list) {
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
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_atttend);
                holder.tvAtName = (TextView) view.findViewById(R.id.tv_attend_name);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvAtName.setText(list.get(i));
            // The state is read from the table rather than from the checkbox, so a recycled row
            // view shows the right mark for its new position. The table needs an entry for row i,
            // and initSelection puts one in for each row present at construction.
            holder.checkBox.setChecked(getIsSelected().get(i));
            return view;
        }

        public class ViewHolder{
            public TextView tvAtName;
            public CheckBox checkBox;
        }
    /**
     * 初始化每个checkbox的状态
     */
    private void initSelection() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

}
