/*
 * Shows the user's point change log under the title 收支明细 as a paged, pull-to-refresh list of 20
 * rows per page. The handler reads a status field: 0 toasts the returned error, and otherwise the
 * serviceResponse content array is added to the list. On page 0 that array replaces the list. A
 * short page turns load more off until the next refresh, and EmptyView switches between its
 * loading, empty, content and error states.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.IntegralModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.IntegralAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CandyInfoListActivity extends BaseActivity implements PListView.IPListViewListener {

    private PListView mPListView;
    private EmptyView emptyView;
    private ArrayList<IntegralModle> data = new ArrayList<>();
    private IntegralAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candy_info_list);
        emptyView = (EmptyView) findViewById(android.R.id.empty);
        setTitle("收支明细");
        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        adapter = new IntegralAdapter(this, data, R.layout.item_candy_list_info);
        mPListView.setAdapter(adapter);
        doLoadData();
    }

    private void doLoadData() {
        if (hasNetWork()) {
            // Without a network no request is made and the loading view is not shown.
            emptyView.showLoading();
            PPTApi.getPointChangeLogs(this, pageIndex, pageSize, handler);
        }
    }


    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "收支明细：" + responseString);
            JSONObject jsonObject = JSONObject.parseObject(responseString);
            int status = jsonObject.getInteger("status");
            // Status 0 marks a failed call: the error message is toasted, or an empty text when
            // error is absent, and the list is left as it was.
            if (status == 0) {
                ErrorModle error = jsonObject.getObject("error", ErrorModle.class);
                Toast.makeText(CandyInfoListActivity.this, error == null ? "" : error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject serviceResponse = jsonObject.getJSONObject("serviceResponse");
            IntegralModle[] content = serviceResponse.getObject("content", IntegralModle[].class);
            // Page 0 replaces the rows only when its reply arrives, so on a refresh the old rows
            // stay visible until then.
            if (pageIndex == 0) {
                data.clear();
            }
            if (content != null) {
                for (IntegralModle modle : content) {
                    data.add(modle);
                }
            }
            adapter.notifyDataSetChanged();
            // The empty view is shown when the content array is missing, or when the first page is
            // empty. An empty later page leaves the rows and the view as they are.
            if (content == null || (content.length == 0 && pageIndex == 0)) {
                emptyView.showEmpty();
            }
            if (content != null && content.length > 0) {
                emptyView.showContent();
            }
            // A page shorter than pageSize marks the end; for example 13 rows on a page of 20
            // turns load more off until onRefresh turns it back on.
            if (content != null && content.length < pageSize) {
                mPListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mPListView.stopLoadMore();
            mPListView.stopRefresh();
            // A failed later page keeps the rows already loaded and shows no error screen; the
            // next load more asks for that page again.
            if (pageIndex == 0) {
                emptyView.showError();
            } else {
                pageIndex -= 1;
            }
        }

        @Override
        public void onFinish() {
            mPListView.stopLoadMore();
            mPListView.stopRefresh();
        }
    };

    @Override
    public void onRefresh() {
        // Refresh restarts from page 0 and re-enables load more, which a short page may have
        // turned off.
        pageIndex = 0;
        doLoadData();
        mPListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Unlike doLoadData, load more does not check the network or show the loading view.
        pageIndex += 1;
        // Load more asks the same log as the first page and refresh, for the next page.
        PPTApi.getPointChangeLogs(this, pageIndex, pageSize, handler);
    }
}
