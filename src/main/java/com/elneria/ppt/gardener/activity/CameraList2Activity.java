/*
 * Lists the cameras of the node passed in the intent as an expandable list in which clicks keep
 * one group open at a time. onCreate binds the adapter to the shared videoList before making a
 * single request for up to 200 cameras. The reply appends to that same list, and the adapter is
 * notified in onFinish. cExpandPosition remembers the last expanded group, and playVideo and
 * playBackVideo open the live or recorded view of that group's camera, so a group must have been
 * expanded before either is called.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.AnimatedExpandableListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.AExpandableAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.PlayActivity2;
import com.renrelia.QueryRecordActivity2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CameraList2Activity extends BaseActivity {

    private NodeModle mNodeModle;
    private AnimatedExpandableListView mPListView;
    /**
     * Shared with the adapter; the handler adds to this same list, so the adapter shows new rows
     * after a notify.
     */
    private ArrayList<HKCameraModle> videoList = new ArrayList<>();
    private AExpandableAdapter adapter;
    /**
     * -1 means no group has been expanded yet. After that it holds the last expanded group, and
     * collapsing that group does not reset it.
     */
    private int cExpandPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list_2);
        mNodeModle = (NodeModle) getIntent().getSerializableExtra("NodeModle");

        mPListView = (AnimatedExpandableListView) findViewById(R.id.list_info_view);
        // Passing null removes the list's default expand arrow.
        mPListView.setGroupIndicator(null);

        adapter = new AExpandableAdapter(this, videoList);
        mPListView.setAdapter(adapter);
        // Without a node there is no title and no request, and the list stays empty.
        if (mNodeModle != null) {
            setTitle(mNodeModle.getNodeName(), true);
            doLoadData();
        }

        mPListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // A click on the open group closes it; a click on a closed group opens it and
                // closes the previously open one. For example, with 2 open, a click on 5 expands
                // 5, collapses 2 and sets cExpandPosition to 5.
                if (mPListView.isGroupExpanded(groupPosition)) {
                    mPListView.collapseGroupWithAnimation(groupPosition);
                    // The model's expand flag is kept in step with the list's expanded state for
                    // each group.
                    videoList.get(groupPosition).setExpand(false);
                } else {
                    mPListView.expandGroupWithAnimation(groupPosition);
                    videoList.get(groupPosition).setExpand(true);
                    if (cExpandPosition != -1 && cExpandPosition != groupPosition) {
                        mPListView.collapseGroupWithAnimation(cExpandPosition);
                        videoList.get(cExpandPosition).setExpand(false);
                    }
                    cExpandPosition = groupPosition;
                }
                adapter.notifyDataSetChanged();
                // Returning true marks the click as handled, so ExpandableListView does not also
                // run its own expand or collapse on top of the animated one.
                return true;
            }
        });


    }

    public void playVideo() {
        // Reads the camera at cExpandPosition, the last group that was expanded.
        HKCameraModle model = videoList.get(cExpandPosition);
        Intent intent = new Intent(this, PlayActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("HKCameraModle", model);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public void playBackVideo() {
        HKCameraModle model = videoList.get(cExpandPosition);
        Log.i("====", model.getStartTime() + ">>" + model.getEndTime());
        Intent intent = new Intent(this, QueryRecordActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("HKCameraModle", model);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    private void doLoadData() {
        if (hasNetWork()) {
            // A single request for page 0 with size 200; there is no paging here, and without a
            // network nothing is requested.
            PPTApi.getHKCamera(mNodeModle.getNodeId(), 0, 200, mNodeModle.getNodeType(), handler);
        }
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "学校视频:" + responseString);
            List<HKCameraModle> list = HKCamerListJson.instance(CameraList2Activity.this).readJson2HKCamerModle(responseString);
            // Replies are appended without clearing; onCreate is the only place that loads.
            videoList.addAll(list);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, and notifies the adapter only when the list
            // holds rows.
            if (videoList.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };
}
