/* Stand-in for the video player library com.android.tedcoder.wkvideoplayer (not served): a video view with
 * a control bar (MediaController) and a close button, handing playback on to the platform's VideoView /
 * MediaPlayer. It tells its VideoPlayCallbackImpl when the user closes the video, asks to switch between
 * full screen and page, and when the video has played to its end. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class SuperVideoPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private static final long HIDE_DELAY_MS = 3000;
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final VideoView videoView;
    private final MediaController controller;
    private final TextView closeButton;
    private final TextView messageText;
    private VideoPlayCallbackImpl callback;
    private boolean autoHideController = true;
    private boolean opened;

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            if (autoHideController && videoView.isPlaying()) {
                controller.setVisibility(GONE);
                closeButton.setVisibility(GONE);
            }
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (opened) {
                controller.setProgress(videoView.getCurrentPosition(), Math.max(0, videoView.getDuration()));
                controller.setPlaying(videoView.isPlaying());
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        LayoutParams videoLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLp.addRule(CENTER_IN_PARENT);
        addView(videoView, videoLp);

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setVisibility(GONE);
        LayoutParams msgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgLp.addRule(CENTER_IN_PARENT);
        addView(messageText, msgLp);

        closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeButton.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        closeButton.setPadding(pad, pad, pad, pad);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                } else {
                    close();
                }
            }
        });
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLp.addRule(ALIGN_PARENT_TOP);
        closeLp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeLp);

        controller = new MediaController(context);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(controller, barLp);
        controller.setControlListener(new MediaController.ControlListener() {
            @Override
            public void onPlayTurn() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else if (opened) {
                    videoView.start();
                }
                controller.setPlaying(videoView.isPlaying());
                showController();
            }

            @Override
            public void onPageTurn() {
                if (callback != null) {
                    callback.onSwitchPageType();
                }
            }

            @Override
            public void onSeekTo(int positionMs) {
                if (opened) {
                    videoView.seekTo(positionMs);
                }
                showController();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                messageText.setVisibility(GONE);
                controller.setProgress(videoView.getCurrentPosition(), mp.getDuration());
                showController();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.setPlaying(false);
                showController();
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                messageText.setText("视频无法播放");
                messageText.setVisibility(VISIBLE);
                controller.setPlaying(false);
                showController();
                return true;
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /** Plays the video at this URL from the given position (ms). */
    public void play(String url, int positionMs) {
        if (url == null) {
            return;
        }
        messageText.setText("加载中…");
        messageText.setVisibility(VISIBLE);
        opened = true;
        videoView.setVideoURI(Uri.parse(url));
        if (positionMs > 0) {
            videoView.seekTo(positionMs);
        }
        videoView.start();
        controller.setPlaying(true);
        showController();
        removeCallbacks(updateProgress);
        post(updateProgress);
    }

    /** Stops the video and lets go of the player. */
    public void close() {
        opened = false;
        removeCallbacks(updateProgress);
        removeCallbacks(hideController);
        videoView.stopPlayback();
        messageText.setVisibility(GONE);
        controller.setPlaying(false);
        controller.setProgress(0, 0);
        controller.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** true: the control bar hides a few seconds after it is shown while the video plays; false: it stays. */
    public void setAutoHideController(boolean autoHide) {
        autoHideController = autoHide;
        if (autoHide) {
            showController();
        } else {
            removeCallbacks(hideController);
            controller.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
        }
    }

    /** Shows the switch as "shrink" for EXPAND (full screen) and as "expand" for SHRINK. */
    public void setPageType(MediaController.PageType type) {
        controller.setPageType(type);
    }

    /** The player fills its screen for good: no switch between full screen and page. */
    public void setFullScreen() {
        controller.setPageType(MediaController.PageType.EXPAND);
        controller.setPageSwitchVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            showController();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (opened) {
            removeCallbacks(updateProgress);
            post(updateProgress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateProgress);
        removeCallbacks(hideController);
        super.onDetachedFromWindow();
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (autoHideController) {
            postDelayed(hideController, HIDE_DELAY_MS);
        }
    }
}
