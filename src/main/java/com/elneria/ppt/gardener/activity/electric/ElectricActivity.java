/*
 * Hosts two tabs of electricity devices, warning devices and the full device list, each an
 * ElectricDeviceFragment in one container. Tapping a title calls setSelect. In one transaction it
 * hides both fragments, adds the chosen one under tag "0" or "1" the first time, and shows it. The
 * tags let onCreate find fragments the system restored, so they are not added twice. setSelect
 * also moves the current tab views into the previousTab fields, and setSelectTab then swaps the
 * highlight colours and indicator lines.
 */
package com.elneria.ppt.gardener.activity.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

public class ElectricActivity extends BaseActivity {

	private FragmentManager mFragmentManager;

	private FragmentTransaction mFragmentTransaction;


	private ElectricDeviceFragment mWarnDeviceFragment;

	private ElectricDeviceFragment mDeviceListFragment;

	private View selectedTabLine,previousTabLine;

	private TextView selectedTabText,previousTabText;
	private int currout = 0;
	
	private LinearLayout title_1,title_2;
	
	private TextView warn_device_switch_text,device_list_switch_text;
	private View warn_device_switch_view,device_list_switch_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.electric_device_view);
		setTitle("智慧用电", true);
		initviews();
		// Looks up fragments by the tags setSelect adds them under. Both are null on a fresh
		// start. After the system restores the activity they are found, and setSelect reuses them
		// instead of adding duplicates.
		mWarnDeviceFragment = (ElectricDeviceFragment) getSupportFragmentManager().findFragmentByTag("0");
		mDeviceListFragment = (ElectricDeviceFragment) getSupportFragmentManager().findFragmentByTag("1");
		setSelect(0);

	}
	
	private void initviews(){
		title_1 = (LinearLayout)findViewById(R.id.title_1);
		title_2 = (LinearLayout)findViewById(R.id.title_2);
		warn_device_switch_text = (TextView) findViewById(R.id.warn_device_switch_text);
		warn_device_switch_view = findViewById(R.id.warn_device_switch_view);

		device_list_switch_text = (TextView) findViewById(R.id.device_list_switch_text);
		device_list_switch_view = findViewById(R.id.device_list_switch_view);
		addlistener();
	}

	private void addlistener() {
		// The activity itself is the click listener, so both titles go to onClick below.
		title_1.setOnClickListener(this);
		title_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.title_1) {
			setSelect(0);

		} else if(i == R.id.title_2){
			setSelect(1);
		}
	}







	/**
	 * Every call opens a fresh transaction and hides both tabs before showing one, so after commit
	 * exactly one fragment is visible. An index other than 0 or 1 still commits, leaving both
	 * hidden.
	 */
	public void setSelect(int i) {
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		HideFragment(mFragmentTransaction);
		switch (i) {
		case 0:
			if (mWarnDeviceFragment == null) {
				mWarnDeviceFragment = ElectricDeviceFragment.newInstance(0);
				mFragmentTransaction.add(R.id.electric_content_container,
						mWarnDeviceFragment, "0");
			}
			mFragmentTransaction.show(mWarnDeviceFragment);

			// The previous tab's text and indicator are kept in the previousTab fields so
			// setSelectTab can clear their highlight.
			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = warn_device_switch_text;
			selectedTabLine = warn_device_switch_view; 
			setSelectTab();
			break;
		case 1:
			if (mDeviceListFragment == null) {
				mDeviceListFragment= ElectricDeviceFragment.newInstance(1);
				mFragmentTransaction.add(R.id.electric_content_container,
						mDeviceListFragment, "1");
			}
			mFragmentTransaction.show(mDeviceListFragment);

			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = device_list_switch_text;
			selectedTabLine = device_list_switch_view; 
			setSelectTab();
			break; 

			
			
		default:
			break;
		}

		mFragmentTransaction.commit();
	}

	
	private void HideFragment(FragmentTransaction ft) {
		if (mWarnDeviceFragment != null) {
			ft.hide(mWarnDeviceFragment);
		}
		if (mDeviceListFragment != null) {
			ft.hide(mDeviceListFragment);
		}
	}

	/**
	 * Worked case: the first setSelect(0) leaves the previousTab fields null, so nothing is
	 * recoloured and the layout's initial colours stand. Tapping title_2 then makes previous the
	 * warning views and selected the list views, which recolours both. Tapping title_2 again makes
	 * previous equal selected, so the method returns early.
	 */
	public void setSelectTab() {
		if (previousTabText == selectedTabText){
			return;
		}
		if(previousTabLine != null && previousTabText != null){
			selectedTabText.setTextColor(getResources().getColor(R.color.bg_color_8));
			selectedTabLine.setVisibility(View.VISIBLE);
			previousTabLine.setVisibility(View.INVISIBLE);
			previousTabText.setTextColor(getResources().getColor(R.color.font_color_3));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
