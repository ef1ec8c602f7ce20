/*
 * Lets the user pick gift packs on a web page and shows how many were chosen. Tapping the select
 * row opens WebPageActivity on a gift-list page, and the comma-separated "param" extra it returns
 * is counted into the gift label. The open-membership row only shows a toast.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;

public class OpenVipActivity extends BaseActivity {

	private View layoutSelect;
	private TextView giftNum;
	String param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vip);
		setTitle("开通会员");
		layoutSelect = findViewById(R.id.layout_select_gift);
		layoutSelect.setOnClickListener(this);
		findViewById(R.id.layout_open_vip).setOnClickListener(this);
		giftNum = (TextView) findViewById(R.id.tv_gift_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_select_gift: {
			Intent selectIntent = new Intent(this, WebPageActivity.class);
			// The session id from PPTGApplication goes into the sid query parameter, so the page
			// is tied to the logged-in session.
			selectIntent.putExtra("Url", "http://app.example:5000"
					+ "/koala/h5/gift/giftList.html?sid=" + PPTGApplication.getInstance().getSid());
			startActivityForResult(selectIntent, 1);

			break;
		}
		case R.id.layout_open_vip: {
			Toast.makeText(this, "暂无需要开通的孩子", Toast.LENGTH_SHORT).show();
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			param = data.getStringExtra("param");
			// Counts entries by splitting on commas, e.g. "3,7,9" gives 3. The request code is not
			// checked, so any OK result is read this way.
			int num = param.split(",").length;
			if(num>0){
				giftNum.setText("您选择了" + num + "个大礼包");
			}
			
		}
	}
}
