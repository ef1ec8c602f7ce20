/* Stand-in for the video player library com.android.tedcoder.wkvideoplayer (not served): the control bar
 * of SuperVideoPlayer: play/pause, played time, a seek bar, total time and the expand/shrink switch. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends LinearLayout {

    /** EXPAND: the player fills the screen; SHRINK: it sits in its page. */
    public enum PageType {
        EXPAND, SHRINK
    }

    interface ControlListener {
        void onPlayTurn();

        void onPageTurn();

        void onSeekTo(int positionMs);
    }

    private final ImageView playButton;
    private final TextView playedText;
    private final SeekBar seekBar;
    private final TextView totalText;
    private final TextView pageButton;
    private ControlListener listener;
    private boolean tracking;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int pad = dp(8);
        setPadding(pad, 0, pad, 0);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayTurn();
                }
            }
        });
        addView(playButton, new LayoutParams(dp(40), dp(40)));

        playedText = timeText(context);
        addView(playedText);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    playedText.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (listener != null) {
                    listener.onSeekTo(bar.getProgress());
                }
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        totalText = timeText(context);
        addView(totalText);

        pageButton = timeText(context);
        pageButton.setPadding(pad, 0, 0, 0);
        pageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageTurn();
                }
            }
        });
        addView(pageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40)));
        setPageType(PageType.SHRINK);
        setProgress(0, 0);
    }

    void setControlListener(ControlListener listener) {
        this.listener = listener;
    }

    void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void setProgress(int positionMs, int durationMs) {
        if (tracking) {
            return;
        }
        seekBar.setMax(Math.max(0, durationMs));
        seekBar.setProgress(Math.max(0, positionMs));
        playedText.setText(format(positionMs));
        totalText.setText(format(durationMs));
    }

    void setPageType(PageType type) {
        pageButton.setText(type == PageType.EXPAND ? "小屏" : "全屏");
    }

    void setPageSwitchVisible(boolean visible) {
        pageButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private static String format(int ms) {
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
