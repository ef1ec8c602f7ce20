/*
 * Shows the user's point balance in one of two modes chosen by the boolean extra "isType". Cash
 * mode leaves all buttons active, while store mode greys out and disables pickup-cash and
 * recharge. onCreate picks the mode before setStoreView reads it, then requests the balance
 * through PPTApi.getMyPoint. mHandler sums cashPoint and pendingCashPoint, shows the sum divided
 * by 100 and keeps the undivided sum in pointValue. Tapping pickup cash hands that value to
 * PickupCashActivity, so it reflects the balance only once a reply has been parsed.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCandyActivity extends BaseActivity {

    private TextView tvPointValue;
    private TextView tvTagPoint;
    /**
     * Undivided sum truncated to int. It stays 0 until a reply parses and is reset to 0 when
     * parsing fails.
     */
    private int pointValue;//现金积分与待入账积分之和

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_candy);
        tvTagPoint = (TextView) findViewById(R.id.tv_tag_point);

        // Must be set before setStoreView runs, since that method reads it; a missing extra means
        // false, the store mode.
        isTypeCash = getIntent().getBooleanExtra("isType", false);
        if (isTypeCash) {
            setTitle("现金积分");
            tvTagPoint.setText("我的现金积分");
        } else {
            setTitle("商城积分");
            tvTagPoint.setText("我的商城积分");
        }

        TextView tvRight = (TextView) findViewById(R.id.bar_txt_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("收支明细");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCandyActivity.this, CandyInfoListActivity.class);
                startActivity(intent);
            }
        });

        //积分兑换
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        //提取现金
        findViewById(R.id.btn_pickup_cash).setOnClickListener(this);
        //充值
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        //关于同在
        findViewById(R.id.btn_about_candy).setOnClickListener(this);

        tvPointValue = (TextView) findViewById(R.id.tv_point_value);

        setStoreView();

        PPTApi.getMyPoint(this, mHandler);
    }

    private boolean isTypeCash;//是否是现金积分

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pickup_cash://提取现金
                // pointValue holds the undivided sum, so dividing by 100f gives the figure on
                // screen: 1600 becomes 16.0.
                Intent intent = new Intent(this, PickupCashActivity.class);
                // PickupCashActivity reads a float in yuan, as MyVirtualCoinActivity passes it.
                intent.putExtra("pointValue", pointValue / 100f);
                startActivity(intent);
                break;
            case R.id.btn_about_candy:
                loadNextActivity(WebPageActivity.class, "关于同在", "http://app-host.example:5000/koala/h5/mySelf/Instructions.html");
                break;
        }
    }

    private void setStoreView() {
        // Only store mode changes these buttons; disabling them also keeps their clicks from
        // reaching onClick.
        if (!isTypeCash) {
            //普通积分禁用提取现金和充值
            Button btnPickupCash = (Button) findViewById(R.id.btn_pickup_cash);
            btnPickupCash.setEnabled(false);
            btnPickupCash.setBackgroundResource(R.drawable.bg_round_gray);
            btnPickupCash.setTextColor(Color.WHITE);
            Button btnRecharge = (Button) findViewById(R.id.btn_recharge);
            btnRecharge.setEnabled(false);
            btnRecharge.setBackgroundResource(R.drawable.bg_round_gray);
            btnRecharge.setTextColor(Color.WHITE);
        }
    }

    /**
     * onFailure is empty, so after a failed request the balance text keeps its layout value and
     * pointValue stays 0.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "我的积分:" + responseString);

            if (isGoOn(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // json is the serviceResponse object, or null when that value is absent or not
                    // an object. The text form decides the branch, and an empty string or the
                    // literal text "null" is shown as 0.
                    JSONObject json = jsonObject.optJSONObject("serviceResponse");
                    String serviceResponse = jsonObject.optString("serviceResponse");
                    if (TextUtils.isEmpty(serviceResponse) || "null".equals(serviceResponse)) {
                        tvPointValue.setText("0");
                    } else {
                        //商城和现金不区分，都显示+在tvPointValue上
                        String cashPoint = json.optString("cashPoint");
                        String pendingCashPoint = json.optString("pendingCashPoint");
                        float sumPoints;
                        try {
                            // Example: cashPoint "1250" and pendingCashPoint "350" give 1600,
                            // displayed as "16.0", with pointValue 1600. A missing or non-numeric
                            // field makes parseFloat throw, which leaves the text as it was and
                            // sets pointValue to 0.
                            sumPoints = Float.parseFloat(cashPoint) + Float.parseFloat(pendingCashPoint);
                            ApiConfig.log("sumPoint:" + sumPoints);
                            float showValue = sumPoints / 100;
                            ApiConfig.log("showValue:" + showValue);
                            tvPointValue.setText(showValue + "");
                            // The cast truncates any fraction, so a sum of 1600.7 is stored as
                            // 1600.
                            pointValue = (int) sumPoints;
                        } catch (Exception e1) {
                            pointValue = 0;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
