/*
 * Full-screen live video player for the HKCameraModle passed under the "HKCameraModle" extra. It
 * draws onto a SurfaceView through the shared HKPlayManager. Player states arriving through
 * onMessageCallback are packed into Message.arg1 and handled by MyHandler, which switches the UI
 * between loading, playing and idle. The same handler uses msg.what to hide the title after a
 * delay and, when a positive "stopTime" extra is given, to close the screen. A pinch scales the
 * surface between 1x and 4x the window size. Back, surface destruction and onDestroy each call
 * doStop.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.app.libs.wedgets.FullScrollView;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbevan.mdklogic.LogicJni;

import cz.msebera.android.httpclient.Header;

public class HKPlayerActivity extends BaseActivity implements SurfaceHolder.Callback,
		LiveCallBack {
	private HKPlayManager mHKPlayManager;
	private LogicJni m_jni;
	/**
	 * Written only by startPlay's background thread, with the value returned by MDK_StartRealplay.
	 */
	private int m_realPlayHandle;
	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Set by doPlay. An MSG_LIVE_FAILED that arrives within 500 ms of this time triggers loginHK
	 * instead of counting as a failure.
	 */
	private long doStartPlayTime;
	private ImageButton btnBack;
	private ImageView btnPlay;
	private TextView tvTitle;
	private View layoutTitle;

	private HKCameraModle mHKCameraModle;

	/**
	 * Screen size, read once in onCreate; it is the 1x base that onScale multiplies.
	 */
	private int windowWidth, windowHeight;
	/**
	 * 隐藏标题 的消息 ID
	 */
	private static final int HID_TITLE = 5;

	/**
	 * Delay in milliseconds taken from the "stopTime" extra; 0 or less means the player is never
	 * closed automatically.
	 */
	private long stopTime;
	private String tipMessage;
	private Handler mMessageHandler = new MyHandler();

	/**
	 * Created along with the activity, so it handles messages on the main thread. The first switch
	 * reads arg1, which sendMessageCase fills from player callbacks. The second switch reads what,
	 * which the delayed empty messages for hiding the title and closing set.
	 */
	private final class MyHandler extends Handler {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			// 开启播放库失败
			case 10001:
				KZApplication.showToast("开启播放库失败");
				initState();
				break;
			// 正在播放
			case LiveControl.MSG_LIVE_PLAYING:
				playingState();
				// The title hides itself 5 seconds after playback starts.
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
				break;
			// 已停止
			case LiveControl.MSG_LIVE_STOPPED:
				initState();
				break;
			// 获取OSD时间失败
			case 10007:
				KZApplication.showToast("获取OSD时间失败");
				break;
			// 播放失败
			case LiveControl.MSG_LIVE_FAILED:
				// A failure at 300 ms after doPlay calls loginHK. A failure at 800 ms goes to the
				// counting branch.
				if (System.currentTimeMillis() - doStartPlayTime < 500) {
					loginHK();
				} else {
					// Counts later failures. The toast appears when the sixth failure is reached,
					// with failCount going from 0 up to 5. The counter is then reset and set to 1, so the
					// next toast comes after 5 more failures.
					if (failCount >= 5) {
						KZApplication.showToast("连接视频流失败，点击重试");
						initState();
						failCount = 0;
					}
					failCount++;
				}

				break;
			default:
				break;
			}

			switch (msg.what) {
			case HID_TITLE:
				layoutTitle.setVisibility(View.GONE);
				break;
			case CLOSE_LIVE_PLAY:
				finish();
				break;
			default:
				break;
			}
		}
	}
	private static final int CLOSE_LIVE_PLAY = 6;


	private ImageView adView;
	private FullScrollView scrollView;
	private TextView tv_left_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or requestWindowFeature throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏设置，隐藏窗口所有装饰
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player2);
		m_jni = LogicJni.instance();
		adView = (ImageView)findViewById(R.id.ad_view);
		tv_left_time = (TextView)findViewById(R.id.tv_left_time);
		scrollView = (FullScrollView)findViewById(R.id.scrollView);
		btnBack = (ImageButton) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		mHKCameraModle = (HKCameraModle) intent
				.getSerializableExtra("HKCameraModle");
		if (mHKCameraModle != null) {
			tvTitle.setText(mHKCameraModle.getTitle());
		}

		stopTime = intent.getLongExtra("stopTime", 0);
		tipMessage = intent.getStringExtra("tipMessage");
		
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		// The buffer and the view are both sized to the full screen, which gives the 1x size that
		// the pinch gesture scales from.
		mSurfaceView.getHolder().setFixedSize(windowWidth, windowHeight);
		mSurfaceView.setOnClickListener(this);
		
		ViewGroup.LayoutParams param = mSurfaceView.getLayoutParams();
		param.width = windowWidth;
		param.height = windowHeight;
		mSurfaceView.setLayoutParams(param);

		mScaleGestureDetector = new ScaleGestureDetector(HKPlayerActivity.this,
				new ScaleGestureListener());

		mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
		layoutTitle = findViewById(R.id.app_title);
		btnPlay = (ImageView) findViewById(R.id.player_btn);
		btnPlay.setOnClickListener(this);

		// The singleton gets the surface and initialises its component before the first doPlay.
		mHKPlayManager = HKPlayManager.getInstance();
		mHKPlayManager.setSurfaceView(mSurfaceView);
		mHKPlayManager.initHkComponent();
		doPlay(mHKCameraModle);
	
	}
	/**
	 * Status 0 ends handling and leaves the ad view as it is. Otherwise only the first ad is used,
	 * and an empty or missing array hides the ad view.
	 */
	private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int status, Header[] arg1, String string,
				Throwable arg3) {
			adView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int status, Header[] arg1, String string) {
			ApiConfig.log("weixx", "直播视频广告："+string);
			JSONObject json = JSONObject.parseObject(string);
			if(json.getInteger("status") == 0){
				ErrorModle error = json.getObject("error", ErrorModle.class);
				return ;
			}
			AdModle[] ads = json.getObject("serviceResponse", AdModle[].class);
			if(ads != null && ads.length > 0){
				String imageUrl = ads[0].getAdvUrl();
				if(imageUrl != null){
					if(!imageUrl.contains("http://")){
						imageUrl = "http://ad-server.example:81"+imageUrl;
					}
					ImageLoader.getInstance().displayImage(imageUrl, adView);
					doTime(ads[0].getDurationTime());
				}
			}else{
				adView.setVisibility(View.GONE);
			}
		}
	};
	
	private void doTime(int time){
		// Counts 15 seconds in 1-second ticks. The label shows millisUntilFinished divided by
		// 1000, rounded down, so 9,400 ms shows 9. At the end the ad view is hidden.
		CountDownTimer adTime = new CountDownTimer(15 * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				tv_left_time.setText("广告"+(millisUntilFinished/1000)+"秒后结束");
			}
			
			@Override
			public void onFinish() {
				adView.setVisibility(View.GONE);
				tv_left_time.setText("");
				
			}
		};
		adTime.start();
	}

	private void doPlay(HKCameraModle hKCameraModle) {

		doStartPlayTime = System.currentTimeMillis();
		mHKPlayManager.doPlay(mHKCameraModle, m_jni);
		// Each call schedules a close stopTime ms after this play, not after the screen opened.
		if (stopTime > 0) {
			mMessageHandler.sendEmptyMessageDelayed(CLOSE_LIVE_PLAY, stopTime);
		}
	}

	private int failCount = 0;

	private void startPlay(final HKCameraModle modle) {
		// MDK_StartRealplay runs on a new thread so the native call stays off the main thread;
		// only the returned handle is kept.
		new Thread() {
			public void run() {
				super.run();
				m_realPlayHandle = m_jni.MDK_StartRealplay(
						modle.getSzDeviceId(), modle.getnChannelNum(),
						modle.getStreamType(), true, 0);
				Log.i("jhk", "开始播放   i= " + m_realPlayHandle);
			};
		}.start();

	}

	private void initState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.VISIBLE);
	}

	private void playingState() {
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);

	}

	private void loadingState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);

	}

	private void loginHK() {
		// The credentials are set on the main thread before the login thread starts, so that
		// thread uses the current user.
		mHKPlayManager.setLoginInfo(PPTGApplication.getInstance()
				.getLoginUserName(), PPTGApplication.getInstance()
				.getLoginPassword());

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The outcome is only recorded through setLoginHK; playback is not restarted here.
				if (HKPlayManager.getInstance().loginHKServer(HKPlayerActivity.this)) {
					ApiConfig.log("weixx", "登录智诺平台成功！");
					
					PPTGApplication.getInstance().setLoginHK(true);
					
				}else{
					ApiConfig.log("weixx", "登录智诺平台失败！");
					PPTGApplication.getInstance().setLoginHK(false);
				}
			}
		}).start();
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mHKPlayManager.doStop();
			finish();
			break;
		case R.id.surfaceView:
			// Hiding the title cancels the pending auto-hide. Showing it schedules a new hide 5
			// seconds later.
			if (layoutTitle.isShown()) {
				layoutTitle.setVisibility(View.GONE);
				mMessageHandler.removeMessages(HID_TITLE);
			} else {
				layoutTitle.setVisibility(View.VISIBLE);
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
			}
			break;

		case R.id.player_btn:
			// Restarts playback and shows the progress bar until MSG_LIVE_PLAYING switches the UI
			// to playingState.
			doPlay(mHKCameraModle);
			loadingState();

			break;

		default:
			break;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Playback stops as soon as the surface it draws on goes away.
		mHKPlayManager.doStop();
	}

	@Override
	public void onMessageCallback(int msg) {
		sendMessageCase(msg);
	}

	private void sendMessageCase(int type) {
		// Callbacks may come from any thread. Posting them with the type in arg1 moves their
		// handling onto MyHandler's thread.
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.arg1 = type;
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The scale detector sees every touch before normal dispatch; the return value is false
		// whether or not a child used the event.
		mScaleGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself are passed on to scrollView's own handling.
		scrollView.onTouchEvent(event);
		return false;
	}

	protected void onDestroy() {
		// Playback stops before the activity is torn down.
		mHKPlayManager.doStop();
		super.onDestroy();
	}

	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Because onScale returns false, the detector keeps accumulating, so factor is
			// measured from the start of the pinch. Spreading to twice the span gives 2, and a
			// 1080x1920 window becomes 2160x3840. Anything above 4 is held at 4, and pinching
			// inward below 1 restores the window size.
			float factor = detector.getScaleFactor();
			// The cast requires the surface's parent to be a RelativeLayout; any other parent
			// makes it throw.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();

			if (factor > 4) {
				factor = 4f;
			} else if (factor < 1) {
				factor = 1f;
			}

			params.width = (int) (windowWidth * factor);
			params.height = (int) (windowHeight * factor);

			mSurfaceView.setLayoutParams(params);

			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			// The title stays visible during a pinch, and its pending auto-hide is cancelled.
			HKPlayerActivity.this.layoutTitle.setVisibility(View.VISIBLE);
			mMessageHandler.removeMessages(HID_TITLE);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The title hides 5 seconds after the pinch ends.
			mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
		}
	}

}
