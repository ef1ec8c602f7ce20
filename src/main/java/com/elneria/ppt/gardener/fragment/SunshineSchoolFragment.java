/*
 * Runs one tab of a main screen that shows school news, safety articles, a scrolling headline
 * ticker and a horizontal video gallery with an inline player. getData fills four static lists
 * first from cached JSON strings, then from network requests whose handlers cache the raw reply,
 * reparse it and refresh the matching adapter or ticker. Taps open article pages, article lists or
 * login, and playVideo drives the player. The player switches between a 220dp portrait strip and a
 * fullscreen landscape layout through onConfigurationChanged, reSetOrientation and
 * resetPageToPortrait. initState brings the player back to its idle state when the fragment stops,
 * the tab is shown again or playback ends.
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.app.libs.adapter.CommInfoAdapter;
import com.app.libs.adapter.GalleryAdapter;
import com.app.libs.adapter.InfoAdapter;
import com.app.libs.bean.InfoModle;
import com.app.libs.bean.VideoModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.KZApplication;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.InfoListJson;
import com.app.libs.json.VideoListJson;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.GridInScrollView;
import com.app.libs.wedgets.HListView;
import com.app.libs.wedgets.ListInScrollView;
import com.app.libs.wedgets.VerticalScrollTextSwicher;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ClassRoomActivity;
import com.elneria.ppt.gardener.activity.InfoListActivity;
import com.elneria.ppt.gardener.activity.LoginActivity;
import com.elneria.ppt.gardener.activity.MainActivity;
import com.elneria.ppt.gardener.activity.PPClassActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

//阳光学
public class SunshineSchoolFragment extends MainTabBaseFragment implements
		View.OnClickListener {

	/**
	 * The lists are static, so every instance of this fragment shares them and their contents
	 * outlast a rebuilt view. The adapters are built over them, and each change to a list is
	 * followed by notifyDataSetChanged.
	 */
	private static ArrayList<InfoModle> newsList = new ArrayList<InfoModle>();
	private static ArrayList<InfoModle> safetyList = new ArrayList<InfoModle>();
	private static ArrayList<VideoModle> videoList = new ArrayList<VideoModle>();
	/**
	 * Headline texts for the vertical ticker; they come from article type 4.
	 */
	private static ArrayList<String> touTiao = new ArrayList<String>();

	private GridInScrollView mGridNews;
	private ListInScrollView mListSafety;

	private InfoAdapter newsAdapter;
	private CommInfoAdapter safetyAdapter;

	private GalleryAdapter mGalleryAdapter;
	private VerticalScrollTextSwicher mVScrollTextView;
	
	private SuperVideoPlayer mSuperVideoPlayer;
	private ScrollView scrollView;
	private HListView mHListView;
	private ImageView iv_play_bg;

	
	private View mPlayBtnView;
	/**
	 * Index of the video last passed to playVideo; it starts at 0, so the play button starts the
	 * first video.
	 */
	private int currentIndex = 0;
	
	/**
	 * Puts the index into the arguments bundle under the key "index".
	 */
	@SuppressLint("ValidFragment")
	public static SunshineSchoolFragment newInstance(int index) {
		SunshineSchoolFragment fragment = new SunshineSchoolFragment();
		Bundle b = new Bundle();
		b.putInt("index", index);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected void onPreInitFragment() {
		// Loads cached data and starts the requests before the views are set up, which is why
		// getData checks the adapters and ticker for null.
		getData();
	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_sunshine;
	}

	@Override
	protected void onLoadContentView(View v) {
		v.findViewById(R.id.btn_class).setOnClickListener(this);
		v.findViewById(R.id.btn_news).setOnClickListener(this);
		v.findViewById(R.id.btn_safety).setOnClickListener(this);
		v.findViewById(R.id.btn_classroom).setOnClickListener(this);
		v.findViewById(R.id.iv_news_more).setOnClickListener(this);
		v.findViewById(R.id.tv_news_more).setOnClickListener(this);
		v.findViewById(R.id.iv_safety_more).setOnClickListener(this);
		v.findViewById(R.id.tv_safety_more).setOnClickListener(this);
		
		iv_play_bg = (ImageView) v.findViewById(R.id.iv_play_bg);
		
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		// Returning true in landscape uses up every touch, so the page cannot be scrolled while
		// the player fills the screen.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			}
		});
		
		mVScrollTextView = (VerticalScrollTextSwicher) v.findViewById(R.id.tv_toutiao);
		mVScrollTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						InfoListActivity.class);
				intent.putExtra("articleType", 4);
				getActivity().startActivity(intent);
			}
		});
		
		mSuperVideoPlayer = (SuperVideoPlayer) v.findViewById(R.id.video_player_item_1);
		
		// The play button and the player take turns on screen: playVideo hides the button and
		// shows the player, and initState and onCloseVideo do the reverse.
		mPlayBtnView = v.findViewById(R.id.play_btn);
		mPlayBtnView.setOnClickListener(this);
		mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
		
		mGridNews = (GridInScrollView) v.findViewById(R.id.school_news_grid);
		mListSafety = (ListInScrollView) v.findViewById(R.id.school_safety_list);
		
		mHListView = (HListView) v.findViewById(R.id.gv_video_list);
        // A horizontal linear layout turns the RecyclerView into a sideways strip of video
        // thumbnails.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mHListView.setLayoutManager(linearLayoutManager);
		mHListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
		});
		
		newsAdapter = new InfoAdapter(getActivity(), newsList,
				R.layout.item_sun_school_news);
		mGridNews.setAdapter(newsAdapter);
		mGridNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped article's id goes into the query string of a detail page that opens
				// in WebPageActivity.
				loadNextActivity(
						WebPageActivity.class,
						"http://portal.example:5000/koala/website/h5/articleDetail/articleDetail.html"
								+ "?id="
								+ newsList.get(position).getArticleId());
			}
		});
		
		safetyAdapter = new CommInfoAdapter(getActivity(), safetyList,
				R.layout.item_sun_school_safety);
		mListSafety.setAdapter(safetyAdapter);

		mListSafety.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				loadNextActivity(
						WebPageActivity.class,
						"http://portal.example:5000/koala/website/h5/articleDetail/articleDetail.html"
								+ "?id="
								+ safetyList.get(position).getArticleId());
			}
		});
		
		mGalleryAdapter = new GalleryAdapter(getActivity(), videoList);
		mHListView.setAdapter(mGalleryAdapter);
		// A gallery tap goes through playVideo, which ignores a tap on the video that is already
		// playing.
		mGalleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				playVideo(position);
			}
		});
		
		// Starts in the portrait layout, with the player the full screen width and 220dp tall.
		reSetOrientation();
	}
	
	/**
	 * Brings back the idle state: play button shown, player hidden, portrait orientation requested
	 * if landscape was forced.
	 */
	private void initState(){
		mPlayBtnView.setVisibility(View.VISIBLE);
		mSuperVideoPlayer.setVisibility(View.GONE);
		resetPageToPortrait();
	}

	private void playVideo(int index){
		// Restarts only for a different index or when nothing is playing; with video 2 playing, a
		// tap on 2 does nothing, while a tap on 3 loads 3.
		if(currentIndex!=index || !mSuperVideoPlayer.isPlaying()){
			mPlayBtnView.setVisibility(View.GONE);
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setAutoHideController(false);
			VideoModle videoModle = videoList.get(index);

			String picUrl = videoModle.getPreviewImageUrl();
			if (!picUrl.contains("http://")) {
				picUrl = "http://portal.example:81" + picUrl;
			}
			ImageLoader.getInstance().displayImage(picUrl, iv_play_bg);
			// Closes the current stream before play starts the new one from position 0.
			mSuperVideoPlayer.close();

			String url = videoModle.getVideoUrl();
			if (!url.contains("http://")) {
				url = "http://portal.example:81" + videoModle.getVideoUrl();
			}
			currentIndex = index;
			mSuperVideoPlayer.play(url, 0);
		}
	}
	
	@Override
	protected void onPostLoadContentView(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the layout and orientation first, then closes the player if it exists.
		initState();
		if (mSuperVideoPlayer != null){
			mSuperVideoPlayer.close();
		}
	}
	
	@Override
	public void onHostTabChanged(int curIndex) {
		// Index 0 means this tab is now showing, so playback stops and the ticker restarts with
		// the latest headlines.
		if (curIndex == 0) {
			initState();
			if (mSuperVideoPlayer != null){
				mSuperVideoPlayer.close();
			}
			if(touTiao.size()>0){
				mVScrollTextView.setTexts(touTiao);
				mVScrollTextView.setAnimDuration(3000);
				mVScrollTextView.setTextDuration(6000);
				mVScrollTextView.reStart();
			}
		}
	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the login started from btn_class; after a successful login the
		// class page opens.
		if(requestCode==1 && resultCode==Activity.RESULT_OK){
			Intent intent = new Intent(getActivity(), PPClassActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			if(videoList.size()!=0){
				// On the first play the first gallery item is marked selected and the gallery
				// redrawn, so the highlight matches the video that starts.
				if(currentIndex==0){
					videoList.get(0).setSelect(true);
					mGalleryAdapter.notifyDataSetChanged();
				}
				
				playVideo(currentIndex);
			}
			
			break;
		case R.id.iv_news_more:
		case R.id.tv_news_more: {
			Intent intent = new Intent(getActivity(), InfoListActivity.class);
			intent.putExtra("articleType", 1);
			getActivity().startActivity(intent);
		}
			break;
		
		case R.id.iv_safety_more:
		case R.id.tv_safety_more: {
			Intent intent = new Intent(getActivity(), InfoListActivity.class);
			intent.putExtra("articleType", 2);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.btn_class:
			// Class pages need a login; without one the login screen opens for a result, handled
			// in onActivityResult.
			if (PPTGApplication.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), PPClassActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_news: {
			Intent intent = new Intent(getActivity(), InfoListActivity.class);
			intent.putExtra("articleType", 1);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.btn_safety: {
			Intent intent = new Intent(getActivity(), InfoListActivity.class);
			intent.putExtra("articleType", 2);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.btn_classroom:
		    loadNext(ClassRoomActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mSuperVideoPlayer != null) {
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			// Reads the orientation now in effect; only landscape and portrait are handled, and
			// any other value changes nothing.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().getDecorView().invalidate();
				// The names are crossed: the player's height receives getHeightInPx and its width
				// receives getWidthInPx, so it covers the whole screen.
				float height = com.android.tedcoder.wkvideoplayer.util.DensityUtil.getWidthInPx(getActivity());
				float width = com.android.tedcoder.wkvideoplayer.util.DensityUtil.getHeightInPx(getActivity());
				mSuperVideoPlayer.getLayoutParams().height = (int) width;
				mSuperVideoPlayer.getLayoutParams().width = (int) height;
				((MainActivity)getActivity()).setBottomBar(false);
			} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				((MainActivity)getActivity()).setBottomBar(true);
				reSetOrientation();
			}
		}
	}

	/**
	 * Player callbacks: closing goes back to the play button, the page-type toggle flips the
	 * requested orientation, and a finished video resets the page through initState.
	 */
	private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
		@Override
		public void onCloseVideo() {
			mSuperVideoPlayer.close();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
			resetPageToPortrait();
		}

		@Override
		public void onSwitchPageType() {
			// Portrait is requested only when landscape was requested before; any other requested
			// value, including unspecified, switches to landscape and the expanded controller.
			if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
			}
		}

		@Override
		public void onPlayFinish() {
			initState();
		}
	};

	private void reSetOrientation(){
		android.view.WindowManager.LayoutParams attrs = getActivity().getWindow()
				.getAttributes();
		// Clears the fullscreen bit set in landscape while leaving the other window flags as they
		// are.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// The player becomes the current screen width in pixels and 220dp, converted to pixels, in
		// height.
		float width = com.android.tedcoder.wkvideoplayer.util.DensityUtil.getWidthInPx(getActivity());
		float height = com.android.tedcoder.wkvideoplayer.util.DensityUtil.dip2px(getActivity(),220);
		mSuperVideoPlayer.getLayoutParams().height = (int) height;
		mSuperVideoPlayer.getLayoutParams().width = (int) width;
	}
	
	// 非正常的停止播放页面，需要重置一下竖屏。
	private void resetPageToPortrait() {
		// Acts only if landscape was requested, so a portrait page is left alone.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
		}
	}

	/**
	 * Cached strings fill the lists at once; then, if there is a network, the four requests
	 * replace them, and otherwise a short toast is shown.
	 */
	private void getData() {

		String res = getCacheStr("SUN_SCHOOL_NEWS");
		// An empty or missing cache entry leaves the list as it was.
		if (!StringUtils.isEmpty(res)) {
			List<InfoModle> list = InfoListJson.instance(getActivity())
					.readJson2NewsModle(res);
			newsList.clear();
			newsList.addAll(list);
			if (newsAdapter != null) {
				newsAdapter.notifyDataSetChanged();
			}
		}
		
		String resVideo = getCacheStr("SUN_SCHOOL_DEFAULT_VIDEO");
		if (!StringUtils.isEmpty(resVideo)) {
			List<VideoModle> list = VideoListJson.instance(getActivity())
					.readJson2VideoModle(resVideo);
			videoList.clear();
			videoList.addAll(list);
			if (mGalleryAdapter != null) {
				mGalleryAdapter.notifyDataSetChanged();
			}
		}
		
		String resSafety = getCacheStr("SUN_SCHOOL_SAFETY");
		if (!StringUtils.isEmpty(resSafety)) {
			List<InfoModle> list = InfoListJson.instance(getActivity())
					.readJson2NewsModle(resSafety);
			safetyList.clear();
			safetyList.addAll(list);
		}
		String resToutiao = getCacheStr("SUN_SCHOOL_TOUTIAO");
		if (!StringUtils.isEmpty(resToutiao)) {
			List<String> list = InfoListJson.instance(getActivity())
					.readJson2String(resToutiao);
			// An empty cached headline list does not clear the ticker's earlier texts.
			if(list.size()>0){
				touTiao.clear(); 
				touTiao.addAll(list);
				if(mVScrollTextView!=null){
					mVScrollTextView.setTexts(touTiao);
					mVScrollTextView.setAnimDuration(3000);
					mVScrollTextView.setTextDuration(6000);
					mVScrollTextView.start();
				}
			}
		}

		if (hasNetWork()) {
			// 加载内容
			PPTApi.getInfoList(1, 0, 4, handlerNews);
			PPTApi.getInfoList(2, 0, 4, handlerSafety);
			PPTApi.getInfoList(4, 0, 4, handlerToutiao);
			PPTApi.getDefaultVideo(handlerDefaultVideo);
		} else {
			Toast.makeText(getActivity(), "暂无网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each handler stores the raw reply under the same key getData reads, then parses it into its
	 * list.
	 */
	private final AsyncHttpResponseHandler handlerNews = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String back, Throwable throwable) {
			ApiConfig.log("weixx", "back1:" + back);
			KZApplication.showToast("网络出错" + statusCode);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String back) {
			if (!ApiConfig.isRelease) {
				ApiConfig.log("weixx", "新闻:" + back);
			}
			// Caching comes before parsing, so the stored string is the raw body even when it
			// parses to nothing.
			setCacheStr("SUN_SCHOOL_NEWS", back);
			List<InfoModle> list = InfoListJson.instance(getActivity())
					.readJson2NewsModle(back);
			newsList.clear();
			newsList.addAll(list);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			newsAdapter.notifyDataSetChanged();
		}
	};

	private final AsyncHttpResponseHandler handlerDefaultVideo = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			KZApplication.showToast("网络出错" + statusCode);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String back) {
			ApiConfig.log("weixx", "默认视频数据:" + back);
			setCacheStr("SUN_SCHOOL_DEFAULT_VIDEO", back);
			List<VideoModle> list = VideoListJson.instance(getActivity())
					.readJson2VideoModle(back);
			videoList.clear();
			videoList.addAll(list);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Only this handler checks its adapter for null before the redraw.
			if(mGalleryAdapter!=null){
				mGalleryAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private final AsyncHttpResponseHandler handlerSafety = new TextHttpResponseHandler() {

		// A failed safety request logs nothing and keeps the cached list.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String back) {
			ApiConfig.log("weixx", "安全:" + back);
			setCacheStr("SUN_SCHOOL_SAFETY", back);
			List<InfoModle> list = InfoListJson.instance(getActivity())
					.readJson2NewsModle(back);
			safetyList.clear();
			safetyList.addAll(list);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			safetyAdapter.notifyDataSetChanged();
		}
	};
	
	private final AsyncHttpResponseHandler handlerToutiao = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			ApiConfig.log("weixx", "头条:" + responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String back) {
			setCacheStr("SUN_SCHOOL_TOUTIAO", back);
			List<String> list = InfoListJson.instance(getActivity())
					.readJson2String(back);
			// The list is cleared unconditionally here, unlike the cache path; an empty reply
			// leaves no headlines.
			touTiao.clear(); 
			touTiao.addAll(list);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// The ticker is restarted only when headlines exist, so an empty reply leaves it
			// untouched.
			if (touTiao.size() > 0) {
				mVScrollTextView.setTexts(touTiao);
				mVScrollTextView.setAnimDuration(3000);
				mVScrollTextView.setTextDuration(6000);
				mVScrollTextView.start();
			}
		}
	};
}
