/*
 * Shows the user's push messages in a pull-to-refresh list that loads one page at a time.
 * pageIndex and data are shared by every request. onCreate loads page 0, onRefresh resets both and
 * reloads, and onLoadMore advances the index. The single handler appends each page to data and
 * refreshes the adapter and list state in onFinish. Tapping a row opens PublishActivity for
 * message types 1 and 2, or shows the message text in a dialog for type 3. Opening the screen also
 * clears the status-bar notifications.
 */
package com.elneria.ppt.gardener.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.PushModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.PushMesAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * @描述 推送消息列表
 */

public class PushMessagesActivity extends BaseActivity implements
        PListView.IPListViewListener {
    private EmptyView emptyView;
    private PListView mPListView;
    private int pageIndex = 0;
    /**
     * Sent as the page size and also used to detect the last page: a reply shorter than this ends
     * loading more.
     */
    private int pageSize = 20;

    private ArrayList<PushModle> data = new ArrayList<>();
    private PushMesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the view
        setContentView(R.layout.activity_push_messages);
        setTitle("推送消息管理", true);

        // Looks for view(s)
        emptyView = (EmptyView) findViewById(android.R.id.empty);

        // Init view(s)
        mPListView = (PListView) findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        // Load-more starts enabled and is switched off in onSuccess once a short page arrives;
        // onRefresh switches it back on.
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);

        adapter = new PushMesAdapter(this, data, R.layout.item_push_message);
        mPListView.setAdapter(adapter);

        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions above 0 shift down by one before indexing the adapter, e.g. position 3
                // reads item 2; position 0 stays 0.
                int itemPosition = position;
                if (position > 0) {
                    itemPosition = position - 1;
                }

                final PushModle model = adapter.getItem(itemPosition);
                //跳转到对应的页面
                switch (model.getMessageType()) {
                    // Types 1 and 2 differ only in the publishType extra; any type other than 1, 2
                    // or 3 does nothing on tap.
                    case 1:
                        Intent it = new Intent(PushMessagesActivity.this, PublishActivity.class);
                        it.putExtra("publishType", 1);
                        startActivity(it);
                        break;
                    case 2:
                        Intent it2 = new Intent(PushMessagesActivity.this, PublishActivity.class);
                        it2.putExtra("publishType", 2);
                        startActivity(it2);
                        break;
                    case 3:
                        //确认
                        makeSure(model.getMessageContent());
                        break;
                }
            }
        });

        //加载界面
        PPTApi.getPushMessages(pageIndex, pageSize, handler);

        //清除状态栏
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only push-message ones.
        manager.cancelAll();
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            ApiConfig.log("weixx", "推送列表:" + response);
            //判断是否正常获得数据
            try {
                // If "status" is missing, getInteger returns null and unboxing it throws, which
                // lands in the catch below like any malformed body.
                JSONObject jsonObject = JSONObject.parseObject(response);
                int status = jsonObject.getInteger("status");
                if (status == 0) { // 失败
                    ErrorModle errorModle = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(PushMessagesActivity.this, errorModle.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    PushModle[] pushModles = jsonObject.getObject("serviceResponse", PushModle[].class);
                    //判断是否有数据
                    if (pushModles != null && pushModles.length == 0 && pageIndex == 0) {
                        emptyView.showEmpty();
                    }
                    // E.g. with pageSize 20, a reply of 13 rows marks the last page; a full 20
                    // keeps load-more on, and a following empty page then turns it off.
                    if (pushModles != null && pushModles.length < pageSize) {
                        mPListView.setPullLoadEnable(false);
                    }
                    if (pushModles != null && pushModles.length > 0) {
                        for (PushModle model : pushModles) {
                            data.add(model);
                        }
                    }
                }
            }catch (Exception e){
                Toast.makeText(PushMessagesActivity.this,"服务器下发非法数据",Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, so the pull header and footer spinners always
            // stop.
            adapter.notifyDataSetChanged();

            mPListView.stopRefresh();
            mPListView.stopLoadMore();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // The error view is shown only for the first page. A failed load-more keeps the rows
            // already shown and steps back, so the same page is asked for again.
            if (pageIndex == 0) {
                emptyView.showError();
            } else {
                pageIndex--;
            }
        }
    };

    private void makeSure(String content) {
        final DialogBuilder builder = new DialogBuilder(this)
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(MasterDialog dialog, View item, int position) {
                        // The dialog has a single button, which only closes it.
                        dialog.cancel();
                    }
                }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        AlertMasterDialog confirmDialog = new AlertMasterDialog(builder);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setButton1("确定");
        confirmDialog.setContent(content);
        confirmDialog.show();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 0: load-more is re-enabled and the old rows are cleared and
        // redrawn at once, before the new page arrives.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();
        PPTApi.getPushMessages(pageIndex, pageSize, handler);
    }

    @Override
    public void onLoadMore() {
        // The page index moves forward; onFailure steps it back if this request fails.
        pageIndex = pageIndex + 1;
        PPTApi.getPushMessages(pageIndex, pageSize, handler);
    }
}
