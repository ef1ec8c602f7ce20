/*
 * Collects a payment account, an account name and an amount for a cash withdrawal capped by the
 * "pointValue" intent extra. doPickupCash checks the fields in order, scales the amount by 100 and
 * sends it with PPTApi.doExchange. handlerDoExchange toasts a confirmation on success or the HTTP
 * status code on failure.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

public class PickupCashActivity extends BaseActivity {

	private TextView tvMaxCash;

	private EditText et_account, et_account_name, et_monery_value;

	private float maxValue, pointValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_cash);
		setTitle("提现");
		findViewById(R.id.btn_pickup_cash).setOnClickListener(this);
		tvMaxCash = (TextView) findViewById(R.id.tv_max_sum);
		et_account = (EditText) findViewById(R.id.et_account);
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_monery_value = (EditText) findViewById(R.id.et_monery_value);
		pointValue = getIntent().getFloatExtra("pointValue", 0);
		// Dividing by 100 and multiplying back gives the points value again within float rounding,
		// e.g. 350 gives a cap of 350.0.
		maxValue = pointValue / 100f * 100f;
		tvMaxCash.setText("温馨提示本次最高提现金额 ¥" + maxValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pickup_cash: {
			doPickupCash();
		}
		}
	}

	private void doPickupCash() {
		String account_str = et_account.getText().toString();
		// The fields are checked as account, then name, then amount, and the first empty one stops
		// the request with its own toast.
		if (TextUtils.isEmpty(account_str)) {
			Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
			return;
		}
		String account_name = et_account_name.getText().toString();
		if (TextUtils.isEmpty(account_name)) {
			Toast.makeText(this, "请输入支付宝账号名", Toast.LENGTH_SHORT).show();
			return;
		}
		String moneyString = et_monery_value.getText().toString();
		if (TextUtils.isEmpty(moneyString)) {
			Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			return;
		}
		float exchangeCash = 0;
		try {
			exchangeCash = Float.parseFloat(moneyString);
			// With a cap of 350, 400 is rejected as too large, 250 fails because 250 % 100 is 50,
			// and 300 passes.
			if (exchangeCash > maxValue) {
				Toast.makeText(this, "输入提现金额过大", Toast.LENGTH_SHORT).show();
				return;
			}
			if (exchangeCash % 100 != 0) {
				Toast.makeText(this, "输入金额必须是100的整数倍", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {

		}

		// The amount is sent scaled by 100, so 300 becomes 30000.
		exchangeCash = exchangeCash * 100;
		PPTApi.doExchange(this, 1, exchangeCash, 1, account_str, account_name,
				handlerDoExchange);
	}

	private final AsyncHttpResponseHandler handlerDoExchange = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// On failure only the numeric status code is shown.
			KZApplication.showToast(statusCode + "");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "提现：" + responseString);

			// The confirmation appears only when isGoOn accepts the response.
			if (isGoOn(responseString)) {
				Toast.makeText(PickupCashActivity.this, "提交完成，将在一天之内到账，请注意查收", Toast.LENGTH_LONG)
						.show();
			}
		}

	};

}
