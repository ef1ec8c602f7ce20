/*
 * Shows electric device warnings in a plain list, one row per warning, each with an icon, a title
 * and a description. getView recycles rows through a ViewHolder tag. It builds the title from the
 * project name and install location and the description from the node description and warning
 * type, each pair joined by a space. It sets the icon's image level to choose how the icon looks.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ElectricWarnDeviceDto;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ElectricWarnDeviceListAdapter extends BaseAdapter {
    Context mContext;
    List<ElectricWarnDeviceDto> list;


    public ElectricWarnDeviceListAdapter(Context context, List<ElectricWarnDeviceDto> list) {
        this.mContext = context;
        this.list = list;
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
            convertView = View.inflate(mContext, R.layout.item_electric_warn_device, null);
            holder.electricDeviceWarnIcon = (ImageView) convertView.findViewById(R.id.electric_device_warn_icon);
            holder.electricDeviceWarnTitle = (TextView) convertView.findViewById(R.id.electric_device_warn_title);
            holder.electricDeviceWarnDesc = (TextView) convertView.findViewById(R.id.electric_device_warn_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null record leaves a recycled row showing the warning it displayed before.
        ElectricWarnDeviceDto item = list.get(position);
        if (item != null) {
            // String concatenation turns null parts into the text null. For example, a missing
            // location gives the project name followed by a space and null.
            String title = item.getProjName()+ " " + item.getInstallLocation();
            String desc = item.getDevNode1Desc()+ " " + item.getWarnTyDesc();
            // A missing icon type falls back to level 3; otherwise the value is passed through
            // Integer.valueOf.
            Integer iconType = item.getIcontype()==null?3:Integer.valueOf(item.getIcontype());
            holder.electricDeviceWarnTitle.setText(title);
            holder.electricDeviceWarnDesc.setText(desc);
            // setImageLevel changes the look only when the drawable in the layout reacts to
            // levels, as a level-list does.
            holder.electricDeviceWarnIcon.setImageLevel(iconType);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView electricDeviceWarnIcon;
        TextView electricDeviceWarnTitle;
        TextView electricDeviceWarnDesc;
    }
}
