/*
 * Shows a tree of nodes loaded from the server for picking a school, and closes itself when a
 * MessageBean arrives. onCreate binds a TreeAdapter to topNodes, gives ChooseSchoolListener the
 * adapter so that taps are handled there, and requests the tree. mHandler turns the JSON into
 * NodeModle items and appends them to topNodes. Its onFinish then hides the wait dialog and tells
 * the adapter to redraw.
 */
package com.elneria.ppt.gardener.activity.changegrade;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.NodeListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.elneria.ppt.gardener.impl.ChooseSchoolListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseSchoolActivity extends BaseActivity{

    private ListView mListView;
    private LayoutInflater inflater;
    /**
     * The adapter holds this same list, so items appended in onSuccess only show once
     * notifyDataSetChanged runs in onFinish.
     */
    private ArrayList<NodeModle> topNodes = new ArrayList<>();
    private TreeAdapter treeViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        setTitle("选择学校", true);
        mListView = findViewById(R.id.tree_list);
        treeViewAdapter = new TreeAdapter(this, topNodes);
        ChooseSchoolListener listener = new ChooseSchoolListener(this, treeViewAdapter);
        mListView.setAdapter(treeViewAdapter);
        mListView.setOnItemClickListener(listener);

        PPTApi.getHKTreeInfo(mHandler);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageBean messageBean) {
        Log.d("acxza", "onMessage: " + messageBean.message);
        finish();

    }
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            List<NodeModle> list = NodeListJson.instance(ChooseSchoolActivity.this)
                    .readJson2NodeModle(responseString);
            ApiConfig.log("weixx","list:"+list.size());
            // Appends to the current nodes rather than replacing them.
            topNodes.addAll(list);
        }
        @Override
        public void onFinish() {
            super.onFinish();
            // Done in onFinish so the wait dialog is hidden and the adapter refreshed after both
            // success and failure.
            hideWaitDialog();
            // Guards the refresh in case the adapter field is not yet set.
            if (null != treeViewAdapter) {
                treeViewAdapter.notifyDataSetChanged();
            }
        }
    };


}
