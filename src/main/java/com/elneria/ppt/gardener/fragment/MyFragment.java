/*
 * Builds the "my" tab: it picks a panel by the stored user type, shows stored order and student
 * totals, and fills a header from the login state. Every entry routes its clicks to this fragment,
 * and onClick dispatches them by view id to an activity, a titled web page, or a call-confirmation
 * dialog. doWithLogin runs once when the view is built and again on every onResume, so the header
 * catches login changes made in other screens. The user type and totals are read only when the
 * view is built.
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.UserModle;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.AboutActivity;
import com.elneria.ppt.gardener.activity.LoginActivity;
import com.elneria.ppt.gardener.activity.ManagerAddressActivity;
import com.elneria.ppt.gardener.activity.ModifyPasswordActivity;
import com.elneria.ppt.gardener.activity.SettingsActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;
import com.elneria.ppt.gardener.activity.orderform.OrderFromActivity;
import com.elneria.ppt.gardener.activity.person.Person_main_activity;
import com.elneria.ppt.gardener.activity.student.MaintainMessageActivity;
import com.elneria.ppt.gardener.registration.OrderActivity;
import com.elneria.ppt.gardener.registration.RegistrationActivity;
import com.elneria.ppt.gardener.services.UpdateService;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragment extends MainTabBaseFragment implements View.OnClickListener {

	/**
	 * Keeps the tab index in the argument bundle under "index", so it is restored with the
	 * arguments when the fragment is recreated.
	 */
	@SuppressLint("ValidFragment")
	public static MyFragment newInstance(int index) {
		MyFragment fragment = new MyFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	private LinearLayout teacher_linear;
	private LinearLayout schoolLoder_linear;
	private TextView order_number;
	private TextView student_number;
	/**
	 * Both totals are kept as the raw property strings and shown without any formatting.
	 */
	private String orderedTotal;
	private String studentTotal;
	private int userType;
	private RoundedCPImageView iv_avatar;
	private TextView tvTagLogin;
	private TextView tvName;
	private TextView tvPhone;

	@Override
	protected void onPreInitFragment() {

	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_my;
	}

	@Override
	protected void onLoadContentView(View contentView) {

		// These values come from application properties under "UserModle.*" keys and are read only
		// here, so a changed user type or total shows only after the view is rebuilt.
		userType  = StringUtils.toInt(PPTGApplication.getInstance().getProperty("UserModle.userType"));
		orderedTotal = PPTGApplication.getInstance().getProperty("UserModle.orderedTotal");
		studentTotal = PPTGApplication.getInstance().getProperty("UserModle.studentTotal");

		teacher_linear = (LinearLayout) contentView.findViewById(R.id.teacher_linear);
		schoolLoder_linear = (LinearLayout) contentView.findViewById(R.id.schoolLoder_linear);


		// This is the same view that gets a click listener below, so hiding it removes the
		// order-form entry without touching the listener wiring.
		LinearLayout orderF = (LinearLayout) contentView.findViewById(R.id.order_form);
		// Types 0 to 39 get the school-leader panel, and everything else, including negatives,
		// gets the teacher panel. Types below 30 also lose the order-form entry.
		if (userType >= 0 && userType < 40) {
			if(userType<30){
				orderF.setVisibility(View.GONE);
			}
			schoolLoder_linear.setVisibility(View.VISIBLE);
		} else {
			teacher_linear.setVisibility(View.VISIBLE);
		}
		order_number = (TextView) contentView.findViewById(R.id.order_number);
		student_number = (TextView) contentView.findViewById(R.id.student_number);
		order_number.setText(orderedTotal);
		student_number.setText(studentTotal);

		// All entries share this fragment as their listener, and onClick tells them apart by view
		// id.
		contentView.findViewById(R.id.order_form).setOnClickListener(this);
		contentView.findViewById(R.id.student_message).setOnClickListener(this);
		contentView.findViewById(R.id.view_about_ppt).setOnClickListener(this);
		contentView.findViewById(R.id.view_setting).setOnClickListener(this);
		contentView.findViewById(R.id.view_csp).setOnClickListener(this);
		contentView.findViewById(R.id.view_manager_addr).setOnClickListener(
				this);
		contentView.findViewById(R.id.view_ppt_area).setOnClickListener(this);
		contentView.findViewById(R.id.view_faq).setOnClickListener(this);
		contentView.findViewById(R.id.view_modify_password).setOnClickListener(this);
		contentView.findViewById(R.id.register_lin).setOnClickListener(this);
		contentView.findViewById(R.id.order_message).setOnClickListener(this);
		contentView.findViewById(R.id.students_message_collect).setOnClickListener(this);

		iv_avatar = (RoundedCPImageView) contentView.findViewById(R.id.iv_avatar);
		// The avatar and the login label lead to the same onClick case.
		iv_avatar.setOnClickListener(this);

		tvTagLogin = (TextView) contentView.findViewById(R.id.tag_login_welcome);
		tvName = (TextView) contentView.findViewById(R.id.tv_nick_name);
		tvPhone = (TextView) contentView.findViewById(R.id.tv_phone);

		// Fills the header for the first time; onResume repeats this whenever the fragment comes
		// back.
		doWithLogin();
	}

	@Override
	protected void onPostLoadContentView(View contentView,
			Bundle savedInstanceState) {}

	@Override
	public void onHostTabChanged(int tabIndex) {}

	@Override
	public void onHostPageScrollStateChanged(int state) {}

	/**
	 * Logged in, it shows a greeting with nickname and phone and loads the avatar. Logged out, it
	 * clears the name, hides the phone and makes the label a login entry.
	 */
	private void doWithLogin() {
		if (PPTGApplication.getInstance().isLogin()) {
			tvTagLogin.setText("欢迎您!");
			// Removes the label's click listener, so once logged in only the avatar opens the
			// personal page.
			tvTagLogin.setOnClickListener(null);
			UserModle model = PPTGApplication.getInstance().getLoginUserModle().getUserModle();
			if (model != null) {
				tvName.setText(model.getNickName());
				tvPhone.setText(model.getPhoneNumber());
				tvPhone.setVisibility(View.VISIBLE);

			}

			model.getPointVisible();

			ImageLoader loader = ImageLoader.getInstance();
			// One placeholder drawable covers loading, an empty URI and a failed load. Memory and
			// disk caching keep the repeated onResume calls from fetching the avatar again.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_my_user)
					.showImageForEmptyUri(R.drawable.img_my_user)
					.showImageOnFail(R.drawable.img_my_user)
					.cacheInMemory(true).cacheOnDisk(true).build();
			String imgUrl = model.getHeadPortraitUrl();
			// relative avatar paths are served from the image host
			if (!imgUrl.contains("://")) {
				imgUrl = "http://app-server.example:81" + imgUrl;
			}
			// The image loads in the background, and the placeholder shows until it arrives.
			loader.displayImage(imgUrl, iv_avatar, options);
		} else {
			tvTagLogin.setText("未登录");
			tvName.setText("");
			tvPhone.setVisibility(View.GONE);
			// The label routes to onClick only while logged out, which opens the login screen.
			tvTagLogin.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.tag_login_welcome:
			case R.id.iv_avatar:
				// Checks the static isLogin flag on the application class: logged out goes to
				// login, logged in goes to the personal page.
				if (!PPTGApplication.isLogin) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(), Person_main_activity.class));
				}
				break;
			case R.id.order_form:
				startActivity(new Intent(getActivity(), OrderFromActivity.class));
				break;
			case R.id.student_message:
				startActivity(new Intent(getActivity(), MaintainMessageActivity.class));
				break;
			case R.id.view_setting:
				// Opens settings with request code 0.
				startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 0);
				break;
			case R.id.view_about_ppt:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.view_faq:
				// Both web entries pass WebPageActivity, a page title and a page address to the
				// inherited loadNextActivity helper.
				loadNextActivity(WebPageActivity.class, "常见问题", "http://app-server.example:5000/koala/h5/mySelf/Help.html");
				break;
			case R.id.view_ppt_area:
				loadNextActivity(WebPageActivity.class, "足迹", "http://app-server.example:5000/koala/h5/mySelf/footprint.html");
				break;
			case R.id.view_manager_addr:
				// Address management needs a login. Without one, the user is sent to the login
				// screen.
				if (PPTGApplication.getInstance().isLogin()) {
					loadNext(ManagerAddressActivity.class);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.view_modify_password:
				startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
				break;
			case R.id.view_csp:
				doCallPhone();
				break;
			case R.id.register_lin:
					startActivity(new Intent(getActivity(), RegistrationActivity.class));
				break;
			case R.id.order_message:
				startActivity(new Intent(getActivity(), OrderActivity.class));
				break;
			case R.id.students_message_collect:
				// Opens the same activity as the student_message entry.
				startActivity(new Intent(getActivity(), MaintainMessageActivity.class));
				break;
		}
	}

	private void downloadUpdate() {
		Toast.makeText(getActivity(), getString(R.string.downloading_apk), Toast.LENGTH_SHORT).show();
		UpdateService.Builder.create("http://res1.app-server.example:28080/group1/M00/00/40/dZ4uDlgYdLyARYYwAOHyBM1WUgU996.apk")
		.setStoreDir("update/flag")
		.setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
		.setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
		.build(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		doWithLogin();
	}
	
	/**
	 * Shows a two-button alert with cancel and call labels. The listener dials only for position
	 * 1, and every click, dialing or not, cancels the dialog.
	 */
	private void doCallPhone() {
		  DialogBuilder builder = new DialogBuilder(getActivity())
		          .setOnItemClickListener(new OnItemClickListener() {
		              @Override
		              public void onItemClick(MasterDialog dialog, View button, int position) {
		                  if (position == 1) {
		                      // ACTION_CALL places the call directly instead of opening the
		                      // dialer, and Android requires the CALL_PHONE permission for it.
		                      Intent intent = new Intent(Intent.ACTION_CALL);
		                      intent.setData(Uri.parse("tel:" + "4000000000"));
		                      startActivity(intent);
		                  }
		                  dialog.cancel();
		              }
		          }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
		  AlertMasterDialog dialog = new AlertMasterDialog(builder);
		  dialog.setTitle("温馨提示");
		  dialog.setButton1("取消");
		  dialog.setButton2("呼叫");
		  dialog.setContent("您要呼叫客服电话400-000-0000吗?");
		  dialog.show();
	}

}
