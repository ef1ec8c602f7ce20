/*
 * Shows the user's attendance records in a list that starts empty and is filled from a single
 * server request. onCreate sets the layout and title, then initViews binds a CheckMessageAdapter
 * to an empty list, and only after that does initData send the request. The shared handler parses
 * a successful JSON body with Gson and passes its service response list to the adapter. A failure
 * shows a toast with the HTTP status code.
 */
package com.elneria.ppt.gardener.activity.Checkwork;

import android.os.Bundle;
import android.widget.ListView;

import com.app.libs.adapter.CheckMessageAdapter;
import com.app.libs.bean.CheckMessageBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CheckWorkActivity extends BaseActivity {


    private CheckMessageAdapter mCheckMessageAdapter;
    private List<CheckMessageBean.ServiceResponseBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_work);
        setTitle("考勤信息", true);
        // initViews must run before initData, because the success callback uses
        // mCheckMessageAdapter, which only initViews creates.
        initViews();
        initData();
    }

    private void initViews() {



        ListView mListView = (ListView) findViewById(R.id.mylist);

        // The adapter starts with no rows; rows appear only when the handler calls refreshData.
        list = new ArrayList<>();

        mCheckMessageAdapter = new CheckMessageAdapter(this,list);
        mListView.setAdapter(mCheckMessageAdapter);

    }

    private void initData() {

        PPTApi.getAttendancePeriods(handler);

        

    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode,
                              Header[] headers, String responseString,
                              Throwable throwable) {
            showShortToast(statusCode);
        }

        @Override
        public void onSuccess(int statusCode,
                              Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通讯录:"+responseString);

            Gson gson = new Gson();
            // Gson maps the raw body onto CheckMessageBean, and the adapter receives only its
            // service response list.
            CheckMessageBean checkMessageBean = gson.fromJson(responseString,CheckMessageBean.class);

            mCheckMessageAdapter.refreshData(checkMessageBean.getServiceResponse());


        }
    };
}
