/*
 * Shows a full-screen live camera view. It reads camera parameters from the launching intent and
 * starts a real-play stream through the native logic singleton on a worker thread. Decoded YUV
 * frames are drawn by an OpenGL renderer, and audio frames are written to an 8000 Hz mono 16-bit
 * streaming AudioTrack. The start result goes to startPlayState, which updates the status text.
 * The back key stops the stream on another worker thread, and stopPlay then releases audio and
 * finishes the screen.
 */
package com.renrelia;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_AFRAME_INFO;
import com.valbevan.mdklogic.MDK_StreamDataListener;
import com.valbevan.mdklogic.MDK_VFRAME_INFO;

import java.util.List;

public class PlayActivity extends BaseActivity implements MDK_StreamDataListener {
	private LogicJni m_jni;
	/**
	 * Volatile because the start thread writes it while onKeyDown and onDestroy read it on the
	 * main thread; 0 means no stream has been started yet.
	 */
	private volatile int m_realPlayHandle;
	private TextView m_playTV;
	private int windowWidth ;
	private int windowHeight ;
	/**
	 * Null when creating the track threw; each audio callback checks for null before writing.
	 */
	AudioTrack m_audioTrack = null;
	private Context m_context;

	private GLFrameRenderer m_renderer;
	private GLSurfaceView glSurfaceView;
	/**
	 * Created without a looper argument while the activity is built on the main thread, so it runs
	 * there and may touch views and finish. msg.what carries the stop call's result, which is only
	 * logged and shown. Audio is stopped and released only when it is not already stopped.
	 */
	public Handler stopPlay = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (m_audioTrack != null) {
				if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					m_audioTrack.stop();
					m_audioTrack.release();
				}
			}
			Log.i("jhk", "停止播放   i= " + msg.what + "参数 = " + m_realPlayHandle);
			Toast.makeText(getApplicationContext(), "停止视频成功"+msg.what, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * msg.what is the real-play handle: a positive value such as 3 reports success, while 0 or a
	 * negative code reports failure and shows that code.
	 */
	public Handler startPlayState = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				Toast.makeText(getApplicationContext(), "请求播放成功", Toast.LENGTH_SHORT).show();
				m_playTV.setText("请求播放成功");
			} else {
				Toast.makeText(getApplicationContext(), "请求播放失败 error ：" + msg.what, Toast.LENGTH_SHORT).show();
				m_playTV.setText("请求播放失败 error ：" + msg.what);
			}
		}
	};

	private List<DeviceInfo> m_devlist;
	private String ip;
	private int port;
	private String userName;
	private String password;
	private String deviceId;
	private int channelNo;
	private Integer streamType;
	private HKCameraModle mHKCameraModle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		// Must run before the start thread below, which reads deviceId, channelNo and streamType.
		initData();
		m_context = this;
		initView();
		m_jni = LogicJni.instance();
		// Registered before the stream starts so the first frames of the new stream already reach
		// this screen.
		m_jni.MDK_SetStreamCallback(this);
		new Thread() {
			public void run() {
				super.run();
				// Runs off the main thread because the start call blocks. The handle field is
				// written here and read later by onKeyDown, so a back press made before this
				// returns sees 0 and just finishes; the stream started for that closed screen is
				// stopped here.
				m_realPlayHandle = m_jni.MDK_StartRealplay(deviceId, channelNo, streamType, true, 0);
				if (m_realPlayHandle > 0 && (isFinishing() || isDestroyed())) {
					m_jni.MDK_StopRealplay(m_realPlayHandle);
				}

				Log.i("jhk", "开始播放   i= " + m_realPlayHandle);
				// The handle itself is sent as the message code, so the main thread can tell
				// success from failure without reading the field.
				startPlayState.sendEmptyMessage(m_realPlayHandle);
			}
		}.start();
	}

	private void initView() {

		m_playTV = (TextView)findViewById(R.id.state);
		glSurfaceView = (GLSurfaceView) findViewById(R.id.realplayer_mostsurface);
		m_renderer = new GLFrameRenderer(glSurfaceView);
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(m_renderer);
		// setEGLContextClientVersion has to come before setRenderer; with this mode the surface
		// redraws only when a render is requested, not in a loop.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		try {
			// Uses the smallest buffer the platform allows for this format; if creating the track
			// throws, the field stays null, the error is only printed, and audio frames are
			// dropped.
			int buffsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, buffsize,
					AudioTrack.MODE_STREAM);
			m_audioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When an extra is absent, the matching fields keep their defaults (null or 0).
	 */
	private void initData() {
		mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra("HKCameraModle");
		if(mHKCameraModle != null) {
			ip = mHKCameraModle.getSzIP();
			port = mHKCameraModle.getnPort();
			userName = mHKCameraModle.getUserName();
			password = mHKCameraModle.getPassword();
			deviceId = mHKCameraModle.getSzDeviceId();
			channelNo = mHKCameraModle.getnChannelNum();
			streamType = mHKCameraModle.getStreamType();
		}
		if (getIntent().getSerializableExtra("RealPlayer_devices") != null) {
			m_devlist = (List<DeviceInfo>) getIntent().getSerializableExtra("RealPlayer_devices");
		}

	}

	/**
	 * Only the back key acts. With a live handle the stop call runs off the main thread and
	 * stopPlay finishes the screen; without one the screen finishes at once.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if (m_realPlayHandle > 0) {
				new Thread() {
					public void run() {
						super.run();
						int i = m_jni.MDK_StopRealplay(m_realPlayHandle);
						stopPlay.sendEmptyMessage(i);
					}
				}.start();

			} else {
				finish();
			}

		}
		return false;
	}

	/**
	 * Rotation or the system destroys the screen without the back key, which stops a live handle
	 * before the screen finishes; the stream is stopped here then, and the track and the stream
	 * listener are let go in every case.
	 */
	@Override
	protected void onDestroy() {
		if (!isFinishing() && m_realPlayHandle > 0) {
			new Thread() {
				public void run() {
					super.run();
					m_jni.MDK_StopRealplay(m_realPlayHandle);
				}
			}.start();
		}
		if (m_audioTrack != null && m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			m_audioTrack.stop();
			m_audioTrack.release();
		}
		// Clears the singleton's listener so no further frames are delivered to this destroyed
		// screen.
		m_jni.MDK_SetStreamCallback(null);
		super.onDestroy();
	}

	/**
	 * Raw stream data is ignored; only decoded frames and audio are used.
	 */
	@Override
	public void onStreamData(int iHandle, String szDeviceId, int type, int chn, MDK_VFRAME_INFO vFrameInfo, byte[] pData, int len) {

	}

	@Override
	public void onDecoderYUV(int iHandle, String szDeviceId, int type, int chn, MDK_VFRAME_INFO vInfo, byte[] y, byte[] u, byte[] v) {
		// Frames with no Y plane or zero width are skipped; the size is set before the plane data
		// so the renderer knows the dimensions of the planes it receives.
		if (m_renderer != null && y != null&&vInfo.width!=0) {
			m_renderer.update(vInfo.width, vInfo.height);
			m_renderer.update(y, u, v);
		}
	}

	@Override
	public void onRealPlayAudio(int iHandle, String szDeviceId, int type, int chn, MDK_AFRAME_INFO info, byte[] pData) {
		if(m_audioTrack != null){
			m_audioTrack.write(pData, 0, pData.length);
		}
	}
}
