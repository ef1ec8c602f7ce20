/*
 * Provides an abstract base for fragments shown as tabs of a main screen, splitting view creation
 * into template hooks and offering shared navigation, cache and loading-dialog helpers. The
 * lifecycle drives the hooks in a fixed order: onCreate stores the contexts and calls
 * onPreInitFragment, onCreateView asks onPreLoadContentView for a layout id, inflates it and hands
 * the view to onLoadContentView, and onViewCreated then calls onPostLoadContentView. The tab
 * position is read from the "index" argument in onAttach, and subclasses receive tab and pager
 * scroll changes through the two abstract onHost methods.
 */
package com.app.libs.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.libs.http.HttpUtil;
import com.app.libs.utils.ACache;
import com.app.libs.utils.StringUtils;

public abstract class MainTabBaseFragment extends Fragment {
    /**
     * Set from the runtime class's simple name in the constructor and used as the log tag by loge.
     */
    protected static String TAG;
    public static final String INDEX_ARG_KEY = "index";

    protected int mIndex;
    private OnFragmentInteractionListener mListener;
    private View mContentView;
    private Context mContext;
    private Context mAppContext;
    private Context mApp;
    /**
     * 主内容加载框
     */
    protected ProgressDialog mProgressDlg;
    /**
     * Values for which StringUtils.isEmpty is true are skipped, and nothing is stored while the
     * fragment has no activity.
     */
    public void setCacheStr(String key,String value){
        if (StringUtils.isEmpty(value)) return;
        if (getActivity() != null)
            ACache.get(getActivity()).put(key,value);
    }

    public String getCacheStr(String key){
        return ACache.get(getActivity()).getAsString(key);
    }

    public MainTabBaseFragment() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Without an arguments bundle the index falls back to -1; a bundle that lacks the key
        // gives 0, the default of getInt.
        mIndex = getArguments() != null ? getArguments().getInt(INDEX_ARG_KEY) : -1;
    }
    /**
     * Extras are put under the keys "Title" and "Url", so the target activity must read them under
     * the same names.
     */
    protected void loadNextActivity(Class activity,String title ,String url){
        Intent i = new Intent(getActivity(), activity);
        i.putExtra("Title", title);
        i.putExtra("Url", url);
        startActivity(i);
    }
    protected void loadNextActivity(Class activity,String url){
        Intent i = new Intent(getActivity(), activity);
        i.putExtra("Url", url);
        startActivity(i);
    }
    protected void loadNextActivity(Class activity){
        Intent i = new Intent(getActivity(), activity);
        startActivity(i);
    }
    @Override
    public void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mContext and mAppContext both hold the application context, so getContext returns that
        // rather than the activity; the fragment must be attached to an activity at this point.
        mContext = getActivity().getApplicationContext();
        mAppContext = getActivity().getApplicationContext();
        mApp = getActivity().getApplication();
        onPreInitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = onBeginLoadContentView();
        // A layout id of 0 or less skips inflation and yields an empty LinearLayout, so
        // onLoadContentView always receives a non-null view; for example onPreLoadContentView
        // returning 0 gives a blank container.
        return onEndLoadContentView(layoutId > 0 ? inflater.inflate(layoutId, container, false) : new LinearLayout(mContext));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPostLoadContentView(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when no listener is set, which is also the case after onDestroy clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public int getIndexInHost() {
        return mIndex;
    }

    public abstract void onHostTabChanged(int index);

    public abstract void onHostPageScrollStateChanged(int state);

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    private int onBeginLoadContentView() {
        return onPreLoadContentView();
    }

    /**
     * mContentView is set before onLoadContentView runs, so findViewById can be called inside that
     * hook.
     */
    private View onEndLoadContentView(View view) {
        // Stored first so the findViewById helper works inside onLoadContentView and afterwards.
        mContentView = view;
        onLoadContentView(view);
        return view;
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    protected Context getApp() {
        return mApp;
    }

    /**
     * Searches only the fragment's content view, so it gives a usable result only after
     * onCreateView has run.
     */
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected abstract void onPreInitFragment();

    /**
     * 模板方法加载布局
     */
    protected abstract int onPreLoadContentView();

    /**
     * 模板方法加载布局后调用初始化控件操作
     *
     * @param view Fragment所对应的view
     */
    protected abstract void onLoadContentView(View view);

    /**
     * 模板方法，用于数据处理
     */
    protected abstract void onPostLoadContentView(View view, Bundle bundle);

    /**
     * 是否有可用网络
     */
    public boolean hasNetWork() {
        return HttpUtil.isNetworkAvailable(getActivity());
    }

    protected void loadNext(Class<?> nextActivity) {
        startActivity(new Intent(mContext, nextActivity));
    }

    /**
     * 加载下一个Activity并携带参数
     *
     * @param nextActivity
     * @param nameValues   ：字符串数组的集合，其中第一个args为key,第二个args为value,如loadNext(activityClass,{"key","value"},
     *                     {"key","value"});这样可以传递两个key-value作为参数
     */
    protected void loadNext(Class<?> nextActivity, String[]... nameValues) {
        Intent intent = new Intent(mContext, nextActivity);
        // Each array's element 0 is the key and element 1 the value, extra elements are ignored,
        // and an array shorter than two throws ArrayIndexOutOfBoundsException; for example
        // {"id","7"} adds the extra id=7.
        for (String[] nameValue : nameValues) {
            intent.putExtra(nameValue[0], nameValue[1]);
        }
        startActivity(intent);
    }

    protected void loadNextForResult(Class<?> nextActivity, int reqestCode) {
        startActivityForResult(new Intent(mContext, nextActivity), reqestCode);
    }

    /**
     * 跳往下一个Activity并将该Activity关闭
     *
     * @param nextActivity
     */
    protected void jump2Next(Class<?> nextActivity) {
        loadNext(nextActivity);
        // The host activity is finished right after starting the next one, so pressing back does
        // not return to it.
        getActivity().finish();
    }

    /**
     * 跳往下一个Activity(附带值)并将该Activity关闭
     *
     * @param nextActivity
     */
    protected void jump2Next(Class<?> nextActivity, String[]... nameValues) {
        loadNext(nextActivity, nameValues);
        getActivity().finish();
    }

    /**
     * 跳转到指定activity，用于跳回任何现存栈中activity的任务。清空FLAG
     *
     * @param nextActivity
     */
    protected void jumpBackClearTop(Class<?> nextActivity) {
        Intent i = new Intent(mContext, nextActivity);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target already exists in the task, the activities
        // above it are closed and it is brought to the front; the current activity is then
        // finished as well.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * 开始加载
     */
    protected void beginLoading() {

    }

    /**
     * 开始加载
     */
    protected void beginLoading(String title, String msg) {

    }

    /**
     * 结束加载
     */
    protected void endLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDlg != null && mProgressDlg.isShowing())
            mProgressDlg.dismiss();
    }


    protected void loge(String msg) {
        Log.e(TAG, msg);
    }

}
