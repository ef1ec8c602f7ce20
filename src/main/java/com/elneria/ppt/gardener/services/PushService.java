/*
 * Polls a server for push messages on a repeating timer while the service runs, and posts a system
 * notification for them. onStart queues an immediate message on the Handler, whose handleMessage
 * calls getPushInfo and then queues the next poll. getPushInfo hands the shared response handler
 * to PPTApi. The handler parses the JSON reply: a status of 0 shows the error message as a toast,
 * otherwise the first array entry fills the notification and the array length becomes its count.
 * mManager is set in onCreate, which the platform runs before onStart, so it is ready for the
 * first reply.
 */
package com.elneria.ppt.gardener.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.PushMessageModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.PushMessagesActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class PushService extends Service {

    public static final String ACTION = "com.tz.services.PollingService";
    /**
     * Serves both as the Handler message code for a poll and as the notification id, so each new
     * notification replaces the previous one.
     */
    public static final int NOTIFICATION_FLAG = 100;

    /** 10分钟获取一次推送信息 */
    private static final int TIME = 600000;


    private NotificationManager mManager;

    @Override
    public void onCreate() {
        mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // Every start call polls now; the poll already queued is dropped, so one loop runs.
        mHandler.removeMessages(NOTIFICATION_FLAG);
        mHandler.sendEmptyMessage(NOTIFICATION_FLAG);
    }

    /**
     * Created without a looper argument, so it runs on the thread that builds the service, and
     * polls happen there; the request itself is asynchronous.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTIFICATION_FLAG) {
                getPushInfo();
                // Reschedules itself after each poll, which keeps the loop running until
                // onDestroy drops the queued poll.
                mHandler.sendEmptyMessageDelayed(NOTIFICATION_FLAG, TIME);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // Drops the pending poll so this instance's loop stops posting.
        mHandler.removeMessages(NOTIFICATION_FLAG);
        // 服务被销毁时重新启动自身
        Intent localIntent = new Intent();
        localIntent.setClass(this, PushService.class);
        startService(localIntent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start calls.
        return null;
    }


    private void showNotification(String ticker, String title, String msg, int number) {
        Intent i = new Intent(this, PushMessagesActivity.class);
        // Tapping the notification opens PushMessagesActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
        Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(ticker)
                .setContentTitle(title).setContentText(msg).setContentIntent(pendingIntent).getNotification();


        // Shows how many messages arrived, e.g. three entries give number 3 with the first entry's
        // text.
        n.number = number;
        n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
        n.defaults |= Notification.DEFAULT_SOUND;
        mManager.notify(PushService.NOTIFICATION_FLAG, n);
    }

    private void getPushInfo() {
        PPTApi.getPushMessage(handler);
    }


    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "推送消息:" + responseString);
            try {
                JSONObject object = JSONObject.parseObject(responseString);
                // A reply without status yields null, whose unboxing throws and lands in the catch
                // below.
                if (object.getInteger("status") == 0) {
                    ErrorModle errorModle = object.getObject("error", ErrorModle.class);
                    Toast.makeText(PushService.this, errorModle.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // An empty or missing array posts nothing.
                PushMessageModle[] messageModles = object.getObject("serviceResponse", PushMessageModle[].class);
                if (messageModles != null && messageModles.length > 0) {
                    showNotification(messageModles[0].getTips(), messageModles[0].getTitle(), messageModles[0].getText(), messageModles.length);
                }

            } catch (Exception e) {
                // Any parse or mapping failure, including a non-JSON body, ends here.
                Toast.makeText(PushService.this, "服务器下发非法数据", Toast.LENGTH_LONG).show();
            }

        }

        // Failures are ignored; the next poll is already queued regardless of the reply.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };
}
