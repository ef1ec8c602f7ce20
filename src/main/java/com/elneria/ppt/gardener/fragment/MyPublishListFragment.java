/*
 * Shows the user's published notices as a paged list with pull-to-refresh and load-more. pageIndex
 * is shared by onRefresh, onLoadMore and the one response handler: page 0 replaces the list and
 * later pages append to it. onFinish refreshes the adapter and stops both indicators. A page
 * shorter than pageSize turns load-more off until the next refresh turns it back on.
 */
package com.elneria.ppt.gardener.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.libs.adapter.MyPublishAdapter;
import com.app.libs.bean.PublishModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.json.PublishListJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.PublishActivity;
import com.elneria.ppt.gardener.activity.PublishDetailsActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyPublishListFragment extends Fragment implements PListView.IPListViewListener {

	protected static final String ARG_INDEX = "index";
	/**
	 * Set from the arguments in onCreate, and newInstance always stores 1.
	 */
	protected int mIndex;
	
	private PListView mPListView;
	/**
	 * Zero-based page number sent with each request, and pageSize is also the full-page threshold
	 * that decides whether more pages may exist.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	private MyPublishAdapter adapter;
	/**
	 * The adapter holds this same list, which is changed in place, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<PublishModle> data = new ArrayList<PublishModle>();
	
	public static MyPublishListFragment newInstance() {
		MyPublishListFragment fragment = new MyPublishListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_INDEX, 1);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_list,
				container, false);
		mPListView = (PListView) view.findViewById(R.id.list_info_view);
		mPListView.setXListViewListener(this);
		mPListView.setPullLoadEnable(true);
		mPListView.setPullRefreshEnable(true);
		
		RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
		mPListView.setEmptyView(emptyView);
		
		adapter = new MyPublishAdapter(getActivity(), data, R.layout.item_publish_info_my);
		mPListView.setAdapter(adapter);
		mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps when there is nothing to open, for example a tap on the header
				// while the list is empty.
				if(data.size()==0) return;
				
				// skip the list header row
				int position_ = position;
				if(position>0) {
					position_ = position - 1;
				}
				// Tapping position 3 opens data[2]. Position 0 stays 0, so a header tap opens the
				// first item.
				PublishModle modle = data.get(position_);
				Intent intent = new Intent(getActivity(), PublishDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PublishModle", modle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Loads the current page each time the view is created.
		doLoadData();
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mIndex = getArguments().getInt(ARG_INDEX);
		}
	}

	/**
	 * This one handler serves every request, and its callbacks read pageIndex when the response
	 * arrives.
	 */
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed load-more asks for the same page again next time.
			if(pageIndex>0) {
				pageIndex--;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			ApiConfig.log("zzacc", "获取通知:"+responseString);

			List<PublishModle> list = PublishListJson.instance(getActivity())
					.readJson2PublishModle(responseString);
			if(list!=null) {
				// With pageSize 20, a response of 7 items turns load-more off, while exactly 20
				// leaves it on.
				if(list.size()<pageSize) {
					mPListView.setPullLoadEnable(false);
				}
			}
			
			// Page 0 replaces the list, and any later page appends to it.
			if(pageIndex==0) {
				data.clear();
			}
			if(list!=null) {
				data.addAll(list);
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();

			// onFinish runs after both success and failure, so the indicators always stop and the
			// list always redraws.
			adapter.notifyDataSetChanged();
			mPListView.stopRefresh();
			mPListView.stopLoadMore();
		}
	};

	private void doLoadData() {
		// Sends the static publishType, the fixed value 2, and the current page and size.
		PPTApi.getNotifyList(PublishActivity.publishType, 2, pageIndex, pageSize,
				handler);
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		// The page index is always reset, but the list is cleared and reloaded only once the view
		// exists.
		if(mPListView!=null) {
			mPListView.setPullLoadEnable(true);
			// Empties the list on screen right away rather than leaving old rows until the
			// response arrives.
			data.clear();
			adapter.notifyDataSetChanged();
			doLoadData();
		}
	}

	@Override
	public void onLoadMore() {
		// The index advances before the request; onFailure rolls it back, so a failed page is
		// asked for again on the next load-more.
		pageIndex++;
		doLoadData();
	}

}
