/*
 * Shows check entries as rows, each with a name, a location and a start-to-end time span built
 * from four hour and minute fields. getView inflates the row layout only when no recycled view is
 * passed in, and it keeps the three text views in a holder stored as the view's tag. refreshData
 * swaps in a new list and tells the attached list view to redraw.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.CheckMessageBean;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class CheckMessageAdapter extends BaseAdapter {


    private Context context;
    private List<CheckMessageBean.ServiceResponseBean> list;

    public CheckMessageAdapter(Context context, List<CheckMessageBean.ServiceResponseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can exist before data arrives.
        return list == null ? 0 : list.size();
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
        ViewHolder viewHolder;
        // A recycled row already carries its holder as its tag, so the costly inflate and lookups
        // run only for new rows.
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.checkmessgeitem, null);

            viewHolder.check_type = convertView.findViewById(R.id.check_type);
            viewHolder.check_adress = convertView.findViewById(R.id.check_adress);
            viewHolder.check_time = convertView.findViewById(R.id.check_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.check_type.setText(list.get(position).getName());
        viewHolder.check_adress.setText(list.get(position).getLocation());
       // Parts are joined as given, with no padding added here. Start fields 8 and 0 with end
       // fields 9 and 30 give "8:0~9:30".
       viewHolder.check_time.setText(  list.get(position).getStartHour()+":"+ list.get(position).getStartMinutes()+"~"
                +list.get(position).getEndHour()+":"+list.get(position).getEndMinutes());
        return convertView;

    }

    /**
     * Stores the given list reference and redraws. The next getView reads from this list.
     */
    public void refreshData(List<CheckMessageBean.ServiceResponseBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public class ViewHolder {
        private TextView check_type;
        private TextView check_adress;
        private TextView check_time;
    }
}
