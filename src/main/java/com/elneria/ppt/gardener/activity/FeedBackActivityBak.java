/*
 * Feedback form with a content field and an 11-character contact field, sent through
 * PPTApi.feedback after checkInput passes. The submit button is matched by reference in onClick. A
 * response accepted by isGoOn only clears the fields and keeps the screen open. A failed request
 * shows nothing beyond closing the wait dialog in onFinish.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FeedBackActivityBak extends BaseActivity {
	private EditText etContent;
	private EditText etPhone;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_bak);
		setTitle("意见反馈");
		etContent = (EditText) findViewById(R.id.feedback_layout_content);
		etPhone = (EditText) findViewById(R.id.feedback_layout_contact);
		btnSubmit = (Button) findViewById(R.id.feedback_layout_submit);
		btnSubmit.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Compared by reference; btnSubmit is the only view onCreate registers with this listener.
		if (v == btnSubmit) {
			if (checkInput()) {
				// 提交数据
				showWaitDialog("数据提交中...");
				PPTApi.feedback(this, etContent.getText().toString(), etPhone.getText().toString(),handler);
			}

		}
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

		public void onSuccess(int status, Header[] arg1, String string) {

			// No toast and no finish here, so the screen stays open with empty fields.
			if (isGoOn(string))
				resetView();

		}

		// Runs after either outcome, so the dialog shown in onClick is closed even though
		// onFailure is empty.
		public void onFinish() {
			super.onFinish();
			hideWaitDialog();
		}

		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

		}

	};

	private void resetView() {
		etContent.setText("");
		etPhone.setText("");

	}

	private boolean checkInput() {
		if (etContent.length() < 10) {
			showShortToast("输入内容不得小于10个字符");
			return false;
		}
		if (etPhone.length() != 11) {
			showShortToast("请输入11位手机号码");
			return false;
		}
		return true;
	}

}
