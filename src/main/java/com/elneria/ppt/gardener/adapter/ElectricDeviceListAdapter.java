/*
 * Shows electric device records in a plain list, one row per record, with five text fields: device
 * type name, signature, system name, install location and group name. getView inflates the row
 * layout only when no recycled view is passed in, and it caches the five text views in a
 * ViewHolder tag. It then copies the record's fields into those views.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.ElectricDeviceDto;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ElectricDeviceListAdapter extends BaseAdapter {
    Context mContext;
    List<ElectricDeviceDto> list;


    public ElectricDeviceListAdapter(Context context, List<ElectricDeviceDto> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and the adapter keeps the same list object, so changes made
        // to it appear after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they change when records are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_electric_device, null);
            holder.eleDeviceName = (TextView) convertView.findViewById(R.id.electric_device_name);
            holder.eleDeviceSignature = (TextView) convertView.findViewById(R.id.electric_device_signature);
            holder.eleDeviceSysName = (TextView) convertView.findViewById(R.id.electric_device_sysName);
            holder.eleDeviceInstallLocation = (TextView) convertView.findViewById(R.id.electric_device_installLocation);
            holder.eleDeviceGroupName = (TextView) convertView.findViewById(R.id.electric_device_groupName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ElectricDeviceDto item = list.get(position);
        // For a null record the view is returned untouched, so a recycled row keeps the texts of
        // the record it showed before.
        if (item != null) {
            // The first field is filled from the device type name, not from a name specific to one
            // device.
            holder.eleDeviceName.setText(item.getDevTyName());
            holder.eleDeviceSignature.setText(item.getDevSignature());
            holder.eleDeviceSysName.setText(item.getDevSysName());
            holder.eleDeviceInstallLocation.setText(item.getInstallLocation());
            holder.eleDeviceGroupName.setText(item.getGroupName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView eleDeviceName;
        TextView eleDeviceSignature;
        TextView eleDeviceSysName;
        TextView eleDeviceInstallLocation;
        TextView eleDeviceGroupName;
    }
}
