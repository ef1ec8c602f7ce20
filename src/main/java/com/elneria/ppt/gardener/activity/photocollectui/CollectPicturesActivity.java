package com.elneria.ppt.gardener.activity.photocollectui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.libs.bean.StudentInfoModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

import pingan.ai.paverify.utils.PALogUtil;

/**
 * Screen where the student's name is confirmed before face capture; the entered name is passed to
 * DetectorActivity as "UserName", and its capture goes on to RegisterResultActivity for upload.
 */
public class CollectPicturesActivity extends BaseActivity{
    private EditText edit;
    private Button btn;
    private StudentInfoModle info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PALogUtil.getInstance().start();
        setContentView(R.layout.activity_collect_pictures);
        // The "info" extra is required: its student name fills the edit box at once, so starting
        // this screen without it fails.
        info = (StudentInfoModle) getIntent().getSerializableExtra("info");
        setTitle("人脸采集");
        btn = findViewById(R.id.btn_start_take);
        edit = findViewById(R.id.edit_name);
        edit.setText(info.getStudentName());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=edit.getText().toString();
                // An empty or blanked-out name stops here with a toast, so DetectorActivity never
                // receives an empty name.
                if (TextUtils.isEmpty(name))
                {
                    Toast.makeText(CollectPicturesActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(CollectPicturesActivity.this,DetectorActivity.class);
                intent.putExtra("UserName",name);
                startActivityForResult(intent, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detector's result names RegisterResultActivity; this screen's "info" and "schoolId"
        // go along so that the capture is shown and uploaded for this student.
        if (requestCode == 5 && resultCode == 0X37) {
            startActivity(data.putExtras(getIntent()));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PALogUtil.getInstance().stop();
    }

}
