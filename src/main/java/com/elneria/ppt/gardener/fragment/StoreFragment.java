/*
 * Product grid tab built on MainTabBaseFragment. onPreLoadContentView names the layout, and
 * onLoadContentView wires the grid to an adapter over list and requests the product list. The
 * handler parses the reply with fastjson, appends the products and redraws. Tapping a cell opens
 * ProductDetailsActivity with that product.
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ProductModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ProductListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ProductDetailsActivity;
import com.elneria.ppt.gardener.adapter.StoreProductAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class StoreFragment extends MainTabBaseFragment {
	private GridView gridView;
	/**
	 * Shared with the adapter, so the products added by the handler are what the grid shows.
	 */
	private ArrayList<ProductModle> list=new ArrayList<ProductModle>();
	private StoreProductAdapter adapter;
	@SuppressLint("ValidFragment")
	public static StoreFragment newInstance(int index) {
		StoreFragment fragment = new StoreFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_store;
	}

	@Override
	protected void onPreInitFragment() {
	}

	@Override
	protected void onLoadContentView(View contentView) {
		gridView = (GridView) contentView.findViewById(R.id.gridView);
		adapter = new StoreProductAdapter(getActivity(), list, R.layout.item_store_product);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The product comes from the adapter at the tapped position and is passed to the
				// details screen as a Serializable extra.
				bundle.putSerializable("ProductModle",
						adapter.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);// 跳转
			}
		});

		// The request goes out each time this method runs. The handler appends without clearing,
		// so each reply adds its products to the list already shown.
		PPTApi.getProductsList(handler);
	}

	@Override
	protected void onPostLoadContentView(View contentView,
			Bundle savedInstanceState) {
	}

	@Override
	public void onHostTabChanged(int index) {
	}

	@Override
	public void onHostPageScrollStateChanged(int state) {
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "\u5546\u57ce\u5217\u8868:" + responseString);
			// fastjson maps the reply into ProductListJson. When the result is null the list is
			// left unchanged, but the grid is still redrawn.
			ProductListJson json = JSONObject.parseObject(responseString,
					ProductListJson.class);
			if (json != null) {
				list.addAll(json.getServiceResponse());
			}
			adapter.notifyDataSetChanged();
		}

		// A failed request leaves the grid as it was, with no message shown.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {

		}
	};

}
