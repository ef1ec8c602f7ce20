/*
 * Shows a paged order report list with pull-to-refresh and load-more. Both gestures and the first
 * load set the shared `page` field and call initData, which posts the page number and a fixed page
 * size to PPTApi.orderForm. The response handler parses the body with Gson. On status 1 it either
 * replaces the shown list (page 0) or appends to it, then hands the list to the adapter. Otherwise
 * it shows the server's error message, and onFinish always stops both pull indicators.
 */
package com.elneria.ppt.gardener.activity.orderform;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.libs.bean.OrderFormBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.plistview.PListView;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.OrderFormAdpter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFromActivity extends BaseActivity {

    private OrderFormAdpter mOrderFormAdpter;
    private PListView list_view;
    /**
     * Zero-based page index. The response handler reads this field, not the request parameter, to
     * decide between replacing and appending, so it must match the request in flight.
     */
    private int page=0;
    private List<OrderFormBean.ServiceResponseBean.ContentBean> data=new ArrayList<>();
    /**
     * List shown by the adapter. A page-0 response swaps it for the response list, and later pages
     * are appended into whichever list it then holds.
     */
    private List<OrderFormBean.ServiceResponseBean.ContentBean> mContentBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_from);
        setTitle("订购报表",true);
        initViews();

    }
    private void initViews() {
        list_view= (PListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);//加载更多
        list_view.setPullRefreshEnable(true);//刷新
        RelativeLayout empty_view= (RelativeLayout) findViewById(R.id.empty_view);
        // The empty view is shown while the adapter has no rows.
        list_view.setEmptyView(empty_view);
        mContentBean = new ArrayList<>();
        mOrderFormAdpter = new OrderFormAdpter(this,mContentBean);
        list_view.setAdapter(mOrderFormAdpter);
        list_view.setXListViewListener(new PListView.IPListViewListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                page = 0;
                initData(page);
            }
            @Override
            public void onLoadMore() {
                //加载更多
                page++;
                initData(page);
            }
        });

        // The first load asks for page 0, so its result replaces the (empty) list.
        initData(page);
    }
    /**
     * The parameter shadows the field, so the field is not changed here; callers set it first.
     */
    public void initData(int page){
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("page",page);
            // Each request asks for 10 rows.
            jsonObject.put("pageSize",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PPTApi.orderForm(this,jsonObject,handler);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


            ApiConfig.log("weixx","失败:" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, final String responseString) {

            ApiConfig.log("weixx","返回:" + responseString);

            // A null body leaves the list unchanged; onFinish still stops the indicators.
            if (responseString==null) return;

            OrderFormBean orderFormBean = new Gson().fromJson(responseString,OrderFormBean.class);


            // Status 1 marks success; any other status is read as failure and its error message is
            // shown.
            if(orderFormBean.getStatus()==1){

                data=orderFormBean.getServiceResponse().getContent();


                // The list and adapter update is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page==0){
                            // On page 0 the response list itself becomes the shown list, so a
                            // following load-more appends into it.
                            mContentBean=data;

                        }else {
                            //加载更多
                            mContentBean.addAll(data);
                        }

                        mOrderFormAdpter.freshData(mContentBean);
                    }
                });




            }else {
                //失败
                Toast.makeText(OrderFromActivity.this,orderFormBean.getError().getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success and after failure, so both pull indicators are reset
            // either way.
            list_view.stopRefresh();
            list_view.stopLoadMore();
        }
    };


}
