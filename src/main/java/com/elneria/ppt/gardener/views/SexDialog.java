/*
 * Bottom sheet with three entries that reports a chosen gender to the listener given at
 * construction and then closes.
 */
package com.elneria.ppt.gardener.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elneria.ppt.gardener.R;

/**
 * Bottom menu for picking a gender: "男" calls setMan, "女" setWoman; every choice closes it.
 */
public class SexDialog extends Dialog implements View.OnClickListener {

    public interface clickListener {
        void setMan();

        void setWoman();
    }

    /**
     * Called without a null check, so a dialog built with null fails on the first gender tap.
     */
    private final clickListener listener;

    public SexDialog(Context context, clickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The layout is set here rather than in the constructor, so the views exist only once the
     * dialog is first created for showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sex);
        Window window = getWindow();
        // Pins the window to the bottom edge at full width and content height.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_sex_man).setOnClickListener(this);
        findViewById(R.id.tv_sex_woman).setOnClickListener(this);
        findViewById(R.id.tv_sex_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex_man:
                listener.setMan();
                break;
            case R.id.tv_sex_woman:
                listener.setWoman();
                break;
            default:
                break;
        }
        // Runs for every entry, cancel included, after any listener call.
        dismiss();
    }
}
