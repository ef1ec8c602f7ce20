/*
 * Lets the user pick a time range, record type and data source for one camera channel, queries the
 * cloud platform for recordings through LogicJni, lists the returned segments, and opens
 * NewPlayBackActivity2 either for one chosen segment or for the whole range. A query runs
 * MDK_QueryRecord on a worker thread with this activity as the MDK_RecordListener; each record
 * arrives in onDevInfo and is handed to refreshHandler, which appends it to m_recordList on the
 * main thread and refreshes the adapter. The call's return code goes to queryHandler, which
 * re-enables the query button and reports a bad time or an empty result using the hasRecords flag.
 * getTime must run before a query or a time-range playback, because it copies the two time labels
 * into m_startPlayTime and m_endPlayTime.
 */
package com.renrelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.R;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_PlayTime;
import com.valbevan.mdklogic.MDK_Record;
import com.valbevan.mdklogic.MDK_RecordListener;
import com.renrelia.widget.CustomDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 回放及查询界面
 *
 */
public class QueryRecordActivity2 extends AppCompatActivity implements
		View.OnClickListener, MDK_RecordListener, AdapterView.OnItemClickListener {


	/**
	 * Built on the main thread with the no-argument constructor, so it handles messages on the
	 * main looper; msg.what carries the MDK_QueryRecord return code, and re-enabling the button
	 * here ends the disabled state set when the query started.
	 */
	private Handler queryHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_queryRecord.setEnabled(true);
			// A negative return code is read as an invalid time range.
			if(msg.what < 0)
			{
				Toast.makeText(m_context, "请重新选择正确的播放时间 ", Toast.LENGTH_SHORT)
						.show();
			}else{
				// A non-negative return with no record callback for this query is shown as
				// "no playback in this period".
				if(!hasRecords){
					Toast.makeText(m_context, "该时间内暂无回放 ", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * Set to true by the record callback and reset when a query starts.
	 */
	private boolean hasRecords =false;
	// 界面管理队列
	private List<MDK_Record> m_recordList = new ArrayList<MDK_Record>();

	/**
	 * Receives one MDK_Record per message from onDevInfo; m_recordList is changed only here and in
	 * the query click, both on the main thread, and each change is followed by
	 * notifyDataSetChanged so the ListView stays in step with it.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			MDK_Record tmpRecord = (MDK_Record) msg.obj;
			m_recordList.add(tmpRecord);
			m_qrListViewAdapter.notifyDataSetChanged();
		}
	};

	private String title;
	private Context m_context;
	private LogicJni m_jni;

	/**
	 * 终端设备ID
	 */
	private String m_deviceId;
	/**
	 * 通道号
	 */
	private int m_nChlNum;
	/**
	 * 码流类型
	 */
	private int m_streamType;// 码流类型

	private TextView m_deviceid;

	private TextView m_starttime;
	private TextView m_endtime;
	private TextView tv_start_btn;
	private TextView tv_end_btn;
	private EditText m_startdate;
	private EditText m_enddate;
	/**
	 * 点击此按钮进行录像查询
	 */
	private Button m_queryRecord;
	private ListView m_queryRecordListView;
	private QRListViewAdapter m_qrListViewAdapter;

	/**
	 * 点击此按钮，进入时间回放
	 */
	private Button m_timePlay;
	/**
	 * 视频文件类型
	 */
	private Button m_videoType;
	private TextView m_videoTypeTv;
	/**
	 * 数据来源
	 */
	private Button m_dataSources;
	private TextView m_dataSourcesTv;
	/**
	 * 查询条数
	 */
	private EditText m_countTv;

	/**
	 * Filled in place by getTime; a field that getTime does not reach keeps its previous value, so
	 * these same two objects serve every query and every time-range playback.
	 */
	private MDK_PlayTime m_startPlayTime = new MDK_PlayTime();

	private MDK_PlayTime m_endPlayTime = new MDK_PlayTime();
	private ImageView bar_img_left;
	private HKCameraModle mHKCameraModle;

	/**
	 * 查询的数量
	 */
	private int m_count = 100;

	/**
	 * 录像类型，可取值为： 1:全部； 2:报警类型； 3:移动侦测类型； 4:手动录像； 5:卡号录像； 6:定时录像；
	 */
	private int m_type = 1;

	/**
	 * 数据来源，可取值为： 1:所有 2:设备 3:中心
	 */
	private int m_source = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN moves the window instead of resizing it when the soft keyboard opens over the
		// date and count fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_query_record);
		m_context = this;
		// 初始化云平台JNI
		m_jni = LogicJni.instance();
		// receiveData runs before initView because initView shows m_deviceId and m_nChlNum;
		// initDatePicker runs last because it writes into the time labels that initView looked up.
		receiveData();
		initView();
		m_starttime.setOnClickListener(this);
		m_endtime.setOnClickListener(this);
		bar_img_left.setOnClickListener(this);
		initDatePicker();
	}

	/**
	 * Needs a serializable HKCameraModle extra under the key "HKCameraModle"; without it the
	 * getter calls below throw a NullPointerException.
	 */
	private void receiveData() {
		// 类对象中直接获取设备id号和通道号
		mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra("HKCameraModle");
		title  = mHKCameraModle.getCameraName();
		m_deviceId = mHKCameraModle.getSzDeviceId();
		m_nChlNum = mHKCameraModle.getnChannelNum();
		m_streamType = mHKCameraModle.getStreamType();
	}

	private void initView() {
		tv_end_btn = (TextView) findViewById(R.id.tv_end_btn);
		tv_start_btn = (TextView) findViewById(R.id.tv_start_btn);
		m_deviceid = (TextView) findViewById(R.id.deviceid);
		m_startdate = (EditText) findViewById(R.id.startdate);
		m_starttime = (TextView) findViewById(R.id.starttime);
		m_enddate = (EditText) findViewById(R.id.enddate);
		m_endtime = (TextView) findViewById(R.id.endtime);
		m_queryRecord = (Button) findViewById(R.id.queryrecord);
		m_queryRecordListView = (ListView) findViewById(R.id.lv);
		m_timePlay = (Button) findViewById(R.id.timeplay);
		m_videoType = (Button) findViewById(R.id.videotype);
		m_videoTypeTv = (TextView) findViewById(R.id.videotype_tv);
		m_dataSources = (Button) findViewById(R.id.datasources);
		m_dataSourcesTv = (TextView) findViewById(R.id.datasources_tv);
		m_countTv = (EditText) findViewById(R.id.count);
		bar_img_left = (ImageView) findViewById(R.id.bar_img_left);
		// The ID label is filled only when a device ID came in with the intent.
		if (m_deviceId != null) {
			m_deviceid.setText("查询的设备ID ：" + m_deviceId + " 通道：" + m_nChlNum);
		}
		m_qrListViewAdapter = new QRListViewAdapter();
		m_queryRecordListView.setAdapter(m_qrListViewAdapter);
		m_queryRecordListView.setOnItemClickListener(this);

		m_queryRecord.setOnClickListener(this);
		m_timePlay.setOnClickListener(this);
		m_videoType.setOnClickListener(this);
		m_dataSources.setOnClickListener(this);
		tv_start_btn.setOnClickListener(this);
		tv_end_btn .setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both label arrays are in the same order as the 1-based codes for m_source and m_type, so
		// a dialog position plus one gives the code.
		String[] source = {"所有", "设备", "中心"};
		// click only holds the preselected index for the dialogs; the selection itself is
		// handled by the inline listeners.
		RadioOnClick click = new RadioOnClick(1);
		String[] type = {"全部", "报警类型", "移动侦测类型", "手动录像", "卡号录像", "定时录像"};
		switch (v.getId()) {
			case R.id.bar_img_left:
				finish();
				break;
			case R.id.starttime:
			case R.id.tv_start_btn:
				// The label text, seconds included, is passed as the picker's current value.
				customDatePickerStart.show(m_starttime.getText().toString());
				break;
			case R.id.endtime:
			case R.id.tv_end_btn:
				customDatePickerEnd.show(m_endtime.getText().toString());
				break;
			case R.id.videotype:
				click.setIndex(0);
				new AlertDialog.Builder(m_context).setTitle("选择录像类型").setSingleChoiceItems(type, click.getIndex(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// For example, choosing 移动侦测类型 at position 2 sets m_type to 3; the label
						// text changes only when the code equals one of the LogicJni type
						// constants.
						m_type = which + 1;
						switch (m_type) {
							case LogicJni.MDK_ALL_TYPE:
								m_videoTypeTv.setText("全部");
								break;
							case LogicJni.MDK_ALARM_TYPE:
								m_videoTypeTv.setText("报警类型");
								break;
							case LogicJni.MDK_MOVECHECK_TYPE:
								m_videoTypeTv.setText("移动侦测类型");
								break;
							case LogicJni.MDK_HANDRECORD_TYPE:
								m_videoTypeTv.setText("手动录像");
								break;
							case LogicJni.MDK_CARDRECORD_TYPE:
								m_videoTypeTv.setText("卡号录像");
								break;
							case LogicJni.MDK_TIMERECORD_TYPE:
								m_videoTypeTv.setText("定时录像");
								break;
						}
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.datasources:
				click.setIndex(1);
				new AlertDialog.Builder(m_context).setTitle("选择数据来源").setSingleChoiceItems(source, click.getIndex(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Position 0 gives 1 (所有), 1 gives 2 (设备) and 2 gives 3 (中心), matching the
						// codes listed on m_source.
						m_source = which + 1;
						switch (m_source) {
							case LogicJni.MDK_SOURCE_ALL:
								m_dataSourcesTv.setText("所有");
								break;
							case LogicJni.MDK_SOURCE_DEVICE:
								m_dataSourcesTv.setText("设备");
								break;
							case LogicJni.MDK_SOURCE_CENTER:
								m_dataSourcesTv.setText("中心");
								break;
						}
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.queryrecord:
				// Disabling the button keeps a second query from starting until queryHandler
				// receives this one's return code; the count-parsing failure below re-enables it
				// by itself.
				m_queryRecord.setEnabled(false);
				// Reset before the query so queryHandler reports an empty result unless onDevInfo
				// fires during this query.
				hasRecords = false;

				// 每次点击查询按钮前，先清空界面队列，避免数据累积
				if (m_recordList != null) {
					if (m_recordList.size() > 0) {
						m_recordList.clear();
						if (m_qrListViewAdapter != null) {
							m_qrListViewAdapter.notifyDataSetChanged();
						}
					}
				}
				// 取得输入获取画面的时间
				getTime();
				Log.i("jhk", "getTime 完成!");
				Log.i("jhk", "开始时间：" + m_startPlayTime.toString());
				Log.i("jhk", "结束时间：" + m_endPlayTime.toString());
				// An empty or non-numeric count is refused, and the button is enabled again.
				try {
					// Integer.valueOf does not trim, so a count such as " 50" with a leading space
					// fails just like empty text or "abc".
					m_count=Integer.valueOf(m_countTv.getText().toString());
				} catch (NumberFormatException e) {
					m_queryRecord.setEnabled(true);
					Toast.makeText(this, "查询条数不对", Toast.LENGTH_SHORT).show();
					break;
				}
				// MDK_QueryRecord is called off the main thread; its results reach the UI only
				// through queryHandler and refreshHandler.
				new Thread() {
					@Override
					public void run() {
						super.run();
						// 根据界面上填写的查询条件，录像类型和录像来源查询录像
						int ret = m_jni.MDK_QueryRecord(m_deviceId, m_nChlNum,
								m_type, m_startPlayTime, m_endPlayTime,
								m_source, QueryRecordActivity2.this, m_count);
						// The return code travels as msg.what so queryHandler can test its sign.
						queryHandler.sendEmptyMessage(ret);
						Log.i("jhk_", "请求返回值 = " + ret);
					}
				}.start();

				break;

			case R.id.timeplay:
				// 取得输入获取画面的时间
				getTime();

				// Time-range playback carries only device, channel, source and type; name, length,
				// disk, handle and server ID stay at their defaults.
				Record mTimeRecord = new Record();
				mTimeRecord.szDeviceId = m_deviceId;
				mTimeRecord.nChannel = m_nChlNum;
				mTimeRecord.source = m_source;
				mTimeRecord.type = m_type;

				// 按时间回放
				PlayTime mStartTime = new PlayTime(m_startPlayTime.day,
						m_startPlayTime.hour, m_startPlayTime.minute,
						m_startPlayTime.month, m_startPlayTime.second,
						m_startPlayTime.year);
				// Both PlayTime objects are built with the fields in day, hour, minute, month,
				// second, year order.
				PlayTime mEndTime = new PlayTime(m_endPlayTime.day,
						m_endPlayTime.hour, m_endPlayTime.minute,
						m_endPlayTime.month, m_endPlayTime.second,
						m_endPlayTime.year);

				// Seconds are not compared: 10:30:00 to 10:30:45 counts as the same time and is
				// refused, while 10:30 to 10:31 is allowed. Only equality is checked here, not
				// which time comes first.
				if (mStartTime.year == mEndTime.year
						&& mStartTime.month == mEndTime.month
						&& mStartTime.day == mEndTime.day
						&& mStartTime.hour == mEndTime.hour
						&& mStartTime.minute == mEndTime.minute) {
					Toast.makeText(this, "开始时间与结束时间不能相同", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				Intent mIntentTimePlay = new Intent();
				mIntentTimePlay.setClass(this, NewPlayBackActivity2.class);
				Bundle mTimePlayBundle = new Bundle();
				// bTime用来表示这次启动回放活动是通过按时间回放方式启动的
				mTimePlayBundle.putBoolean("bTime", true);
				mTimePlayBundle.putSerializable("record", mTimeRecord);
				mTimePlayBundle.putSerializable("startTime", mStartTime);
				mTimePlayBundle.putSerializable("endTime", mEndTime);
				// m_streamType is autoboxed to an Integer so it can be stored with
				// putSerializable.
				mTimePlayBundle.putSerializable("streamType", m_streamType);
				mIntentTimePlay.putExtras(mTimePlayBundle);

				Log.i("jhk", "streamType:" + m_streamType);

				startActivity(mIntentTimePlay);
				break;

			default:
				break;
		}
	}

	/**
	 * 点击了某一项录像片段以进行回放
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 取得用户单击的那个录像文件片段
		MDK_Record mDevRecord = m_recordList.get(position);
		// 根据录像文件，给回放活动传递相应的参数
		// 设置其他参数
		Record mRecord = new Record(mDevRecord);
		// The segment's own start and end times are used rather than the range typed in the
		// labels, with the same day, hour, minute, month, second, year argument order.
		PlayTime mStartTime = new PlayTime(mDevRecord.startTime.day,
				mDevRecord.startTime.hour, mDevRecord.startTime.minute,
				mDevRecord.startTime.month, mDevRecord.startTime.second,
				mDevRecord.startTime.year);
		PlayTime mEndTime = new PlayTime(mDevRecord.endTime.day,
				mDevRecord.endTime.hour, mDevRecord.endTime.minute,
				mDevRecord.endTime.month, mDevRecord.endTime.second,
				mDevRecord.endTime.year);
		// 打开回放应用
		Intent mIntentOfRecod = new Intent();
		mIntentOfRecod.setClass(this, NewPlayBackActivity2.class);
		Bundle mRecordBundle = new Bundle();
		// bTime为false表示这次启动回放活动是通过录像片段方式启动的
		mRecordBundle.putBoolean("bTime", false);
		mRecordBundle.putSerializable("record", mRecord);
		mRecordBundle.putSerializable("startTime", mStartTime);
		mRecordBundle.putSerializable("endTime", mEndTime);
		mRecordBundle.putSerializable("streamType", m_streamType);// 码流类型
		mIntentOfRecod.putExtras(mRecordBundle);

		Log.i("jhk", "====streamType:" + m_streamType);

		startActivity(mIntentOfRecod);
	}

	/**
	 * Called by the native layer once for each record it finds, possibly off the main thread;
	 * mHandle and result are not used here, and the record goes through refreshHandler so the list
	 * is touched only on the main thread.
	 */
	@Override
	public void onDevInfo(MDK_Record record, int mHandle, int result) {
		// 这里是收到服务器返回的录像数据回调
		hasRecords=true;
		Message msg = new Message();
		msg.obj = record;
		refreshHandler.sendMessage(msg);
	}

	/**
	 * 取得用户输入的时间
	 */
	private void getTime() {
		// Each label is split on one space into a date part, later split on "-" into year, month
		// and day, and a time part, later split on ":" into hour, minute and second; for example
		// the time part "08:05:00" gives 8, 5 and 0. Text without a space makes index 1 throw
		// ArrayIndexOutOfBoundsException.
		String sStartTime = m_starttime.getText().toString().split(" ")[0];
		String sStartTime2 = m_starttime.getText().toString().split(" ")[1];
		String sEndTime = m_endtime.getText().toString().split(" ")[0];
		String sEndTime2 = m_endtime.getText().toString().split(" ")[1];

		Log.i("jhk", "开始：" + sStartTime + "_" + sStartTime2);

		// Any empty part ends parsing without a message, leaving both play times as they were.
		if (sStartTime.isEmpty() || sStartTime2.isEmpty() || sEndTime.isEmpty()
				|| sEndTime2.isEmpty()) {
			return;
		}

		String start_time[] = null;
		String end_time[] = null;

		start_time = sStartTime.split("-");
		end_time = sEndTime.split("-");

		// Integer.valueOf accepts leading zeros, so a month "03" becomes 3.
		if (start_time.length == 3) {
			m_startPlayTime.year = Integer.valueOf(start_time[0]);
			m_startPlayTime.month = Integer.valueOf(start_time[1]);
			m_startPlayTime.day = Integer.valueOf(start_time[2]);
		} else {
			Toast.makeText(this, "开始日期不对", Toast.LENGTH_SHORT).show();
			return;
		}

		if (end_time.length == 3) {
			m_endPlayTime.year = Integer.valueOf(end_time[0]);
			m_endPlayTime.month = Integer.valueOf(end_time[1]);
			m_endPlayTime.day = Integer.valueOf(end_time[2]);
		} else {
			Toast.makeText(this, "开始时间不对", Toast.LENGTH_SHORT).show();
			return;
		}

		// The time parts are parsed only after both dates succeeded; parsing stops at the first
		// failure, so fields set before it hold the new values and those after it keep the old
		// ones.
		start_time = sStartTime2.split(":");
		end_time = sEndTime2.split(":");

		if (start_time.length == 3) {
			m_startPlayTime.hour = Integer.valueOf(start_time[0]);
			m_startPlayTime.minute = Integer.valueOf(start_time[1]);
			m_startPlayTime.second = Integer.valueOf(start_time[2]);
		} else {
			Toast.makeText(this, "结束日期不对", Toast.LENGTH_SHORT).show();
			return;
		}

		if (end_time.length == 3) {
			m_endPlayTime.hour = Integer.valueOf(end_time[0]);
			m_endPlayTime.minute = Integer.valueOf(end_time[1]);
			m_endPlayTime.second = Integer.valueOf(end_time[2]);
		} else {
			Toast.makeText(this, "结束时间不对", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * Holds a selected index; onClick records the chosen position and closes the dialog, while the
	 * dialogs in this activity use their own listeners and read the index only as the initially
	 * checked item.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setIndex(which);
			dialog.dismiss();
		}
	}

	/**
	 * Caches the two text views of one row so a recycled row skips findViewById.
	 */
	class Holder {
		TextView tvStart;
		TextView tvend;
	}

	/**
	 * Reads m_recordList directly, so every change to the list must be followed by
	 * notifyDataSetChanged on the main thread, as refreshHandler and the query click do.
	 */
	private class QRListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row ID is simply the position, the same index onItemClick uses on m_recordList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MDK_Record tmp = m_recordList.get(position);
			Holder holder;
			View view;
			// A row is inflated only when no recycled view is given; a recycled view carries its
			// Holder as its tag.
			if (convertView == null) {
				holder = new Holder();
				view = LayoutInflater.from(m_context).inflate(
						R.layout.recordlist_layout, null);
				holder.tvStart = (TextView)view.findViewById(R.id.tv_start);
				holder.tvend = (TextView)view.findViewById(R.id.tv_end);
				view.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
				view = convertView;
			}


			String hour = tmp.startTime.hour + "";
			String minute = tmp.startTime.minute + "";
			String second = tmp.startTime.second + "";
			String hour_e = tmp.endTime.hour + "";
			String minute_e = tmp.endTime.minute + "";
			String second_e = tmp.endTime.second + "";
			// Hours, minutes and seconds are zero-padded to two digits, so 7 becomes "07" and 12
			// stays "12"; year, month and day are shown unpadded.
			if (tmp.startTime.hour < 10) {
				hour = "0" + tmp.startTime.hour;
			}
			if (tmp.startTime.minute < 10) {
				minute = "0" + tmp.startTime.minute;
			}

			if (tmp.startTime.second < 10) {
				second = "0" + tmp.startTime.second;
			}
			if (tmp.endTime.hour < 10) {
				hour_e = "0" + tmp.endTime.hour;
			}
			if (tmp.endTime.minute < 10) {
				minute_e = "0" + tmp.endTime.minute;
			}
			if (tmp.endTime.second < 10) {
				second_e = "0" + tmp.endTime.second;
			}
			// Rows use the form year/month/day hh:mm:ss with slashes, unlike the dashed label text
			// that getTime parses.
			String startTime = tmp.startTime.year + "/" + tmp.startTime.month
					+ "/" + tmp.startTime.day + " " + hour + ":" + minute + ":"
					+ second;
			String endTime = tmp.endTime.year + "/" + tmp.endTime.month + "/"
					+ tmp.endTime.day + " " + hour_e + ":" + minute_e + ":"
					+ second_e;
			holder.tvStart.setText(startTime);
			holder.tvend.setText(endTime);

			return view;
		}

	}


	private CustomDatePicker customDatePickerStart, customDatePickerEnd;

	private void initDatePicker() {

		// 通过时间戳初始化日期，毫秒级别
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// The end label starts at the current time cut to the minute and the start label six hours
		// earlier, each with ":00" appended so getTime finds three time parts; a current time of
		// 14:37 gives a range from 08:37:00 to 14:37:00.
		Calendar calendar = Calendar.getInstance();
		long timeInMillis = calendar.getTimeInMillis();
		String now = sdf.format(timeInMillis);
		m_endtime.setText(now+":00");
		calendar.add(Calendar.HOUR, -6);
		timeInMillis = calendar.getTimeInMillis();
		String start = sdf.format(timeInMillis);
		m_starttime.setText(start+":00");

		// Each picker gets its lowest selectable time and its initial value in yyyy-MM-dd HH:mm
		// form without seconds, and its result handler adds ":00" back before writing the label.
		customDatePickerStart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) { // 回调接口，获得选中的时间
				m_starttime.setText(time+":00");
			}
		}, "2010-01-01 00:00", start); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
		customDatePickerStart.showSpecificTime(true); // 显示时和分
		customDatePickerStart.setIsLoop(true); // 允许循环滚动

		// 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
		customDatePickerEnd = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) { // 回调接口，获得选中的时间
				m_endtime.setText(time+":00");
			}
		}, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
		customDatePickerEnd.showSpecificTime(true); // 显示时和分
		customDatePickerEnd.setIsLoop(true); // 允许循环滚动
	}
	/**
	 * Parses strTime with formatType and returns epoch milliseconds, or 0 when no Date comes back;
	 * text that does not match the pattern throws ParseException.
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date); // date类型转成long类型
		}
	}
	public static Date stringToDate(String strTime, String formatType) throws ParseException {
		// Uses the default locale and time zone, so the same text can give different milliseconds
		// on devices set to different zones.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}
	public static long dateToLong(Date date) {
		return date.getTime();
	}
}
