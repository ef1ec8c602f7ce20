/*
 * Shows a paged, pull-to-refresh list of 20 cameras per page for the node passed in the intent.
 * doLoadData requests the current pageIndex, and the handler appends each reply to videoList,
 * which the adapter shares. onFinish then redraws the list and stops the pull indicators.
 * onRefresh resets to page 0 and clears the list, while onLoadMore moves to the next page. Tapping
 * a row toggles its drop-down panel and wires the panel's play button to open the live view of
 * that row's camera.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.EmptyLayout;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.SchoolCameraAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.PlayActivity2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends BaseActivity implements PListView.IPListViewListener {
    private PListView mPListView;
    private EmptyLayout mEmptyLayout;
    private NodeModle mNodeModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        mNodeModle = (NodeModle) getIntent().getSerializableExtra("NodeModle");

        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        adapter = new SchoolCameraAdapter(this, videoList, R.layout.item_school_camera);
        mPListView.setAdapter(adapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final View dow = view.findViewById(R.id.layout_down);
                final ImageView tag = (ImageView) view.findViewById(R.id.iv_tag);
                // The clicked position minus one indexes videoList, so the first camera row
                // arrives as position 1 and reads videoList.get(0).
                final HKCameraModle modle = videoList.get(position - 1);
                // The button listeners are set again on every tap and are bound to the camera of
                // this row.
                dow.findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CameraListActivity.this, PlayActivity2.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("HKCameraModle", modle);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                });
                // The replay button only shows a toast; it opens nothing.
                dow.findViewById(R.id.tv_back_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(CameraListActivity.this, "暂未开放", Toast.LENGTH_SHORT).show();
                    }
                });
                // Each tap flips the panel: a visible panel is hidden and shows the down arrow,
                // otherwise the panel is shown with the up arrow.
                if (dow.isShown()) {
                    dow.setVisibility(View.GONE);
                    tag.setImageResource(R.drawable.btn_itme_down);
                } else {
                    dow.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.btn_item_up);
                }
            }
        });

        // EmptyLayout covers the list with loading, empty and error views; its error button only
        // shows a toast.
        mEmptyLayout = new EmptyLayout(this, mPListView);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CameraListActivity.this, "Try again button clicked", Toast.LENGTH_LONG).show();
            }
        });

        // Without a node there is no title and no request.
        if (mNodeModle != null) {
            setTitle(mNodeModle.getNodeName());
            doLoadData();
        }
    }

    /**
     * These fields are declared below onCreate but initialized at construction, so videoList and
     * the page fields already exist when onCreate uses them.
     */
    private ArrayList<HKCameraModle> videoList = new ArrayList<>();
    private SchoolCameraAdapter adapter;
    private int pageIndex = 0, pageSize = 20;

    private void doLoadData() {
        if (hasNetWork()) {
            // Without a network no request is made and the loading view is not shown.
            mEmptyLayout.showLoading();
            PPTApi.getHKCamera(mNodeModle.getNodeId(), pageIndex, pageSize, mNodeModle.getNodeType(), handler);
        }
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "back:" + responseString);
            List<HKCameraModle> list = HKCamerListJson.instance(CameraListActivity.this).readJson2HKCamerModle(responseString);
            // Each reply is appended, and only onRefresh clears the list. The empty view appears
            // when no rows are held after a reply, for example when page 0 returns nothing.
            videoList.addAll(list);
            if (videoList.isEmpty()) {
                mEmptyLayout.showEmpty();
            }
        }

        /**
         * The error view shows while no camera is listed; a failed later page is asked for again by
         * the next load more.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mEmptyLayout.showError();
            if (pageIndex > 0) {
                pageIndex -= 1;
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The pull indicators stop after every reply, also an empty or failed one.
            adapter.notifyDataSetChanged();
            mPListView.stopLoadMore();
            mPListView.stopRefresh();
        }
    };

    @Override
    public void onRefresh() {
        // The list is cleared and redrawn before page 0 is requested again, so old rows do not
        // stay on screen while the request runs.
        pageIndex = 0;
        videoList.clear();
        adapter.notifyDataSetChanged();
        doLoadData();
    }

    @Override
    public void onLoadMore() {
        // Advances before loading, so onSuccess appends page n+1 after the rows already held. For
        // example, after two pages of 20 the next request is page 2, which fills rows 41 to 60.
        pageIndex += 1;
        doLoadData();
    }
}
