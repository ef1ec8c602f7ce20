/*
 * Callback hooks for playback: loading, start, stop, and an error carrying a message.
 */
package com.app.libs.player;

public interface OnPlayListener {

    public void onLoading();

    public void doStart();

    public void doStop();

    public void doError(String msg);
}
