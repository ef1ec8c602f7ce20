/*
 * Lets the user pick recipients and returns the choice to the calling screen. Items come from the
 * "Data" extra, or from getTargetOrganizations when that extra is absent or empty. Each
 * RecipientModle carries its own select flag, and isSelectAll mirrors whether all are selected,
 * driving the select-all icon and bar colour. The right bar button returns the whole list with
 * RESULT_OK once at least one item is selected. The left button finishes directly when nothing is
 * selected, and otherwise asks first in a dialog.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.libs.bean.RecipientModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.RecipientListJson;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.RecipientAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 选择发布对象
 */

public class RecipientAcitivity extends BaseActivity {
    private ListView mListView;
    /**
     * Shared with the adapter; handlerGet clears and refills this same instance so the adapter
     * sees the fetched items.
     */
    private ArrayList<RecipientModle> data;
    private RecipientAdapter adapter;

    private ImageView iv_select;
    private RelativeLayout layout;
    /**
     * Kept in step with the row flags by the item listener, the initial check in onCreate and the
     * select-all toggle in onClick.
     */
    private boolean isSelectAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the view
        setContentView(R.layout.activity_recipient);

        //绑定点击事件
        findViewById(R.id.bar_img_left).setOnClickListener(RecipientAcitivity.this);
        findViewById(R.id.bar_txt_right).setOnClickListener(RecipientAcitivity.this);

        // Looks for view(s)
        mListView = (ListView) findViewById(R.id.list_view);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.setOnClickListener(RecipientAcitivity.this);
        layout = (RelativeLayout) findViewById(R.id.layout_all_select);
        data = (ArrayList<RecipientModle>) getIntent().getSerializableExtra("Data");
        //如果data是空，创建
        if (data == null) {
            data = new ArrayList<RecipientModle>();
        }

        //加载
        adapter = new RecipientAdapter(this, data, R.layout.item_recipient);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecipientModle model = (RecipientModle) parent.getAdapter().getItem(position);
                if (!model.isSelect()) {
                    model.setSelect(true);
                    // Selecting a row may complete the set, so all-selected is rechecked; only
                    // then does the bar switch to its selected look.
                    boolean isAllSelect = adapter.isAllSelect();
                    if (isAllSelect) {//全选状态
                        isSelectAll = true;
                        iv_select.setImageResource(R.drawable.btn_recipient_f);
                        layout.setBackgroundColor(Color.parseColor("#E5EFFF"));
                    }
                } else {
                    // Unselecting any row always breaks the all-selected state, so the bar goes
                    // straight back to the plain look.
                    model.setSelect(false);
                    isSelectAll = false;
                    iv_select.setImageResource(R.drawable.btn_recipient);
                    layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                adapter.notifyDataSetChanged();
            }
        });

        //如果列表是空的,获取数据
        if (data.size() == 0) {
            // Fetching happens only when the caller passed nothing, so a list handed back in keeps
            // its existing selections.
            PPTApi.getTargetOrganizations(handlerGet);
        }

        //初始化选择框状态
        boolean isAllSelect = adapter.isAllSelect();
        if (isAllSelect) {//全选状态
            isSelectAll = true;
            iv_select.setImageResource(R.drawable.btn_recipient_f);
            layout.setBackgroundColor(Color.parseColor("#E5EFFF"));
        } else {
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    private final AsyncHttpResponseHandler handlerGet = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取发布班级:" + responseString);
            ArrayList<RecipientModle> list = RecipientListJson.instance(RecipientAcitivity.this).getRecipientList(responseString);

            // An empty or null result keeps the current data and only tells the user that no
            // targets were found.
            if (list == null || list.size() == 0) {
                Toast.makeText(RecipientAcitivity.this, "当前账户未获取到相关联的对象数据", Toast.LENGTH_LONG).show();
            } else {
                data.clear();
                data.addAll(list);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success and failure, so the list is redrawn either way.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select://全选
                // The icon, row flags and background follow the old value of isSelectAll, which is
                // flipped only afterwards.
                if (isSelectAll) {
                    iv_select.setImageResource(R.drawable.btn_recipient);
                    adapter.unSelectAll();
                    layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    iv_select.setImageResource(R.drawable.btn_recipient_f);
                    adapter.selectAll();
                    layout.setBackgroundColor(Color.parseColor("#E5EFFF"));
                }
                isSelectAll = !isSelectAll;
                break;
            case R.id.bar_img_left:
                List<RecipientModle> mList = adapter.getSelectModle();
                if (mList == null || mList.size() == 0) {
                    // With nothing selected there is nothing to lose, so the screen closes without
                    // a dialog and without setting a result.
                    finish();
                } else {
                    makeSure();
                }
                break;
            case R.id.bar_txt_right:
                List<RecipientModle> modles = adapter.getSelectModle();
                if (modles == null || modles.size() == 0) {
                    showShortToast("请至少选择一个发布对象");
                } else {
                    ApiConfig.log("weixx", "发出数据：" + modles.toString());
                    Intent it = new Intent();
                    // The whole data list is returned, selected and unselected items alike, each
                    // with its select flag.
                    it.putExtra("List", data);
                    setResult(RESULT_OK, it);
                    finish();
                }

                break;
        }

    }

    private void makeSure() {
        final DialogBuilder builder = new DialogBuilder(this)
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(MasterDialog dialog, View item, int position) {
                        switch (position) {
                            // Position 0 closes the screen without a result; position 1 runs the
                            // same check-and-return path as the right bar button.
                            case 0:
                                finish();
                                break;
                            case 1:
                                List<RecipientModle> modles = adapter.getSelectModle();
                                if (modles == null || modles.size() == 0) {
                                    showShortToast("请至少选择一个发布对象");
                                    // This return skips dialog.cancel below, so the dialog stays
                                    // open behind the toast.
                                    return;
                                } else {
                                    ApiConfig.log("weixx", "发出数据：" + modles.toString());
                                    Intent it = new Intent();
                                    it.putExtra("List", data);
                                    setResult(RESULT_OK, it);
                                    finish();
                                }
                                break;
                        }
                        dialog.cancel();
                    }
                }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        AlertMasterDialog confirmDialog = new AlertMasterDialog(builder);
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setButton1("是");
        confirmDialog.setButton2("否");
        confirmDialog.setContent("是否放弃选择对象?");
        confirmDialog.show();
    }


}
