/*
 * Lets staff pick a city, a school and a class from a tree fetched from the server, then lists
 * that class's students and adds, opens, deletes or moves them. initData requests the tree, and
 * cityhandler stores it in v2citys and builds the three-tab drop menu and the list in
 * initMenuViewV2, so most later code expects v2citys to be set. The fields cityPoiston,
 * schoolPoiston and classPoiston hold the current path into that tree, with -1 for an unchosen
 * level, and each student reload reads its school and class ids through them. Ticked students
 * gather in checkList, which both the delete request and the class-change screen consume; type
 * tells the confirm button which of the two to run.
 */
package com.elneria.ppt.gardener.activity.student;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.libs.bean.CityMessageBean;
import com.app.libs.bean.NewStudentMessageBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.DropMenuView;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.app.libs.wedgets.plistview.PListView;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.changegrade.ChangeGradeActivity;
import com.elneria.ppt.gardener.adapter.ListDropCitysAdapter;
import com.elneria.ppt.gardener.adapter.ListDropClassesAdapter;
import com.elneria.ppt.gardener.adapter.ListDropSchoolsAdapter;
import com.elneria.ppt.gardener.adapter.Students_message;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * The student list adapter calls back into this activity through itemClick for ticks and
 * jumpStudentMessage for row taps.
 */
public class MaintainMessageActivity extends BaseActivity implements Students_message.OnitemClickListener {

    /**
     * Popup holding the add, delete and change-class actions, shown under bar_right_text.
     */
    private PopupWindow window;
    /**
     * City nodes, each holding school nodes, each holding class nodes; null until cityhandler
     * parses a non-empty tree.
     */
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX> v2citys;
    /**
     * The three tab list views, in the same order as the titles in heards.
     */
    private List<View> popupViews = new ArrayList<>();
    private DropMenuView mDropMenuView;
    private PListView mPListView;
    private Students_message mStudents_message;
    private ListDropCitysAdapter cityAdapter;
    private ListDropSchoolsAdapter schoolAdapter;
    private ListDropClassesAdapter classAdapter;
    /**
     * Tab titles, filled once by initMenuViewV2 and handed with popupViews to the drop menu.
     */
    private List<String> heards;
    /**
     * Students of the current class; studentsHandler replaces the whole list on each load.
     */
    private List<NewStudentMessageBean.ServiceResponseBean> contentBean;
    private ImageView bar_right_text;
    /**
     * Choosing a higher level resets each lower index to -1, so a lower index is only set while
     * its parent is set.
     */
    private int cityPoiston = -1;
    private int schoolPoiston = -1;
    private int classPoiston = -1;
    private boolean isSchoolChoose;
    private boolean isClassChoose;
    /**
     * Students ticked in selection mode, kept free of duplicates by itemClick.
     */
    private List<NewStudentMessageBean.ServiceResponseBean> checkList;
    private CheckBox select_all;
    private TextView sure_delte, cancle;
    private LinearLayout selec_all_linear;
    private LinearLayout delte_linear, delte_bottom;

    /**
     * Stays 0 until the popup opens a batch mode; 1 means delete and 2 means change class.
     */
    private int type;
    private String sid;
    /**
     * Parsed from a stored property; initMenuViewV2 uses it to decide how much of the menu is
     * preset.
     */
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_message);
        setTitle("学生信息维护", true);
        sid = PPTGApplication.getInstance().getSid();
        userType = StringUtils.toInt(PPTGApplication.getInstance().getProperty("UserModle.userType"));

        // initView only finds views and builds the popup, while initData sends the city request
        // whose reply builds the rest of the screen.
        initView();
        initData();
    }

    private void initView() {

        mDropMenuView = findViewById(R.id.filtrate_menu);
        addPopuwindow();
    }

    /**
     * Builds the three tab lists with empty adapters; their rows are filled from v2citys only when
     * a tab is opened. It runs from cityhandler after v2citys is set, and every tree access here
     * relies on that.
     */
    private void initMenuViewV2() {

        List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX> cities = new ArrayList<>();
        List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX> schools = new ArrayList<>();
        List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> classes = new ArrayList<>();

        ListView cityList = new ListView(this);    //城市
        cityAdapter = new ListDropCitysAdapter(this, cities);  //城市
        cityList.setDividerHeight(0);
        cityList.setAdapter(cityAdapter);

        ListView schoolList = new ListView(this);   //学校
        schoolList.setDividerHeight(0);
        schoolAdapter = new ListDropSchoolsAdapter(this, schools);
        schoolList.setAdapter(schoolAdapter);

        ListView classList = new ListView(this);  //班级
        classList.setDividerHeight(0);
        classAdapter = new ListDropClassesAdapter(this, classes);
        classList.setAdapter(classAdapter);

        // Picking a city resets school and class, restores their placeholder titles and empties
        // the student list, since the students shown belonged to the old class.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                cityPoiston = pos;
                schoolPoiston = -1;
                classPoiston = -1;
                mDropMenuView.setTabText(v2citys.get(pos).getName());
                // Tab indexes 2 and 4 are the ones ChooseClick reports for the school and class
                // tabs.
                mDropMenuView.setOtherTabText("请选择学校", 2);
                mDropMenuView.setOtherTabText("请选择班级", 4);
                mDropMenuView.closeMenu();
                if (contentBean != null) {
                    contentBean.clear();
                    mStudents_message.notForDataChange(contentBean);
                }

            }
        });

        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                schoolPoiston = pos;
                classPoiston = -1;
                mDropMenuView.setOtherTabText("请选择班级", 4);
                // Checks that the chosen city has schools before reading the name at pos.
                if (v2citys.get(cityPoiston).getChildren().size() != 0) {
                    mDropMenuView.setTabText(v2citys.get(cityPoiston).getChildren().get(pos).getName());
                }
                mDropMenuView.closeMenu();
                if (contentBean != null) {
                    contentBean.clear();
                    mStudents_message.notForDataChange(contentBean);
                }
            }
        });

        // Only a class pick loads students. Example: city 1, school 0, class 2 sends the id of
        // v2citys[1].children[0] and the id of that school's children[2].
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                classPoiston = pos;
                mDropMenuView.setTabText(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(pos).getName());
                if (v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().size() != 0) {
                    getStudentMessage(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId(), v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId());
                }
                mDropMenuView.closeMenu();
            }
        });

        // Each adapter is refreshed with the children of the chosen parent when its tab opens.
        // Opening a lower tab before its parent is chosen shows a toast and returns, so that
        // adapter keeps its old rows.
        mDropMenuView.addTabClickListener(new DropMenuView.TabClickListener() {
            @Override
            public void ChooseClick(int clickTabIndex) {

                switch (clickTabIndex) {
                    case 0:
                        cityAdapter.notfydata(v2citys);
                        break;
                    case 2:
                        if (cityPoiston < 0) {
                            showShortToast("请选择市");
                            return;
                        }
                        schoolAdapter.notfydata(v2citys.get(cityPoiston).getChildren());
                        break;
                    case 4:
                        if (cityPoiston < 0) {
                            showShortToast("请选择市");
                            return;
                        }
                        if (schoolPoiston < 0) {
                            showShortToast("请选择学校");
                            return;
                        }
                        classAdapter.notfydata(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren());
                        break;
                    default:
                        break;
                }
            }
        });
        // Cleared before adding so a second build does not leave stale views; the order must match
        // heards.
        popupViews.clear();
        popupViews.add(cityList);
        popupViews.add(schoolList);
        popupViews.add(classList);

        // Area under the menu that holds the student list and the batch-action bars.
        View content_latout = LayoutInflater.from(this).inflate(R.layout.content_latout, null);
        delte_linear = content_latout.findViewById(R.id.delte_linear);
        delte_bottom = content_latout.findViewById(R.id.delte_bottom);
        selec_all_linear = content_latout.findViewById(R.id.selec_all_linear);
        select_all = content_latout.findViewById(R.id.select_all);
        cancle = content_latout.findViewById(R.id.cancle);
        sure_delte = content_latout.findViewById(R.id.sure_delte);
        sure_delte.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Select all ticks the box, tells the adapter, and copies every loaded student into
        // checkList in place of the old selection.
        selec_all_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_all.setChecked(true);
                mStudents_message.setSlectAll(1);
                checkList.clear();
                checkList.addAll(contentBean);
            }
        });
        View emptyView = content_latout.findViewById(R.id.empty_view);
        mPListView = content_latout.findViewById(R.id.lv_pic_list);
        mPListView.setPullLoadEnable(false);
        mPListView.setPullRefreshEnable(false);
        mPListView.setEmptyView(emptyView);
        // Binds the list initData created, so initData must have run before this point.
        mStudents_message = new Students_message(this, contentBean, this);
        mPListView.setAdapter(mStudents_message);

        Log.i("aacaczcac", "initMenuViewV2: " + userType);
        // Below 30 nothing is preset. From 30 to 39 the first city and school are preset and the
        // class is left open. From 40 up the first city and school are preset, and if that school
        // has classes its first class is chosen and loaded at once; if it has none, the third tab
        // shows a fixed title and classPoiston stays -1.
        if (userType < 30) {
            heards.add("请选择城市");
            heards.add("请选择学校");
            heards.add("请选择班级");
        } else if (userType >= 30 && userType < 40) {
            cityPoiston = 0;
            schoolPoiston = 0;
            classPoiston = -1;
            heards.add(v2citys.get(0).getName());
            heards.add(v2citys.get(0).getChildren().get(0).getName());
            heards.add("请选择班级");
        } else if (v2citys.get(0).getChildren().get(0).getChildren().size() != 0) {
            cityPoiston = 0;
            schoolPoiston = 0;
            classPoiston = 0;
            heards.add(v2citys.get(0).getName());
            heards.add(v2citys.get(0).getChildren().get(0).getName());
            heards.add(v2citys.get(0).getChildren().get(0).getChildren().get(classPoiston).getName());
            getStudentMessage(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId(), v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId());
        } else {
            heards.add(v2citys.get(0).getName());
            heards.add(v2citys.get(0).getChildren().get(0).getName());
            heards.add("无");
        }
        mDropMenuView.setDropDownMenu(heards, popupViews, content_latout);
    }

    /**
     * Parses the city tree and builds the menu. If the tree has no cities it returns before
     * initMenuViewV2, so the list adapter is never made.
     */
    private final AsyncHttpResponseHandler cityhandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);
            showShortToast(responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            if (isGoOn(responseString)) {

                CityMessageBean fromJson = new Gson().fromJson(responseString, CityMessageBean.class);
                if (fromJson.getServiceResponse().getChildren().size() == 0) return;
                if (fromJson == null) return;
                v2citys = fromJson.getServiceResponse().getChildren();
                initMenuViewV2();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the wait dialog from initData always closes.
            dismissDialog();

        }
    };
    /**
     * Loads a class's students. A missing response returns early, so the list keeps whatever it
     * showed before; an empty one empties the list.
     */
    private final AsyncHttpResponseHandler studentsHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast(responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            if (isGoOn(responseString)) {

                NewStudentMessageBean modelBean = new Gson().fromJson(responseString, NewStudentMessageBean.class);
                if (modelBean.getServiceResponse() == null)
                    return;
                // The old list is emptied before contentBean points at the new response list.
                if (contentBean != null) contentBean.clear();
                contentBean = modelBean.getServiceResponse();
                // 刷新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStudents_message.notForDataChange(contentBean);

                    }
                });

            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();

        }
    };

    /**
     * Handles the delete request. On success the selection is dropped and the current class, if
     * one is chosen, is reloaded with the same three indexes.
     */
    private final AsyncHttpResponseHandler deleteHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast(responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            if (isGoOn(responseString)) {

                showShortToast("删除成功");
                // Deleted students are dropped from the selection before the list reloads.
                checkList.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (classPoiston < 0) return;
                        getStudentMessage(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId(), v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId());
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();

        }
    };

    /**
     * The lists are made before the request goes out, so the callbacks and initMenuViewV2 find
     * them non-null. The wait dialog is closed by cityhandler.onFinish.
     */
    public void initData() {
        heards = new ArrayList<>();
        contentBean = new ArrayList<>();
        checkList = new ArrayList<>();
        // 请求城市
        showWaitDialog();
        PPTApi.getCityMessageV2(sid, cityhandler);
    }

    /**
     * Each call opens a wait dialog, which studentsHandler.onFinish closes.
     */
    public void getStudentMessage(int schoolId, int classId) {
        showWaitDialog();
        PPTApi.getSudMes_by_class(this, schoolId, classId, studentsHandler);

    }

    /**
     * Builds the 300 by 400 pixel action popup. Focusable and outside-touchable let a tap outside
     * close it.
     */
    private void addPopuwindow() {

        bar_right_text = findViewById(R.id.bar_right_text);
        View layout = getLayoutInflater().inflate(R.layout.popuwindows, null);
        window = new PopupWindow(layout, 300, 400);
        //设置postwindow动画
        window.setAnimationStyle(R.style.popup_window_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        // All three popup items go to this activity's onClick.
        layout.findViewById(R.id.add_student).setOnClickListener(this);
        layout.findViewById(R.id.delte_student).setOnClickListener(this);
        layout.findViewById(R.id.change_student).setOnClickListener(this);

        bar_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is in selection mode the menu does not open, so batch actions
                // cannot be stacked. Without a city tree there is no list to act on, so it stays
                // shut then too.
                if (mStudents_message == null || mStudents_message.ishow) return;
                if (isSchoolChoose) {
                    showShortToast("请选择学校");
                    return;
                } else if (isClassChoose) {
                    showShortToast("请选择班级");
                    return;
                }
                window.showAsDropDown(bar_right_text, 0, 0);
            }
        });

    }


    /**
     * Shared handler for the popup items and the batch-bar buttons. super runs first so
     * BaseActivity still handles its own views.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Adding needs a full city, school and class path, since the class node itself is
            // passed to the next screen along with the school id and type 1.
            case R.id.add_student:
                window.dismiss();
                if (cityPoiston < 0) {
                    showShortToast("请选择城市");
                    return;
                }
                if (schoolPoiston < 0) {
                    showShortToast("请选择学校");
                    return;
                }
                if (classPoiston < 0) {
                    showShortToast("请选择班级");
                    return;
                }
                startActivity(new Intent(this, SudentsMessage.class).putExtra("schoolId", v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId()).putExtra("type", 1).putExtra("classBean", v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston)));

                break;
            case R.id.delte_student:
                // Delete mode needs no full class selection to open; the reload after a delete
                // runs only once a class is chosen.
                type = 1;
                sure_delte.setText("删除");
                if (delte_linear != null && delte_bottom != null) {
                    delte_linear.setVisibility(View.VISIBLE);
                    delte_bottom.setVisibility(View.VISIBLE);
                    window.dismiss();
                    if (mStudents_message == null) return;
                    mStudents_message.setShow(true);
                }
                break;
            // Unlike add, a missing level returns with no message and leaves the popup open.
            case R.id.change_student:
                if (cityPoiston == -1) return;
                if (schoolPoiston == -1) return;
                if (classPoiston == -1) return;
                type = 2;
                sure_delte.setText("确认调班");
                if (delte_linear != null && delte_bottom != null) {
                    delte_linear.setVisibility(View.VISIBLE);
                    delte_bottom.setVisibility(View.VISIBLE);
                    window.dismiss();
                    if (mStudents_message == null) return;
                    mStudents_message.setShow(true);
                }

                break;
            // Leaves selection mode, hides both bars and empties the selection. type keeps its
            // value until the popup sets it again.
            case R.id.cancle:
                //点击取消
                select_all.setChecked(false);
                if (delte_linear != null && delte_bottom != null) {
                    delte_linear.setVisibility(View.GONE);
                    delte_bottom.setVisibility(View.GONE);
                    window.dismiss();
                    mStudents_message.setSlectAllSHow(2, false);
                    checkList.clear();
                    return;
                }

                break;


            // type 0 means no batch mode has been opened, so there is nothing to confirm.
            case R.id.sure_delte:
                if (type == 0) return;
                // 点击确认删除   确认调班
                if (type == 1) {
                    Log.d("acxzacxzc", "onClick: " + checkList.toString());
                    // Example: ticked students with ids 11 and 12 give [11,12]. An empty selection
                    // still gives [] and the dialog.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < checkList.size(); i++) {
                        jsonArray.put(checkList.get(i).getId());
                    }
                    showDeleteDialog(jsonArray);

                }
                // Moving students sends the current class id and the selection as a serializable
                // extra, under request code 2.
                if (type == 2) {
                    int classId = v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CheckList", (Serializable) checkList);


                    startActivityForResult(new Intent(this, ChangeGradeActivity.class).putExtra("classid", classId).putExtras(bundle)
                            , 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 2 with result code 1 clears the selection and reloads the current class;
     * other results leave both as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            checkList.clear();
            getStudentMessage(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId(), v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId());

        }
    }

    /**
     * The delete request goes out only after confirmation in this dialog.
     */
    private void showDeleteDialog(final JSONArray array) {

        final DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(MasterDialog dialog, View v, int position) {
                        // Only position 1 sends the delete; any click closes the dialog.
                        switch (position) {
                            case 1:
                                PPTApi.delteSudent(MaintainMessageActivity.this, array, deleteHandler);
                                break;

                        }
                        dialog.cancel();
                    }
                }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(4);
        AlertMasterDialog alertMasterDialog = new AlertMasterDialog(builder);
        alertMasterDialog.setTitle("温馨提示");
        alertMasterDialog.setButton1("取消");
        alertMasterDialog.setButton2("确定");
        alertMasterDialog.setContent("是否确定删除学生？");
        alertMasterDialog.show();
    }

    // 接口回调

    @Override
    public void itemClick(boolean isCheck, int pos) {
        // A tick adds the student if absent, an untick removes it.
        if (isCheck) {
            // pos indexes contentBean, so it must refer to the list as it is now.
            if (!checkList.contains(contentBean.get(pos))) {
                checkList.add(contentBean.get(pos));
            }
        } else {
            checkList.remove(contentBean.get(pos));
        }
    }

    /**
     * Opens the student screen in type 2 with the student id and the current school id.
     */
    @Override
    public void jumpStudentMessage(NewStudentMessageBean.ServiceResponseBean student) {
        //  点击item
        startActivity(new Intent(this, SudentsMessage.class).putExtra("type", 2).putExtra("studentId", student.getId()).putExtra("schoolId", v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId()));

    }

    /**
     * A type 7 event reloads the current class on the main thread, using the three indexes as they
     * stand.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageBean messageBean) {
        if (messageBean.type == 7) {

            //  收到通知  刷新页面
            getStudentMessage(v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getId(), v2citys.get(cityPoiston).getChildren().get(schoolPoiston).getChildren().get(classPoiston).getId());

        }

    }
}
