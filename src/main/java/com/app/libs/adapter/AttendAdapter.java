/*
 * Binds attendance-period items to list rows through the shared base adapter. convert reads each
 * item's expected and arrived values but writes nothing into the row holder, so rows show the
 * layout as inflated.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.AttendancePeriodDtoList;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class AttendAdapter extends CommonAdapter<AttendancePeriodDtoList> {
    Context context;
    public AttendAdapter(Context context, List<AttendancePeriodDtoList> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, AttendancePeriodDtoList item) {
        item.getShouldCome();
        item.getHaveArrived();
    }
}
