/*
 * Lists teachers with a checkbox each, and a tap on a row toggles that teacher's selection. The
 * flag lives on each teacher item and is read back whenever a row is bound. A tap keeps this
 * adapter's checkBean and the static sureCheckList on the publish-teacher screen in step, and
 * writes checkBean's size into the caller's counter view. The row layout is the same one the
 * student picker uses.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.PublishStudentsBean;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.Republish.PublishTeacherActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherBeanAdapter extends BaseAdapter {

    private Context context;
    private List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> list;
    /**
     * Caller-owned counter view, rewritten after every tap.
     */
    private TextView check_number;

    public TeacherBeanAdapter(Context context, List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> list, TextView check_number) {
        this.context = context;
        this.list = list;
        this.check_number = check_number;
        // Starts empty. Items passed in already flagged are not in it until a tap selects them.
        checkBean = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The list must be non-null before the view asks for a row count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ChildViewHolder mChildViewHolder;
        if (view == null) {
            mChildViewHolder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.republish_child, null);
            mChildViewHolder.child_rupublish = view.findViewById(R.id.child_rupublish);
            mChildViewHolder.checkbox_child = view.findViewById(R.id.checkbox_child);
            mChildViewHolder.student_name = view.findViewById(R.id.student_name);
            view.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) view.getTag();
        }
        // The box is set from the flag each bind, since recycled rows keep the old state.
        if (list.get(position).isClick()) {
            mChildViewHolder.checkbox_child.setChecked(true);

        } else {
            mChildViewHolder.checkbox_child.setChecked(false);

        }
        // A new listener per bind captures the current position and holder.
        mChildViewHolder.child_rupublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (list.get(position).isClick()) {
                    list.get(position).setClick(false);
                    mChildViewHolder.checkbox_child.setChecked(false);
                    // On unselect, the item leaves sureCheckList only inside the branch where
                    // checkBean held it. A teacher flagged without being in checkBean stays in the
                    // shared list.
                    if (checkBean.contains(list.get(position))) {
                        checkBean.remove(list.get(position));
                        if (PublishTeacherActivity.sureCheckList.contains(list.get(position))) {
                            PublishTeacherActivity.sureCheckList.remove(list.get(position));
                        }
                    }
                    //from包含多选数据则remove
                } else {
                    // Selecting adds to checkBean only if absent, and to sureCheckList only on
                    // that fresh add and only if missing there, so neither list gets duplicates.
                    list.get(position).setClick(true);
                    mChildViewHolder.checkbox_child.setChecked(true);
                    if (!checkBean.contains(list.get(position))) {
                        //from不包含多选数据则add
                        checkBean.add(list.get(position));
                        if (!PublishTeacherActivity.sureCheckList.contains(list.get(position))) {
                            PublishTeacherActivity.sureCheckList.add(list.get(position));
                        }
                    }
                }
                // Shows the count as text. Two picks followed by one unpick show "1".
                check_number.setText(checkBean.size() + "");

            }
        });
        // The teacher name goes into the view called student_name because the row layout is shared
        // with the student list.
        mChildViewHolder.student_name.setText(list.get(position).getTeacherName());
        return view;
    }

    /**
     * Swaps in the list and redraws. checkBean is kept, so earlier picks still count.
     */
    public void splashData(List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    public class ChildViewHolder {
        private LinearLayout child_rupublish;
        private CheckBox checkbox_child;
        private TextView student_name;
    }
    /*存储选中的list*/
    public List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> checkBean;

}
