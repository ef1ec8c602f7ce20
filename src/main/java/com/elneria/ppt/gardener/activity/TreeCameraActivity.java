/*
 * Asks the server for the organisation tree in onCreate and fills three lists from the reply that
 * line up by index. topNodes holds the node of each group, while groupData and childData hold the
 * name maps the SimpleExpandableListAdapter shows. Group i on screen is therefore topNodes.get(i),
 * and child j of it is entry j of that node's child array. The adapter keeps the same list
 * objects, so the handler adds to them in place and onFinish tells it to redraw.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.NodeListJson;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学校(管理员)：按地区列出机构树上的学校，点一所学校打开它的摄像头列表。
 */
public class TreeCameraActivity extends BaseActivity {

    private ExpandableListView mListView;
    private SimpleExpandableListAdapter treeAdapter;
    private ArrayList<NodeModle> topNodes = new ArrayList<>();
    private List<Map<String, String>> groupData = new ArrayList<>();
    private List<List<Map<String, String>>> childData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_camera);
        setTitle("选择学校", true);
        mListView = (ExpandableListView) findViewById(R.id.tree_list);
        // Both levels bind the "nodeName" key of each map to text1 of the stock platform rows;
        // row() builds its maps with the same key.
        treeAdapter = new SimpleExpandableListAdapter(this,
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"nodeName"}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_1, new String[]{"nodeName"}, new int[]{android.R.id.text1});
        mListView.setAdapter(treeAdapter);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 没有下级的节点直接打开它的摄像头
                NodeModle node = topNodes.get(groupPosition);
                // A group with children returns false so the list expands it as usual; a group
                // without children is opened at once and the click is consumed.
                if (node.isHasChildren()) {
                    return false;
                }
                openCameras(node);
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child positions match the node's child array because childData was built from
                // that array in the same order.
                openCameras(topNodes.get(groupPosition).getChildNodes()[childPosition]);
                return true;
            }
        });
        PPTApi.getHKTreeInfo(mHandler);
    }

    private void openCameras(NodeModle node) {
        Intent intent = new Intent(this, CameraList2Activity.class);
        // The chosen node travels to the camera list under the extra key "NodeModle".
        intent.putExtra("NodeModle", node);
        startActivity(intent);
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "机构树:" + responseString);
            List<NodeModle> list = NodeListJson.instance(TreeCameraActivity.this).readJson2NodeModle(responseString);
            // A reply that does not parse leaves the lists unchanged; onFinish still runs and
            // redraws them.
            if (list == null) {
                return;
            }
            for (NodeModle node : list) {
                topNodes.add(node);
                groupData.add(row(node));
                List<Map<String, String>> children = new ArrayList<>();
                // Nodes without children still get an empty child list so childData stays lined up
                // with groupData.
                if (node.isHasChildren()) {
                    for (NodeModle child : node.getChildNodes()) {
                        children.add(row(child));
                    }
                }
                childData.add(children);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the list is redrawn once the request ends either
            // way.
            treeAdapter.notifyDataSetChanged();
        }
    };

    private static Map<String, String> row(NodeModle node) {
        Map<String, String> row = new HashMap<>();
        row.put("nodeName", node.getNodeName());
        return row;
    }
}
