/*
 * Plays back recorded video from a device through the LogicJni playback calls, drawing decoded YUV
 * frames with GLFrameRenderer and sending PCM audio to an AudioTrack. onCreate reads the record
 * and time range from the intent and builds the views. It then starts playback on a worker thread,
 * whose return value becomes m_playBackHandle and is also shown through the startPlay handler.
 * Decoded frames and audio arrive through the MDK_StreamDataListener callbacks. Pause,
 * seek-to-time and stop all act on m_playBackHandle and post their results to handlers that update
 * the UI; Back stops playback on another thread and closes the activity once stopPlay runs.
 */
package com.renrelia;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elneria.ppt.gardener.R;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_AFRAME_INFO;
import com.valbevan.mdklogic.MDK_PlayTime;
import com.valbevan.mdklogic.MDK_Record;
import com.valbevan.mdklogic.MDK_StreamDataListener;
import com.valbevan.mdklogic.MDK_VFRAME_INFO;

public class BackPlayActivity extends AppCompatActivity implements MDK_StreamDataListener, View.OnClickListener {

    private final static String TAG = "BackPlayActivity";
    private LogicJni m_jni;
    private Context m_context;
    private Record m_record;
    private PlayTime m_startPlayTime;
    private PlayTime m_endPlayTime;
    private Boolean m_bTime;
    private int m_streamType;
    private MDK_PlayTime m_mdk_startPlayTime;
    private MDK_PlayTime m_mdk_endPlayTime;
    private GLSurfaceView m_glSurfaceView;
    private Button m_pointPlay;
    private TextView m_deviceId;
    private TextView m_deviceTime;
    private TextView m_deviceTimeEnd;
    private TextView m_devicePlayBack;
    private Button m_pauseBtn;
    private Button m_pointSpeed;
    private Button m_pointSlow;
    private TextView m_devicePlaySpeed;

    private GLFrameRenderer m_renderer;
    /**
     * Delay in milliseconds slept before each decoded frame; onDecoderYUV replaces it from the
     * frame rate, e.g. 25 fps gives 1000 / 25 = 40.
     */
    private double m_frame = 83;
    private double m_baseFrame = 83;
    /**
     * Only shown in the speed label and log; nothing here changes it from 1.
     */
    private double m_rate = 1;
    AudioTrack m_audioTrack = null;
    /**
     * True while playing: a pause click sends a pause request when this is true and a resume
     * request when it is false, and pausePlay flips it only on success.
     */
    private Boolean m_pause = true;
    /**
     * -10000 means MDK_StartPlayback has not returned yet; after that it holds the returned
     * handle, or a negative error code.
     */
    private int m_playBackHandle = -10000;  //回放句柄
    private int m_source;
    private MDK_Record m_mdk_record = null;
    int i = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_play);
        m_context = this;
        m_jni = LogicJni.instance();
        // The listener is registered before playback starts so the first decoded frames and audio
        // reach this activity.
        m_jni.MDK_SetStreamCallback(this);

        //接收数据
        receiveData();

        //控件初始化
        initView();

        // The start call runs on a worker thread, and its result is passed to startPlay because
        // only the main thread may update the status text.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The two calls differ only in the seventh argument, which carries m_bTime:
                // time-based versus file-based playback.
                if (m_bTime == true) {
                    m_playBackHandle = m_jni.MDK_StartPlayback(
                            m_record.szDeviceId, m_record.nChannel, m_mdk_startPlayTime, m_mdk_endPlayTime, m_record.source
                            , m_mdk_record, true, true, m_streamType);
                } else {
                    m_playBackHandle = m_jni.MDK_StartPlayback(
                            m_record.szDeviceId, m_record.nChannel, m_mdk_startPlayTime, m_mdk_endPlayTime, m_record.source
                            , m_mdk_record, false, true, m_streamType);
                }
                startPlay.sendEmptyMessage(m_playBackHandle);
            }
        }.start();
    }

    private void receiveData() {
        // The intent must carry all five extras; a missing streamType fails when the null Integer
        // is unboxed, and missing times fail below.
        m_record = (Record) getIntent().getSerializableExtra("record");
        m_startPlayTime = (PlayTime) getIntent().getSerializableExtra("startTime");
        m_endPlayTime = (PlayTime) getIntent().getSerializableExtra("endTime");
        m_bTime = (Boolean) getIntent().getSerializableExtra("bTime");
        m_streamType = (Integer) getIntent().getSerializableExtra("streamType");

        // MDK_PlayTime takes its fields in the order day, hour, minute, month, second, year, not
        // in date order.
        m_mdk_startPlayTime = new MDK_PlayTime(m_startPlayTime.day, m_startPlayTime.hour, m_startPlayTime.minute,
                m_startPlayTime.month, m_startPlayTime.second, m_startPlayTime.year);
        m_mdk_endPlayTime = new MDK_PlayTime(m_endPlayTime.day, m_endPlayTime.hour, m_endPlayTime.minute,
                m_endPlayTime.month, m_endPlayTime.second, m_endPlayTime.year);

        //判断是按时间回放还是按文件回放
        if (m_bTime) {  //按时间回放
            // For time playback only the channel, source, device id and time range come from the
            // record; the other fields get fixed values.
            m_mdk_record = new MDK_Record(1, null, m_record.nChannel, m_record.source, m_record.szDeviceId,
                    1, m_startPlayTime, m_endPlayTime, 1, null, 1);
        } else {  //文件回放
            // File playback copies the record's file details (length, name, type, ssId, disk,
            // handle) so the native side can locate that file.
            m_mdk_record = new MDK_Record(m_record.length, m_record.name, m_record.nChannel, m_record.source, m_record.szDeviceId,
                    m_record.type, m_startPlayTime, m_endPlayTime, m_record.ssId, m_record.disk, m_record.handle);
        }
    }

    private void initView() {
        m_glSurfaceView = (GLSurfaceView) findViewById(R.id.realplayer_mostsurface);
        m_deviceId = (TextView) findViewById(R.id.deviceid);
        m_deviceTime = (TextView) findViewById(R.id.devicetime);
        m_deviceTimeEnd = (TextView) findViewById(R.id.devicetimeend);
        m_devicePlayBack = (TextView) findViewById(R.id.deviceplayback);
        m_pauseBtn = (Button) findViewById(R.id.pause);
        m_pointPlay = (Button) findViewById(R.id.pointplay);
        // Uses an OpenGL ES 2 context that draws only when a render is requested, not
        // continuously.
        m_renderer = new GLFrameRenderer(m_glSurfaceView);
        m_glSurfaceView.setEGLContextClientVersion(2);
        m_glSurfaceView.setRenderer(m_renderer);
        m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        try {
            // The track is 8000 Hz mono 16-bit PCM with the smallest allowed buffer, and it starts
            // playing now so onRealPlayAudio writes are heard at once. If construction throws,
            // m_audioTrack stays null and audio writes are skipped.
            int bufferSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            m_audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_deviceId.setText("设备 ：" + m_record.szDeviceId + "  通道 ：" + m_record.nChannel);
        m_deviceTime.setText("开始时间 ：" + m_mdk_startPlayTime.year + "/" + m_mdk_startPlayTime.month + "/" + m_mdk_startPlayTime.day + "  " + m_mdk_startPlayTime.hour + ":" + m_mdk_startPlayTime.minute + ":" + m_mdk_startPlayTime.second);
        m_deviceTimeEnd.setText("结束时间 ：" + m_mdk_endPlayTime.year + "/" + m_mdk_endPlayTime.month + "/" + m_mdk_endPlayTime.day + "  " + m_mdk_endPlayTime.hour + ":" + m_mdk_endPlayTime.minute + ":" + m_mdk_endPlayTime.second);
        if (m_devicePlaySpeed != null) {
            m_devicePlaySpeed.setText("正常： x" + m_rate);
        }
        Log.i(TAG, "慢放 帧率 frame = " + m_frame + " 倍率 = " + m_rate);

        m_pauseBtn.setOnClickListener(this);
        m_pointPlay.setOnClickListener(this);
        if (m_pointSpeed != null) {
            m_pointSpeed.setOnClickListener(this);
        }
        if (m_pointSlow != null) {
            m_pointSlow.setOnClickListener(this);
        }

    }

    /**
     * Runs after MDK_StopPlayback returns. The track is stopped and released only if it is not
     * already stopped. The activity then finishes whatever the stop result was.
     */
    public Handler stopPlay = new Handler() {
        public void handleMessage(Message msg) {
            if (m_audioTrack != null) {
                if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    m_audioTrack.stop();
                    m_audioTrack.release();//释放audioTrack资源
                }
            }
            Log.i("playback", "停止播放   i= " + msg.what + "参数 = " + m_playBackHandle);
            Toast.makeText(getApplicationContext(), "停止回放成功" + msg.what, Toast.LENGTH_SHORT).show();
            BackPlayActivity.this.finish();
        }
    };


    /**
     * msg.what is the raw return value of a start or reposition call. Any negative value replaces
     * the matched text with 播放失败, so the specific texts show only for values that are zero or
     * positive.
     */
    public Handler startPlay = new Handler() {
        public void handleMessage(Message msg) {
            String result = " 播放成功";
            switch (msg.what) {
                case LogicJni.MDK_ERROR_FAILED:
                    result = " ";
                    break;
                case LogicJni.MDK_ERROR_CONFLICT:
                    result = " 调用顺序不正确";
                    break;
                case LogicJni.MDK_ERROR_TIMEOUT:
                    result = " 超时";
                    break;
                case LogicJni.MDK_ERROR_DISCONNECT:
                    result = " 和服务连接断开";
                    break;
                case LogicJni.MDK_ERROR_ABNORMAL:
                    result = " 异常情况，这种情况可能只能登出重新登录了";
                    break;
                case LogicJni.MDK_ERROR_SERVER:
                    result = " 服务返回错误";
                    break;
                case LogicJni.MDK_ERROR_PARAM:
                    result = " 参数错误";
                    break;
                case LogicJni.MDK_ERROR_SUC:
                    result = " ";
                    break;
                case LogicJni.MDK_ERROR_NONSUPPORT:
                    result = " 不支持";
                    break;
                case LogicJni.MDK_ERROR_DATA:
                    result = "数据回复错误";
                    break;
            }
            if (msg.what < 0) {
                result = "播放失败";
            }
            m_devicePlayBack.setText("请求返回值 ：" + msg.what + result);
        }
    };
    /**
     * what is 0 after a pause request and 1 after a resume request, and arg1 is the call's result.
     * A non-negative result flips m_pause and relabels the button; otherwise a toast reports the
     * failure.
     */
    public Handler pausePlay = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 >= 0) {
                        m_pause = false;
                        m_pauseBtn.setText("播放");
                    } else {
                        Toast.makeText(m_context, "暂停失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (msg.arg1 >= 0) {
                        m_pause = true;
                        m_pauseBtn.setText("暂停");
                    } else {
                        Toast.makeText(m_context, "继续播放失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * date must read "year/month/day" and time must read "hour:minute:second". A non-number throws
     * NumberFormatException and a missing part ArrayIndexOutOfBoundsException; the dialog catches
     * both.
     */
    private void pointPlay(String date, String time) {
        String[] dates;
        String[] times;
        dates = date.split("/");
        times = time.split(":");

        int year = Integer.valueOf(dates[0]).intValue();
        int month = Integer.valueOf(dates[1]).intValue();
        int day = Integer.valueOf(dates[2]).intValue();
        int hour = Integer.valueOf(times[0]).intValue();
        int minute = Integer.valueOf(times[1]).intValue();
        int second = Integer.valueOf(times[2]).intValue();

        MDK_PlayTime m_mdk_pointPlayTime = new MDK_PlayTime(day, hour, minute, month, second, year);
        // Repositioning needs a handle, so before the start call returns the user is only asked to
        // play first.
        if (m_playBackHandle == -10000) {
            Toast.makeText(m_context, "请先播放视频", Toast.LENGTH_SHORT).show();
        }else{
            int ret = m_jni.MDK_ReposPlayback(m_playBackHandle, m_mdk_pointPlayTime);
            Log.i("playback_dingdian", "" + m_mdk_pointPlayTime.year + "/" + m_mdk_pointPlayTime.month + "/" + m_mdk_pointPlayTime.day + "" +
                    "  " + m_mdk_pointPlayTime.hour + ":" + m_mdk_pointPlayTime.minute + ":" + m_mdk_pointPlayTime.second + "  返回值 " + ret + "   m_playBackHandle " + m_playBackHandle);
            // The reposition result is shown in the same status line as the start result.
            startPlay.sendEmptyMessage(ret);
        }
    }

    /**
     * Raw stream frames are not used; video is drawn only from onDecoderYUV.
     */
    @Override
    public void onStreamData(int handle, String szDeviceId, int nChannel, int nStream, MDK_VFRAME_INFO pVFrameInfo, byte[] pFrameData, int nLen) {

    }

    @Override
    public void onRealPlayAudio(int handle, String szDeviceId, int nChannel, int nStream, MDK_AFRAME_INFO pFrameInfo, byte[] pData) {
        // 将PCM数据写入AudioTrack中进行播放
        if (m_audioTrack != null) {
            // Each PCM buffer is written whole into the streaming track.
            m_audioTrack.write(pData, 0, pData.length);
        }
        Log.i("decoder", "設備句柄=" + "%d" + handle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A non-negative handle is stopped on a worker thread and stopPlay closes the
            // activity. The sentinel means the start call is still pending, so the user is asked
            // to wait. Any other negative value means start failed, so the activity just finishes.
            if (m_playBackHandle >= 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int ret = m_jni.MDK_StopPlayback(m_playBackHandle);
                        Log.i("playback", " fanhui 停止视频 = " + ret);
                        stopPlay.sendEmptyMessage(ret);
                    }
                }.start();
            } else if (m_playBackHandle == -10000) {
                Toast.makeText(m_context, "视频正在请求，请稍等", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The handle, whether the activity is finishing, and the audio track are passed to
        // PlaybackRelease, which handles cleanup when the activity is destroyed.
        PlaybackRelease.release(m_jni, m_playBackHandle, isFinishing(), m_audioTrack);
        super.onDestroy();
    }

    @Override
    public void onDecoderYUV(int handle, String szDeviceId, int nChannel, int nStream, MDK_VFRAME_INFO pVFrameInfo, byte[] pY, byte[] pU, byte[] pV) {
        try {
            Log.i(TAG, "帧率 frame = " + (long) m_frame);
            Log.i(TAG, " fps = " + pVFrameInfo.fps);
            // A frame rate of zero or less keeps the previous delay, 83 ms at first.
            if (pVFrameInfo.fps > 0) {
                m_frame = 1000 / pVFrameInfo.fps;
            }

            // 按帧间隔控制播放速度
            Thread.sleep((long) m_frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("decoder", "設備句柄=" + "%d" + handle);
        if (m_renderer != null && pY != null) {
            // Frames reporting zero width are skipped so the renderer is never sized to zero.
            if (pVFrameInfo.width == 0) {
                return;
            }
            // The size is set before the planes so the renderer can lay out the Y, U and V data
            // for this frame.
            m_renderer.update(pVFrameInfo.width, pVFrameInfo.height);
            m_renderer.update(pY, pU, pV);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //暂停
            case R.id.pause:
                // A click while playing pauses and a click while paused resumes; nothing is sent
                // before the start call has returned.
                if (m_pause) {
                    if (m_playBackHandle != -10000) {
                        int ret = m_jni.MDK_PausePlayback(m_playBackHandle, true);
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = ret;
                        pausePlay.sendMessage(message);
                    }
                } else {
                    if (m_playBackHandle != -10000) {
                        int ret = m_jni.MDK_PausePlayback(m_playBackHandle, false);
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = ret;
                        pausePlay.sendMessage(message);
                    }
                }
                break;
            //定点
            case R.id.pointplay:
                View view = LayoutInflater.from(m_context).inflate(R.layout.pointdialog, null);
                final EditText data = (EditText) view.findViewById(R.id.data);
                final EditText time = (EditText) view.findViewById(R.id.time);
                // The fields are prefilled with the playback start time, in the year/month/day and
                // hour:minute:second forms that pointPlay parses.
                data.setText(m_mdk_startPlayTime.year+"/"+m_mdk_startPlayTime.month+"/"+m_mdk_startPlayTime.day);
                time.setText(m_mdk_startPlayTime.hour+":"+m_mdk_startPlayTime.minute+":"+m_mdk_startPlayTime.second);
                new AlertDialog.Builder(m_context)
                        .setTitle("User Login")
                        .setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Badly formed input is caught and logged, so OK then does nothing
                                // and the dialog closes.
                                try {
                                    String tData = data.getText().toString();
                                    String tTime = time.getText().toString();
                                    pointPlay(tData, tTime);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("-------------->2");
                            }
                        }).create().show();
                break;
        }
    }


}
