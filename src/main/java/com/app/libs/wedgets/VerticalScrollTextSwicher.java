package com.app.libs.wedgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line headline ticker: shows the given texts one after another, each for the text
 * duration, rolling the next one in from below.
 */
public class VerticalScrollTextSwicher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final List<String> texts = new ArrayList<>();
    /**
     * -1 means nothing shown yet, so the first tick moves to index 0.
     */
    private int index = -1;
    private int textDuration = 3000;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // With no texts the loop stops without reposting; after setTexts, start() or reStart()
            // must be called to run it again.
            if (texts.isEmpty()) return;
            // Wraps around: with 3 texts the index goes 0, 1, 2, 0.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            // Reposts itself. start() and reStart() remove it before posting so only one loop
            // runs; two loops would switch texts twice as often.
            postDelayed(this, textDuration);
        }
    };

    public VerticalScrollTextSwicher(Context context) {
        this(context, null);
    }

    public VerticalScrollTextSwicher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any setText, because the switcher builds its two
        // TextViews through makeView().
        setFactory(this);
        setAnimDuration(300);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    public void setTexts(ArrayList<String> list) {
        texts.clear();
        if (list != null) texts.addAll(list);
        // Keeps the index inside a shorter list. -1 makes the next tick show the first text.
        if (index >= texts.size()) index = -1;
    }

    /** Length in ms of the roll from one text to the next. */
    public void setAnimDuration(int duration) {
        // The new text slides from one own height below into place, while the old one slides from
        // its place to one height above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        in.setDuration(duration);
        out.setDuration(duration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Time in ms each text stays. */
    public void setTextDuration(int duration) {
        textDuration = duration;
    }

    /** Starts again from the first text. */
    public void start() {
        removeCallbacks(showNext);
        index = -1;
        post(showNext);
    }

    /** Goes on from the text shown now, after a pause (e.g. the page was left and shown again). */
    public void reStart() {
        removeCallbacks(showNext);
        post(showNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop so the posted runnable stops once the view leaves the window.
        removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }
}
