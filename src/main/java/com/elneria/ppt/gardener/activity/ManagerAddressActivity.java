/*
 * Shows the user's delivery addresses in a list and offers a button to add one. The list is
 * fetched through PPTApi.getAddressList in onCreate, again in onRestart (for example after
 * returning from AddAddressActivity), and whenever refresh is called. mHandler copies the parsed
 * result into the list the adapter was built with, then redraws when the request finishes.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.AddressListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.AddressAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ManagerAddressActivity extends BaseActivity {

	/**
	 * Shared with AddressAdapter. It is only changed in place, with clear then addAll, so the
	 * adapter's reference stays valid.
	 */
	private ArrayList<AddressModle> data = new ArrayList<AddressModle>();
	private AddressAdapter adapter;
	private ListView mListView;

	private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "获取地址列表:"+responseString);
			if (isGoOn(responseString)) {
				ArrayList<AddressModle> temp= AddressListJson.instance(ManagerAddressActivity.this).readJson2Modle(responseString);
				// The old list is replaced only when isGoOn accepts the response. Otherwise the
				// previous addresses stay on screen.
				data.clear();
				data.addAll(temp);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}
		// onFinish runs after both success and failure, so the wait dialog is always hidden and
		// the list redrawn.
		@Override
		public void onFinish() {
			super.onFinish();
			hideWaitDialog();
			adapter.notifyDataSetChanged();
		}


	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_address);
		setTitle("管理收货地址",true);
		mListView = (ListView) findViewById(R.id.lv_list_addr);
		adapter = new AddressAdapter(this, data, R.layout.item_address);
		mListView.setAdapter(adapter);
		findViewById(R.id.add_address).setOnClickListener(this);
		PPTApi.getAddressList(mHandler);
	}
	public void refresh(){
		PPTApi.getAddressList(mHandler);
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.add_address){
			loadNextActivity(AddAddressActivity.class);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PPTApi.getAddressList(mHandler);
	}
}
