/*
 * Bottom action sheet for one list position of the home fragment: its two entries ask that
 * fragment to play the position live or to query its recordings, and the third only closes the
 * sheet.
 */
package com.elneria.ppt.gardener.views;

import android.content.Context;
import android.view.View;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.HomePageFragment;

/**
 * Bottom menu for one camera of the home list: play it live or look up its recordings.
 */
public class PlayDialog extends BaseBottomDialog {

    private HomePageFragment fragment;
    /**
     * Index handed back unchanged to the fragment.
     */
    private int position;

    public PlayDialog(Context context, HomePageFragment fragment, int position) {
        super(context);
        setContentView(R.layout.play_dialog);
        this.fragment = fragment;
        this.position = position;
        findViewById(R.id.tv_play).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_playback).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_dlg_appeal_cancel).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The sheet closes before the fragment is called, whichever entry was tapped; the
            // cancel entry matches no case, so it only closes.
            dismiss();
            switch (view.getId()) {
                case R.id.tv_play: //实时播放
                    fragment.playVideo(position);
                    break;
                case R.id.tv_playback: //回放查询
                    fragment.playBackVideo(position);
                    break;
            }
        }
    };
}
