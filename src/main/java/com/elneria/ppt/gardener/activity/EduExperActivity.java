/*
 * Hosts two EduExperListFragment instances, created with arguments 0 and 1, in one container and
 * switches between them from two tab headers. The title bar's right action opens
 * WritePublishActivity with publishType 3 for a result. onCreate binds the views in initviews and
 * then calls setSelect(0), so the first tab shows at start. setSelect adds each fragment once and
 * afterwards only hides and shows it. It passes the tab views to setSelectTab through the selected
 * and previous fields, which must be set before setSelectTab runs.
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
import com.elneria.ppt.gardener.fragment.EduExperListFragment;

import java.util.ArrayList;
import java.util.List;

//教育心得
public class EduExperActivity extends BaseActivity {
	/**
	 * Fetched again and replaced on each setSelect call; each transaction is used once and
	 * committed at the end of that call.
	 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;

	/**
	 * Created the first time its tab is selected and kept afterwards, so switching tabs hides and
	 * shows the same instance instead of recreating it.
	 */
	private EduExperListFragment mAllListFragment;
	private EduExperListFragment mMyListFragment;

	private Fragment mCurContent;
	private int mCurIndex = -1;
	private List mContentList = new ArrayList();
	/**
	 * Not read anywhere in this class; the selected tab is tracked through selectedTabText and
	 * selectedTabLine instead.
	 */
	private int currout = 0;// 记录当前选择的tab

	private TextView video_lin_1_text;
	private TextView video_lin_2_text;
	
	private View video_lin_1_view;
	private View video_lin_2_view;
	private LinearLayout title_1;
	private LinearLayout title_2;
	
	/**
	 * Views of the tab now shown. Both stay null until the first setSelect, which is why
	 * setSelectTab does nothing on that first call.
	 */
	private TextView selectedTabText;
	private View selectedTabLine;
	
	private TextView previousTabText;
	private View previousTabLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		setTitle("教育心得", true);
		setRightText("发布", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发布
				Intent itt = new Intent(EduExperActivity.this,WritePublishActivity.class);
				itt.putExtra("publishType", 3);
				startActivityForResult(itt, 1);
			}
		});
		 initviews();
		 setSelect(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * 初始化组件
	 */
	private void initviews() {
		title_1 = (LinearLayout) findViewById(R.id.title_1);
		title_2 = (LinearLayout) findViewById(R.id.title_2);
		video_lin_1_text = (TextView) findViewById(R.id.video_lin_1_text);
		video_lin_1_view = findViewById(R.id.video_lin_1_view);
		video_lin_2_text = (TextView) findViewById(R.id.video_lin_2_text);
		video_lin_2_view = findViewById(R.id.video_lin_2_view);
		
		addlistener();
	}

	// 给tab按钮设置监听
	private void addlistener() {
		// The activity itself is the listener, so clicks on both headers arrive in onClick below.
		title_1.setOnClickListener(this);
		title_2.setOnClickListener(this);
	}

	// 设置按钮的点击效果
	public void onClick(View v) {
		// Maps the header ids to tab indexes 0 and 1; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.title_1:
			setSelect(0);
			break;
		case R.id.title_2:
			setSelect(1);
			break;
		default:
			break;
		}
	}

	// 对fragment进行配置
	public void setSelect(int i) {
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Both existing fragments are hidden first, so after commit only the one shown below is
		// visible. An index other than 0 or 1 leaves both hidden.
		HideFragment(mFragmentTransaction);
		switch (i) {
		case 0:
			// The fragment is added to the container only on first use; later calls just show the
			// stored fragment.
			if (mAllListFragment == null) {
				mAllListFragment = EduExperListFragment.newInstance(0);
				mFragmentTransaction.add(R.id.publish_content_container, mAllListFragment);
			}
			mFragmentTransaction.show(mAllListFragment);
			// The previous tab's views move into previousTabText and previousTabLine before the chosen
			// tab's views become current, so setSelectTab can restyle both.
			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = video_lin_1_text;
			selectedTabLine = video_lin_1_view;
			setSelectTab();
			break;
		case 1:
			if (mMyListFragment == null) {
				mMyListFragment = EduExperListFragment.newInstance(1);
				mFragmentTransaction.add(R.id.publish_content_container,mMyListFragment);
			}
			mFragmentTransaction.show(mMyListFragment);
			previousTabText = selectedTabText;
			previousTabLine = selectedTabLine;
			selectedTabText = video_lin_2_text;
			selectedTabLine = video_lin_2_view;
			setSelectTab();
			break;
		default:
			break;
		}
		mFragmentTransaction.commit();
	}

	// 隐藏fragment
	private void HideFragment(FragmentTransaction fragmentTransaction) {
		if (mAllListFragment != null)
			fragmentTransaction.hide(mAllListFragment);
		if (mMyListFragment != null)
			fragmentTransaction.hide(mMyListFragment);
	}

	// tab更换背景
	public void setSelectTab() {
		// Selecting the tab that is already current makes previous and selected the same views, so
		// nothing changes. On the first call from onCreate, previous is null and the method
		// returns, which leaves tab 0's look to the layout. Switching from tab 0 to tab 1 colours
		// tab 1's text with bg_color_8 and shows its line. It also hides tab 0's line and sets tab
		// 0's text to font_color_3.
		if (previousTabText == selectedTabText) {
			return;
		} else {
			if (previousTabLine == null || previousTabText == null) {
				return;
			}
			selectedTabText.setTextColor(getResources().getColor(R.color.bg_color_8));
			selectedTabLine.setVisibility(View.VISIBLE);
			previousTabLine.setVisibility(View.INVISIBLE);
			previousTabText.setTextColor(getResources().getColor(R.color.font_color_3));
		}
	}


}
