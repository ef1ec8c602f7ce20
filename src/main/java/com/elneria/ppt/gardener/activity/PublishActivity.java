/*
 * Two-tab screen for published items: tab 0 holds a PublishListFragment and tab 1 a
 * MyPublishListFragment, both in publish_content_container. The publishType extra (1, 2 or 3)
 * picks the title and adds a right-bar button that opens WritePublishActivity with request code 1.
 * An OK result refreshes whichever fragment is showing. setSelect creates each tab's fragment on
 * first use, hides both fragments and shows the chosen one in one transaction, then restyles the
 * tabs through the previous/selected field pairs.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.MyPublishListFragment;
import com.elneria.ppt.gardener.fragment.PublishListFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {

	private LinearLayout title_1, title_2;
	private TextView video_lin_1_text, video_lin_2_text;
	private View video_lin_1_view, video_lin_2_view;

	private Fragment mCurContent;

	private PublishListFragment mReceivedListFragment;
	private MyPublishListFragment mMyListFragment;

	private FragmentManager mFragmentManager;

	private FragmentTransaction mFragmentTransaction;
	private int mCurIndex = -1;

	private TextView previousTabText, selectedTabText;
	private View previousTabLine, selectedTabLine;


	/**
	 * Static, so it is shared by every instance. The publish listeners read it when clicked, not
	 * when created, so they send whatever value the most recent onCreate stored.
	 */
	public static int publishType = 1;

	private List mContentList = new ArrayList();

	private boolean isNeedRefresh;
	private int currout = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		String title = "通知";
		// Defaults to 1 when the extra is absent. Any value other than 1 to 3 leaves the title
		// unset and adds no publish button, but the tabs are still built.
		publishType = getIntent().getIntExtra("publishType", 1);
		switch (publishType) {
		case 1:
			title = "通知";
			setTitle(title, true);
			setRightText("发布", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishActivity.this,
							WritePublishActivity.class);
					intent.putExtra("publishType", publishType);
					startActivityForResult(intent, 1);
				}
			});
			break;
		case 2:
			title = "作业";
			setTitle(title, true);
			setRightText("发布", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishActivity.this,
							WritePublishActivity.class);
					intent.putExtra("publishType", publishType);
					startActivityForResult(intent, 1);
				}
			});
			break;
		case 3:
			title = "教育心得";
			setTitle(title, true);
			setRightText("发布", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishActivity.this,
							WritePublishActivity.class);
					intent.putExtra("publishType", publishType);
					startActivityForResult(intent, 1);
				}
			});
			break;
		default:
			break;
		}

		initviews();
		// At this point the previous tab fields are null, so setSelectTab returns early and the
		// first tab keeps its styling from the layout.
		setSelect(0);
	}

	private void initviews() {
		title_1 = (LinearLayout) findViewById(R.id.title_1);
		title_2 = (LinearLayout) findViewById(R.id.title_2);
		video_lin_1_text = (TextView) findViewById(R.id.video_lin_1_text);
		video_lin_1_view = findViewById(R.id.video_lin_1_view);

		video_lin_2_text = (TextView) findViewById(R.id.video_lin_2_text);
		video_lin_2_view = findViewById(R.id.video_lin_2_view);
		addlistener();
	}

	private void addlistener() {
		title_1.setOnClickListener(this);
		title_2.setOnClickListener(this);
	}

	/**
	 * Handles onClick events for view elements on this view controller
	 * 
	 * implements OnClickListener
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_1:
			setSelect(0);
			break;
		case R.id.title_2:
			setSelect(1);
			break;
		}
	}

	/**
	 * 选择
	 * 
	 * @param i
	 */
	public void setSelect(int i) {
		// A new transaction is started on each call and committed at the end, so hide, add and
		// show take effect together.
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Both existing fragments are hidden first so that only the chosen one is left visible.
		HideFragment(mFragmentTransaction);// 隐藏所有fragment
		switch (i) {
		case 0:
			// The fragment is created and added only on the first selection; later selections just
			// show the existing instance.
			if (mReceivedListFragment == null) {
				mReceivedListFragment = PublishListFragment.newInstance(0);
				mFragmentTransaction.add(R.id.publish_content_container,
						mReceivedListFragment);
			}
			mFragmentTransaction.show(mReceivedListFragment);
			// The current selection is moved into the previous fields before the new one is
			// assigned, so setSelectTab can restyle both tabs.
			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = video_lin_1_text;
			selectedTabLine = video_lin_1_view;
			mCurContent = mReceivedListFragment;
			setSelectTab();
			break;
		case 1:
			if (mMyListFragment == null) {
				mMyListFragment = MyPublishListFragment.newInstance();
				mFragmentTransaction.add(R.id.publish_content_container,
						mMyListFragment);
			}
			mFragmentTransaction.show(mMyListFragment);
			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = video_lin_2_text;
			selectedTabLine = video_lin_2_view;
			mCurContent = mMyListFragment;
			setSelectTab();
			break;

		default:
			break;
		}

		mFragmentTransaction.commit();
	}

	/**
	 * 隐藏所有的FRAGMENT
	 * 
	 * @param fragmentTransaction
	 */
	private void HideFragment(FragmentTransaction fragmentTransaction) {
		if (mReceivedListFragment != null) {
			fragmentTransaction.hide(mReceivedListFragment);
		}
		if (mMyListFragment != null) {
			fragmentTransaction.hide(mMyListFragment);
		}
	}

	/**
	 * 设置顶部按钮样式
	 */
	public void setSelectTab() {
		// Tapping the active tab again leaves previous equal to selected, so nothing changes.
		// Example: with tab 0 active, tapping tab 1 colours tab 1's text bg_color_8 and shows its
		// line, and tab 0's line becomes invisible with its text set to font_color_3.
		if (previousTabText == selectedTabText) {
			return;
		}
		if (previousTabLine == null || previousTabText == null) {
			return;
		}
		selectedTabText.setTextColor(getResources().getColor(
				R.color.bg_color_8));
		selectedTabLine.setVisibility(View.VISIBLE);
		previousTabLine.setVisibility(View.INVISIBLE);
		previousTabText.setTextColor(getResources().getColor(
				R.color.font_color_3));
		
	}

	private void onRefresh() {
		// The refresh goes to whichever fragment is current, chosen by its runtime type.
		if (mCurContent instanceof PublishListFragment) {
			((PublishListFragment) mCurContent).onRefresh();
		} else if (mCurContent instanceof MyPublishListFragment) {
			((MyPublishListFragment) mCurContent).onRefresh();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the write screen (request code 1) triggers a refresh.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			isNeedRefresh = true;
			onRefresh();
		}
	}
}
