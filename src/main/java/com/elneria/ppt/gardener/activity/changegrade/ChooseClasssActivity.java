/*
 * Shows a class list handed over in the "ListClass" extra and returns the user's pick by posting
 * it on the default EventBus instead of through an activity result. The tapped class is wrapped in
 * a ClassMesageBean with code 6, and the activity finishes right after posting, so a single tap
 * both picks and closes.
 */
package com.elneria.ppt.gardener.activity.changegrade;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.libs.bean.CityMessageBean;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ClassListAdapter;
import com.elneria.ppt.gardener.bean.ClassMesageBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseClasssActivity extends BaseActivity {

    private ListView mClassList;
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> classes;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_classs);
        setTitle("选择班级",true);
        classes= (List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) getIntent().getSerializableExtra("ListClass");
        Log.i("aczacz", "onCreate: "+classes);
        type=getIntent().getIntExtra("type",0);
        initViews();
    }

    private void initViews() {
        mClassList= findViewById(R.id.elist);
        // The adapter gets the same list object that onItemClick reads, so a row position maps
        // directly to its class.
        ClassListAdapter classListAdapter=new ClassListAdapter(this,classes);
        mClassList.setAdapter(classListAdapter);
        mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 6 tags the message so subscribers can tell this pick apart from other
                // ClassMesageBean posts; the event is posted before finish, so it goes out even as
                // the screen closes.
                EventBus.getDefault().post(new ClassMesageBean(6, classes.get(position)));
                finish();
            }
        });
    }
}
