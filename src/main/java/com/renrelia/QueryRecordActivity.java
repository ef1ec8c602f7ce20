/*
 * Android screen that queries a camera device's recordings through the native LogicJni library and
 * lists them, or starts playback. The user picks a record type and data source in dialogs and
 * types a date/time range and a result count. A background thread sends the query, and each
 * matching record arrives through onDevInfo and is handed to refreshHandler, which appends it to
 * m_recordList and refreshes the list. Tapping a listed record, or the time-play button, packs the
 * device, channel and times into serializable objects and starts BackPlayActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.R;
import com.valbevan.mdklogic.LogicJni;
import com.valbevan.mdklogic.MDK_PlayTime;
import com.valbevan.mdklogic.MDK_Record;
import com.valbevan.mdklogic.MDK_RecordListener;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordActivity extends AppCompatActivity implements
		View.OnClickListener, MDK_RecordListener,AdapterView.OnItemClickListener {
	private HKCameraModle mHKCameraModle;
	private Context m_context;
	private List<MDK_Record> m_recordList = new ArrayList<MDK_Record>();
	private QRListViewAdapter m_qrListViewAdapter;
	private TextView m_deviceid,m_endtime,m_starttime,m_videoTypeTv,m_dataSourcesTv;
	private EditText m_startdate,m_enddate,m_countTv;
	private Button m_queryRecord,m_timePlay,m_videoType,m_dataSources;
	private ListView m_queryRecordListView;
	private LogicJni m_jni;
	private String m_deviceId;
	private MDK_PlayTime m_startPlayTime = new MDK_PlayTime();
	private MDK_PlayTime m_endPlayTime = new MDK_PlayTime();
	/**
	 * Set from the type dialog as list index + 1, so 1 corresponds to the first entry, "全部".
	 */
	private int m_type = 1;// 录像类型
	/**
	 * Set from the source dialog as list index + 1, so the default 2 corresponds to the second
	 * entry, "设备".
	 */
	private int m_source = 2;// 数据来源
	private int m_nChlNum;
	/**
	 * Overwritten from the count field on every query, so the default 100 is only used if no query
	 * has parsed a count yet.
	 */
	private int m_count = 100;//查询条数
	/**
	 * Created during activity construction, so it runs on the main thread; it receives the native
	 * query's return code as msg.what and re-enables the query button disabled in onClick.
	 */
	private Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_queryRecord.setEnabled(true);
			if (msg.what < 0) {
				Toast.makeText(m_context, "查询失败 error: " + msg.what, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Records reach this handler from onDevInfo so the list is changed and notifyDataSetChanged is
	 * called on the handler's thread, keeping adapter data and view updates together.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MDK_Record record = (MDK_Record) msg.obj;
			m_recordList.add(record);
			m_qrListViewAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_record);
		m_context = this;
		m_jni = LogicJni.instance();
		receiveData();
		initView();
	}

	/**
	 * The launching intent must carry an HKCameraModle extra; without it the getter calls below
	 * throw before any view is set up.
	 */
	private void receiveData() {
		mHKCameraModle = (HKCameraModle) this.getIntent().getSerializableExtra("HKCameraModle");
		m_deviceId = mHKCameraModle.getSzDeviceId();
		m_nChlNum = mHKCameraModle.getnChannelNum();
	}

	private void initView() {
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
	}

	@Override
	public void onClick(View v) {
		// Both dialogs map the chosen position to a code by adding 1, so these arrays' order must
		// match the LogicJni constant numbering.
		String[] sources = {"所有","设备","中心"};
		String[] items = {"全部","报警类型", "移动侦测类型","手动录像", "卡号录像",
				"定时录像"};
		// The RadioOnClick instance here only carries the initially checked index for each dialog:
		// 0 for the type dialog, 1 for the source dialog, whatever the current selection is.
		RadioOnClick click = new RadioOnClick(1);
		switch (v.getId()) {
			case R.id.videotype:
				click.setIndex(0);
				new AlertDialog.Builder(m_context).setTitle("选择录像类型")
						.setSingleChoiceItems(items, click.getIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 列表下标从0开始，类型编号从1开始
								m_type = which + 1;
								// Picking the fourth entry gives m_type 4, and the label shown is
								// whichever case's LogicJni constant equals 4; a value matching no
								// constant updates m_type but leaves the label unchanged.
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
									default:
										break;
								}

								dialog.dismiss();
							}
						}).create().show();
				break;
			// 选择录像源
			case R.id.datasources:
				click.setIndex(1);
				new AlertDialog.Builder(m_context).setTitle("选择数据来源")
						.setSingleChoiceItems(sources, click.getIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_source = which+1;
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
									default:
										break;
								}
								dialog.dismiss();
							}
						}).create().show();
				break;
			// 查询按钮
			case R.id.queryrecord:
				// The button stays disabled until queryHandler gets the native return code,
				// blocking overlapping queries that would append into the same list.
				m_queryRecord.setEnabled(false);
				if (m_recordList != null && m_recordList.size() > 0) {
					m_recordList.clear();
					if (m_qrListViewAdapter != null) {
						m_qrListViewAdapter.notifyDataSetChanged();
					}
				}
				// getTime only updates stored times and shows a toast on bad input, so the query
				// still runs with whatever times m_startPlayTime and m_endPlayTime hold.
				getTime();
				// An empty or non-numeric count is refused, and the button is enabled again.
				try {
					m_count = Integer.valueOf(m_countTv.getText().toString());
				} catch (NumberFormatException e) {
					m_queryRecord.setEnabled(true);
					Toast.makeText(this, "查询条数不对", Toast.LENGTH_SHORT).show();
					break;
				}
				// The native call runs off the main thread; it reads m_type, m_source and the time
				// objects when it runs and passes this activity as the listener that receives each
				// record through onDevInfo.
				new Thread() {
					@Override
					public void run() {
						super.run();
						int result = m_jni.MDK_QueryRecord(m_deviceId, m_nChlNum,
								m_type, m_startPlayTime, m_endPlayTime,
								m_source, QueryRecordActivity.this,
								m_count);
						queryHandler.sendEmptyMessage(result);
						Log.i("jhk_", "请求返回值 = " + result);
					}

				}.start();
				break;
			// 时间轴回放
			case R.id.timeplay:
				// Unlike the query path, this launches playback for the whole typed range without
				// listing records, with bTime set to true.
				getTime();
				Record record = new Record();
				record.szDeviceId = m_deviceId;
				record.nChannel = m_nChlNum;
				record.source = m_source;
				record.type = m_type;
				// PlayTime's constructor takes fields in day, hour, minute, month, second, year
				// order, so arguments must follow that order rather than year-first.
				PlayTime startTime = new PlayTime(m_startPlayTime.day,m_startPlayTime.hour,m_startPlayTime.minute,m_startPlayTime.month,m_startPlayTime.second,m_startPlayTime.year);
				PlayTime endTime = new PlayTime(m_endPlayTime.day,m_endPlayTime.hour,m_endPlayTime.minute,m_endPlayTime.month,m_endPlayTime.second,m_endPlayTime.year);
				Intent data = new Intent();
				data.setClass(this, BackPlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("bTime", true);
				bundle.putSerializable("record", record);
				bundle.putSerializable("startTime", startTime);
				bundle.putSerializable("endTime", endTime);
				bundle.putSerializable("streamType", mHKCameraModle.getStreamType());
				data.putExtras(bundle);
				startActivity(data);
				break;
		
			default:
				break;
		}
	}


	/**
	 * listview item 点击进行回放
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		// The position indexes m_recordList directly because the adapter shows that list in the
		// same order.
		MDK_Record mdk_record = m_recordList.get(position);
		// Mirrors the time-play launch but takes device, times and other fields from the tapped
		// record and sets bTime to false.
		Record record2 = new Record(mdk_record);
		//开始时间
		PlayTime startTime = new PlayTime(mdk_record.startTime.day, mdk_record.startTime.hour, mdk_record.startTime.minute,
				mdk_record.startTime.month, mdk_record.startTime.second,mdk_record.startTime.year);
		//结束时间
		PlayTime endTime = new PlayTime(mdk_record.endTime.day, mdk_record.endTime.hour, mdk_record.endTime.minute,
				mdk_record.endTime.month, mdk_record.endTime.second,mdk_record.endTime.year);

		Intent data = new Intent();
		data.setClass(this, BackPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("bTime",false);
		bundle.putSerializable("record", record2);
		bundle.putSerializable("startTime", startTime);
		bundle.putSerializable("endTime", endTime);
		bundle.putSerializable("streamType", mHKCameraModle.getStreamType());
		data.putExtras(bundle);
		startActivity(data);
	}

	@Override
	public void onDevInfo(MDK_Record record, int nCurNum, int nTotalNum) {
		// nCurNum and nTotalNum are not used; each record is forwarded as its own message so that
		// adding to the list happens in refreshHandler rather than on the calling thread.
		Message msg = new Message();
		msg.obj = record;
		refreshHandler.sendMessage(msg);
	}
	
	private void getTime(){
		String startDate = m_startdate.getText().toString();
		String startTime = m_starttime.getText().toString();
		String endDate = m_enddate.getText().toString();
		String endTime = m_endtime.getText().toString();
		Log.i("jhk", "开始："+startDate+"_"+startTime);
		// Each part is parsed one after another, and the method stops at the first part that is not
		// three numbers. Parts already written stay updated, so the start and end times can end up
		// mixing old and new values.
		if(!startDate.isEmpty() && !startTime.isEmpty() && 
				!endDate.isEmpty() && !endTime.isEmpty()){
			String[] start = startDate.split("/");
			String[] end =  endDate.split("/");
			
			// Matching the pattern guarantees exactly three digit-only parts, so start[0..2]
			// exist; a time of 8:05:30 likewise gives hour 8, minute 5, second 30, since leading
			// zeros are dropped by Integer.valueOf.
			if(startDate.matches("\\d+/\\d+/\\d+")){
				m_startPlayTime.year = Integer.valueOf(start[0]);
				m_startPlayTime.month = Integer.valueOf(start[1]);
				m_startPlayTime.day = Integer.valueOf(start[2]);
			}else {
				Toast.makeText(this, "开始日期不对", Toast.LENGTH_SHORT).show();
				return;
			}
			if(endDate.matches("\\d+/\\d+/\\d+")){
				m_endPlayTime.year = Integer.valueOf(end[0]);
				m_endPlayTime.month = Integer.valueOf(end[1]);
				m_endPlayTime.day = Integer.valueOf(end[2]);
			}else {
				Toast.makeText(this, "结束日期不对", Toast.LENGTH_SHORT).show();
				return;
			}
			String[] timeStart = startTime.split(":");
			String[] timeEnd = endTime.split(":");
			if(startTime.matches("\\d+:\\d+:\\d+")){
				m_startPlayTime.hour = Integer.valueOf(timeStart[0]);
				m_startPlayTime.minute = Integer.valueOf(timeStart[1]);
				m_startPlayTime.second = Integer.valueOf(timeStart[2]);
			}else {
				Toast.makeText(this, "开始时间不对", Toast.LENGTH_SHORT).show();
				return;
			}
			if(endTime.matches("\\d+:\\d+:\\d+")){
				m_endPlayTime.hour = Integer.valueOf(timeEnd[0]);
				m_endPlayTime.minute= Integer.valueOf(timeEnd[1]);
				m_endPlayTime.second = Integer.valueOf(timeEnd[2]);
			}else {
				Toast.makeText(this, "结束时间不对", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
	}

	/**
	 * Reads m_recordList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread, as refreshHandler and the query button do.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Rows are reused when the ListView supplies a convertView; only a new row is
			// inflated, and both TextViews are always rewritten so reused rows show no stale text.
			if (convertView == null) {
				view = LayoutInflater.from(m_context).inflate(
						R.layout.recordlist_layout, null);
			} else {
				view = convertView;
				
			}
			TextView tvStart = (TextView) view.findViewById(R.id.tv_start);
			TextView tvEnd = (TextView) view.findViewById(R.id.tv_end);
			MDK_Record record = m_recordList.get(position);
			// Fields are joined without zero padding, so a time of 8:05:30 shows as 8:5:30.
			String s = record.startTime.year+"/"+record.startTime.month+"/"+record.startTime.day+" "+record.startTime.hour+":"+record.startTime.minute+":"+record.startTime.second;
			String e = record.endTime.year+"/"+record.endTime.month+"/"+record.endTime.day+" "+record.endTime.hour+":"+record.endTime.minute+":"+record.endTime.second;
			tvStart.setText(s);
			tvEnd.setText(e);
			return view;
		}

	}
	
	/**
	 * Holds a selected index; as a dialog listener its onClick stores the tapped position and
	 * dismisses the dialog.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{  
	    
	    private int index;  
	      
	    public RadioOnClick(int index){  
	        this.index = index;  
	    }  
	      
	    public void setIndex(int index){  
	        this.index = index;  
	    }  
	      
	    public int getIndex(){  
	        return index;  
	    }  
	      
	 
	    public void onClick(DialogInterface dialog, int whichButton){  
	        setIndex(whichButton);  
	        dialog.dismiss();  
	    }  
	}
}
