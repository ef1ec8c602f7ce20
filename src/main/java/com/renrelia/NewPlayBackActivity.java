/*
 * Plays back recorded video from one camera channel through the LogicJni native layer, with a seek
 * bar, a pause button and a side list of recordings. Intent extras supply the record and the start
 * and end times, and the seek bar range is the span between them in seconds. Playback, stop and
 * record queries run on worker threads and post their results to Handlers on the main thread,
 * which alone update views and the record list. Native callbacks feed YUV frames to the GL
 * renderer and PCM audio to an AudioTrack. m_playBackHandle stays at -10000 until the start call
 * returns, and pause, seek and back all check it first.
 */
package com.renrelia;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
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

/**
 * Receives seek bar events, record query results, decoded frames and audio from the native layer,
 * and button clicks; the raw stream data callback is left empty.
 */
public class NewPlayBackActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        MDK_RecordListener, MDK_StreamDataListener, View.OnClickListener {
    private Context m_context;
    private GLSurfaceView m_glSurfaceView;
    private GLFrameRenderer m_renderer;
    private ListView time_item;
    private SeekBar mSeekBar;
    private Record m_record;
    private ImageView btn_play_pause;
    /**
     * True while playback is running, so the next button press pauses; pausePlay flips it only
     * when the native call reports success.
     */
    private Boolean m_pause = true;
    private PlayTime m_startPlayTime;
    private PlayTime m_endPlayTime;
    private Boolean m_bTime;
    private int m_streamType;
    private LogicJni m_jni;
    /**
     * 8 kHz mono 16-bit PCM output. It stays null if construction fails in initView, and the audio
     * callback checks for that.
     */
    AudioTrack m_audioTrack = null;
    /**
     * -10000 means the start call has not returned yet. Afterwards the field holds the native
     * result: a non-negative value is a usable handle, a negative one is an error code.
     */
    private int m_playBackHandle = -10000;
    private MDK_PlayTime m_mdk_startPlayTime;
    private MDK_PlayTime m_mdk_endPlayTime;
    private MDK_Record m_mdk_record = null;
    private TextView startTime, endTime;
    private String startTimeStr = "";
    private String endTimeStr = "";
    /**
     * Also used as the seek bar maximum, so one progress step is one second of recording.
     */
    private int totalSeconds = 0;//总秒数
    private int screenWidth;
    /**
     * Horizontal pixels the floating time label moves per second of progress.
     */
    private float moveStep = 0;
    private TextView text;
    private ViewGroup.LayoutParams layoutParams;
    private TextMoveLayout textMoveLayout;
    private ImageView btn_close;
    private HKCameraModle mHKCameraModle;
    private ProgressBar mProgressBar;
    /**
     * Changed only on the main thread, by onClick and refreshHandler, because the adapter reads it
     * directly.
     */
    private List<MDK_Record> m_recordList = new ArrayList<>();
    private QRListViewAdapter mAdapter;
    private View right_layout;
    private boolean isShowChangeTime = false;
    private int m_type = 1;//查询录像文件类型
    private int m_source = 2;//查询录像文件位置
    private int m_nChlNum;
    private String m_deviceId;
    /**
     * Milliseconds each decoded-frame callback sleeps before the frame is rendered.
     */
    private double m_frame = 142;
    private double m_baseFrame = 142;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_back);

        m_jni = LogicJni.instance();
        m_context = this;
        receiveData();
        initView();
        mAdapter = new QRListViewAdapter();
        time_item.setAdapter(mAdapter);
        // Must run after receiveData and initView, because it needs both the time strings and the
        // seek bar and labels.
        searchVideos();
        m_jni.MDK_SetStreamCallback(this);
        btn_play_pause.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Playback starts last, once the stream callback and all listeners are registered.
        doPlay();
    }

    /**
     * MDK_StartPlayback blocks, so it runs off the main thread. The two branches differ only in
     * the boolean that selects time-based or recording-based playback. The handle is stored from
     * the worker thread before it is posted.
     */
    public void doPlay() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (m_bTime) {
                    //按时间回放
                    m_playBackHandle = m_jni.MDK_StartPlayback(m_record.szDeviceId, m_record.nChannel, m_mdk_startPlayTime
                            , m_mdk_endPlayTime, m_record.source, m_mdk_record, true, true, m_streamType);
                } else {
                    //按录像回放
                    m_playBackHandle = m_jni.MDK_StartPlayback(m_record.szDeviceId, m_record.nChannel, m_mdk_startPlayTime
                            , m_mdk_endPlayTime, m_record.source, m_mdk_record, false, true, m_streamType);
                }
                // The message code is the returned handle or error code, which startPlay maps to a
                // log text.
                startPlay.sendEmptyMessage(m_playBackHandle);
            }
        }.start();

    }

    /**
     * Every extra must be present: bTime and streamType are unboxed, and the PlayTime fields are
     * read directly, so a missing one throws here during onCreate.
     */
    private void receiveData() {
        mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra("HKCameraModle");
        m_record = (Record) getIntent().getSerializableExtra("record");
        m_startPlayTime = (PlayTime) getIntent().getSerializableExtra("startTime");
        m_endPlayTime = (PlayTime) getIntent().getSerializableExtra("endTime");
        m_bTime = (Boolean) getIntent().getSerializableExtra("bTime");
        m_streamType = (Integer) getIntent().getSerializableExtra("streamType");
        //初始时间
        m_mdk_startPlayTime = new MDK_PlayTime(m_startPlayTime.day, m_startPlayTime.hour, m_startPlayTime.minute, m_startPlayTime.month, m_startPlayTime.second, m_startPlayTime.year);
        // The MDK_PlayTime constructor takes day, hour, minute, month, second, year in that order.
        // pointPlay relies on the same order.
        m_mdk_endPlayTime = new MDK_PlayTime(m_endPlayTime.day, m_endPlayTime.hour, m_endPlayTime.minute, m_endPlayTime.month, m_endPlayTime.second, m_endPlayTime.year);
        // The parts are not zero-padded (for example "8:5:0"). totalSeconds and
        // getCheckTimeBySeconds split on the colon and parse each part, so padding is not needed.
        startTimeStr = m_startPlayTime.hour + ":" + m_startPlayTime.minute + ":" + m_startPlayTime.second;
        endTimeStr = m_endPlayTime.hour + ":" + m_endPlayTime.minute + ":" + m_endPlayTime.second;

        // Time-based playback builds a record from the channel, source, device and times, with
        // fixed 1 and null placeholders for the file fields. Otherwise every field is copied from
        // the passed record.
        if (m_bTime) {
            //按时间回放
            m_mdk_record = new MDK_Record(1, null, m_record.nChannel, m_record.source, m_record.szDeviceId, 1,
                    m_startPlayTime, m_endPlayTime, 1, null, 1);

        } else {
            //按录像回放
            m_mdk_record = new MDK_Record(m_record.length, m_record.name, m_record.nChannel, m_record.source,
                    m_record.szDeviceId, m_record.type, m_startPlayTime, m_endPlayTime, m_record.ssId,
                    m_record.disk, m_record.handle);
        }
    }

    private void initView() {
        // The width sets both the label's size and, in searchVideos, the pixels-per-second step.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        text = new TextView(this);
        text.setTextColor(Color.rgb(0, 161, 229));
        text.setTextSize(16);
        //设置TextView的大小
        layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
        // The floating time label is added to this container and placed by hand with layout() when
        // the user seeks.
        textMoveLayout = (TextMoveLayout) findViewById(R.id.textLayout);
        textMoveLayout.addView(text, layoutParams);
        // Puts the label at x 0, between y 20 and y 80, until the first seek moves it.
        text.layout(0, 20, screenWidth, 80);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        time_item = (ListView) findViewById(R.id.time_item);
        m_glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        right_layout = findViewById(R.id.right_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.vodProgressBar);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_play_pause = (ImageView) findViewById(R.id.btn_play_pause);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        m_glSurfaceView.getHolder().setKeepScreenOn(true);
        m_renderer = new GLFrameRenderer(m_glSurfaceView);
        m_glSurfaceView.setEGLContextClientVersion(2);
        m_glSurfaceView.setRenderer(m_renderer);
        // Frames are drawn only when a render is requested, not continuously.
        m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        try {
            // Uses the minimum buffer size for 8000 Hz mono 16-bit. Any failure here is logged and
            // playback goes on without sound.
            int minBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize, AudioTrack.MODE_STREAM);
            // The track starts at once, so audio written in onRealPlayAudio plays as soon as it
            // arrives.
            m_audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化时间显示和进度条
     */
    public void searchVideos() {
        startTime.setText(startTimeStr);
        endTime.setText(endTimeStr);
        // For 18:08:00 to 18:32:11 this gives 24*60 + 11 = 1451 seconds, which becomes the seek
        // bar maximum.
        totalSeconds = totalSeconds(startTimeStr, endTimeStr);
        mSeekBar.setEnabled(true);
        mSeekBar.setMax(totalSeconds);
        mSeekBar.setProgress(0);
        // With a width of 1080 and 1451 seconds, the step is 1080 / 1451 * 0.8 ≈ 0.595 px, so full
        // progress puts the label about 864 px in, at 80% of the width.
        moveStep = (float) ((float) screenWidth / totalSeconds * 0.8);


    }

    /**
     * 拖动结束
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is the number of seconds after the start time. It is turned into a clock time
        // and sent to pointPlay along with the start day.
        int progress = seekBar.getProgress();
        String startDate = m_startPlayTime.year + "/" + m_startPlayTime.month + "/" + m_startPlayTime.day;
        String seekBarTime = m_startPlayTime.hour + ":" + m_startPlayTime.minute + ":" + m_startPlayTime.second;
        // The seek target and the label below both start from m_startPlayTime; receiveData builds
        // startTimeStr from it.
        String seekTime = getCheckTimeBySeconds(progress, seekBarTime);
        Log.i("===", progress + ">" + seekTime);
        text.setTextColor(Color.rgb(0, 161, 229));
        // The label's left edge moves to progress * moveStep. Its right edge stays at the screen
        // width.
        text.layout((int) (progress * moveStep), 20, screenWidth, 80);
        text.setText(getCheckTimeBySeconds(progress, startTimeStr));
        // pointPlay makes the label transparent again once startPlay handles the result, so the
        // label shows only briefly.
        pointPlay(startDate, seekTime);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Left empty; decoded output arrives through onDecoderYUV and onRealPlayAudio instead.
     */
    @Override
    public void onStreamData(int playbackHandle, String deviceId, int nChlNum, int streamType, MDK_VFRAME_INFO pVHeadInfo, byte[] data, int nDataSize) {

    }

    /**
     * Parses "y/m/d" and "h:m:s" back into numbers and builds the seek target. An unparsable part
     * throws NumberFormatException.
     */
    private void pointPlay(String date, String time) {
        String[] dates = date.split("/");
        String[] times = time.split(":");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int day = Integer.valueOf(dates[2]);
        int hour = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);
        int second = Integer.valueOf(times[2]);
        MDK_PlayTime mdk_startPlayTime = new MDK_PlayTime(day, hour, minute, month, second, year);
        // Before the start call has returned there is no handle to reposition, so the user is only
        // shown a notice.
        if (m_playBackHandle == -10000) {
            Toast.makeText(this, "请先播放视频", Toast.LENGTH_SHORT).show();
        } else {
            int i = m_jni.MDK_ReposPlayback(m_playBackHandle, mdk_startPlayTime);
            Log.i("jhk_dingdian", mdk_startPlayTime.year + "/" + mdk_startPlayTime.month + "/" + mdk_startPlayTime.day
                    + "  " + mdk_startPlayTime.hour + ":" + mdk_startPlayTime.minute + ":" + mdk_startPlayTime.second
                    + "  返回值 " + i + "   m_playBackHandle " + m_playBackHandle);
            // The reposition result goes through the same text mapping as the start result.
            startPlay.sendEmptyMessage(i);
        }
    }


    /**
     * 播放/暂停 和 录像列表 按钮
     */
    @Override
    public void onClick(View v) {
        // The list button toggles the side panel. Every toggle, including a hide, clears the list
        // and starts a new query.
        int id = v.getId();
        if (id == R.id.btn_play_pause) {
            playOrPause();
        } else if (id == R.id.btn_close) {
            //显示或隐藏右侧的录像列表
            if (isShowChangeTime) {
                right_layout.setVisibility(View.GONE);
                isShowChangeTime = false;
            } else {
                right_layout.setVisibility(View.VISIBLE);
                isShowChangeTime = true;
            }
            // The list is cleared before the query thread starts, so records from an earlier query
            // do not mix with the new results.
            if (m_recordList != null && m_recordList.size() > 0) {
                m_recordList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            m_deviceId = m_record.szDeviceId;
            m_nChlNum = m_record.nChannel;
            // The query runs on a worker thread over the full playback time range. Matching
            // records then arrive one by one through onDevInfo.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    int nRet = m_jni.MDK_QueryRecord(m_deviceId, m_nChlNum, m_type, m_mdk_startPlayTime,
                            m_mdk_endPlayTime, m_source
                            , NewPlayBackActivity.this, 100);
                    //回调在onDevInfo
                    Log.i("jhk_", "请求返回值 = " + nRet);
                }
            }.start();
        }
    }


    /**
     * ListView数据适配器
     */
    private class QRListViewAdapter extends BaseAdapter {
        /**
         * Reads m_recordList directly, so each change to it must be followed by
         * notifyDataSetChanged on the main thread.
         */
        @Override
        public int getCount() {
            return m_recordList.size();
        }

        @Override
        public Object getItem(int i) {
            return m_recordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses recycled rows. The Holder in the tag saves a findViewById for each row.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(m_context).inflate(R.layout.recordlist_layout, null);
                holder.start = (TextView) convertView.findViewById(R.id.tv_start);
                holder.end = (TextView) convertView.findViewById(R.id.tv_end);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MDK_Record record = m_recordList.get(position);
            // Shows the full start and end time of each record, without zero-padding.
            String start = record.startTime.year + "/" + record.startTime.month + "/" + record.startTime.day + " " + record.startTime.hour + ":" + record.startTime.minute + ":" + record.startTime.second;
            String end = record.endTime.year + "/" + record.endTime.month + "/" + record.endTime.day + " " + record.endTime.hour + ":" + record.endTime.minute + ":" + record.endTime.second;

            holder.start.setText(start);
            holder.end.setText(end);
            return convertView;
        }

        class Holder {
            TextView start, end;
        }
    }

    /**
     * Does nothing until a handle exists. Pause (true) or resume (false) is chosen from m_pause,
     * and the result goes to pausePlay.
     */
    private void playOrPause() {
        if (m_pause) {
            if (m_playBackHandle != -10000) {
                int i = m_jni.MDK_PausePlayback(m_playBackHandle, true);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = i;
                pausePlay.sendMessage(msg);
                // The button's selected state changes right away, while m_pause changes only if
                // the native call returns a non-negative result.
                btn_play_pause.setSelected(true);
            }
        } else {
            if (m_playBackHandle != -10000) {
                int i = m_jni.MDK_PausePlayback(m_playBackHandle, false);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                pausePlay.sendMessage(msg);
                btn_play_pause.setSelected(false);
            }

        }
    }

    /**
     * what 0 is a pause request and what 1 a resume request. On success m_pause is set so the next
     * press does the opposite.
     */
    public Handler pausePlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 >= 0) {
                        m_pause = false;
                    }
                    break;
                case 1:

                    if (msg.arg1 >= 0) {
                        m_pause = true;
                    }
                    break;
            }
        }
    };

    //计算总秒数 18:08:00     18:32:11
    private static int totalSeconds(String start, String end) {
        // Subtracts each part separately and weights it. This works as long as both times are on
        // the same day.
        String[] starts = start.split(":");
        String[] ends = end.split(":");
        int startHour = Integer.valueOf(starts[0]);
        int startMinute = Integer.valueOf(starts[1]);
        int startSeconds = Integer.valueOf(starts[2]);
        int endHour = Integer.valueOf(ends[0]);
        int endMinute = Integer.valueOf(ends[1]);
        int endSeconds = Integer.valueOf(ends[2]);
        // Example: 10:59:50 to 11:00:20 gives 1*3600 + (-59)*60 + (-30) = 30.
        return ((endHour - startHour) * 3600 + (endMinute - startMinute) * 60 + (endSeconds - startSeconds));
    }

    /**
     * Adds progress seconds to a base "h:m:s" time and returns a zero-padded "hh:mm:ss". Seconds
     * carry into minutes, and minutes carry into hours.
     */
    private static String getCheckTimeBySeconds(int progress, String seekBarTime) {
        String[] seekBarTimes = seekBarTime.split(":");
        int seekBarHour = Integer.valueOf(seekBarTimes[0]);
        int seekBarMinute = Integer.valueOf(seekBarTimes[1]);
        int seekBarSeconds = Integer.valueOf(seekBarTimes[2]);
        int time = progress;  //总秒数
        int hour = time / 3600;   //各个部分的秒数
        int minute = time % 3600 / 60;
        // Example: progress 75 from 10:59:50 gives hour 0, minute 1, second 15+50=65 → 05 with
        // minute 2. Then 2+59=61 → 01 with hour 1, so the result is 11:01:05.
        int second = time % 60 + seekBarSeconds;
        String seconds, minutes, hours;
        if (second >= 60) {
            second = second % 60;
            minute++;
            if (second >= 10) {
                seconds = "" + second;
            } else {
                seconds = "0" + second;
            }
        } else {
            if (second >= 10) {
                seconds = "" + second;
            } else {
                seconds = "0" + second;
            }
        }
        minute += seekBarMinute;
        if (minute >= 60) {
            minute = minute % 60;
            hour++;
            if (minute >= 10) {
                minutes = "" + minute;
            } else {
                minutes = "0" + minute;
            }
        } else {
            if (minute >= 10) {
                minutes = "" + minute;
            } else {
                minutes = "0" + minute;
            }
        }
        hour += seekBarHour;
        if (hour >= 10) {
            hours = "" + hour;
        } else {
            hours = "0" + hour;
        }
        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Maps a start or reposition result to a log text. Any code not listed keeps the default
     * success text.
     */
    public Handler startPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = " 播放成功";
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
            }
            // Any negative code is reported as a failure, even if a case above matched it.
            if (msg.what < 0) {
                str = "播放失败";
            }
            Log.i("请求返回值 ：", msg.what + str);
            // Hides the time label shown by onStopTrackingTouch.
            text.setTextColor(Color.TRANSPARENT);
        }
    };


    /**
     * Runs after MDK_StopPlayback on the main thread: it stops and releases the audio track if it
     * is still running, shows the stop result, and closes the activity.
     */
    public Handler stopPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //停止播放
            if (m_audioTrack != null) {
                // A track that is already stopped is neither stopped nor released again here.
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

    /**
     * 返回键 操作
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a valid handle, playback is stopped on a worker thread and stopPlay finishes the
        // activity. While the start is still pending, the key only shows a notice. After a failed
        // start, the activity closes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_playBackHandle >= 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int m_i = m_jni.MDK_StopPlayback(m_playBackHandle);
                        Log.i("jhk", " fanhui 停止视频 = " + m_i);
                        stopPlay.sendEmptyMessage(m_i);
                    }
                }.start();

            } else if (m_playBackHandle == -10000) {
                // Leaving before MDK_StartPlayback returns is refused, so the worker thread never
                // writes a handle for a closed activity.
                Toast.makeText(this, "视频正在请求，请稍等", Toast.LENGTH_SHORT).show();
            } else {
                NewPlayBackActivity.this.finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Passes the current handle, whether the activity is finishing, and the audio track to
        // PlaybackRelease.
        PlaybackRelease.release(m_jni, m_playBackHandle, isFinishing(), m_audioTrack);
        super.onDestroy();
    }

    /**
     * 播放录像回调
     *
     * @param playbackHandle
     * @param szDeviceId     设备ID
     * @param nChlNum
     * @param streamType
     * @param pVHeadInfo
     * @param pY
     * @param pU
     * @param pV
     */
    @Override
    public void onDecoderYUV(int playbackHandle, String szDeviceId, int nChlNum, int streamType, MDK_VFRAME_INFO pVHeadInfo, byte[] pY, byte[] pU, byte[] pV) {
        // Blocks the calling thread for m_frame milliseconds before handing the frame over. At 142
        // ms, frames delivered back to back come out at about 1000 / 142 ≈ 7 per second.
        try {

            Log.i("lee", "帧率 frame = " + (long) m_frame);
            Thread.sleep((long) m_frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.i("lee", "設備句柄=%d" + playbackHandle);
        if (m_renderer != null) {
            if (pY != null) {
                // Frames with no Y plane or a zero width are skipped.
                if (pVHeadInfo.width != 0) {
                    // The frame size is set before the planes, so the renderer has the new
                    // dimensions when the data arrives.
                    m_renderer.update(pVHeadInfo.width, pVHeadInfo.height);
                    m_renderer.update(pY, pU, pV);
                }
            }
        }
    }

    /**
     * 播放录像音频回调
     *
     * @param playbackHandle
     * @param szDeviceId     设备ID
     * @param nChlNum
     * @param streamType
     * @param pInfo
     * @param pBuf
     */
    @Override
    public void onRealPlayAudio(int playbackHandle, String szDeviceId, int nChlNum, int streamType, MDK_AFRAME_INFO pInfo, byte[] pBuf) {

        // Each audio buffer is written in full to the PCM stream started in initView.
        if (m_audioTrack != null) {
            m_audioTrack.write(pBuf, 0, pBuf.length);
        }
    }

    /**
     * 查询录像的回调
     *
     * @param meRecord
     * @param nCount
     * @param nQueryHandle
     */
    @Override
    public void onDevInfo(MDK_Record meRecord, int nCount, int nQueryHandle) {
        // Called once per matching record, possibly off the main thread, so the record is posted
        // to refreshHandler rather than added here.
        Message message = new Message();
        message.obj = meRecord;
        refreshHandler.sendMessage(message);
    }

    /**
     * Appends one queried record and refreshes the list, all on the main thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MDK_Record record = (MDK_Record) msg.obj;
            m_recordList.add(record);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 根据指定的格式将字符串转换成long类型
     */
    public static long stringToLong(String str, String format)
            throws ParseException {
        // Parses with the given SimpleDateFormat pattern and returns epoch milliseconds. A null
        // date returns 0.
        Date date = stringToDate(str, format);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * 根据一定的格式将字符串转换成Date类型
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // Uses the default locale and time zone. Text that does not match the pattern throws
        // ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * 将Date类型转换成long类型
     */
    public static long dateToLong(Date date) {
        // Milliseconds since the Unix epoch.
        return date.getTime();
    }

}
