/*
 * Shows a list of classes with one name per row. Each row inflates student_child and caches its
 * checkbox, name text and container in a holder tag, but only the name is set. notfordata swaps
 * the backing list reference and redraws, and a null list shows no rows.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.ClassBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class TiaobanAdapter extends BaseAdapter {

    Context context;
    List<ClassBean.ServiceResponseBean> list;

    public TiaobanAdapter(Context context, List<ClassBean.ServiceResponseBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index as an Integer, not the class bean, so callers must look up the
        // bean in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder mChildViewHolder;
        if (convertView == null) {
            mChildViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.student_child, null);
            mChildViewHolder.select_child = convertView.findViewById(R.id.select_child);
            mChildViewHolder.child = convertView.findViewById(R.id.child);
            mChildViewHolder.class_item = convertView.findViewById(R.id.class_item);
            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Each index below getCount must hold a non-null bean, because its class name is read
        // without a check.
        mChildViewHolder.child.setText(list.get(position).getClassName());
        return convertView;
    }

    public class ChildViewHolder {
        private CheckBox select_child;
        private TextView child;
        private LinearLayout class_item;
    }

    /**
     * Only the reference is swapped; unlike Students_message, the previous list is not cleared, so
     * the caller's old list stays intact.
     */
    public void notfordata(List<ClassBean.ServiceResponseBean> calssList) {
        list = calssList;
        notifyDataSetChanged();
    }
}
