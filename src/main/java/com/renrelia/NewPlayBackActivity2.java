/*
 * Plays back recorded video from one device channel through LogicJni. It reads the record and time
 * range from the launching intent and starts playback on a worker thread. Decoded YUV frames are
 * drawn on a GLSurfaceView through GLFrameRenderer, and PCM audio is written to an AudioTrack. It
 * also queries the records in the same range to fill a side list for switching segments, and maps
 * a one-step-per-second seek bar to reposition calls. m_playBackHandle is shared by worker
 * threads, the UI and the native callbacks: -10000 means no start result yet, non-negative means a
 * running playback, and other negatives mean a failed start.
 */
package com.renrelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elneria.ppt.gardener.R;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_AFRAME_INFO;
import com.valbevan.mdklogic.MDK_PlayTime;
import com.valbevan.mdklogic.MDK_Record;
import com.valbevan.mdklogic.MDK_RecordListener;
import com.valbevan.mdklogic.MDK_StreamDataListener;
import com.valbevan.mdklogic.MDK_VFRAME_INFO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPlayBackActivity2 extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, MDK_RecordListener, MDK_StreamDataListener, View.OnClickListener {

    private LogicJni m_jni;
    private Context m_context;
    private GLSurfaceView m_glSurfaceView;
    private View right_layout;
    AudioTrack m_audioTrack = null;
    private GLFrameRenderer m_renderer;
    /**
     * True while playing, so the next play/pause tap pauses. pausePlay flips it only after the
     * native pause or resume call returns a non-negative result.
     */
    private Boolean m_pause = true;
    /**
     * -10000 is the "start not answered yet" marker that onClick, pointPlay, playOrPause and
     * dialog_Exit test for. Any real result from MDK_StartPlayback overwrites it.
     */
    private int m_playBackHandle = -10000;
    private String m_deviceId;           //设备号
    private int m_nChlNum;               //通道
    private MDK_Record m_mdk_record = null;

    /**
     * These three defaults are replaced in receiveData before searchVideos reads them.
     */
    private String startTimeStr = "19:30:33";
    private String startDateTimeStr = "19:30:33";
    private String endTimeStr = "21:23:21";
    /**
     * Seek bar range in seconds, from totalSeconds(startTimeStr, endTimeStr). moveStep is the
     * pixel offset per second for the floating time label.
     */
    private int totalSeconds =0;
    private float moveStep =0;
    /**
     * Filled one entry at a time by refreshHandler as MDK_QueryRecord reports records;
     * mRecordAdapter and the list click handler read it by position.
     */
    private List<MDK_Record> m_recordList = new ArrayList<MDK_Record>();

    private ProgressBar mProgressBar;
    private ImageView btn_close;
    private ImageView btn_play_pause;
    private SeekBar mSeekBar;
    private TextView startTime;
    private TextView endTime;
    private ListView time_item;
    private int screenWidth;
    private boolean isShowChangeTime = false;
    /**
     * Type and source codes handed unchanged to MDK_QueryRecord in searchVideos.
     */
    private int m_type = 1;
    private int m_source = 2;

    private int m_streamType;   // 码流类型
    private int progress;//进度条的位置（从0开始）
    /**
     * Timestamp of the last frame that moved the seek bar, so frames sharing one timestamp update
     * it only once.
     */
    private int nowTime = 0; //当前时间
    /**
     * Start date-time in epoch seconds, parsed in receiveData. It stays 0 if parsing fails.
     */
    private int start ; //开始时间
    private boolean isFirst = false;
    private boolean isExit = false; //是否正在退出
    /**
     * Milliseconds onDecoderYUV sleeps before handling each frame. At 142 this caps display at
     * about 1000 / 142 ≈ 7 frames per second.
     */
    private double m_frame = 142;
    private double m_baseFrame = 142;
    private double m_rate = 1; //回放倍率
    private ImageButton btnBack;
    private View layoutTitle;
    private View layoutBottom;
    private TextView tvTitle;
    private PlayTime m_startPlayTime;
    private PlayTime m_endPlayTime;
    private Boolean m_bTime;
    private Record m_record;
    private MDK_PlayTime m_mdk_startPlayTime;
    private MDK_PlayTime m_mdk_endPlayTime;
    private TextView text;
    private ViewGroup.LayoutParams layoutParams;
    private TextMoveLayout textMoveLayout;
    /**
     * Receives the message that exit() posts 5000 ms later and clears isExit, so a second exit
     * request is accepted again after that delay.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * msg.what 0 reports a pause call and 1 a resume call, with the native return code in arg1. A
     * negative arg1 leaves m_pause unchanged, so the next tap retries the same action.
     */
    public Handler pausePlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0://暂停
                    if (msg.arg1 >= 0) {
                        m_pause = false;
                    }
                    break;
                case 1://播放
                    if (msg.arg1 >= 0) {
                        m_pause = true;
                    }
                    break;
            }

        }
    };

    /**
     * msg.what carries a playback handle or status code. It is mapped to a text for the log only;
     * the UI effect is to hide the loading spinner and make the floating time label transparent,
     * whatever the result.
     */
    public Handler startPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = "";
            switch (msg.what) {
                case LogicJni.MDK_ERROR_FAILED:
                    str = " ";
                    break;
                case LogicJni.MDK_ERROR_CONFLICT:
                    str = " 调用顺序不正确";
                    break;
                case LogicJni.MDK_ERROR_TIMEOUT:
                    str = " 超时";
                    break;
                case LogicJni.MDK_ERROR_DISCONNECT:
                    str = " 和服务连接断开";
                    break;
                case LogicJni.MDK_ERROR_ABNORMAL:
                    str = " 异常情况，这种情况可能只能登出重新登录了";
                    break;
                case LogicJni.MDK_ERROR_SERVER:
                    str = " 服务返回错误";
                    break;
                case LogicJni.MDK_ERROR_PARAM:
                    str = " 参数错误";
                    break;
                case LogicJni.MDK_ERROR_SUC:
                    str = " ";
                    break;
                case LogicJni.MDK_ERROR_NONSUPPORT:
                    str = " 不支持";
                    break;
                case LogicJni.MDK_ERROR_DATA:
                    str = "数据回复错误";
                    break;
                default:
                    str = " 播放成功";
                    break;
            }
            // Any negative code replaces the text picked by the switch, so the log shows a generic
            // failure.
            if (msg.what < 0) {
                str = "播放失败";
            }
            Log.i("请求返回值 ：", msg.what + str);
            text.setTextColor(Color.TRANSPARENT);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Runs after MDK_StopPlayback returns, with its result in msg.what. The audio track is stopped
     * and released only if it is not already stopped, then the activity finishes.
     */
    public Handler stopPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (m_audioTrack != null) {
                if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    m_audioTrack.stop();
                    m_audioTrack.release();
                }
            }
            Log.i("jhk", "停止播放   i= " + msg.what + "参数 = " + m_playBackHandle);
            Toast.makeText(getApplicationContext(), "停止回放成功" + msg.what, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注意，必须在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_play_back);
        m_context = this;
        m_jni = LogicJni.instance();
        m_jni.MDK_SetStreamCallback(this);
        receiveData(); //接收数据
        //初始化控件
        initView();

        searchVideos();

        btn_play_pause.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        m_glSurfaceView.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(this);
        // Picking a list entry stops the playback running and starts that record on a worker
        // thread, replacing m_playBackHandle with the new result.
        time_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click starts a new thread. Two quick clicks can both stop the same handle
                // and each store a new one in m_playBackHandle.
                final MDK_Record mdk_record = m_recordList.get(position);
                final Record record = new Record(mdk_record);
                PlayTime startTime = new PlayTime(mdk_record.startTime.day,mdk_record.startTime.hour,mdk_record.startTime.minute,
                        mdk_record.startTime.month,mdk_record.startTime.second,mdk_record.startTime.year);
                PlayTime endTime = new PlayTime(mdk_record.endTime.day,mdk_record.endTime.hour,mdk_record.endTime.minute,
                        mdk_record.endTime.month,mdk_record.endTime.second,mdk_record.endTime.year);
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // A negative handle is never passed to MDK_StopPlayback. After a failed
                        // start, or before the first start returns, only the new start runs.
                        if (m_playBackHandle >= 0) {
                            m_jni.MDK_StopPlayback(m_playBackHandle);
                        }
                        m_playBackHandle = m_jni.MDK_StartPlayback(mdk_record.szDeviceId,
                                mdk_record.nChannel, mdk_record.getStartTime(), mdk_record.getEndTime(),
                                mdk_record.source, mdk_record, false, true, m_streamType);
                        startPlay.sendEmptyMessage(m_playBackHandle);
                    }
                }.start();
            }
        });
        doPlay();
    }


    /**
     * Starts playback of m_record over the intent's range on a worker thread. The returned handle
     * is stored in m_playBackHandle and also posted to startPlay to update the UI.
     */
    public void doPlay() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i("jhk", "开始播放录像---streamType:" + m_streamType);
                // Both calls pass the same m_mdk_record built in receiveData. They differ only in
                // the seventh argument, which is true for play-by-time.
                if (m_bTime) {
                    // 对于按时间播放的情况，它的record参数需要自己构造
                    m_playBackHandle = m_jni.MDK_StartPlayback(m_record.szDeviceId,
                            m_record.nChannel, m_mdk_startPlayTime, m_mdk_endPlayTime,
                            m_record.source, m_mdk_record, true, true, m_streamType);
                } else {
                    m_playBackHandle = m_jni.MDK_StartPlayback(m_record.szDeviceId,
                            m_record.nChannel, m_mdk_startPlayTime, m_mdk_endPlayTime,
                            m_record.source, m_mdk_record, false, true, m_streamType);
                }

                Log.i("jhk", "开始播放录像---m_playBackHandle(返回状态):" + m_playBackHandle);
                startPlay.sendEmptyMessage(m_playBackHandle);
            }

        }.start();
    }

    /**
     * The intent must carry "record", "startTime", "endTime", "bTime" and "streamType". A missing
     * streamType fails when unboxed to int, and missing times fail at the toString log calls.
     */
    private void receiveData() {
        m_record = (Record) getIntent().getSerializableExtra("record");
        m_startPlayTime = (PlayTime) getIntent().getSerializableExtra("startTime");
        m_endPlayTime = (PlayTime) getIntent().getSerializableExtra("endTime");
        m_bTime = (Boolean) getIntent().getSerializableExtra("bTime");
        m_streamType = (Integer) getIntent().getSerializableExtra("streamType");
        Log.i("jhk", "开始回放---streamType:" + m_streamType);
        Log.i("jhk", "开始回放---m_startPlayTime:" + m_startPlayTime.toString());
        Log.i("jhk", "开始回放---m_endPlayTime:" + m_endPlayTime.toString());
        Log.i("jhk", "开始回放---m_record:" + m_record);
        Log.i("jhk", "开始回放---m_bTime:" + m_bTime);
        // Fields are joined without zero padding; 9:05:00 becomes "9:5:0". totalSeconds and
        // getCheckTimeBySeconds split on ":" and parse each part as an int, so they accept either
        // form.
        startTimeStr = m_startPlayTime.hour + ":" + m_startPlayTime.minute + ":" + m_startPlayTime.second;
        endTimeStr = m_endPlayTime.hour + ":" + m_endPlayTime.minute + ":" + m_endPlayTime.second;
        startDateTimeStr = m_startPlayTime.year + "-" + m_startPlayTime.month + "-" + m_startPlayTime.day + " "
                + m_startPlayTime.hour + ":"+ m_startPlayTime.minute + ":"+ m_startPlayTime.second;
        Log.i("jhk", "开始回放---startDateTimeStr:" + startDateTimeStr);

        m_mdk_startPlayTime = new MDK_PlayTime(m_startPlayTime.day, m_startPlayTime.hour, m_startPlayTime.minute, m_startPlayTime.month, m_startPlayTime.second, m_startPlayTime.year);
        m_mdk_endPlayTime = new MDK_PlayTime(m_endPlayTime.day, m_endPlayTime.hour, m_endPlayTime.minute, m_endPlayTime.month, m_endPlayTime.second, m_endPlayTime.year);

        if (m_bTime) {   // 按时间播放时自行构造record
            // For play-by-time no stored record exists. Length, type, ssId and handle are set to
            // 1, and name and disk to null; only channel, source, device id and the two times come
            // from the intent.
            m_mdk_record = new MDK_Record(1, null, m_record.nChannel, m_record.source, m_record.szDeviceId, 1, m_startPlayTime, m_endPlayTime, 1, null, 1);
        } else {
            m_mdk_record = new MDK_Record(m_record.length, m_record.name, m_record.nChannel, m_record.source, m_record.szDeviceId, m_record.type, m_startPlayTime, m_endPlayTime, m_record.ssId, m_record.disk, m_record.handle);
        }
        try {
            // Parsed in the device's default time zone to milliseconds, then divided to seconds.
            // onDecoderYUV subtracts this from each frame's time to get the seek bar position.
            start = (int) (stringToLong(startDateTimeStr, "yyyy-MM-dd HH:mm:ss") / 1000);
            Log.i("jhk", "开始回放---start:" + start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and builds the floating time label. It also sets up the GL renderer and
     * the audio output that the stream callbacks write into.
     */
    private void initView() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        //时间主播动层
        text = new TextView(this);
        text.setTextColor(Color.rgb(0, 161, 229));
        text.setTextSize(16);
        layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
        textMoveLayout = (TextMoveLayout) findViewById(R.id.textLayout);
        textMoveLayout.addView(text, layoutParams);
        text.layout(0, 20, screenWidth, 80);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        time_item = (ListView) findViewById(R.id.time_item);
        m_glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        right_layout = findViewById(R.id.right_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.vodProgressBar);
        btn_close = (ImageView)findViewById(R.id.btn_close);
        btn_play_pause = (ImageView)findViewById(R.id.btn_play_pause);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        m_glSurfaceView.getHolder().setKeepScreenOn(true);

        btnBack = (ImageButton) findViewById(R.id.back);
        layoutTitle = findViewById(R.id.app_title);
        layoutBottom = findViewById(R.id.app_bottom);
        tvTitle = (TextView) findViewById(R.id.title);

        m_renderer = new GLFrameRenderer(m_glSurfaceView);
        // OpenGL ES 2 is requested, and the surface redraws on request rather than continuously.
        m_glSurfaceView.setEGLContextClientVersion(2);
        m_glSurfaceView.setRenderer(m_renderer);
        m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        try {
            // 8000 Hz mono 16-bit PCM in streaming mode, started at once so each buffer from
            // onRealPlayAudio plays as it is written. If the constructor throws, m_audioTrack
            // stays null and audio is dropped.
            int bufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize
                    , AudioTrack.MODE_STREAM);
            m_audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the labels and seek bar from the start and end times, then asks for the records in that
     * range. Results arrive through onDevInfo.
     */
    public void searchVideos() {

        startTime.setText(startTimeStr);
        endTime.setText(endTimeStr);

        totalSeconds = totalSeconds(startTimeStr,endTimeStr);
        mSeekBar.setEnabled(true);
        mSeekBar.setMax(totalSeconds);
        mSeekBar.setProgress(0);
        // 80% of the screen width spread over the range. For 19:30:33 to 21:23:21, totalSeconds is
        // 7200 − 420 − 12 = 6768, and on a 1080 px screen that is about 0.128 px per second. A
        // zero-length range gives an infinite float step.
        moveStep = (float)((float)screenWidth/totalSeconds *0.8);

        Log.i("jhk", "播放控件--startTime："+ startTimeStr);
        Log.i("jhk", "播放控件--startTime："+ endTimeStr);
        Log.i("jhk", "播放控件--totalSeconds："+ totalSeconds);
        Log.i("jhk", "播放控件--screenWidth："+ screenWidth);
        Log.i("jhk", "播放控件--moveStep："+ moveStep);

        // 右侧列表：该时间段内的录像，点一段播放该段
        time_item.setAdapter(mRecordAdapter);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Passing this activity as the listener makes each found record come back through
                // onDevInfo. The query is run off the main thread and its return code is only
                // logged.
                int ret = m_jni.MDK_QueryRecord(m_record.szDeviceId, m_record.nChannel, m_type,
                        m_mdk_startPlayTime, m_mdk_endPlayTime, m_source, NewPlayBackActivity2.this, 100);
                Log.i("jhk_", "请求返回值 = " + ret);
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        // A surface tap toggles the bottom bar. The close button stops a running playback before
        // finishing, waits if the start has not answered, or finishes at once after a failed
        // start.
        switch (v.getId()) {
            case R.id.surfaceView:
                if (layoutBottom.isShown() ) {
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    layoutBottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_close:
                if (m_playBackHandle >= 0) {
                    // Stopping runs on a worker thread; stopPlay then releases audio and finishes
                    // on the main thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            int i = m_jni.MDK_StopPlayback(m_playBackHandle);
                            Log.i("jhk", " fanhui 停止视频 = " + i);
                            stopPlay.sendEmptyMessage(i);
                        }
                    }.start();

                } else if (m_playBackHandle == -10000) {
                    Toast.makeText(this, "视频正在请求，请稍等", Toast.LENGTH_SHORT).show();

                }else {
                    finish();
                }
                break;
            case R.id.btn_play_pause:
                playOrPause();
                break;
            case R.id.back:
                exit();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Seeks only when the thumb is released; progress is the offset in seconds from the start
     * time. For progress 100 and start 19:30:33, the target is 19:32:13.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progress = seekBar.getProgress();
        // The date always comes from the start time, so only the time of day changes with the
        // seek.
        String dateStr = m_startPlayTime.year + "/" + m_startPlayTime.month + "/" + m_startPlayTime.day;
        String baseTimeStr = m_startPlayTime.hour + ":" + m_startPlayTime.minute + ":" + m_startPlayTime.second;
        String timeStr = getCheckTimeBySeconds(progress, baseTimeStr);
        Log.i("===",progress+">"+timeStr);
        //时间主播动层
        text.setTextColor(Color.rgb(0, 161, 229));
        // The label's left edge moves by progress × moveStep. With the example step, 100 s moves
        // it about 13 px.
        text.layout((int)(progress*moveStep), 20, screenWidth, 80);
        text.setText(getCheckTimeBySeconds(progress, startTimeStr));
        pointPlay(dateStr, timeStr);

    }

    /**
     * 根据时间点进行播放
     *
     * @param dateStr
     * @param timeStr
     */
    private void pointPlay(String dateStr, String timeStr) {
        String[] dateSplit = dateStr.split("/");
        String[] timeSplit = timeStr.split(":");
        int year = Integer.valueOf(dateSplit[0]), month = Integer.valueOf(dateSplit[1]), day = Integer.valueOf(dateSplit[2]);
        int hour = Integer.valueOf(timeSplit[0]), minute = Integer.valueOf(timeSplit[1]), second = Integer.valueOf(timeSplit[2]);
        MDK_PlayTime mTime = new MDK_PlayTime(day, hour, minute, month, second, year);
        int playStatus = 0;

            if (m_playBackHandle != -10000) {
                playStatus = m_jni.MDK_ReposPlayback(m_playBackHandle, mTime);
                Log.i("jhk_dingdian", mTime.year + "/" + mTime.month + "/" + mTime.day + "  " + mTime.hour + ":" + mTime.minute + ":" + mTime.second + "  返回值 " +  playStatus  +  "   m_playBackHandle " + m_playBackHandle);
                startPlay.sendEmptyMessage(playStatus);
            } else {
                Toast.makeText(this, "请先播放视频", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * The native pause or resume call runs on the UI thread. The button's selected state is set
     * whatever the result, while m_pause changes only when pausePlay sees success.
     */
    private void playOrPause() {
        if (m_pause) {
            if (m_playBackHandle != -10000) {
                int ret = m_jni.MDK_PausePlayback(m_playBackHandle, true);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = ret;
                pausePlay.sendMessage(msg);
                btn_play_pause.setSelected(true);
            }
        } else {
            if (m_playBackHandle != -10000) {
                int ret = m_jni.MDK_PausePlayback(m_playBackHandle, false);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = ret;
                pausePlay.sendMessage(msg);
                btn_play_pause.setSelected(false);
            }
        }
    }

    /**
     * Subtracts field by field with no day wrap. 19:30:33 to 21:23:21 gives 2×3600 − 7×60 − 12 =
     * 6768, and an end earlier in the day than the start gives a negative count.
     */
    private static int totalSeconds(String startTime, String endTime){
        String[] startSettingSplit = startTime.split(":");
        String[] endSettingSplit = endTime.split(":");
        int startHour = Integer.valueOf(startSettingSplit[0]), startMinute = Integer.valueOf(startSettingSplit[1]), startSecond = Integer.valueOf(startSettingSplit[2]);
        int endHour = Integer.valueOf(endSettingSplit[0]), endMinute = Integer.valueOf(endSettingSplit[1]), endSecond = Integer.valueOf(endSettingSplit[2]);
        return (endHour-startHour)*60*60+(endMinute-startMinute)*60+(endSecond-startSecond);
    }

    // 起始时间加上偏移秒数，得到 HH:mm:ss 形式的时间
    private static String getCheckTimeBySeconds(int seconds,String startTime) {
        String[] startSplit = startTime.split(":");
        int hour = Integer.valueOf(startSplit[0]), minute = Integer.valueOf(startSplit[1]), second = Integer.valueOf(startSplit[2]);
        // Splits the offset into h/m/s, adds it to the start and carries seconds and minutes by
        // hand. For 100 s from 19:30:33: 0 h, 1 min, 40 + 33 = 73 s becomes 13 s plus a minute,
        // then 30 + 2 = 32 min, giving "19:32:13".
        int tempHour = seconds / (60 * 60),
                tempMinute = (seconds % (60 * 60)) / 60,
                tempSecond = (seconds % 60) + second;
        String secondStr;
        if (tempSecond >= 60) {
            int newSecond = tempSecond % 60;
            tempMinute++;
            secondStr = newSecond >= 10 ? "" + newSecond : "0" + newSecond;
        } else {
            secondStr = tempSecond >= 10 ? "" + tempSecond : "0" + tempSecond;
        }
        int totalMinute = tempMinute + minute;
        String minuteStr;
        if (totalMinute >= 60) {
            int newMinute = totalMinute % 60;
            tempHour++;
            minuteStr = newMinute >= 10 ? "" + newMinute : "0" + newMinute;
        } else {
            minuteStr = totalMinute >= 10 ? "" + totalMinute : "0" + totalMinute;
        }
        // The hour is not wrapped at 24, so an offset past midnight gives an hour of 24 or more.
        int totalHour = hour + tempHour;
        return (totalHour < 10 ? "0" + totalHour : "" + totalHour) + ":" + minuteStr + ":" + secondStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog through exit(). False is returned for every key, so
        // the event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Release is handed to PlaybackRelease with the current handle and audio track.
        // isFinishing() tells it whether the activity is going away for good or only being
        // destroyed.
        PlaybackRelease.release(m_jni, m_playBackHandle, isFinishing(), m_audioTrack);
        super.onDestroy();
    }

    /**
     * Returns milliseconds since the epoch for the given pattern, or 0 if no date comes back. A
     * string that does not match the pattern throws ParseException.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }

    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType); // 格式化对象
        return formatter.parse(strTime);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }


    /**
     * isExit blocks a second dialog for 5 s; mHandler clears it after the delayed message.
     */
    public void exit() {
        if (isExit) {
            Toast.makeText(getApplicationContext(), "正在退出中，请避免多次操作", Toast.LENGTH_SHORT).show();
        } else {
            dialog_Exit(this);
            isExit = true;
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void dialog_Exit(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要退出吗?");

        builder.setTitle("提示");

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (m_playBackHandle >= 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            int i = m_jni.MDK_StopPlayback(m_playBackHandle);
                            Log.i("jhk", " fanhui 停止视频 = " + i);
                            stopPlay.sendEmptyMessage(i);
                        }
                    }.start();

                } else if (m_playBackHandle == -10000) {
                    Toast.makeText(NewPlayBackActivity2.this, "视频正在请求，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    finish();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each frame first sleeps m_frame ms, which paces playback. Size is passed to the renderer
     * before the Y, U and V planes. The seek bar moves only when the frame's time changes: with
     * start = S, a frame stamped S + 90 sets progress to 90.
     */
    @Override
    public void onDecoderYUV(int p_recHandle, String p_szDeviceId, int p_nChlNum, int p_nStreamId, MDK_VFRAME_INFO p_videInfo, byte[] p_y, byte[] p_u, byte[] p_v) {

        try {
            Log.i("jhk", "帧率 frame = " + (long) m_frame);
            Thread.sleep((long) m_frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Frames without a luma plane or with zero width are skipped, as are frames that arrive
        // before the renderer exists.
        if (m_renderer != null && p_y != null && p_videInfo.width != 0) {

            m_renderer.update(p_videInfo.width, p_videInfo.height);
            m_renderer.update(p_y, p_u, p_v);
            if (p_videInfo.time != nowTime) {
                nowTime = p_videInfo.time;
                int currentProgress = p_videInfo.time - start; // 当前录像回放所进行的时间（从00:00:00开始）
                mSeekBar.setProgress(currentProgress);
                Log.i("====", p_videInfo.time + ">>>" + start+">>"+currentProgress);
            }
        }
    }

    @Override
    public void onRealPlayAudio(int p_recHandle, String p_szDeviceId, int p_nChlNum, int p_nStreamId, MDK_AFRAME_INFO p_audioInfo, byte[] p_pcm) {
        // The whole PCM buffer is written at its full length. It is dropped when the audio track
        // could not be created.
        if (m_audioTrack != null) {
            m_audioTrack.write(p_pcm, 0, p_pcm.length);
        }
    }

    @Override
    public void onStreamData(int p_recHandle, String p_szDeviceId, int p_nChlNum, int p_nDataType, MDK_VFRAME_INFO p_videInfo, byte[] p_data, int p_dataLen) {

    }

    /**
     * Called once per record found by MDK_QueryRecord. The record is posted to refreshHandler so
     * the list and adapter change only on the main thread; the handle and result arguments are not
     * used.
     */
    @Override
    public void onDevInfo(MDK_Record mdk_Record, int p_handle, int p_result) {
        Message msg = new Message();
        msg.obj = mdk_Record;
        refreshHandler.sendMessage(msg);
    }

    /**
     * Adding and notifying in the same message keeps the ListView's count in step with
     * m_recordList.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_recordList.add((MDK_Record) msg.obj);
            mRecordAdapter.notifyDataSetChanged();
        }
    };

    /**
     * One row per queried record, showing its start and end as unpadded "y/M/d h:m:s". The row
     * position is the index the click handler uses to pick the record.
     */
    private final BaseAdapter mRecordAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return m_recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_recordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their two texts are reset, so a row inflated for
            // one record is safely refilled for another.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recordlist_layout, parent, false);
            }
            MDK_Record record = m_recordList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_start)).setText(record.startTime.year + "/" + record.startTime.month + "/"
                    + record.startTime.day + " " + record.startTime.hour + ":" + record.startTime.minute + ":" + record.startTime.second);
            ((TextView) convertView.findViewById(R.id.tv_end)).setText(record.endTime.year + "/" + record.endTime.month + "/"
                    + record.endTime.day + " " + record.endTime.hour + ":" + record.endTime.minute + ":" + record.endTime.second);
            return convertView;
        }
    };
}
