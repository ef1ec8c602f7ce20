/*
 * Plays a live camera stream full screen, with an ad overlay, pinch zoom, a tap-toggled title bar
 * and an exit confirmation dialog. onCreate registers the stream listener and reads the camera
 * model. It then stops a handle left by an earlier screen, tracked in BaseActivity's static
 * lastStart and isStopLastVideo, before doPlay starts a new stream on a worker thread. The handle
 * goes to startPlayState, which switches the UI state. Confirming exit stops the stream off the
 * main thread, and stopPlay records whether that stop succeeded for the next screen, then
 * finishes. An ad is fetched over HTTP, shown, and hidden by a countdown.
 */
package com.renrelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.FullScrollView;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_AFRAME_INFO;
import com.valbevan.mdklogic.MDK_StreamDataListener;
import com.valbevan.mdklogic.MDK_VFRAME_INFO;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayActivity2 extends BaseActivity implements MDK_StreamDataListener {
    /**
     * Message what codes handled by MyHandler, kept apart from the arg1 status codes it also
     * checks.
     */
    private static final int HID_TITLE = 5;
    private static final int CLOSE_LIVE_PLAY = 6;
    private ImageButton btnBack;
    private long doStartPlayTime;
    private long stopTime;
    /**
     * Counts the arg1 code 10006 events seen by MyHandler; reset after the failure prompt is
     * shown.
     */
    private int retryCount = 0;
    /**
     * Becomes true once exit is confirmed; exit then only shows a toast, and onDestroy leaves the
     * stop to the dialog's thread.
     */
    private boolean isExit = false;
    private TextView tvTitle;
    private ImageView adView;
    private FullScrollView fullScrollView;
    private TextView tv_left_time;
    private View layoutTitle;
    private LogicJni m_jni;
    /**
     * Written by the doPlay worker thread and read on the main thread; stays 0 until a start call
     * returns.
     */
    private int m_realPlayHandle = 0;
    private Context m_context;
    private String tipMessage;
    private List<DeviceInfo> m_devlist;
    private String ip;
    private int port;
    private String userName;
    private String password;
    private String deviceId;
    private int channelNo;
    private Integer streamType;
    private HKCameraModle mHKCameraModle;
    private GLFrameRenderer m_renderer;
    private GLSurfaceView mSurfaceView;
    private int windowWidth;
    private int windowHeight;
    AudioTrack m_audioTrack = null;
    private Handler mMessageHandler = new MyHandler();
    private ScaleGestureDetector mScaleGestureDetector;
    private ProgressBar mProgressBar;
    private ImageView btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player2);
        m_context = this;
        m_jni = LogicJni.instance();
        // Registered before any stream starts so frames from the new handle reach this screen.
        m_jni.MDK_SetStreamCallback(this);

        initData();
        initView();
        loadingState();
        // Without the model, deviceId stays null and doPlay reports failure with -1.
        if (mHKCameraModle != null) {
            tvTitle.setText(mHKCameraModle.getCameraName() + "");
            ip = mHKCameraModle.getSzIP();
            port = mHKCameraModle.getnPort();
            userName = mHKCameraModle.getUserName();
            password = mHKCameraModle.getPassword();
            deviceId = mHKCameraModle.getSzDeviceId();
            channelNo = mHKCameraModle.getnChlNum();
            streamType = mHKCameraModle.getStreamType();
        }

        Log.i("jhk", "deviceId:" + deviceId);
        Log.i("jhk", "channelNo:" + channelNo);
        Log.i("jhk", "streamType:" + streamType);
        // If the previous screen's stop did not succeed, its handle is stopped here before a new
        // one starts. For example, a screen that started handle 7 and was destroyed without a
        // confirmed exit leaves the flag false, so stop(7) runs now.
        if (!BaseActivity.isStopLastVideo) {
            Log.i("jhk", "lastStart" + m_jni.MDK_StopRealplay(BaseActivity.lastStart));
        }
        doPlay();

        // Requests the ad for this screen; handlerAd shows or hides the ad view with the reply.
        PPTApi.getAD(2, PPTGApplication.getInstance().getStudentId(), handlerAd);
    }

    private void doPlay() {
        new Thread() {
            public void run() {
                super.run();
                // With no device id, no native call is made and -1 is reported, which shows the
                // failure toast.
                if (TextUtils.isEmpty(deviceId)) {
                    startPlayState.sendEmptyMessage(-1);
                    return;
                }

                try {
                    m_realPlayHandle = m_jni.MDK_StartRealplay(deviceId, channelNo, streamType, true, 0);
                    Log.i("jhk", "开始播放   i= " + m_realPlayHandle);
                    // If the start call throws, the handle stays at its previous value (initially
                    // 0), so the UI reports failure. The new handle is not stopped yet, so the next
                    // screen stops it unless the exit dialog does.
                    BaseActivity.lastStart = m_realPlayHandle;
                    BaseActivity.isStopLastVideo = false;
                } catch (Exception e) {
                    Log.i("jhk", "开始失败" + e.toString());
                }

                // Sends the handle as the message code, or the field's earlier value when the
                // start call threw.
                startPlayState.sendEmptyMessage(m_realPlayHandle);
            }
        }.start();
    }

    private void initView() {
        adView = findViewById(R.id.ad_view);
        btnPlay = findViewById(R.id.player_btn);
        tv_left_time = findViewById(R.id.tv_left_time);
        fullScrollView = findViewById(R.id.scrollView);
        btnBack = findViewById(R.id.back);
        mProgressBar = findViewById(R.id.liveProgressBar);
        layoutTitle = findViewById(R.id.app_title);
        tvTitle = findViewById(R.id.title);
        mSurfaceView = findViewById(R.id.surfaceView);
        // Fed every touch from dispatchTouchEvent, so pinches work over any child view.
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        m_renderer = new GLFrameRenderer(mSurfaceView);
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(m_renderer);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The screen size is the 1x base that pinch zoom scales from.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        windowHeight = wm.getDefaultDisplay().getHeight();

        // Fixes both the buffer and the view to the screen size so an unscaled frame fills the
        // display.
        mSurfaceView.getHolder().setFixedSize(windowWidth, windowHeight);
        ViewGroup.LayoutParams lm = mSurfaceView.getLayoutParams();
        lm.width = windowWidth;
        lm.height = windowHeight;
        mSurfaceView.setLayoutParams(lm);

        // Both clicks go to onClick, which tells the back button from a tap on the video.
        btnBack.setOnClickListener(this);
        mSurfaceView.setOnClickListener(this);
        try {
            // Smallest buffer for 8000 Hz mono 16-bit PCM; if construction throws, the field stays
            // null and audio is dropped.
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

    private void initData() {
        mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra("HKCameraModle");
    }

    /**
     * Back opens the exit confirmation instead of stopping the stream at once.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    /**
     * Raw frames are only logged; drawing uses the decoded YUV callback.
     */
    @Override
    public void onStreamData(int iHandle, String szDeviceId, int type, int chn, MDK_VFRAME_INFO vFrameInfo, byte[] pData, int len) {
        Log.i("jhk", "onStreamData  " + vFrameInfo.width + "-" + vFrameInfo.height + "-" + chn + "-" + len);
    }

    /**
     * Skips frames with no Y plane or zero width, and sets the size before the planes so the
     * renderer has the dimensions first.
     */
    @Override
    public void onDecoderYUV(int iHandle, String szDeviceId, int type, int chn, MDK_VFRAME_INFO vInfo, byte[] y, byte[] u, byte[] v) {
        if (m_renderer != null && y != null && vInfo.width != 0) {

            m_renderer.update(vInfo.width, vInfo.height);

            m_renderer.update(y, u, v);
        }
    }

    @Override
    public void onRealPlayAudio(int iHandle, String szDeviceId, int type, int chn, MDK_AFRAME_INFO info, byte[] pData) {
        // Only audio from this screen's handle is played; until the start call returns the handle
        // is 0, so frames from any other stream, such as one left running, are dropped.
        if (m_audioTrack != null && iHandle == m_realPlayHandle) {
            m_audioTrack.write(pData, 0, pData.length);
        }
    }

    /**
     * Idle state: the title and play button are shown and the progress bar is hidden.
     */
    private void initState() {
        layoutTitle.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the progress bar and the play button once a stream is running.
     */
    private void playingState() {
        mProgressBar.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread with the stop call's result. Audio is stopped and released only when
     * it is not already stopped.
     */
    public Handler stopPlay = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (m_audioTrack != null) {
                if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    m_audioTrack.stop();
                    m_audioTrack.release();
                }
            }
            // A result of 0 or more marks the last stream as stopped so the next screen skips
            // stopping lastStart. A negative result leaves the flag false so the next onCreate
            // stops it again, and it is also sent as an analytics event.
            if (msg.what >= 0) {
                BaseActivity.isStopLastVideo = true;
            } else {
                BaseActivity.isStopLastVideo = false;
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("stopPlay", "" + msg.what);
                MobclickAgent.onEvent(PlayActivity2.this, "tzTeacher", eventMap);
            }
            Log.i("jhk", "停止播放   i= " + msg.what + "参数 = " + m_realPlayHandle);
            Toast.makeText(getApplicationContext(), "停止视频成功" + msg.what, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * A positive handle switches to the playing state; otherwise a toast and an analytics event
     * carry the code, and the loading state set in onCreate is left as it is.
     */
    public Handler startPlayState = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                playingState();
            } else {
                Toast.makeText(getApplicationContext(), "视频连接不稳定 error ：" + msg.what, Toast.LENGTH_SHORT).show();
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("startPlay", "" + msg.what);
                MobclickAgent.onEvent(PlayActivity2.this, "tzTeacher", eventMap);
            }
        }
    };

    /**
     * Set in onCreate before doPlay: the title and progress bar are shown and the play button is
     * hidden.
     */
    private void loadingState() {
        layoutTitle.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * The scale detector sees each event before normal dispatch to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mScaleGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

    /**
     * Reached only for touches no view consumed; they are passed on to the scroll view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        fullScrollView.onTouchEvent(ev);
        return false;
    }

    /**
     * 广告倒计时
     */
    private void doTime(int durationTime) {
        // Counts down 15000 ms in 1000 ms ticks; the text shows whole seconds left, e.g. 9400 ms
        // left shows 9, and the ad is hidden when it ends.
        new CountDownTimer(3000 * 5, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_left_time.setText("广告" + (millisUntilFinished / 1000) + "秒后结束");
            }

            @Override
            public void onFinish() {
                adView.setVisibility(View.GONE);
                tv_left_time.setText("");
            }
        }.start();
    }

    private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {

        // Any HTTP failure simply hides the ad.
        @Override
        public void onFailure(int errorCode, Header[] arg1, String responseString, Throwable throwable) {
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "直播视频广告：" + responseString);
            JSONObject obj = JSONObject.parseObject(responseString);
            // A status of 0 means the server reported an error; the error object is parsed but not
            // shown, and the ad view is hidden. A missing status would fail on unboxing.
            if (obj.getInteger("status") == 0) {// 请求服务器失败
                ErrorModle errorMessage = obj.getObject("error", ErrorModle.class);
                adView.setVisibility(View.GONE);

            } else {// 服务器请求成功
                // Only the first ad in the list is shown; an empty or missing list hides the ad
                // view.
                AdModle[] data = obj.getObject("serviceResponse", AdModle[].class);
                if (data != null && data.length > 0) {

                    String mUrl = data[0].getAdvUrl();
                    if (mUrl != null) {
                        // A URL without the plain-HTTP scheme text is treated as a path on a fixed
                        // ad server and prefixed with it.
                        if (!mUrl.contains("http://")) {
                            mUrl = "http://ad-server.example:81" + mUrl;
                        }
                        ImageLoader.getInstance().displayImage(mUrl, adView);

                        // The countdown starts only when there is an image URL to show.
                        doTime(data[0].getDurationTime());
                    }

                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                exit();
                break;
            case R.id.surfaceView:
                // A tap hides a visible title and cancels its pending auto-hide; otherwise it
                // shows the title and schedules HID_TITLE.
                if (layoutTitle.isShown()) {
                    layoutTitle.setVisibility(View.GONE);
                    mMessageHandler.removeMessages(HID_TITLE);
                } else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    // 延时5秒
                    mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The system or a configuration change destroys the screen without the exit dialog, which
     * stops the stream before the screen finishes; the stream is stopped here then, and the
     * stream listener is let go in every case.
     */
    @Override
    protected void onDestroy() {
        if (!isExit && m_realPlayHandle > 0) {
            new Thread() {
                public void run() {
                    super.run();
                    m_jni.MDK_StopRealplay(m_realPlayHandle);
                }
            }.start();
        }
        // Clears the singleton's listener so frames stop reaching this destroyed screen.
        m_jni.MDK_SetStreamCallback(null);
        if (m_audioTrack != null) {
            if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                m_audioTrack.stop();
                m_audioTrack.release();
            }
        }
        super.onDestroy();
    }

    /**
     * 播放器退出
     */
    public void exit() {
        // Stops repeat taps from opening a second dialog while a confirmed stop is still running.
        if (isExit) {
            Toast.makeText(getApplicationContext(), "正在退出中，请避免多次操作", Toast.LENGTH_SHORT).show();
        } else {
            isExit = false;
            dialog_Exit(this);
        }

    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; cancel just dismisses it.
     */
    public void dialog_Exit(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要退出吗?");

        builder.setTitle("提示");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Set before the stop thread starts so onDestroy does not issue a second stop for
                // the same handle.
                isExit = true;
                if (m_realPlayHandle > 0) {
                    new Thread() {
                        public void run() {
                            super.run();
                            int i = m_jni.MDK_StopRealplay(m_realPlayHandle);
                            stopPlay.sendEmptyMessage(i);
                        }
                    }.start();

                } else {
                    // With no handle from this screen, the flag is cleared so the next screen
                    // still stops lastStart.
                    BaseActivity.isStopLastVideo = false;
                    finish();
                }
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Each message is checked twice: arg1 for status codes, then what for UI actions. A message
     * from sendEmptyMessageDelayed(HID_TITLE) has arg1 0, matches no status case, and hides the
     * title.
     */
    private final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 10001:
                    KZApplication.showToast("开启播放库失败");
                    initState();
                    break;
                case 10002:
                    playingState();
                    // Switches to playing and hides the title after 5000 ms.
                    mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5000);
                    break;
                case 10003:
                    initState();
                    break;
                case 10006:
                    // Events within 500 ms of doStartPlayTime are ignored. Otherwise each event is
                    // counted: the sixth triggers the prompt, and the count is reset to 0 and then
                    // raised to 1, so later prompts come every fifth event.
                    if (System.currentTimeMillis() - doStartPlayTime < 500)
                        break;
                    if (retryCount >= 5) {
                        KZApplication.showToast("连接视频流失败，点击重试");
                        initState();
                        retryCount = 0;
                    }
                    retryCount++;
                    break;
                case 10007:
                    KZApplication.showToast("获取OSD时间失败");
                    break;
            }

            switch (msg.what) {
                case CLOSE_LIVE_PLAY:
                    finish();
                    break;
                case HID_TITLE:
                    layoutTitle.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Resizes the video view during a pinch, relative to the screen size rather than the current
     * size.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // Because onScale returns false, the detector keeps measuring from the span at the
            // gesture start, so this factor covers the whole pinch so far.
            float scale = scaleGestureDetector.getScaleFactor();
            // 缩放比例限制在 1 到 4 倍之间
            RelativeLayout.LayoutParams lm = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            if (scale > 4.0f) {
                scale = 4.0f;
            } else if (scale < 1f) {
                scale = 1f;
            }
            // For example, with a 1080x1920 screen and a factor of 1.5, the view becomes
            // 1620x2880; pinching inward clamps to 1 and returns the view to screen size.
            lm.width = (int) (windowWidth * scale);
            lm.height = (int) (windowHeight * scale);
            mSurfaceView.setLayoutParams(lm);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Hides the title while zooming; returning true lets the gesture continue.
            layoutTitle.setVisibility(View.GONE);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        }
    }

}
