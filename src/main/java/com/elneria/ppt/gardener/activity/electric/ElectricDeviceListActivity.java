/*
 * A standalone, full-screen list of all electricity devices, loaded 20 at a time; tapping a row
 * opens ElectricDeviceDetailActivity with that device's detail URL. onCreate wires the back button
 * and the empty view. initListView attaches the adapter over data, and doData requests the current
 * page while a wait dialog is shown. handler fills data on success, and in onFinish it refreshes
 * the adapter, stops the list's refresh and load-more indicators and hides the dialog. onRefresh
 * and onLoadMore change pageIndex and call doData again.
 */
package com.elneria.ppt.gardener.activity.electric;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.libs.bean.ElectricDeviceDto;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ElectricDeviceListJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ElectricDeviceListAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 *
 */
public class ElectricDeviceListActivity extends BaseActivity implements PListView.IPListViewListener {

    private ImageView btnBack;
    //数据相关
    private PListView mPListView;
    private ElectricDeviceListAdapter adapter;

    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Owned here and passed to the adapter, so every update goes through clear and addAll on this
     * same list.
     */
    private List<ElectricDeviceDto> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_electric_device_list);

        mPListView = (PListView) this.findViewById(R.id.list_info_view);
        btnBack = (ImageView) this.findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);

        RelativeLayout mEmpty = (RelativeLayout) this.findViewById(R.id.empty_view);
        mPListView.setEmptyView(mEmpty);

        initListView();
        doData();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }

    public void initListView() {
        // Finds the same list view again that onCreate already stored. The listener and adapter
        // must be in place before doData runs, so the reply has an adapter to notify.
        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        // Load-more starts on; a first page shorter than pageSize turns it off.
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);

        adapter = new ElectricDeviceListAdapter(this, data);
        mPListView.setAdapter(adapter);

        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ElectricDeviceDto electricDeviceDto = (ElectricDeviceDto) parent
                        .getItemAtPosition(position);
                Log.i("liu", "click on electric item");
                Intent intent = new Intent(ElectricDeviceListActivity.this,
                        ElectricDeviceDetailActivity.class);
                intent.putExtra("deviceDetailUrl", electricDeviceDto.getDeviceDetailUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Each request shows the wait dialog and handler.onFinish hides it, so every call is paired
     * with one hide, whether the request succeeds or fails.
     */
    public void doData() {
        showWaitDialog();
        PPTApi.getElectricDeviceList(pageIndex, pageSize, handler);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            ApiConfig.log("weixx", "获取智慧用电设备列表:" + responseString);
            List<ElectricDeviceDto> electricDeviceDtos = ElectricDeviceListJson.instance(ElectricDeviceListActivity.this)
                    .readJson2DeviceModels(responseString);
            // Example: with pageSize 20, a reply of 20 devices keeps load-more on, while a reply
            // of 12 turns it off.
            if (electricDeviceDtos != null && electricDeviceDtos.size() < pageSize) {
                mPListView.setPullLoadEnable(false);
            }
            // Page 0 replaces the rows; any later page appends after them.
            if (pageIndex == 0) {
                data.clear();
            }
            data.addAll(electricDeviceDtos);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // 刷新适配器
            adapter.notifyDataSetChanged();
            // 停止刷新和加载更多
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // A failure is only logged. The rows stay as they were, and onFinish still stops the
            // indicators and hides the dialog.
            ApiConfig.log("weixx", "throwable:" + throwable + "statusCode:" + statusCode);
        }
    };

    @Override
    public void onRefresh() {
        // Going back to page 0 with load-more turned on again undoes the stop set by a short last
        // page in an earlier load.
        pageIndex = 0;
        if (mPListView != null) {
            mPListView.setPullLoadEnable(true);
            data.clear();
            doData();
        }
    }

    @Override
    public void onLoadMore() {
        // 页码加1
        pageIndex = pageIndex + 1;
        // 再次请求数据
        doData();
    }
}
