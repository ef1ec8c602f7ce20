package com.renrelia;

import android.media.AudioTrack;

import com.valbevan.mdklogic.LogicJni;

/**
 * What a playback screen lets go when it is destroyed.
 */
final class PlaybackRelease {
    private PlaybackRelease() {
    }

    /**
     * Rotation or the system destroys a screen without the key, button or dialog that stops its
     * live handle before the screen finishes; the playback is stopped here then (the screen is not
     * finishing), and the track and the stream listener are let go in every case.
     */
    static void release(final LogicJni jni, final int playBackHandle, boolean finishing, AudioTrack audioTrack) {
        // A negative handle means nothing is playing. A finishing screen has already stopped it.
        if (!finishing && playBackHandle >= 0) {
            // The native stop runs on a new thread, so this may return before playback has
            // actually stopped.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    jni.MDK_StopPlayback(playBackHandle);
                }
            }.start();
        }
        if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            audioTrack.stop();
            audioTrack.release();
        }
        // The callback is cleared in every case, so the released screen no longer receives stream
        // data.
        jni.MDK_SetStreamCallback(null);
    }
}
