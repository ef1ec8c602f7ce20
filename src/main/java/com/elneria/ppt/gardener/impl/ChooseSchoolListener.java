/*
 * Expands and collapses a tree shown as a flat list when a row is clicked. Clicking a node with
 * children flips its expanded flag. Collapsing removes the run of following rows that sit at a
 * deeper level, and expanding inserts the node's direct children right after it, each marked
 * collapsed. The list from getTopNodes is changed in place and the adapter is then told to redraw.
 * Clicks on rows without children do nothing.
 */
package com.elneria.ppt.gardener.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;

import java.util.ArrayList;

public class ChooseSchoolListener implements AdapterView.OnItemClickListener {
    private TreeAdapter treeViewAdapter;//树形图的适配器
    private Context context;


    public ChooseSchoolListener(Context context, TreeAdapter treeViewAdapter) {
        this.context = context;
        this.treeViewAdapter = treeViewAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NodeModle node = (NodeModle) treeViewAdapter.getItem(position);
        //拿到当前树的所有显示的nodes
        ArrayList<NodeModle> nodes = treeViewAdapter.getTopNodes();
        //bool为true，则表示当前这节点可以展开，说明这节点下面还有点，可以展开
        if (node.isHasChildren()) {
            //看当前的节点的状态是被展开还是被折叠
            boolean expand = node.isExpanded();
            if (expand) {
                node.setExpanded(false);

                ArrayList<NodeModle> nodeModlesRemove = new ArrayList<>();//待移除的节点
                // Treats position as the node's index in nodes. Descendants follow it directly
                // with a greater level, so the scan stops at the first row at the same or a
                // shallower level. For example, a level-1 node at position 2 followed by levels 2,
                // 3, 2, 1 collects rows 3, 4 and 5.
                for (int i = position + 1; i < nodes.size(); ++i) {
                    //后续节点level值大于自己时为其子孙节点
                    if (node.getLevel() < nodes.get(i).getLevel()) {
                        nodeModlesRemove.add(nodes.get(i));
                    } else {
                        break;
                    }
                }
                //整体remove()后续所有节点
                nodes.removeAll(nodeModlesRemove);
                //更新显示
                treeViewAdapter.notifyDataSetChanged();

            } else {
                node.setExpanded(true);//展开
                NodeModle[] nodeModles = node.getChildNodes();
                int index = 1;
                for (NodeModle nodeModle : nodeModles) {
                    nodeModle.setExpanded(false);//折叠
                    // Adding index keeps the children in array order just below the parent, so two
                    // children land at position+1 and position+2. Each child is collapsed, so its
                    // own subtree stays hidden.
                    nodes.add(position + index, nodeModle);
                    index++;
                }
                treeViewAdapter.notifyDataSetChanged();
            }
        }


    }
}
