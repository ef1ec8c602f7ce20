/*
 * Shows a full-screen live camera stream through the shared HKPlayManager singleton, with a title
 * bar that hides itself, pinch zoom and a timed ad image. onCreate hands the surface and this
 * callback to the manager, starts playback and requests the ad in parallel. Playback flags arrive
 * through onMessageCallback and are posted to MyHandler, which switches between the initial,
 * loading and playing view states and decides whether to retry, log in again or give up. The
 * surface is sized to the window, and zooming enlarges it inside two scroll views that receive
 * touches forwarded from onTouchEvent.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.hkPlayer.LiveCallBack;
import com.app.libs.hkPlayer.LiveControl;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

public class HKPlayerActivity2 extends BaseActivity implements
		SurfaceHolder.Callback, LiveCallBack {

	/**
	 * Carried in the Message what field by sendEmptyMessageDelayed, unlike playback flags, which
	 * sendMessageCase puts in arg1.
	 */
	private static final int HID_TITLE = 5; // 控制条隐藏消息
	private View layoutTitle;
	private ProgressBar mProgressBar;
	private ImageView btnPlay;
	private ImageButton btnBack;

	private HorizontalScrollView horizontalScrollView;
	private ScrollView scrollView;
	private SurfaceView mSurfaceView; // 视频窗口

	// 双指缩放
	private int windowWidth;
	/**
	 * Captured once in onCreate; the surface is laid out at this size and every zoom step scales
	 * from it, not from the current size.
	 */
	private int windowHeight;
	private ScaleGestureDetector mScaleGestureDetector;

	private HKPlayManager mHKPlayManager;
	private HKCameraModle mHKCameraModle;
	private TextView tvTitle;
	private ImageView adView;
	private TextView tv_left_time;
	/**
	 * Set on each doPlay call from this activity, so MyHandler can tell a failure that comes
	 * almost at once from a later one.
	 */
	private long doStartPlayTime;
	/**
	 * Counts failed-stream retries since the last give-up; MyHandler resets it.
	 */
	private int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player);
		adView = (ImageView) findViewById(R.id.ad_view);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		btnBack = (ImageButton) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.title);
		mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra(
				"HKCameraModle");
		if (mHKCameraModle != null) {
			tvTitle.setText(mHKCameraModle.getTitle());
		}

		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		// 获取窗口大小
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		// Buffer and view are both set to the window size so the stream fills the screen at zoom
		// factor 1.
		mSurfaceView.getHolder().setFixedSize(windowWidth, windowHeight);
		mSurfaceView.setOnClickListener(this);

		// 调整SurfaceView大小
		ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
		params.width = windowWidth;
		params.height = windowHeight;
		mSurfaceView.setLayoutParams(params);

		mScaleGestureDetector = new ScaleGestureDetector(this,
				new ScaleGestureListener());

		// live progress bar
		mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
		layoutTitle = findViewById(R.id.app_title);

		btnPlay = (ImageView) findViewById(R.id.player_btn);
		btnPlay.setOnClickListener(this);

		// 初始化HK组件
		mHKPlayManager = HKPlayManager.getInstance();
		// 设置SurfaceView
		mHKPlayManager.setSurfaceView(mSurfaceView);
		// 初始化HK组件（因为是单例，只需要调用一次）
		mHKPlayManager.initHkComponent();
		// 设置消息回调
		mHKPlayManager.setLiveCallBack(this);
		// 显示加载状态
		loadingState();
		// 播放视频
		doPlay(mHKCameraModle);

		// 请求播放视频前的广告数据
		PPTApi.getAD(2, PPTGApplication.getInstance().getStudentId(),
				handlerAd);
	}

	/**
	 * Stamps the start time before handing the camera to the manager; retries in MyHandler call
	 * the manager directly and keep the earlier stamp.
	 */
	private void doPlay(HKCameraModle camera) {
		doStartPlayTime = System.currentTimeMillis();
		mHKPlayManager.doPlay(mHKCameraModle);
	}

	// 播放初始状态
	private void initState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.VISIBLE);
	}

	// 播放中的状态
	private void playingState() {
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
	}

	// 加载状态
	private void loadingState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
	}

	/**
	 * Sets credentials from the application, then logs in on a worker thread because loginHKServer
	 * is a blocking call. On success the stream is started from that thread; on failure the view
	 * change is routed through the handler rather than made here.
	 */
	private void loginHK() {
		mHKPlayManager.setLoginInfo(PPTGApplication.getInstance()
				.getLoginUserName(), PPTGApplication.getInstance()
				.getLoginPassword());
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (HKPlayManager.getInstance().loginHKServer(
						HKPlayerActivity2.this)) {
					ApiConfig.log("weixx", "登录智诺平台成功！");
					PPTGApplication.getInstance().setLoginHK(true);
					mHKPlayManager.doPlay(mHKCameraModle);
				} else {
					ApiConfig.log("weixx", "登录智诺平台失败！");
					PPTGApplication.getInstance().setLoginHK(false);
					// Nothing plays now, so the stopped state (10003) offers the play button again.
					sendMessageCase(LiveControl.MSG_LIVE_STOPPED);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back:
			// Stops the stream before finishing so the shared manager is not left playing.
			mHKPlayManager.doStop();
			finish();
			break;
		case R.id.surfaceView:
			// Tapping the video toggles the title bar: hiding cancels any pending auto-hide,
			// showing schedules one 5 seconds later.
			if (layoutTitle.isShown()) {
				layoutTitle.setVisibility(View.GONE);
				mMessageHandler.removeMessages(HID_TITLE);
			} else {
				layoutTitle.setVisibility(View.VISIBLE);
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
			}
			break;
		case R.id.player_btn:
			doPlay(mHKCameraModle);
			loadingState();
			break;

		default:
			break;
		}

	}

	// 只需重写surfaceDestroyed，别的surface操作不用重写
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	// 当页面跳转回到直播时会调用surfaceCreated，切换直播时会调用surfaceDestroyed
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops playback when the surface goes away, since the manager was given this surface to
		// play into.
		mHKPlayManager.doStop();
	}

	@Override
	public void onMessageCallback(int flag) {
		// Only forwards the flag; every view change happens in MyHandler.
		sendMessageCase(flag);
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private Handler mMessageHandler = new MyHandler();

	private void sendMessageCase(int msg) {
		if (null != mMessageHandler) {
			// Message.obtain leaves what at 0, so these messages never match HID_TITLE.
			Message message = Message.obtain();
			message.arg1 = msg;
			mMessageHandler.sendMessage(message);
		}
	}

	private final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 10001:
				KZApplication.showToast("开启播放库失败");
				initState();
				break;
			case LiveControl.MSG_LIVE_PLAYING:
				playingState();
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
				break;
			case LiveControl.MSG_LIVE_STOPPED:
				initState();
				break;
			case LiveControl.MSG_LIVE_FAILED:
				// 开始播放后很快失败时重新登录智诺平台，否则重试播放
				if ((System.currentTimeMillis() - doStartPlayTime) < 500) {
					loginHK();
					break;
				}
				// Example: failures seen with retryCount 0 through 4 each restart play, five
				// retries in all; at 5 the stream is stopped and the count set to 0, which the
				// increment below turns into 1.
				if (retryCount < 5) {
					mHKPlayManager.doPlay(mHKCameraModle);
				} else {
					KZApplication.showToast("连接视频流失败，点击重试");
					mHKPlayManager.doStop();
					initState();
					retryCount = 0;
				}
				retryCount++;
				break;
			case 10007:
				KZApplication.showToast("获取OSD时间失败");
				break;
			}

			// Checked after the switch for the delayed hide messages, which carry nothing in arg1.
			if (msg.what == HID_TITLE) {
				layoutTitle.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every touch before normal dispatch to views; false is returned
		// whatever the children did.
		mScaleGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no child took are fed to both scroll views so the enlarged surface can be panned
		// in either direction.
		scrollView.onTouchEvent(event);
		horizontalScrollView.onTouchEvent(event);
		return false;
	}

	@Override
	protected void onDestroy() {
		mHKPlayManager.doStop();
		super.onDestroy();
	}

	// 以下为双指缩放时需要用到的类
	public class ScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			// Assumes the surface's parent is a RelativeLayout; otherwise this cast throws.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			// Clamped to 1–4 so the surface never shrinks below the window; e.g. a factor of 1.5
			// on a 1080 by 1920 window gives 1620 by 2880.
			if (scaleFactor > 4.0f) {
				scaleFactor = 4.0f;
			} else if (scaleFactor < 1.0f) {
				scaleFactor = 1.0f;
			}
			params.width = (int) (windowWidth * scaleFactor);
			params.height = (int) (windowHeight * scaleFactor);

			mSurfaceView.setLayoutParams(params);
			// Returning false keeps the detector measuring from the gesture's start, so the factor
			// is the total change since onScaleBegin rather than per event.
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Keeps the title visible and cancels its auto-hide while pinching; onScaleEnd
			// schedules the hide again.
			layoutTitle.setVisibility(View.VISIBLE);
			mMessageHandler.removeMessages(HID_TITLE);
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
		}
	}

	private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("weixx", "直播视频广告：" + responseString);

			// A status of 0 means error; any other status is read as a list of ads in
			// serviceResponse.
			JSONObject json = JSONObject.parseObject(responseString);
			// A status of 0 marks an error response; the error body is parsed but nothing else is
			// done with it, and the ad view is hidden.
			if (json.getInteger("status") == 0) {
				ErrorModle errorModle = json
						.getObject("error", ErrorModle.class);
				adView.setVisibility(View.GONE);
			} else {
				AdModle[] array = json
						.getObject("serviceResponse", AdModle[].class);
				if (array != null && array.length > 0) {
					String url = array[0].getAdvUrl();
					if (url != null) {
						if (!url.contains("http://")) {
							url = "http://ads-server.example:81" + url;
						}
						ImageLoader.getInstance().displayImage(url, adView);
						// Only the first ad in the list is shown and timed.
						doTime(array[0].getDurationTime());
					}

				} else {
					adView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// Any network or HTTP failure just hides the ad; playback is unaffected.
			adView.setVisibility(View.GONE);
		}
	};

	private void doTime(int durationTime) {
		// Counts down 15 seconds in one-second ticks; onTick shows whole seconds left, e.g. 9400
		// ms left shows 9. When it ends, the ad and its label are cleared.
		new CountDownTimer(15 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				tv_left_time.setText("广告" + millisUntilFinished / 1000 + "秒后结束");
			}

			public void onFinish() {
				adView.setVisibility(View.GONE);
				tv_left_time.setText("");
			}
		}.start();
	}
}
