/*
 * Supplies a drop-down list whose rows show the name of each nested child entry from the city
 * message data. Each row is a simple text layout, reused through a holder kept in the view tag.
 * notfydata swaps the list and setCheckItem records a checked position, and both trigger a redraw.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.CityMessageBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ListDropClassesAdapter extends BaseAdapter {

    /**
     * Starts at 0, the first row, until setCheckItem changes it.
     */
    private int checkItemPosition = 0;
    private Context context;
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list;


    public ListDropClassesAdapter(Context context, List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (list == null) {
            return 0;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are tagged with this adapter's holder type, so any view recycled into this
        // list must carry that same tag type.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the layout parameters on the row XML's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, null);
            holder = new ViewHolder();
            holder.mText = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }

        // Reads the list directly, so it must not be null whenever getCount has reported rows.
        holder.mText.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        public TextView mText;
    }

    /**
     * Keeps the given list by reference and then asks the list view to rebuild; null is allowed
     * and shows as empty.
     */
    public void notfydata(List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

}
