/*
 * Lets the user pick teachers, grouped by organization, as targets for publishing, then sends the
 * choice back through EventBus as a TeacherListBean. onCreate registers the "done" action and
 * resets the static sureCheckList, then initViews finds the scroll container and requests the
 * target organizations. onSuccess keeps the parsed response only when isGoOn accepts the body.
 * onFinish builds one group view per teacher organization, each with a TeacherBeanAdapter. Each
 * group has a header that expands or collapses its list, and a select-all row. The select-all row
 * keeps the teachers' click flags, the adapter's checkBean and sureCheckList in step.
 */
package com.elneria.ppt.gardener.activity.Republish;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.adapter.TeacherBeanAdapter;
import com.app.libs.bean.PublishStudentsBean;
import com.app.libs.bean.TeacherListBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ChoosenPublishAdapter;
import com.app.libs.wedgets.ListInScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishTeacherActivity extends BaseActivity {
	/**
	 * Public static teacher selection shared by every group; each onCreate replaces it with a new
	 * empty list.
	 */
	public static List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> sureCheckList;
	private LinearLayout linearforscrollview;
	/**
	 * Stays null until an accepted response is parsed; onFinish checks it before building
	 * anything.
	 */
	private PublishStudentsBean mPublishStudentsBean;
	private ListView expand_list;
	private ChoosenPublishAdapter mChoosenPublishAdapter;
	private int teacherSize;
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_publish_teacher);
		setTitle("选择发布对象",true);
		setRightText("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("aczzczc", "onClick: "+sureCheckList.size());
				if (sureCheckList ==null) {
					return;
				}
				// An empty selection only shows a toast; otherwise the teachers are posted and the
				// activity finishes.
				if (sureCheckList.size()==0) {
					showShortToast("请选择发布对象");
				}else {
					// TeacherListBean carries the chosen teachers, the constant 1, and
					// teacherSize.
					EventBus.getDefault().post(new TeacherListBean(sureCheckList,1,teacherSize));
					finish();
				}
			}
		});
		// Assigned before any click can run, because clicks arrive only after onCreate returns.
		sureCheckList = new ArrayList<>();

		initViews();

	}


	private void initViews() {
		linearforscrollview = (LinearLayout) findViewById(R.id.linearforscrollview);

		initDatas();

	}

	private void initDatas()
	{
		// Uses the same request as the student picker, but only the teacher organization list of
		// the response is read.
		PPTApi.getTargetOrganizationsForVersion_2_1(handler);
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode,
                              Header[] headers,
                              String responseString, Throwable throwable) {
			ApiConfig.log("weixx", "网络出错:"+responseString);
		}

		@Override
		public void onSuccess(int statusCode,
                              Header[] headers, String responseString)
		{
			ApiConfig.log("weixx", "发布通知返回:"+responseString);
			// A body rejected by isGoOn is never parsed, so onFinish returns without building
			// groups.
			if (isGoOn(responseString)) {
				Gson gson = new Gson();
				mPublishStudentsBean = gson.fromJson(responseString,PublishStudentsBean.class);


			}
		}

		// onFinish runs after both success and failure, so building the groups here depends on the
		// null check below.
		@Override
		public void onFinish()
		{
			super.onFinish();
			// nothing loaded after a failed or rejected request
			if (mPublishStudentsBean == null) {
				return;
			}
			// Builds one expandable group per teacher organization. teacherSize is the sum of
			// the teacher list sizes, for example lists of 3 and 5 give 8, and it is posted in
			// TeacherListBean.
			for (int i = 0; i < mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().
					size(); i++) {
				teacherSize += mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().
						get(i).getTeachers().size();
				View	publish_group	= LayoutInflater.from(PublishTeacherActivity.
						this).inflate(R.layout.republish_group, null);
				final ImageView group_check		= (ImageView)publish_group.findViewById(R.id.group_check);
				final LinearLayout select_linear = (LinearLayout)publish_group.findViewById(R.id.select_linear);
				final TextView weight_1 = (TextView)publish_group.findViewById(R.id.weight_1);
				final TextView check_number		= (TextView)publish_group.findViewById(R.id.check_number);
				TextView	total_number		= (TextView)publish_group.findViewById(R.id.total_number);
				TextView class_name        = (TextView)publish_group.findViewById(R.id.class_name);
				// The adapter gets check_number so that it can update the selected count; its
				// checkBean holds this group's chosen teachers.
				final TeacherBeanAdapter mChildItemAdapter = new TeacherBeanAdapter(PublishTeacherActivity.
						this,mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().
						get(i).getTeachers(),check_number);
				final ListInScrollView  add_item = (ListInScrollView)publish_group.findViewById(R.id.add_item);
				add_item.setAdapter(mChildItemAdapter);
				class_name.setText(mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(i).getOrgDisplayName());
				// Copy of the loop index so that the listeners can reach this group's organization
				// after the loop ends.
				final int finalI = i;
				// Tapping the header flips the organization's check flag: true shows the
				// select-all row and the teacher list and hides weight_1, and false reverses them.
				publish_group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).isCheck()) {
							mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).setCheck(false);
							select_linear.setVisibility(View.GONE);
							weight_1.setVisibility(View.VISIBLE);
							add_item.setVisibility(View.GONE);

						}
						else {
							mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).setCheck(true);
							select_linear.setVisibility(View.VISIBLE);
							weight_1.setVisibility(View.GONE);
							add_item.setVisibility(View.VISIBLE);

						}
					}
				});
				select_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the group is already fully selected, every teacher's click flag is
						// cleared, the group's teachers are removed from sureCheckList, and
						// checkBean is emptied.
						if (mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).isSelectAll()) {
							group_check.setImageResource(R.drawable.checkout_false);
							mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).setSelectAll(false);
							for (PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean m:mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).getTeachers()) {
								m.setClick(false);
							}
							sureCheckList.removeAll(mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).getTeachers());
							mChildItemAdapter.checkBean.clear();
						}
						else{
							group_check.setImageResource(R.drawable.checkbox_true);
							mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).setSelectAll(true);
							for (PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean m:mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).getTeachers()) {
								m.setClick(true);
							}
							// Otherwise every teacher is flagged, added to checkBean unless
							// present, and checkBean is merged into sureCheckList with a contains
							// check, so repeated select-all adds no duplicates.
							for (PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean teachersBean:mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).getTeachers()) {
								if (!mChildItemAdapter.checkBean.contains(teachersBean))
									mChildItemAdapter.checkBean.add(teachersBean);
							}

							for (PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean teachersBean : mChildItemAdapter.checkBean){
								if (!sureCheckList.contains(teachersBean))
									sureCheckList.add(teachersBean);
							}
						}

						// splashData redraws the list with the new flags. The count shows
						// checkBean's size, for example 5 after select-all on a five-teacher
						// group.
						mChildItemAdapter.splashData(mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(finalI).getTeachers());
						check_number.setText(mChildItemAdapter.checkBean.size()+"");
					}
				});
				// The total shown is the size of this group's teacher list, the same figure added
				// to teacherSize.
				total_number.setText(mPublishStudentsBean.getServiceResponse().getTargetTeacherOrgOptionList().get(i).getTeachers().size()+"");
				linearforscrollview.addView(publish_group);

			}


		}
	};


}
