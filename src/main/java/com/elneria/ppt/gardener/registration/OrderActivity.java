/*
 * Shows order management as six swipeable tabs, each an OrderFragment built with its tab index,
 * and lets the user start an order by phone number from a dialog. The title bar's right action
 * opens the dialog, and its confirm button hands the two typed values to addSign. addSign checks
 * the phone number before sending both values through PPTApi.addSign. The shared response handler
 * parses the JSON reply and shows either a success toast or the server's error message.
 */
package com.elneria.ppt.gardener.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.register.OrderFragment;
import com.elneria.ppt.gardener.utils.CommonUtil;
import com.elneria.ppt.gardener.views.BaseFullDialog;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

    private LinearLayout title_1;
    private LinearLayout title_2;
    private LinearLayout title_3;
    private LinearLayout title_4;

    //创建一个FragmentManager  （fragment管理者）
    private FragmentManager mFragmentManager;
    //定义一个事务
    private FragmentTransaction mFragmentTransaction;


    private int currout = 0;
    private OrderFragment mVideo_fragment_1;
    private OrderFragment mVideo_fragment_2;
    private OrderFragment mVideo_fragment_3;
    private OrderFragment mVideo_fragment_4;

    private TextView video_lin_1_text;
    private TextView video_text_1;
    private TextView video_text;
    private View video_view;
    private View video_view_1;
    private View video_lin_1_view;
    private TextView video_lin_2_text;
    private View video_lin_2_view;
    private TextView video_lin_3_text;
    private View video_lin_3_view;
    private TextView video_lin_4_text;
    private View video_lin_4_view;

    /**
     * Wires the title bar's right action, given empty text, to the dialog before building the
     * tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setTitle("订购管理", true);
        setRightText("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        initviews();
    }


    /**
     * Hold the dialog and its builder from the latest showDialog call, so the button listeners and
     * addSign can still reach them after showDialog returns.
     */
    BaseFullDialog mBaseFullDialog;
    BaseFullDialog.Builder builder;

    /**
     * Builds a fresh dialog on every call, replacing the previous one. The left button only closes
     * it; the right button closes it and then calls addSign, which can still read the fields
     * because they are kept from this builder.
     */
    public void showDialog() {
        builder = new BaseFullDialog.Builder(this);
        mBaseFullDialog = builder.setlayout(R.layout.face_add_dlog)
                .style(R.style.common_alert_dialog)
                .addViewClick(R.id.btn_dialog_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog.dismiss();
                    }
                })
                .addViewClick(R.id.btn_dialog_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog.dismiss();
                        addSign();
                    }
                }).build();
        edit_text = builder.getEditText(R.id.edit_text);
        order_phone = builder.getEditText(R.id.order_phone);
        mBaseFullDialog.show();
    }

    private EditText edit_text;
    private EditText order_phone;

    /**
     * Sends the request only when CommonUtil.checkPhone accepts the phone text; otherwise a toast
     * asks for a valid number and nothing is sent. If a field was not found when the dialog was
     * built, the null checks look it up again from the same builder.
     */
    private void addSign() {
        if (edit_text == null) {
            edit_text = builder.getEditText(R.id.edit_text);
        }
        if (order_phone == null) {
            order_phone = builder.getEditText(R.id.order_phone);
        }
        if (!CommonUtil.checkPhone(order_phone.getText().toString())) {
            showShortToast("请输入正确的手机号码");
            return;
        }
        Log.i("aczczc", "editSign: " + order_phone.getText().toString() + "----" + edit_text.getText().toString());
        // The phone goes first and the edit_text content second; the reply arrives in handler.
        PPTApi.addSign(this, order_phone.getText().toString(),
                edit_text.getText().toString(), handler);
    }

    /**
     * Shared by every addSign request. A null body is ignored, status 1 counts as success and any
     * other status shows the message inside the reply's error object. Failures are only logged, so
     * the user sees no toast when the request fails.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            if (null == responseString) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt yields 0 when status is missing, so such a reply takes the error branch.
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    Toast.makeText(OrderActivity.this, "发起成功", Toast.LENGTH_SHORT).show();
                } else {
                    // If the reply has no "error" object, getJSONObject throws a JSONException,
                    // which the catch below handles.
                    Toast.makeText(OrderActivity.this,
                            jsonObject.getJSONObject("error").optString("message"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    private com.lhh.apst.library.AdvancedPagerSlidingTabStrip tabs;

    private ViewPager viewPager;

    /**
     * Both views come from the layout set in onCreate and must be found before initTabs uses them.
     */
    private void initviews() {
        tabs = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.main_ViewPager);
        initTabs();
    }

    /**
     * Builds titles and fragments in matching order: position p shows list.get(p) as its title and
     * mlist.get(p) as its page, and that fragment was built with p. For example, position 2 is
     * titled 订购失败 and holds newInstance(2). Both lists must keep the same length, because getCount
     * uses mlist while getPageTitle indexes list.
     */
    private void initTabs() {
        final List<String> list = new ArrayList<>();
        list.add("待订购");
        list.add("订购中");
        list.add("订购失败");
        list.add("已订购");
        list.add("退订");
        list.add("退订中");
        List<OrderFragment> mlist = new ArrayList<>();
        mlist.add(OrderFragment.newInstance(0));
        mlist.add(OrderFragment.newInstance(1));
        mlist.add(OrderFragment.newInstance(2));
        mlist.add(OrderFragment.newInstance(3));
        mlist.add(OrderFragment.newInstance(4));
        mlist.add(OrderFragment.newInstance(5));
        // getItem hands back the prebuilt instances rather than creating new ones, so the pager
        // shows exactly the fragments made above.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mlist.get(position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public int getCount() {
                return mlist.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return list.get(position);
            }
        });
        tabs.setViewPager(viewPager);
        // #00000000 has zero alpha, so the underline and divider are drawn fully transparent.
        tabs.setUnderlineColor(Color.parseColor("#00000000"));
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setShouldExpand(false);
        tabs.setIndicatorColor(getResources().getColor(R.color.bg_color_8));
        tabs.setTextColorResource(R.color.common_text_gray);
        tabs.setTextColor(Color.parseColor("#777777"));
        tabs.setSelectItem(0);
        tabs.setShouldExpand(false);
    }


}
