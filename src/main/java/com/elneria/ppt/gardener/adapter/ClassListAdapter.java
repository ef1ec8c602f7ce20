/*
 * Shows the names of the innermost entries of a city message bean as a flat list, one row per
 * entry. getView inflates the child row layout once per recycled view, keeps its views in a
 * ChildViewHolder tag and writes only the name text. notfordata swaps in a new list and asks the
 * list view to redraw.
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

import com.app.libs.bean.CityMessageBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list;
    Context context;

    public ClassListAdapter(Context context,List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry, so callers that need the bean must
        // read it from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.student_child, null);
            // The checkbox and the container are looked up and kept in the holder, but getView
            // changes neither of them.
            viewHolder.select_child = convertView.findViewById(R.id.select_child);
            viewHolder.child = convertView.findViewById(R.id.child);
            viewHolder.class_item=convertView.findViewById(R.id.class_item);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.child.setText(list.get(i).getName());
        return convertView;
    }

    public void notfordata(List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list) {
        // Replaces the list reference instead of appending; passing null makes the list empty
        // through getCount.
        this.list = list;
        notifyDataSetChanged();
    }

    public class ChildViewHolder {

        private TextView child;
        private CheckBox select_child;
        private LinearLayout class_item;
    }
}
