/*
 * Lists orders, one per student, with the name, the phone number, and a status label, colour and
 * icon chosen from the sign status code. Tapping the icon opens an OrderDialog for the entry,
 * except in statuses 1, 3 and 5. freshData swaps the backing list and redraws, and a null list
 * counts as empty.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.views.OrderDialog;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderManagerBean.ServiceResponseBean> list;

    public OrderAdapter(Context context, List<OrderManagerBean.ServiceResponseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which lets freshData accept null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the row XML root's layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            holder = new ViewHolder();
            holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
            holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
            holder.phone_mub = (TextView) convertView.findViewById(R.id.phone_mub);
            holder.order_station = (TextView) convertView.findViewById(R.id.order_station);

            convertView.setTag(holder);
        }
        // Six separate checks cover codes 0 to 5. A code outside that range matches none, so a
        // reused row keeps the previous label, colour and icon. Codes 0, 2 and 4 share one colour
        // and the order icon, while 1, 3 and 5 share the other colour and the camera icon.
        if (list.get(position).getSignStatus()==0){
            holder.order_station.setText("待订购");
            holder.order_station.setTextColor(Color.parseColor("#1CB6F4"));
            holder.order_image.setImageResource(R.mipmap.order_icon);
        }
        if (list.get(position).getSignStatus()==1){
            holder.order_station.setText("订购中");
            holder.order_station.setTextColor(Color.parseColor("#535252"));
            holder.order_image.setImageResource(R.mipmap.camera_show);
        }
        if (list.get(position).getSignStatus()==2){
            holder.order_station.setText("订购失败");
            holder.order_station.setTextColor(Color.parseColor("#1CB6F4"));
            holder.order_image.setImageResource(R.mipmap.order_icon);
        }
        if (list.get(position).getSignStatus()==3){
            holder.order_station.setText("已订购");
            holder.order_station.setTextColor(Color.parseColor("#535252"));
            holder.order_image.setImageResource(R.mipmap.camera_show);
        }
        if(list.get(position).getSignStatus()==4){
            holder.order_station.setText("退订");
            holder.order_station.setTextColor(Color.parseColor("#1CB6F4"));
            holder.order_image.setImageResource(R.mipmap.order_icon);
        }
        if(list.get(position).getSignStatus()==5){
            holder.order_station.setText("退订中");
            holder.order_station.setTextColor(Color.parseColor("#535252"));
            holder.order_image.setImageResource(R.mipmap.camera_show);
        }
        // The listener is replaced on each bind and calls list.get(position) at tap time, not at
        // bind time. After freshData it therefore reads whatever entry now sits at that position.
        holder.order_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks codes 1, 3 and 5, the rows drawn with the camera icon. Status 2 or any
                // code outside 0 to 5 opens the dialog.
                if (list.get(position).getSignStatus()!=1&&list.get(position).getSignStatus()!=3&&list.get(position).getSignStatus()!=5){
                    OrderDialog orderDialog = new OrderDialog(context, list.get(position));
                    orderDialog.show();
                }
            }
        });
        // Name and phone are set on every bind, whatever the status code, so they always match the
        // current entry.
        holder.order_name.setText(list.get(position).getStudentName());
        holder.phone_mub.setText(list.get(position).getPhoneNumber());
        return convertView;
    }

    public class ViewHolder {
        private ImageView order_image;
        private TextView order_name;
        private TextView phone_mub;
        private TextView order_station;
    }

    /**
     * Keeps the given list by reference, so later changes to it show on the next redraw.
     */
    public void freshData(List<OrderManagerBean.ServiceResponseBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }
}
