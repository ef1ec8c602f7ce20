/*
 * Hosts the app's main screen, which holds four tab fragments, and runs the app-wide startup work.
 * onCreate first builds the tab bar and shows tab 0, then sets up the LogicJni singleton and
 * starts a background connect. That connect retries through connectResultHandler while the shared
 * count field allows it. In a release build it then asks the server for version info, which can
 * open an upgrade dialog whose download path goes through UpdateService or a browser intent. It
 * also ensures the RongIM chat connection using a token cached in the "config" preferences, and
 * starts PushService. onDestroy ends the MDK session that onCreate opened.
 */
package com.elneria.ppt.gardener.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.EnvUtils;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.config.AppDBConfig;
import com.elneria.ppt.gardener.fragment.ChatsFragment;
import com.elneria.ppt.gardener.fragment.FindFragment;
import com.elneria.ppt.gardener.fragment.HomePageFragment;
import com.elneria.ppt.gardener.fragment.MyFragment;
import com.elneria.ppt.gardener.services.PushService;
import com.elneria.ppt.gardener.services.UpdateService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_AllTypeListener;
import com.valbevan.mdklogic.MDK_ChaStatus;
import com.valbevan.mdklogic.MDK_DevStatus;
import com.valbevan.mdklogic.MDK_FacePic;
import com.valbevan.mdklogic.MDK_PointValuePairInfo;
import com.valbevan.mdklogic.MDK_SensorStatus;
import com.valbevan.mdklogic.MDK_StatusListener;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,MDK_StatusListener,MDK_AllTypeListener{


	/**
	 * Counts connect attempts. doConnect increments it before each attempt, and
	 * connectResultHandler reads it to decide whether to retry. onCreate resets it to 0.
	 */
	public int count = 0;
	/**
	 * LogicJni singleton. onCreate initialises it and registers this activity as its listener, and
	 * onDestroy disconnects it.
	 */
	private LogicJni m_jni;
	/**
	 * Created during construction on the main thread, so results posted from doConnect's worker
	 * thread are handled on the UI thread, where showing a Toast is allowed.
	 */
	public Handler connectResultHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// a negative result means the connect attempt failed; retry up to three times
			if (msg.what < 0) {
				// Example: the first attempt leaves count at 1, so a failure triggers a retry and
				// the attempts reach 2, 3 and 4. When the attempt made with count 4 fails, 4 > 3
				// and only the Toast is shown. That makes four attempts in all.
				if(count>3)
				{
					Toast.makeText(MainActivity.this.getApplicationContext(), "连接不稳定,建议重新启动app", Toast.LENGTH_SHORT).show();
				}
				else {
					doConnect();
				}
			}
		}

	};

	@Override
	public void onStatus(int i, int i1) {

	}

	@Override
	public void onChannelStatus(MDK_ChaStatus mdk_chaStatus) {

	}

	@Override
	public void onDevStatus(MDK_DevStatus mdk_devStatus) {

	}

	@Override
	public void onSensorStatus(MDK_SensorStatus mdk_sensorStatus) {

	}

	@Override
	public void onPromotionMessage(int i, int i1) {
		// The only listener callback here that does anything; it just logs both arguments run
		// together.
		Log.i("jhk", "onPromotionMessage" + i + i1);
	}

	@Override
	public void onPointValuePairInfo(MDK_PointValuePairInfo mdk_pointValuePairInfo) {

	}

	@Override
	public void onFacePic(MDK_FacePic mdk_facePic) {

	}

	private RadioGroup rgroup;
	private HomePageFragment mHomeFragment;
	private FindFragment mFindFragment;
	private MyFragment mMyFragment;
	private ChatsFragment mChatsFragment;

	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();

		// The order matters: MDK_Init and MDK_SetCallback run before doConnect, so the connection
		// starts with this activity already registered for status callbacks.
		m_jni = LogicJni.instance();
		m_jni.MDK_Init(MainActivity.this);
		m_jni.MDK_SetCallback(this);
		count = 0;
		doConnect();


		// Only release builds check for an upgrade; handlerRelease handles the reply.
		if(ApiConfig.isRelease){
            //检查版本升级
            PPTApi.getAppVersion(this, handlerRelease);
        }


		// The chat login and PushService start on every creation, whatever the MDK connect result.
		initSomeInfo();
		startService(new Intent(this, PushService.class));

	}


	/**
	 * Runs MDK_Connect off the UI thread, using the host, port, name and password stored in
	 * AppDBConfig. Its int result is sent as the message's what value, so a negative result makes
	 * the handler call doConnect again.
	 */
	public void doConnect() {
		new Thread()
		{

			@Override
			public void run() {
				super.run();
				count ++;
				String zhinuoPwd = AppDBConfig.getZhinuoPwd(MainActivity.this);
				String zhinuoName = AppDBConfig.getZhinuoName(MainActivity.this);
				String zhinuoIp = AppDBConfig.getZhinuoIp(MainActivity.this);
				int zhinuoPort = AppDBConfig.getZhinuoPort(MainActivity.this);
				int result = m_jni.MDK_Connect(zhinuoIp, zhinuoPort, zhinuoName, zhinuoPwd);
				connectResultHandler.sendEmptyMessage(result);

				Log.i("jhk", "开始播放New   admin= "+result);
			}

		}.start();
	}


	/**
	 * Switches tabs in one new transaction. It hides every fragment created so far, creates and
	 * adds the chosen one on first use, then shows it. Hidden fragments stay attached, so a tab
	 * keeps its state between switches. Indexes 0 to 3 map to home, chats, find and my; any other
	 * value just hides everything.
	 */
	public void setSelect(int i) {

		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		HideFragment(mFragmentTransaction);

		switch (i) {
			case 0:
				if (mHomeFragment == null) {
					mHomeFragment = HomePageFragment.newInstance(0);
					mFragmentTransaction.add(R.id.main_fragment, mHomeFragment);
				}

				mFragmentTransaction.show(mHomeFragment);
				break;
			case 1:
				if (mChatsFragment == null) {
					mChatsFragment = new ChatsFragment();
					mFragmentTransaction.add(R.id.main_fragment, mChatsFragment);
				}

				mFragmentTransaction.show(mChatsFragment);
				break;

			case 2:
				if (mFindFragment == null) {
					mFindFragment = FindFragment.newInstance(1);
					mFragmentTransaction.add(R.id.main_fragment, mFindFragment);
				}
				mFragmentTransaction.show(mFindFragment);

				break;
			case 3:
				if (mMyFragment == null) {
					mMyFragment = MyFragment.newInstance(2);
					mFragmentTransaction.add(R.id.main_fragment, mMyFragment);
				}

				mFragmentTransaction.show(mMyFragment);
				break;
		}
		mFragmentTransaction.commit();
	}

	/** Hides the tab bar while a tab shows a video full screen. */
	public void setBottomBar(boolean show) {
		rgroup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Null checks skip tabs not yet opened, since each fragment is created only on its first
	 * setSelect.
	 */
	private void HideFragment(FragmentTransaction transaction) {
		if (mHomeFragment != null) {
			transaction.hide(mHomeFragment);
		}
		if (mFindFragment != null) {
			transaction.hide(mFindFragment);
		}
		if (mMyFragment != null) {
			transaction.hide(mMyFragment);
		}
		if (mChatsFragment != null) {
			transaction.hide(mChatsFragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		rgroup = (RadioGroup) findViewById(R.id.rgroup);
		// Maps each radio button id to a setSelect index. The category button opens the chats
		// fragment (index 1) and the convenience button opens find (index 2).
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

					case R.id.main_tab_home:
						setSelect(0);
						break;
					case R.id.main_tab_category:

						setSelect(1);
						break;
					case R.id.main_tab_convenience:
						setSelect(2);
						break;
					case R.id.main_tab_my:
						setSelect(3);
						break;

					default:
						break;
				}
			}
		});
		// Shows the home tab at once, without waiting for a check change.
		setSelect(0);
	}


	/**
	 * With a cached token it connects only when RongIM is not already CONNECTED. With no cached
	 * token it asks the server for one, and handler both connects and caches it. An empty string
	 * counts as no token.
	 */
	private void initSomeInfo() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		String rongYunToken = sp.getString("rongYunToken", "");

		if(!TextUtils.isEmpty(rongYunToken)){
			RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
			if(currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
				PPTGApplication.getInstance().connect(rongYunToken);
			}
		}else{

			PPTApi.getRongYunToken(handler);
		}
	}

	/**
	 *获取融云Token的回调
	 */
	private String rongYunToken ;
	/**
	 * Handles the chat token reply. Only status 1 counts as success; then the token from
	 * serviceResponse is used and stored. A body that is not JSON is only logged, and failures are
	 * ignored.
	 */
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			ApiConfig.log("weixx", "获取融云Token:"+arg2);
			try {
				JSONObject jobj = new JSONObject(arg2);
				int status = jobj.optInt("status");
				if(status==1){//成功
					rongYunToken = jobj.optString("serviceResponse");
					// Connects only when the application is not already logged in to the chat
					// service. The token is still saved either way, so later launches take the
					// cached path in initSomeInfo.
					if(!PPTGApplication.getInstance().isLoginRoYun()){
						PPTGApplication.getInstance().connect(rongYunToken);
					}
					SharedPreferences sp = getSharedPreferences("config",Context.MODE_PRIVATE);
					sp.edit().putString("rongYunToken", rongYunToken).commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		}
	};

	/**
	 * Set by the first Back press and cleared by a Timer after 2000 ms or by a second press, so
	 * two presses within about two seconds are needed to leave.
	 */
	private boolean isWaitingExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isWaitingExit){
				Toast.makeText(this,"再按一次退出"+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				// Timer runs its task on a background thread; it only resets the flag, so no UI is
				// touched there.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
					}
				}, 2000);
				return true;
			}else{
				// On the second press the flag is cleared and the key goes to super.onKeyDown,
				// which applies the normal Back handling.
				isWaitingExit = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *升级版本
	 */
	private final AsyncHttpResponseHandler handlerRelease = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            Log.e("weixx","查看Release升级信息:"+arg2);
        	// Reads serviceResponse and compares its appVersion string with the installed version
        	// name. Any difference, not only a newer version, counts as an update. The dialog
        	// opens only when updateLog is non-empty.
        	if(isGoOn(arg2)){
				try {
					JSONObject jobj = new JSONObject(arg2);
					jobj = jobj.optJSONObject("serviceResponse");
                    if(jobj!=null){
                    	String appVersion = jobj.optString("appVersion");
        				Log.e("weixx", "appVersion:"+appVersion);
        				String nVersion = EnvUtils.getAppVersionName(MainActivity.this);
        				Log.e("weixx", "nVersion:"+nVersion);
        				// optInt gives 0 when forceUpdate is missing. A value of 1 makes Cancel in
        				// showDialog close this activity.
        				Integer version = jobj.optInt("forceUpdate");
        				if(version==null)version = 0;
    					if(!appVersion.equals(nVersion)){
    						String str = jobj.optString("updateLog");
    						String downloadUrl = jobj.optString("downloadUrl");
    						if (!StringUtils.isEmpty(str)) {
    							showDialog(str,downloadUrl,version);
    						}
    					}
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        }
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
        }
    };

    /**
     * Checks against the integer "version" field and the installed version code. It shows the
     * dialog only when the server value is greater, for example 12 against an installed 11.
     */
    private final AsyncHttpResponseHandler handlerDebug = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
            KZApplication.showToast("网络出错" + statusCode);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            ApiConfig.log("weixx", "查看升级信息:" + arg2);
            JSONObject tempJsonObj;
            try {
                tempJsonObj = new JSONObject(arg2);
                int version = Integer.parseInt(tempJsonObj.optString("version"));
                if (EnvUtils.getVersionCode(MainActivity.this) < version) {
                    String str = tempJsonObj.optString("changelog");
                    showDialog(str+"debug", "http://fir.im/h4pj", 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * Follows the same serviceResponse and appVersion rules as handlerRelease, but without the
	 * isGoOn check, and it shows a toast on network failure.
	 */
	private final AsyncHttpResponseHandler handlerDebug2 = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
			KZApplication.showToast("网络出错" + statusCode);
		}
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			ApiConfig.log("weixx", "查看升级信息:"+arg2);
			try {
				JSONObject jobj = new JSONObject(arg2);
				jobj = jobj.optJSONObject("serviceResponse");
				if(jobj!=null){
					String appVersion = jobj.optString("appVersion");
					Log.e("weixx", "appVersion:"+appVersion);
					String nVersion = EnvUtils.getAppVersionName(MainActivity.this);
					Log.e("weixx", "nVersion:"+nVersion);
					Integer version = jobj.optInt("forceUpdate");
					if(version==null)version = 0;
					if(!appVersion.equals(nVersion)){
						String str = jobj.optString("updateLog");
						String downloadUrl = jobj.optString("downloadUrl");
						if (!StringUtils.isEmpty(str)) {
							showDialog(str,downloadUrl,version);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows a start toast, then has UpdateService download the file into "update/flag" with
	 * default notification flags for success and error.
	 */
	private void downloadUpdate(String downloadUrl){

		Toast.makeText(this,getString(R.string.downloading_apk),Toast.LENGTH_SHORT).show();//提示开始下载
		UpdateService.Builder.create(downloadUrl).setStoreDir("update/flag")
				.setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
				.setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
				.build(this);

	}

	/**
	 *升级
	 */
	protected void showDialog(String str,final String downloadUrl,final int version) {
		// Upgrade prompt. The message falls back to a fixed text when str is empty, and version is
		// the forceUpdate value.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(StringUtils.isEmpty(str)?"暂无升级信息":str);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// In release builds, Upgrade both starts the UpdateService download and opens
				// downloadUrl with ACTION_VIEW. Other builds only open the URL.
				if(ApiConfig.isRelease){
					downloadUpdate(downloadUrl);
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(downloadUrl));
                    startActivity(mIntent);
                }else{
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(downloadUrl));
                    startActivity(mIntent);
                }
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancel with forceUpdate 1 ends this activity, so the main screen cannot be used
				// without upgrading.
				if(version == 1){
					finish();
				}
			}
		});
		builder.create().show();
	}
	/**
	 *升级
	 */
	private void showDialog_bak(String str,final String downloadUrl,final int version) {

		DialogBuilder dialogBuilder = new DialogBuilder(this)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(MasterDialog dialog, View itemView, int position) {
						// Position 1 is the button labelled upgrade (setButton2) and opens
						// downloadUrl. Position 0 is the cancel button, which finishes the
						// activity when version is 1. In every case the dialog is then cancelled.
						if(position==1){

							if(ApiConfig.isRelease){
								Intent mIntent = new Intent();
								mIntent.setAction(Intent.ACTION_VIEW);
								mIntent.setData(Uri.parse(downloadUrl));
								startActivity(mIntent);
							}else{
								Intent mIntent = new Intent();
								mIntent.setAction(Intent.ACTION_VIEW);
								mIntent.setData(Uri.parse(downloadUrl));
								startActivity(mIntent);
							}

						}else if(position==0){
							if(version == 1){
								finish();
							}
						}
						dialog.cancel();
					}
				})
				.setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
				.setGravity(Gravity.CENTER);

		AlertMasterDialog alertMasterDialog = new AlertMasterDialog(dialogBuilder);
		alertMasterDialog.setTitle("发现新版本");
		alertMasterDialog.setButton1("取消");
		alertMasterDialog.setButton2("升级");
		alertMasterDialog.setContent(StringUtils.isEmpty(str)?"暂无详细升级说明":str);
		alertMasterDialog.show();
	}
	@Override
	protected void onDestroy() {
		// Ends the MDK session started by doConnect and logs MDK_Discon's return code.
		super.onDestroy();
		//断开连接
		int iRet = 		m_jni.MDK_Discon();
		Log.i("jhk", "" + iRet);

	}

}
