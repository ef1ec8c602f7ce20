package com.app.libs.adapter;

import android.content.Context;
import android.view.View;

import com.app.libs.bean.NodeModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * The tree of Tree2Adapter with its rows bound: the visible nodes are the list it was given
 * (expanding or collapsing a node edits that list), each row indented by the node's level.
 */
public class TreeAdapter extends Tree2Adapter {

    private final ArrayList<NodeModle> topNodes;

    public TreeAdapter(Context context, ArrayList<NodeModle> topNodes) {
        super(context, topNodes, R.layout.tree_node_item);
        this.topNodes = topNodes;
    }

    /**
     * Returns the live list the adapter edits, not a copy.
     */
    public ArrayList<NodeModle> getTopNodes() {
        return topNodes;
    }

    @Override
    public void convert(ViewHolder holder, NodeModle item) {
        holder.setText(R.id.tree_node_name, item.getNodeName());
        View row = holder.getView(R.id.tree_node_item);
        // 20 dp per level past the first; levels 1 and below stay flush. The dp value is truncated
        // to px before multiplying, e.g. density 1.5 at level 3: 30 * 2 = 60 px.
        int indent = (int) (20 * row.getResources().getDisplayMetrics().density) * Math.max(item.getLevel() - 1, 0);
        // Only the left padding is set, so rebinding a recycled row replaces the indent instead of
        // adding to it.
        row.setPadding(indent, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
    }
}
