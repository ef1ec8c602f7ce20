package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.OnlineCoursesView;
import com.app.libs.wedgets.ListInScrollView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ClassRoomAdapter;
import com.elneria.ppt.gardener.adapter.OnLineVideoAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 同在课堂
 */
public class ClassRoomActivity extends BaseActivity {

	private RecyclerView view_msjt;	//名师精讲
	private RecyclerView view_kthf;	//课堂回放
	private ListInScrollView listView;	//直播课堂
	private ClassRoomAdapter mAdapterMsjt;
	private ClassRoomAdapter mAdapterKthf;
	private OnLineVideoAdapter adapter;

	/**
	 * The three lists are given to their adapters when those are created and are only appended to
	 * afterwards. The adapters show new items once notifyDataSetChanged runs.
	 */
	private List<ClassVideoModle> mDatasMsjt = new ArrayList<ClassVideoModle>();
	private List<ClassVideoModle> mDatasKthf = new ArrayList<ClassVideoModle>();
	private List<ClassVideoModle> mDatasZxkt = new ArrayList<ClassVideoModle>();
	private OnlineCoursesView coursesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom);
		ImageView img_statement = (ImageView)findViewById(R.id.bar_img_right);
		img_statement.setImageResource(R.drawable.tag_statement);
		img_statement.setVisibility(View.VISIBLE);
		img_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadNextActivity(WebPageActivity.class, "版权引导", "http://edu-portal.example:5000/html/h5/mySelf/videoExplain.html");
			}
		});
		setTitle("同在课堂");
		view_msjt = (RecyclerView)findViewById(R.id.rv_list_msjt);
		view_kthf = (RecyclerView)findViewById(R.id.rv_list_kthf);

		// Each RecyclerView gets its own layout manager, because one manager instance cannot be
		// attached to two views.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		view_msjt.setLayoutManager(linearLayoutManager);

		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
		linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		view_kthf.setLayoutManager(linearLayoutManager1);

		mAdapterMsjt = new ClassRoomAdapter(this, this.mDatasMsjt);
		// The two carousel listeners read the tapped item back from their own adapter by position.
		mAdapterMsjt.setOnItemClickLitener(new ClassRoomAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ClassVideoModle", mAdapterMsjt.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		view_msjt.setAdapter(mAdapterMsjt);

		mAdapterKthf = new ClassRoomAdapter(this, this.mDatasKthf);
		mAdapterKthf.setOnItemClickLitener(new ClassRoomAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ClassVideoModle", mAdapterKthf.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		view_kthf.setAdapter(mAdapterKthf);

		listView = (ListInScrollView)findViewById(R.id.class_video_list);
		adapter = new OnLineVideoAdapter(this, mDatasZxkt, R.layout.item_classroom_video_v);
		listView.setAdapter(adapter);
		// The list passes the tapped row's video to the player the same way as the carousels.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				Intent intent = new Intent(ClassRoomActivity.this, ClassroomPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ClassVideoModle", adapter.getItem(i));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// One request fills all three sections; a failed request leaves them empty, because
		// onFailure does nothing.
		PPTApi.getClassRoomDefaultVideo(handler);
	}	
	
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}
		
		@Override
		public void onSuccess(int code, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "同在课堂:"+responseString);

			// A status of 0 marks an error. The server's error message is shown in a toast and no
			// list is filled.
			JSONObject object = JSONObject.parseObject(responseString);
			if(object.getInteger("status") == 0){
				ErrorModle errMdl = object.getObject("error", ErrorModle.class);
				Toast.makeText(ClassRoomActivity.this, errMdl.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			// Any exception while reading the modules shows a generic invalid-data toast. Examples
			// are fewer than three modules or a null field. Lists appended before the throw keep
			// their items, but no adapter is notified.
			try{
				coursesView = object.getObject("serviceResponse", OnlineCoursesView.class);
				// Items are appended rather than replacing existing ones, so each section holds
				// exactly what this single request returned.
				mDatasMsjt.addAll(coursesView.getModules().get(0).getDefaults());
				mDatasKthf.addAll(coursesView.getModules().get(1).getDefaults());
				mDatasZxkt.addAll(coursesView.getModules().get(2).getDefaults());
				mAdapterMsjt.notifyDataSetChanged();
				mAdapterKthf.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}catch (Exception e){
				Toast.makeText(ClassRoomActivity.this, "服务器下发了非法数据", Toast.LENGTH_LONG).show();
				return;
			}


		}
	};

}
