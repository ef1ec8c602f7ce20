/*
 * Shows a class attendance list for one reporting period passed in the intent, fetches the rows
 * from the server, and opens a detail screen when a row is tapped. The intent must carry a
 * serializable "AttendancePeriodDtoList"; without it, onCreate returns before the list, adapter or
 * request are set up. The response handler fills the shared data list. onFinish then refreshes the
 * adapter and dismisses the wait dialog on either outcome.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AttendancePeriodDtoList;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ClassAttendListJSON;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ClassAttendAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级部分--班级出勤详情
 */
public class ClassAttendActivity extends BaseActivity {

	private AttendancePeriodDtoList mData;
	private ListView mList;
	private ClassAttendAdapter mAdapter;
	/**
	 * This list is handed to the adapter and refilled in place, so the adapter keeps reading the
	 * same reference.
	 */
	private List<AttendancePeriodDtoList> data = new ArrayList<>();
	private int reportOverviewId;
	private int classId;
	private String timeId;
	private int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_attend);
		mData = (AttendancePeriodDtoList)getIntent().getSerializableExtra("AttendancePeriodDtoList");
		// Falls back to 0 when the caller passes no school id.
		schoolId = getIntent().getIntExtra("schoolId",0);
		if(mData == null) return;
		reportOverviewId = mData.getReportOverviewId();
		setTitle((String) mData.getName());
		mList = (ListView)findViewById(R.id.class_list);
		mAdapter = new ClassAttendAdapter(this, data);
		mList.setAdapter(mAdapter);
		initData();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AttendancePeriodDtoList period = (AttendancePeriodDtoList) parent.getItemAtPosition(position);
				Intent intent = new Intent(ClassAttendActivity.this, AttendanceDetailsActivity2.class);
				intent.putExtra("AttendancePeriodDtoList", period);
				intent.putExtra("classId", period.getClassId());
				// The period's report overview id is passed under the key "timeId"; no separate
				// time value is sent.
				intent.putExtra("timeId", ClassAttendActivity.this.reportOverviewId);
				startActivity(intent);
			}
		});

	}

	public void initData() {
		showWaitDialog();
		PPTApi.getPeriodListV2(this, reportOverviewId,schoolId, handler);
	}
	
	
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("weixx", "获取通知:"+responseString);
			ClassAttendListJSON json = JSONObject.parseObject(responseString, ClassAttendListJSON.class);
			if(json != null){
				List<AttendancePeriodDtoList> serviceResponse = json.getServiceResponse();
				// A missing or empty response keeps the rows already shown instead of clearing
				// them.
				if(serviceResponse != null && serviceResponse.size() > 0){
					data.clear();
					data.addAll(serviceResponse);
				}
			}
		}

		// Runs after either callback, so the dialog opened in initData is always closed and the
		// adapter redraws whatever data holds.
		@Override
		public void onFinish() {
			super.onFinish();
			hideWaitDialog();
			mAdapter.notifyDataSetChanged();
		}
	};
}
