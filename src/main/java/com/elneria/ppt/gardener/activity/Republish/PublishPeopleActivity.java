/*
 * Lets the user pick students, grouped by organization, as targets for publishing, then sends the
 * choice back through EventBus. onCreate registers the "done" action and resets the static
 * sureCheckList, then initViews finds the scroll container and requests the target organizations.
 * onSuccess keeps the parsed response only when isGoOn accepts the body, and onFinish builds one
 * inflated group view per organization from it. Each group has a header that expands or collapses
 * it, and a select-all row. Both keep the per-student click flags, the group adapter's checkBean
 * and sureCheckList in step. "Done" posts an EventBean with the selection and the student total,
 * then closes the screen.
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

import com.app.libs.adapter.ChildItemAdapter;
import com.app.libs.bean.EventBean;
import com.app.libs.bean.PublishStudentsBean;
import com.app.libs.bean.PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean;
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

public class PublishPeopleActivity extends BaseActivity {
	/**
	 * Public static selection shared by every group on this screen; each onCreate replaces it with
	 * a new empty list.
	 */
	public static List<StudentsBean> sureCheckList;
	private LinearLayout linearforscrollview;
	/**
	 * Stays null until onSuccess parses an accepted response; onFinish uses that null to skip
	 * building the groups.
	 */
	private PublishStudentsBean mPublishStudentsBean;
	private ListView expand_list;
	private ChoosenPublishAdapter mChoosenPublishAdapter;

	/**
	 * Sum of getStudentSize over all organizations, accumulated in onFinish and posted in the
	 * EventBean.
	 */
	private int studentSize;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_publish_people);
		setTitle("选择发布对象",true);
		setRightText("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("aczzczc", "onClick: "+sureCheckList.size());
				if (sureCheckList ==null) {
					return;
				}
				// An empty selection only shows a toast and keeps the screen open; otherwise the
				// result is posted and the activity finishes.
				if (sureCheckList.size()==0) {
					showShortToast("请选择发布对象");
				}else {
					// EventBean carries the chosen students, the constant 1, and studentSize.
					EventBus.getDefault().post(new EventBean(sureCheckList,1,studentSize));
					finish();
				}
			}
		});


		// Assigned after the done listener is registered, but before any click can run, since
		// clicks arrive only after onCreate returns.
		sureCheckList = new ArrayList<>();


		initViews();
		
	}
	
	
	private void initViews() {
		linearforscrollview = (LinearLayout) findViewById(R.id.linearforscrollview);

		initDatas();

	}

	private void initDatas()
	{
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
			// A body rejected by isGoOn is never parsed, so mPublishStudentsBean stays null and
			// onFinish builds nothing.
			if (isGoOn(responseString)) {
				Gson gson = new Gson();
				mPublishStudentsBean = gson.fromJson(responseString,PublishStudentsBean.class);

				
			}
		}

		// onFinish runs after both success and failure, which is why the view building lives here
		// behind the null check.
		@Override
		public void onFinish()
		{
			super.onFinish();
			// nothing loaded after a failed or rejected request
			if (mPublishStudentsBean == null) {
				return;
			}
			// Each organization becomes one group view, appended to the container in list order;
			// for example, sizes of 30 and 25 give a studentSize of 55.
			for (int i = 0; i < mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().size(); i++) {
				studentSize += mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(i).getStudentSize();
				View	publish_group	= LayoutInflater.from(PublishPeopleActivity.this).inflate(R.layout.republish_group, null);
				final ImageView group_check		= (ImageView)publish_group.findViewById(R.id.group_check);
				final LinearLayout select_linear = (LinearLayout)publish_group.findViewById(R.id.select_linear);
				final TextView weight_1 = (TextView)publish_group.findViewById(R.id.weight_1);
				final TextView check_number		= (TextView)publish_group.findViewById(R.id.check_number);
				TextView	total_number		= (TextView)publish_group.findViewById(R.id.total_number);
				TextView class_name        = (TextView)publish_group.findViewById(R.id.class_name);
				// The adapter gets check_number so that it can update the selected count itself;
				// its checkBean holds this group's chosen students.
				final ChildItemAdapter mChildItemAdapter = new ChildItemAdapter(PublishPeopleActivity.this,mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(i).getStudents(),check_number);
				final ListInScrollView  add_item = (ListInScrollView)publish_group.findViewById(R.id.add_item);
				add_item.setAdapter(mChildItemAdapter);
				class_name.setText(mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(i).getOrgDisplayName());
				// Copy of the loop index so that the click listeners can find this group's
				// organization later.
				final int finalI = i;
				// Tapping the header flips the organization's check flag: true shows the
				// select-all row and the student list and hides weight_1, and false reverses all
				// three.
				publish_group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).isCheck()) {
							mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).setCheck(false);
							select_linear.setVisibility(View.GONE);
							weight_1.setVisibility(View.VISIBLE);
							add_item.setVisibility(View.GONE);

						}
						else {
							mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).setCheck(true);
							select_linear.setVisibility(View.VISIBLE);
							weight_1.setVisibility(View.GONE);
							add_item.setVisibility(View.VISIBLE);

						}
					}
				});
				select_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A group with no student list ignores select-all.
						if (mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents()==null)
						{
							return;
						}
						// If the group is already fully selected, every student's click flag is
						// cleared, the group's students are removed from sureCheckList, and
						// checkBean is emptied.
						if (mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).isSelectAll()) {
							group_check.setImageResource(R.drawable.checkout_false);
							mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).setSelectAll(false);
							for (StudentsBean m:mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents()) {
								m.setClick(false);
							}
							sureCheckList.removeAll(mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents());

							mChildItemAdapter.checkBean.clear();
						}
						else{
							group_check.setImageResource(R.drawable.checkbox_true);
							mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).setSelectAll(true);
							for (StudentsBean m:mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents()) {
								m.setClick(true);
							}
							// Otherwise every student is flagged, added to checkBean unless
							// already there, and checkBean is then merged into sureCheckList with
							// the same contains check, so no student is listed twice.
							for (StudentsBean studentsBean:mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents()) {
								if (!mChildItemAdapter.checkBean.contains(studentsBean))
									mChildItemAdapter.checkBean.add(studentsBean);
							}

							for (StudentsBean studentsBean : mChildItemAdapter.checkBean){
								if (!sureCheckList.contains(studentsBean))
									sureCheckList.add(studentsBean);
							}
						}

						// splashData redraws the list with the new flags. The count then shows
						// checkBean's size, for example 12 after select-all on a 12-student group.
						mChildItemAdapter.splashData(mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(finalI).getStudents());
						check_number.setText(mChildItemAdapter.checkBean.size()+"");
					}
				});
				// The total shown is the server's getStudentSize value, not a count of the student
				// list.
				total_number.setText(mPublishStudentsBean.getServiceResponse().getTargetOrgOptionList().get(i).getStudentSize()+"");
				linearforscrollview.addView(publish_group);

			}


		}
	};


}
