/*
 * Collects feedback text and an 11-character contact number, and sends them through
 * PPTApi.feedback once checkInput passes. The submit click shows a wait dialog, and handler's
 * onFinish hides it whether the request succeeds or fails. When isGoOn accepts the response, the
 * fields are cleared and the screen closes; a transport failure only shows a toast.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FeedBackActivity extends BaseActivity {
	private EditText etContent;
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈", true);
		etContent = (EditText) findViewById(R.id.feedback_layout_content);
		etPhone = (EditText) findViewById(R.id.feedback_layout_contact);
		
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					showWaitDialog("数据提交中...");
					PPTApi.feedback(FeedBackActivity.this, etContent.getText().toString(), etPhone.getText().toString(),handler);
				}
			}
		});
	
		
	}
	/**
	 * One handler serves every submit; TextHttpResponseHandler passes the response body to
	 * onSuccess and onFailure as a String.
	 */
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		
		@Override
		public void onFailure(int status, Header[] arg1, String string, Throwable arg3) {
			ApiConfig.log("weixx", string);
			Toast.makeText(FeedBackActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(int status, Header[] arg1, String string) {
			ApiConfig.log("weixx", string);
			// isGoOn judges the response body; when it returns false, nothing more happens here.
			if(isGoOn(string)){
				showShortToast("提交成功");
				resetView();
				finish();
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			hideWaitDialog();
		}
	};

	private void resetView() {
		etContent.setText("");
		etPhone.setText("");

	}

	private boolean checkInput() {
		// Content of 9 characters is refused and 10 passes; the phone check runs only after this
		// one passes.
		if(etContent.length() < 10){
			showShortToast("输入内容不得小于10个字符");
			return false;
		}
		
		// Counts characters, not digits: any 11 characters pass, while 10 or 12 are refused.
		if (etPhone.length() != 11) {
			showShortToast("请输入11位手机号码");
			return false;
		}
		
		return true;
	}

}
