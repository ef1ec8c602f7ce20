/*
 * Binds each Model in the list to one row of the given layout; CommonAdapter supplies the
 * ViewHolder, and convert copies the model's name and info into the row's two text views.
 */
package com.net.abblibrary.test;

import android.content.Context;

import com.net.abblibrary.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;


public class TestAdapter extends CommonAdapter<Model>{

    public TestAdapter(Context context, List<Model> beans, int layoutId) {
        super(context, beans, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Model model) {
        holder.setText(R.id.tv_name,model.getName())
              .setText(R.id.tv_info,model.getInfo());
    }
}
