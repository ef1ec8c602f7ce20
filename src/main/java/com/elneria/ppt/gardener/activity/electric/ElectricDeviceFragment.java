/*
 * A paged list that shows either electricity warning devices (index 0) or all electricity devices
 * (index 1), chosen by the index passed to newInstance. onCreate reads the index from the
 * arguments. onCreateView picks the matching adapter and click handler over the shared data list
 * and requests the first page, and handler adds the parsed results. Pull-to-refresh goes back to
 * page 0 and pull-up loads the next page, both through doLoadData. Tapping a row opens
 * ElectricDeviceDetailActivity with that device's detail URL.
 */
package com.elneria.ppt.gardener.activity.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.libs.bean.ElectricDeviceDto;
import com.app.libs.bean.ElectricWarnDeviceDto;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ElectricDeviceListJson;
import com.app.libs.json.ElectricWarnDeviceListJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ElectricDeviceListAdapter;
import com.elneria.ppt.gardener.adapter.ElectricWarnDeviceListAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧用电
 * 
 */
public class ElectricDeviceFragment extends Fragment implements PListView.IPListViewListener{

	protected static final String ARG_INDEX = "index";

	private PListView mPListView;

	private BaseAdapter adapter;

	/**
	 * Zero-based page number sent with each request; page 0 also tells handler to replace the rows
	 * rather than append to them.
	 */
	private int pageIndex = 0;

	/**
	 * A reply shorter than this is taken as the last page.
	 */
	private int pageSize = 20;

	/**
	 * 页卡索引
	 */
	protected int mIndex;

	/**
	 * Untyped list shared with whichever adapter onCreateView creates; its element type depends on
	 * mIndex. It is only ever changed in place, so the adapter keeps seeing it.
	 */
	private List data = new ArrayList();

	/**
	 * The index travels in the arguments bundle, so it survives the system recreating the fragment
	 * through the empty constructor.
	 */
	public static ElectricDeviceFragment newInstance(int index) {
		ElectricDeviceFragment fragment = new ElectricDeviceFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_electric_device_list,
				container, false);
		// ElectricActivity, which holds this fragment, has its own title bar.
		view.findViewById(R.id.electric_list_title_bar).setVisibility(View.GONE);
		mPListView = (PListView) view.findViewById(R.id.list_info_view);
		mPListView.setXListViewListener(this);
		mPListView.setPullLoadEnable(true);
		mPListView.setPullRefreshEnable(true); 
		RelativeLayout mEmpty = (RelativeLayout) view.findViewById(R.id.empty_view);
        mPListView.setEmptyView(mEmpty);

		/*
		 * 0 告警设备 1 设备列表
		 */
		if (mIndex == 0) {
			adapter = new ElectricWarnDeviceListAdapter(getActivity(),data);
			mPListView.setAdapter(adapter);
			mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ElectricWarnDeviceDto electricModel = (ElectricWarnDeviceDto) parent
							.getItemAtPosition(position);
					Log.i("liu", "click on electric item");
					
					Intent intent = new Intent(getActivity(),
							ElectricDeviceDetailActivity.class);
					intent.putExtra("deviceDetailUrl", electricModel.getDeviceDetailUrl());
					
					startActivity(intent);
				}
			});
		} else {
			adapter = new ElectricDeviceListAdapter(getActivity() ,data);
			mPListView.setAdapter(adapter);
			mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// A tap while no devices are loaded opens nothing.
					if (data != null && data.size() == 0) {
						return;
					}
					
					ElectricDeviceDto electricModel = (ElectricDeviceDto) parent
							.getItemAtPosition(position);
					Log.i("liu", "click on electric item");
					
					Intent intent = new Intent(getActivity(),
							ElectricDeviceDetailActivity.class);
					intent.putExtra("deviceDetailUrl", electricModel.getDeviceDetailUrl());
					
					startActivity(intent);
				}
			});
		}

		doLoadData();
		return view;
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mIndex = getArguments().getInt(ARG_INDEX);
		}
	}

	/**
	 * An index other than 0 or 1 sends no request.
	 */
	private void doLoadData() {
		if (mIndex == 0) {
			PPTApi.getElectricWarnDeviceList(pageIndex, pageSize, handler);
		} else if (mIndex == 1){
			PPTApi.getElectricDeviceList(pageIndex, pageSize, handler);
		}
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			
			List electricModels = new ArrayList();
			if (mIndex == 0) {
				electricModels = ElectricWarnDeviceListJson.instance(
						getActivity()).readJson2WarnDeviceModels(responseString);
			} else if(mIndex == 1){
				electricModels = ElectricDeviceListJson.instance(getActivity())
						.readJson2DeviceModels(responseString);
			}
			// Example with pageSize 20: a page of 20 items keeps pull-up loading on, while a page
			// of 7 turns it off until onRefresh turns it back on.
			if (electricModels != null && electricModels.size() < pageSize) {
				mPListView.setPullLoadEnable(false);
			}
			// Page 0 means a first load or a refresh, so earlier rows are dropped before the new
			// ones are added; later pages append.
			if (pageIndex == 0) {
				data.clear();
			}
			data.addAll(electricModels);
		}

		@Override
		public void onFinish() {
			// onFinish runs after either onSuccess or onFailure, so the list and both indicators
			// are settled whatever the outcome.
			super.onFinish();
			// 刷新适配器
			adapter.notifyDataSetChanged();
			// 停止刷新和加载更多
			mPListView.stopRefresh();
			mPListView.stopLoadMore();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

		}
	};

	public ElectricDeviceFragment() {

	}

	@Override
	public void onRefresh() {
		// Resetting the page, turning load-more back on and clearing the rows together return the
		// list to its first-load state before page 0 is requested.
		pageIndex = 0;
		mPListView.setPullLoadEnable(true);
		data.clear();
		doLoadData();
	}

	@Override
	public void onLoadMore() {
		// 页码加1
		pageIndex = pageIndex + 1;
		// 再次请求数据
		doLoadData();
	}
}
