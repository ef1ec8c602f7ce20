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
    private RegisterFragment_1 mVideo_fragment_1;
    private RegisterFragment_1 mVideo_fragment_2;
    private RegisterFragment_1 mVideo_fragment_3;
    private RegisterFragment_1 mVideo_fragment_4;

    private TextView video_lin_1_text;
    private TextView video_text_1;
    private TextView video_text;
    private View video_view;
    private View video_view_1;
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
        initviews();
        // Tabs restored with a recreated activity are found again by their tags, so they are
        // hidden and shown rather than added a second time.
        mVideo_fragment_1 = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("0");
        mVideo_fragment_2 = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("1");
        mVideo_fragment_3 = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("2");
        mVideo_fragment_4 = (RegisterFragment_1) getSupportFragmentManager().findFragmentByTag("3");
        // Opening the first tab here means a fragment is shown before the user taps anything;
        // setSelectTab returns early on this first call because there is no previous tab yet.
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

    private void addlistener() {
        // The activity itself is the listener, and onClick turns each title id into a tab index.
        title_1.setOnClickListener(this);
        title_2.setOnClickListener(this);
        title_3.setOnClickListener(this);
        title_4.setOnClickListener(this);
    }

    /**
     * Switches to tab i, from 0 to 3, inside one transaction: every fragment already created is
     * hidden, then the chosen one is created on first use, added, and shown. Any other value of i
     * only hides them all.
     */
    public void setSelect(int i) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        this.HideFragment(mFragmentTransaction);
        switch (i) {
            case 0:
                // Each fragment is created and added only once and is hidden or shown after that,
                // so its state is kept while the user switches tabs.
                if (mVideo_fragment_1 == null) {
                    this.mVideo_fragment_1 = RegisterFragment_1.newInstance(0);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mVideo_fragment_1, "0");
                }
                mFragmentTransaction.show(mVideo_fragment_1);
                // The current tab's text and underline are saved as the previous pair before the
                // pair for the new tab is stored, and setSelectTab uses both pairs to move the
                // highlight.
                video_text_1 = this.video_text;
                video_view_1 = this.video_view;
                video_text = this.video_lin_1_text;
                video_view = this.video_lin_1_view;
                setSelectTab();
                break;
            case 1:
                if (mVideo_fragment_2 == null) {
                    this.mVideo_fragment_2 = RegisterFragment_1.newInstance(1);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mVideo_fragment_2, "1");
                }
                mFragmentTransaction.show(mVideo_fragment_2);
                video_text_1 = this.video_text;
                video_view_1 = this.video_view;
                video_text = this.video_lin_2_text;
                video_view = this.video_lin_2_view;
                setSelectTab();
                break;
            case 2:
                if (mVideo_fragment_3 == null) {
                    this.mVideo_fragment_3 = RegisterFragment_1.newInstance(2);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mVideo_fragment_3, "2");
                }
                mFragmentTransaction.show(mVideo_fragment_3);
                video_text_1 = this.video_text;
                video_view_1 = this.video_view;
                video_text = this.video_lin_3_text;
                video_view = this.video_lin_3_view;
                setSelectTab();
                break;
            case 3:
                if (mVideo_fragment_4 == null) {
                    // The fourth tab passes -1 rather than 3, so it follows a different rule from
                    // the other three.
                    this.mVideo_fragment_4 = RegisterFragment_1.newInstance(-1);
                    // 实例化 RegisterFragment_1 并且添加到事务中
                    mFragmentTransaction.add(R.id.publish_content_container, mVideo_fragment_4, "3");
                }
                mFragmentTransaction.show(mVideo_fragment_4);
                video_text_1 = this.video_text;
                video_view_1 = this.video_view;
                video_text = this.video_lin_4_text;
                video_view = this.video_lin_4_view;
                setSelectTab();
                break;
        }
        // One commit covers the hides and the show together, so only one fragment is visible after
        // the switch.
        mFragmentTransaction.commit();
    }


    /**
     * 隐藏当前所有的Fragment,便于切换界面时隐藏所有的Fragment,
     * 这样就不会出现两个Fragment页面重叠的问题了
     *
     * @param transaction 事务
     */
    private void HideFragment(FragmentTransaction transaction) {
        if (mVideo_fragment_1 != null) {
            transaction.hide(mVideo_fragment_1);
        }
        if (mVideo_fragment_2 != null) {
            transaction.hide(mVideo_fragment_2);
        }
        if (mVideo_fragment_3 != null) {
            transaction.hide(mVideo_fragment_3);
        }
        if (mVideo_fragment_4 != null) {
            transaction.hide(mVideo_fragment_4);
        }
    }

    /**
     * Moves the highlight from the previous tab to the current one. Tapping the tab that is
     * already selected does nothing, and so does the first call, because there is no previous pair
     * then.
     */
    public void setSelectTab() {
        if (video_text_1 == this.video_text) {
            return;
        }
            if (video_view_1 == null || video_text_1 == null) {
                return;
            }
            // The new tab gets the highlight colour and a visible underline, and the previous
            // tab's underline is hidden and its text set back to the normal colour.
            this.video_text.setTextColor(getResources().getColor(R.color.bg_color_8));
            this.video_view.setVisibility(View.VISIBLE);
            this.video_view_1.setVisibility(View.INVISIBLE);
            this.video_text_1.setTextColor(getResources().getColor(R.color.font_color_3));
    }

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
