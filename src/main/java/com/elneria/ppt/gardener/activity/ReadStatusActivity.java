/*
 * Shows who has and has not read an item whose id arrives as the "id" long extra. onCreate binds a
 * ReadStatusAdapter to list and sends one request. The handler either shows the server's error
 * message or appends every returned entry to list and refreshes the adapter.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.adapter.ReadStatusAdapter;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.ReadStatusModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * @描述 阅读状态
 */

public class ReadStatusActivity extends BaseActivity {
    private ListView mListView;
    private ArrayList<ReadStatusModle> list = new ArrayList<>();
    private ReadStatusAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_status);
        setTitle("阅读状态");
        // A missing extra gives 0, which is still sent to the server.
        long id = getIntent().getLongExtra("id", 0);
        mListView = (ListView) findViewById(R.id.list_read_status);
        adapter = new ReadStatusAdapter(this, list, R.layout.item_read_status);
        mListView.setAdapter(adapter);
        PPTApi.getReadStatus(id, handler);
    }


    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            ApiConfig.log("weixx", "已读和未读情况：" + response);

            JSONObject jsonObject = JSONObject.parseObject(response);
            int status = jsonObject.getInteger("status");
            // A status of 0 means the request failed; the server's error message is shown as a
            // toast and the list stays as it was.
            if (status == 0) { // 失败
                ErrorModle errorModle = jsonObject.getObject("error", ErrorModle.class);
                Toast.makeText(ReadStatusActivity.this, errorModle.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                ReadStatusModle[] readStatusModles = jsonObject.getObject("serviceResponse", ReadStatusModle[].class);
                // Entries are appended to list without clearing it first.
                for (ReadStatusModle modle : readStatusModles) {
                    list.add(modle);
                }
                adapter.notifyDataSetChanged();
            }


        }

        // Network failures are ignored, leaving the list unchanged and showing no message.
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

        }
    };
}
