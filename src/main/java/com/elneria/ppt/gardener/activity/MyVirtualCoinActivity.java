/*
 * Shows the point balance and a tip text, starting two independent requests in onCreate.
 * getMyPoint's reply is turned by mHandler into cashPoint plus pendingCashPoint divided by 100.
 * cashCreditTips's reply text is placed in tvTips by mHandlerGetTips. The divided figure is kept
 * in pointSum and passed unchanged to PickupCashActivity, so it matches what the user sees. Both
 * failure callbacks are empty, so a failed request leaves its view as the layout set it.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVirtualCoinActivity extends BaseActivity {

    private TextView tvPointValue;
    /**
     * Balance already divided by 100. It is 0f until a reply parses and keeps its last value if a
     * later parse fails.
     */
    private float pointSum;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_coin);

        setTitle("积分");

        TextView tvRight = (TextView) findViewById(R.id.bar_txt_right);
        tvRight.setText("明细");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        findViewById(R.id.btn_about_candy).setOnClickListener(this);
        findViewById(R.id.btn_pickup_cash).setOnClickListener(this);
        tvPointValue = (TextView) findViewById(R.id.tv_point_value);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        // The two requests run independently, and neither handler reads the other's result.
        PPTApi.getMyPoint(this, mHandler);
        PPTApi.cashCreditTips(mHandlerGetTips);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_txt_right:
                startActivity(new Intent(this, CandyInfoListActivity.class));
                break;
            case R.id.btn_pickup_cash://提取积分
                Intent intent = new Intent(this, PickupCashActivity.class);
                // Sent as the displayed value, for example 16.0 for a raw sum of 1600.
                intent.putExtra("pointValue", pointSum);
                startActivity(intent);
                break;
            case R.id.btn_about_candy://关于积分
                loadNextActivity(WebPageActivity.class, "积分使用说明", "http://app-host.example:5000/koala/h5/mySelf/Instructions.html");
                break;
        }
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "我的积分:" + responseString);

            if (isGoOn(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject json = jsonObject.optJSONObject("serviceResponse");
                    String serviceResponse = jsonObject.optString("serviceResponse");
                    // An empty serviceResponse or the literal text "null" shows 0 without changing
                    // pointSum.
                    if (TextUtils.isEmpty(serviceResponse) || "null".equals(serviceResponse)) {
                        tvPointValue.setText("0");
                    } else {
                        //商城和现金不区分，都显示+在tvPointValue上
                        String cashPoint = json.optString("cashPoint");
                        String pendingCashPoint = json.optString("pendingCashPoint");
                        float sumPoints;
                        try {
                            // Example: cashPoint "900" and pendingCashPoint "100" sum to 1000,
                            // shown as "10.0" and stored as 10.0. If parseFloat throws, the
                            // exception is ignored and both the text and pointSum keep their
                            // previous values.
                            sumPoints = Float.parseFloat(cashPoint) + Float.parseFloat(pendingCashPoint);
                            ApiConfig.log("sumPoint:" + sumPoints);
                            float showValue = sumPoints / 100;
                            ApiConfig.log("showValue:" + showValue);
                            tvPointValue.setText(showValue + "");
                            pointSum = showValue;
                        } catch (Exception ignored) {
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private final AsyncHttpResponseHandler mHandlerGetTips = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "积分提示:" + responseString);

            if (isGoOn(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String serviceResponse = jsonObject.optString("serviceResponse");
                    // An empty reply text leaves the existing tip in place.
                    if (!StringUtils.isEmpty(serviceResponse)) {
                        tvTips.setText(serviceResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
