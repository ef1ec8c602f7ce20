/*
 * Turns each points-change record into a list row through CommonAdapter's convert callback. The
 * row shows the description as the title, the change value divided by 100 with a colour that
 * depends on its sign, and the change time.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.libs.bean.IntegralModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * 积分详情界面adapter
 */
public class IntegralAdapter extends CommonAdapter<IntegralModle> {

    public IntegralAdapter(Context context, List<IntegralModle> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, IntegralModle item) {
        holder.setText(R.id.tv_title  ,  item.getDescription());
        // The cast to float comes before the division, so the fraction survives: 250 becomes 2.5
        // and -75 becomes -0.75.
        float cashPointChange = (float) item.getCashPointChange() / 100;
        TextView value = holder.getView(R.id.tv_value);
        // Only strictly positive values are red, and zero falls in the other branch. Both branches
        // set a colour, so no earlier colour can linger on the view.
        if (cashPointChange > 0) {
            value.setTextColor(Color.RED);
        } else {
            value.setTextColor(Color.parseColor("#676767"));
        }
        // Float-to-string always keeps a decimal, so 300 shows as 3.0 rather than 3.
        value.setText(cashPointChange + "");
        holder.setText(R.id.tv_time  , item.getChangeTimeStr());
    }
}
