/*
 * Provides an edit screen for one text value, titled from the "Title" extra. The "type" extra
 * (default 0) picks the hint and keyboard. Tapping save posts the trimmed text with the same type
 * on EventBus and closes the screen, so the receiver can tell which field was edited. Space input
 * is filtered out.
 */
package com.elneria.ppt.gardener.activity.person;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.bean.MessageBean;

import org.greenrobot.eventbus.EventBus;

public class ChangeMessage extends BaseActivity {

    private String title;
    private int type;
    private EditText nameEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_message);

        title=getIntent().getStringExtra("Title");
        // Only types 2 to 6 change the hint or keyboard; any other value keeps the layout's
        // defaults.
        type=getIntent().getIntExtra("type",0);

        setTitle(title,true);

        nameEdt= (EditText) findViewById(R.id.nameEdt);
        setEditTextInhibitInputSpace(nameEdt);//禁止一编辑框输入空格

        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing whitespace; an empty string is still posted.
                String name=nameEdt.getText().toString().trim();
                EventBus.getDefault().post(new MessageBean(type,name));
                finish();
            }
        });

        if (type==2){
            nameEdt.setHint("请填写姓名");
        }
        if (type==3){
            nameEdt.setHint("请输入学生学号");
            nameEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (type==4){
            nameEdt.setHint("请输入一卡通号");
        }
        if (type==5){
            nameEdt.setHint("请输入家长手机号");
            // Types 3 and 5 get a digits-only keyboard, while type 6 gets a phone keypad.
            nameEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (type==6){
            nameEdt.setHint("输入加家长手机号");
            nameEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        }

    }


    /**
     * 禁止编辑框输入空格
     * 此处是在代码中设置 还可以在xml中设置
     * @param editText
     */
    public void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an inserted chunk that is exactly one space is replaced with nothing;
                // returning null keeps any other input as typed.
                if (source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces every filter already on the field, including any set in the layout.
        editText.setFilters(new InputFilter[]{filter});
    }
}
