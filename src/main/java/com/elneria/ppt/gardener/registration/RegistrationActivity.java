/*
 * Shows registration review as four tabs that share one container and are switched by hiding and
 * showing fragments rather than by a pager. Each title row click passes its index to setSelect.
 * setSelect hides whatever tab fragments exist, creates the chosen one on first use under a tag
 * equal to its index, shows it and commits. It also moves the current tab views into the previous
 * slots, so setSelectTab can recolor the new tab and clear the old one's underline.
 */
package com.elneria.ppt.gardener.registration;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.register.RegisterFragment_1;

public class RegistrationActivity extends BaseActivity {

    private LinearLayout title_1;
    private LinearLayout title_2;
    private LinearLayout title_3;
    private LinearLayout title_4;

    //创建一个FragmentManager  （fragment管理者）
    private FragmentManager mFragmentManager;
    //定义一个事务
    private FragmentTransaction mFragmentTransaction;


    private int currout = 0;
    /**
     * One fragment per tab, created lazily by setSelect or found again by tag in onCreate; a null
     * field means that tab has not been added yet.
     */
    private RegisterFragment_1 mPendingFragment;
    private RegisterFragment_1 mPassedFragment;
    private RegisterFragment_1 mRejectedFragment;
    private RegisterFragment_1 mAllFragment;

    private TextView video_lin_1_text;
    /**
     * Text and underline views of the tab selected now and of the one selected before; setSelect
     * moves the selected pair into the previous pair before it sets the new one.
     */
    private TextView previousTabText;
    private TextView selectedTabText;
    private View selectedTabLine;
    private View previousTabLine;
    private View video_lin_1_view;
    private TextView video_lin_2_text;
    private View video_lin_2_view;
    private TextView video_lin_3_text;
    private View video_lin_3_view;
    private TextView video_lin_4_text;
    private View video_lin_4_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setTitle("注册审核", true);
        // initviews must run before setSelect(0), because setSelect reads the tab text and
        // underline views that it looks up.
        initviews();
        // Tabs restored with a recreated activity are found again by their tags, so they are
        // hidden and shown rather than added a second time.
        mPendingFragment = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("0");
        mPassedFragment = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("1");
        mRejectedFragment = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("2");
        mAllFragment = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("3");
        // The first tab is shown on start; since no tab was selected before, setSelectTab changes
        // no colors on this call.
        setSelect(0);
    }

    private void initviews() {
        title_1 = (LinearLayout) findViewById(R.id.title_1);
        title_2 = (LinearLayout) findViewById(R.id.title_2);
        title_3 = (LinearLayout) findViewById(R.id.title_3);
        title_4 = (LinearLayout) findViewById(R.id.title_4);
        video_lin_1_text = (TextView) findViewById(R.id.video_lin_1_text);
        video_lin_1_view = findViewById(R.id.video_lin_1_view);
        video_lin_2_text = (TextView) findViewById(R.id.video_lin_2_text);
        video_lin_2_view = findViewById(R.id.video_lin_2_view);
        video_lin_3_text = (TextView) findViewById(R.id.video_lin_3_text);
        video_lin_3_view = findViewById(R.id.video_lin_3_view);
        video_lin_4_text = (TextView) findViewById(R.id.video_lin_4_text);
        video_lin_4_view = findViewById(R.id.video_lin_4_view);
        addlistener();
    }

    /**
     * All four title rows report to this activity's onClick, which maps each row id to a tab
     * index.
     */
    private void addlistener() {
        title_1.setOnClickListener(this);
        title_2.setOnClickListener(this);
        title_3.setOnClickListener(this);
        title_4.setOnClickListener(this);
    }

    /**
     * Indices 0 to 2 build RegisterFragment_1 with the same number, while index 3 builds it with
     * -1 but still tags it "3". An index outside 0 to 3 commits a transaction that only hides the
     * tabs and leaves the selection fields unchanged. Each call starts one transaction and commits
     * it at the end, so the hides and the show take effect together.
     */
    public void setSelect(int i) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        this.HideFragment(mFragmentTransaction);
        switch (i) {
            case 0:
                if (mPendingFragment == null) {
                    this.mPendingFragment = RegisterFragment_1.newInstance(0);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mPendingFragment, "0");
                }
                // show runs whether the fragment was just added or already existed, undoing any
                // hide that HideFragment queued for it.
                mFragmentTransaction.show(mPendingFragment);
                previousTabText = this.selectedTabText;
                previousTabLine = this.selectedTabLine;
                selectedTabText = this.video_lin_1_text;
                selectedTabLine = this.video_lin_1_view;
                setSelectTab();
                break;
            case 1:
                if (mPassedFragment == null) {
                    this.mPassedFragment = RegisterFragment_1.newInstance(1);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mPassedFragment, "1");
                }
                mFragmentTransaction.show(mPassedFragment);
                previousTabText = this.selectedTabText;
                previousTabLine = this.selectedTabLine;
                selectedTabText = this.video_lin_2_text;
                selectedTabLine = this.video_lin_2_view;
                setSelectTab();
                break;
            case 2:
                if (mRejectedFragment == null) {
                    this.mRejectedFragment = RegisterFragment_1.newInstance(2);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mRejectedFragment, "2");
                }
                mFragmentTransaction.show(mRejectedFragment);
                previousTabText = this.selectedTabText;
                previousTabLine = this.selectedTabLine;
                selectedTabText = this.video_lin_3_text;
                selectedTabLine = this.video_lin_3_view;
                setSelectTab();
                break;
            case 3:
                if (mAllFragment == null) {
                    this.mAllFragment = RegisterFragment_1.newInstance(-1);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mAllFragment, "3");
                }
                mFragmentTransaction.show(mAllFragment);
                previousTabText = this.selectedTabText;
                previousTabLine = this.selectedTabLine;
                selectedTabText = this.video_lin_4_text;
                selectedTabLine = this.video_lin_4_view;
                setSelectTab();
                break;
        }
        // commit schedules the transaction rather than running it at once, so the switch appears
        // after this method returns.
        mFragmentTransaction.commit();
    }


    /**
     * 隐藏当前所有的Fragment,便于切换界面时隐藏所有的Fragment,
     * 这样就不会出现两个Fragment页面重叠的问题了
     *
     * @param transaction 事务
     */
    private void HideFragment(FragmentTransaction transaction) {
        if (mPendingFragment != null) {
            transaction.hide(mPendingFragment);
        }
        if (mPassedFragment != null) {
            transaction.hide(mPassedFragment);
        }
        if (mRejectedFragment != null) {
            transaction.hide(mRejectedFragment);
        }
        if (mAllFragment != null) {
            transaction.hide(mAllFragment);
        }
    }

    /**
     * Recolors only when the selection really changes and a previous tab exists. Picking the
     * current tab again returns at once, and so does the first selection, while the previous views
     * are still null. For example, clicking title_3 after start turns video_lin_3_text to
     * bg_color_8 and shows its underline, then hides video_lin_1_view and sets video_lin_1_text to
     * font_color_3.
     */
    public void setSelectTab() {
        if (previousTabText == this.selectedTabText) {
            return;
        }
            if (previousTabLine == null || previousTabText == null) {
                return;
            }
            this.selectedTabText.setTextColor(getResources().getColor(R.color.bg_color_8));
            this.selectedTabLine.setVisibility(View.VISIBLE);
            this.previousTabLine.setVisibility(View.INVISIBLE);
            this.previousTabText.setTextColor(getResources().getColor(R.color.font_color_3));
    }

    /**
     * Routes clicks from the four title rows to setSelect; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_1:
                this.setSelect(0);
                break;
            case R.id.title_2:
                this.setSelect(1);
                break;
            case R.id.title_3:
                this.setSelect(2);
                break;
            case R.id.title_4:
                this.setSelect(3);
                break;
        }
    }


}
