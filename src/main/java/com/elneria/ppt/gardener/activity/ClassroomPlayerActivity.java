/*
 * Plays a classroom video full screen, after an optional advert. At start it asks the server for
 * an advert. If the request fails, returns an error status, returns no adverts, or the first
 * advert has no URL, the advert view is hidden and the video starts at once. Otherwise the first
 * advert's image is shown and a countdown runs before the video starts. The countdown is cancelled
 * in onDestroy, and the player is closed in onStop.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

/**
 * 直播课堂 播放器
 */
public class ClassroomPlayerActivity extends BaseActivity implements SuperVideoPlayer.VideoPlayCallbackImpl {

	private SuperVideoPlayer mSuperVideoPlayer;
	private ImageView adView;
	private TextView tv_left_time;
	private ClassVideoModle modle;
	/**
	 * Created only when an advert is shown and null otherwise, hence the check in onDestroy.
	 */
	private CountDownTimer cdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_classroom);
		this.adView = (ImageView)findViewById(R.id.ad_view);
		this.tv_left_time = (TextView)findViewById(R.id.tv_left_time);
		this.mSuperVideoPlayer = (SuperVideoPlayer)findViewById(R.id.video_player);
		this.mSuperVideoPlayer.setFullScreen();
		this.mSuperVideoPlayer.setVideoPlayCallback(this);
		// May be null; every play path checks it and skips playback in that case.
		modle = (ClassVideoModle)getIntent().getSerializableExtra("ClassVideoModle");
		PPTApi.getAD(2, PPTGApplication.getInstance().getStudentId(), handlerAd);
	}

	@Override
	public void onPlayFinish() {
		//播放完成回调
	}

	@Override
	public void onSwitchPageType() {
		//切换竖屏全屏的回调
	}

	@Override
	protected void onStop() {
		this.mSuperVideoPlayer.close();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (cdt != null) {
			cdt.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onCloseVideo() {
		//关闭视频播放回调
	}

	private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			adView.setVisibility(View.GONE);
			if(modle != null){
				String path = modle.getVideo();
				mSuperVideoPlayer.play(path, 0);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			ApiConfig.log("weixx", "直播视频广告："+responseString);
			JSONObject data = JSONObject.parseObject(responseString);
			// A status of 0 means an error. It is routed into onFailure with a null throwable, so
			// it behaves like a failed request.
			if(data.getInteger("status") == 0){
				ErrorModle errMdl = data.getObject("error", ErrorModle.class);
				onFailure(statusCode, headers, responseString, null);
				return;
			}
			AdModle[] serviceResponse = data.getObject("serviceResponse", AdModle[].class);
			// An empty advert array skips the countdown and starts the video straight away.
			if(serviceResponse == null || serviceResponse.length <= 0){
				adView.setVisibility(View.GONE);
				if(modle != null){
					String path = modle.getVideo();
					mSuperVideoPlayer.play(path, 0);
				}
				return;
			}
			String url = serviceResponse[0].getAdvUrl();
			if(url == null){
				onFailure(statusCode, headers, responseString, null);
				return;
			}
			if(!url.contains("http://")){
				url = "http://edu-portal.example:81" + url;
			}
			ImageLoader.getInstance().displayImage(url, adView);
			doTime(serviceResponse[0].getDurationTime());
		}
	};

	private void doTime(int durationTime) {
		// Runs for 15 seconds, ticking once per second. When it finishes, the advert and its label
		// are cleared and the video starts from position 0.
		cdt = new CountDownTimer(15*1000, 1*1000) {
			@Override
			public void onFinish() {
				adView.setVisibility(View.GONE);
				tv_left_time.setText("");
				if(modle != null){
					String path = modle.getVideo();
					mSuperVideoPlayer.play(path, 0);
				}

			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division shows whole seconds left, so a first tick at 14999 ms displays
				// 14.
				tv_left_time.setText("广告"+millisUntilFinished/1000+"秒后结束");

			}
		};
		cdt.start();
	}

}
