/*
 * Downloads one file on a background thread into a folder under the app's external files
 * directory, or under its internal one when that is missing, then posts a notification for success
 * or failure. Progress goes to the listener set through the binder, on the main thread, as a
 * start, percent steps and an end. The downloading flag makes a start during a running download do
 * nothing: it is set when a start is taken and cleared when the end step runs. Builder packs the
 * url, the folder and the notification flags into the intent that onStartCommand reads.
 */
package com.elneria.ppt.gardener.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elneria.ppt.gardener.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk into the app's files (storeDir), reports to the
 * UpdateProgressListener set through its binder and notifies the end with the given flags.
 */
public class UpdateService extends Service {

    private static final String URL = "downloadUrl";
    private static final String STORE_DIR = "storeDir";
    private static final String SUCCESS_FLAG = "downloadSuccessNotificationFlag";
    private static final String ERROR_FLAG = "downloadErrorNotificationFlag";
    private static final String CHANNEL = "update";
    /**
     * Both end notifications use this one id, so a later one replaces the earlier.
     */
    private static final int NOTIFY_ID = 0x55;

    /**
     * Set by a bound client and read on the main thread each time a step is delivered, so a
     * listener set mid-download gets the later steps.
     */
    private UpdateProgressListener updateProgressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, which runs onStartCommand as well as the posted
     * steps.
     */
    private boolean downloading;

    public class LocalBinder extends Binder {
        public void setUpdateProgressListener(UpdateProgressListener listener) {
            updateProgressListener = listener;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a start during a running download, is ignored.
        if (intent != null && !downloading) {
            downloading = true;
            final String url = intent.getStringExtra(URL);
            final String storeDir = intent.getStringExtra(STORE_DIR);
            final int successFlag = intent.getIntExtra(SUCCESS_FLAG, Notification.DEFAULT_ALL);
            final int errorFlag = intent.getIntExtra(ERROR_FLAG, Notification.DEFAULT_ALL);
            new Thread() {
                @Override
                public void run() {
                    download(url, storeDir, successFlag, errorFlag);
                }
            }.start();
        }
        // The service is not recreated with this intent if the process is killed.
        return START_NOT_STICKY;
    }

    private void download(String url, String storeDir, int successFlag, int errorFlag) {
        post(-1);
        File file = null;
        try {
            File base = getExternalFilesDir(null);
            // A null storeDir falls back to "update".
            File dir = new File(base != null ? base : getFilesDir(), storeDir == null ? "update" : storeDir);
            dir.mkdirs();
            // The name is the text after the last slash, with any query cut off: a url ending in
            // "/files/app.apk?v=3" gives "app.apk". An empty result becomes "update.apk".
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (name.contains("?")) name = name.substring(0, name.indexOf('?'));
            file = new File(dir, name.length() > 0 ? name : "update.apk");

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength() gives -1 when the server sends no length. Every percent then
            // stays at 0, so no progress step is posted.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int last = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                // The percent is done*100/total in long arithmetic, so 8192 of 200000 bytes gives
                // 4. A step is posted only when the percent rises, so at most 100 steps go out.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress > last) {
                    last = progress;
                    post(progress);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // The notification text is the saved file's full path, and the success step is posted
            // after the notification.
            notifyEnd(android.R.drawable.stat_sys_download_done, getString(R.string.download_success), file.getAbsolutePath(), successFlag);
            post(101);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a non-200 reply included, removes the partial file and puts the url in
            // the error notification.
            if (file != null) file.delete();
            notifyEnd(android.R.drawable.stat_sys_warning, getString(R.string.download_error), url, errorFlag);
            post(-2);
        }
        // Stops the service after either end.
        stopSelf();
    }

    /** -1 start, 0..100 progress, 101 success, -2 error; delivered on the main thread. */
    private void post(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpdateProgressListener l = updateProgressListener;
                if (what == -1) {
                    downloading = true;
                    if (l != null) l.start();
                } else if (what == 101 || what == -2) {
                    // Cleared only by the end step, so the next start is accepted only after this
                    // runs.
                    downloading = false;
                    if (l != null) {
                        if (what == 101) l.success();
                        else l.error();
                    }
                } else if (l != null) {
                    l.update(what);
                }
            }
        });
    }

    private void notifyEnd(int icon, String title, String text, int flag) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel. Creating it again with an existing id
        // leaves that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // flag selects the default sound, vibration and lights as Notification.DEFAULT_* bits.
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(flag);
        nm.notify(NOTIFY_ID, builder.build());
    }

    public static class Builder {
        private String downloadUrl;
        /**
         * These defaults match what download uses when the intent lacks a value.
         */
        private String storeDir = "update";
        private int downloadSuccessNotificationFlag = Notification.DEFAULT_ALL;
        private int downloadErrorNotificationFlag = Notification.DEFAULT_ALL;

        public static Builder create(String downloadUrl) {
            Builder builder = new Builder();
            builder.downloadUrl = downloadUrl;
            return builder;
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.downloadSuccessNotificationFlag = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.downloadErrorNotificationFlag = flag;
            return this;
        }

        /** Starts the download service. */
        public Builder build(Context context) {
            // Only starts the service. Progress needs a separate bind, through onBind, to set the
            // listener.
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(URL, downloadUrl);
            intent.putExtra(STORE_DIR, storeDir);
            intent.putExtra(SUCCESS_FLAG, downloadSuccessNotificationFlag);
            intent.putExtra(ERROR_FLAG, downloadErrorNotificationFlag);
            context.startService(intent);
            return this;
        }
    }
}
