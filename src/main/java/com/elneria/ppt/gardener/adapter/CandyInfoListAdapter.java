/*
 * Binds balance-change records to rows that show a description, a signed amount and a time.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.libs.bean.CandyModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class CandyInfoListAdapter extends CommonAdapter<CandyModle> {
    public CandyInfoListAdapter(Context context, List<CandyModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CandyModle candyModle) {
        holder.setText(R.id.tv_title, candyModle.getDescription());
        float amounts = candyModle.getAmounts();
        TextView tvValue = holder.getView(R.id.tv_value);
        // Positive amounts are red with a plus sign added, so 5.0 shows as "+5.0"; zero and
        // negative amounts are gray and keep the number's own sign, so -3.0 stays "-3.0".
        if(amounts>0){
            tvValue.setTextColor(Color.RED);
            tvValue.setText("+"+candyModle.getAmounts());
        }else {
            tvValue.setTextColor(Color.parseColor("#676767"));
            tvValue.setText(candyModle.getAmounts()+"");
        }

        holder.setText(R.id.tv_time, candyModle.getTime());
    }
}
