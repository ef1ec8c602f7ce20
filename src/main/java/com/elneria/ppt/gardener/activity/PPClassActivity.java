/*
 * Shows the class's camera list as an expandable list, plus shortcut buttons to notices, chat,
 * homework and experience articles. onCreate binds the adapter to videoList, prepares
 * HKPlayManager with the logged-in user's name and password, and requests the camera list. The
 * response handler appends the parsed cameras to videoList and refreshes the view in onFinish.
 * Expanding a group collapses the one expanded before it, and cExpandPosition tracks the latest
 * one for playVideo. Managers also get a right-bar button that opens TreeCameraActivity.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.app.libs.wedgets.ExpandableListInScrollView;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ExpandableInscrollAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.PlayActivity2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PPClassActivity extends BaseActivity {

	/**
	 * Owned by this activity and shared with the adapter, so a list index equals a group position
	 * in the view.
	 */
	private ArrayList<HKCameraModle> videoList = new ArrayList<HKCameraModle>();

	private HKPlayManager mHKPlayManager;
	public HKCameraModle mHKCameraModle;

	private ExpandableListInScrollView mListView;
	private ExpandableInscrollAdapter schoolCameraAdapter;

	private TextView tvTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppclass);
		tvTag = (TextView) findViewById(R.id.tag_video_list);
		setTitle("班级");
		isManager = PPTGApplication.getInstance().isManager();
		mListView = (ExpandableListInScrollView) findViewById(R.id.lv_camera);

		// The adapter holds this same list instance, so adding to videoList and then calling
		// notifyDataSetChanged is enough to update the view.
		schoolCameraAdapter = new ExpandableInscrollAdapter(this, videoList);

		mListView.setAdapter(schoolCameraAdapter);
		mListView.setGroupIndicator(null);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {

				// Each model's expand flag is kept in step with the view's group state before the
				// adapter is notified.
				if (mListView.isGroupExpanded(position)) {
					mListView.collapseGroupWithAnimation(position);
					videoList.get(position).setExpand(false);
				} else {
					mListView.expandGroupWithAnimation(position);
					videoList.get(position).setExpand(true);
					// Example: group 2 is expanded and group 5 is tapped, so 5 expands, 2
					// collapses and cExpandPosition becomes 5. Collapsing a group leaves
					// cExpandPosition unchanged.
					if (cExpandPosition != -1 && cExpandPosition != position) {
						mListView.collapseGroupWithAnimation(cExpandPosition);
						videoList.get(cExpandPosition).setExpand(false);
					}
					cExpandPosition = position;
				}

				schoolCameraAdapter.notifyDataSetChanged();
				// Returning true consumes the click, so the list's default toggle does not run on
				// top of the animated one.
				return true;
			}
		});

		if (isManager) {
			TextView tv = (TextView) findViewById(R.id.bar_txt_right);
			tv.setText("选择学校");
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PPClassActivity.this, TreeCameraActivity.class);
					startActivityForResult(intent, 1);
				}
			});
		}
		findViewById(R.id.btn_notify).setOnClickListener(this);
		findViewById(R.id.btn_comm).setOnClickListener(this);
		findViewById(R.id.btn_hwork).setOnClickListener(this);
		findViewById(R.id.btn_exp).setOnClickListener(this);

		mHKPlayManager = HKPlayManager.getInstance();
		// The player component is initialised and given the login credentials before any playback
		// can start.
		mHKPlayManager.initHkComponent();
		mHKPlayManager.setLoginInfo(PPTGApplication.getInstance().getLoginUserName(), PPTGApplication.getInstance()
				.getLoginPassword());

		// The tag stays hidden until a response brings at least one camera.
		tvTag.setVisibility(View.GONE);
		
		getVideoList();
	}

	public void playVideo() {
		// Picks the camera of the last expanded group and passes it to the player as a
		// Serializable extra under "HKCameraModle".
		HKCameraModle cameraModle = videoList.get(cExpandPosition);
		Intent intent = new Intent(this, PlayActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HKCameraModle", cameraModle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_notify: {
			Intent intent = new Intent(this, PublishActivity.class);
			// publishType 1 opens PublishActivity in notice mode and 2 in homework mode;
			// articleType 3 selects the article kind for InfoListActivity.
			intent.putExtra("publishType", 1);
			startActivity(intent);
		}
			break;
		case R.id.btn_comm:
			startActivity(new Intent(this, ChatMainActivity.class));
			break;
		case R.id.btn_hwork: {
			Intent intent = new Intent(this, PublishActivity.class);
			intent.putExtra("publishType", 2);
			startActivity(intent);
		}
			break;
		case R.id.btn_exp: {
			Intent intent = new Intent(this, InfoListActivity.class);
			intent.putExtra("articleType", 3);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * -1 means no group has been expanded yet.
	 */
	private int cExpandPosition = -1;
	private boolean isManager;
	// ---------网络请求---------
	private void getVideoList() {
		PPTApi.getHKCamera(handler);
	}

	/**
	 * Created as a field initializer, so the handler exists before onCreate calls getVideoList.
	 */
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "back:" + responseString);

			if (isGoOn(responseString)) {
				List<HKCameraModle> list = HKCamerListJson.instance(PPClassActivity.this).readJson2HKCamerModle(
						responseString);

				// Appends to the list rather than replacing it, so each successful call adds its
				// cameras to what is already there.
				videoList.addAll(list);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}

		@Override
		public void onFinish() {
			super.onFinish();

			if (videoList.size() > 0) {
				// The first camera becomes the default mHKCameraModle.
				mHKCameraModle = videoList.get(0);
				schoolCameraAdapter.notifyDataSetChanged();
				tvTag.setVisibility(View.VISIBLE);
			}else{
				tvTag.setVisibility(View.GONE);
			}
		};

	};
}
