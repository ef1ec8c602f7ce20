/*
 * Binds node items to rows through the base adapter. convert sets nothing from the item, so each
 * row stays as inflated.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.NodeModle;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class Tree2Adapter extends CommonAdapter<NodeModle> {

    public Tree2Adapter(Context context, List<NodeModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, NodeModle item) {
    }
}
