/*
 * An expandable list of classes as groups, with their students as children and a checkbox per
 * student. A student's checked state is stored on its StudentsBean through setClick. Tapping a
 * child row flips that flag, the checkbox and the student's membership in checkBean together.
 * Group rows swap between two header views depending on whether the group is expanded. splashData
 * replaces the class list and redraws.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.PublishStudentsBean;
import com.elneria.ppt.gardener.R;

import java.util.ArrayList;
import java.util.List;

public class RepublishPersonAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The groups; each group's getStudents list supplies its children. It must be non-null, since
     * the count and lookup methods call it directly.
     */
    private List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> list;
    /**
     * The students ticked through child clicks, in the order they were ticked. It is created once
     * in the constructor and changed only by child row clicks.
     */
    private List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> checkBean;

    public RepublishPersonAdapter(Context context, List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> list) {
        this.context = context;
        this.list = list;
        checkBean = new ArrayList<>();

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return list.get(i).getStudents().size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return list.get(i).getStudents().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group and child ids are plain positions, which matches hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.republish_group, null);
            mViewHolder.select_linear = (LinearLayout) convertView.findViewById(R.id.select_linear);
            mViewHolder.weight_1 = (TextView) convertView.findViewById(R.id.weight_1);
            mViewHolder.class_name = (TextView) convertView.findViewById(R.id.class_name);
            mViewHolder.check_number = (TextView) convertView.findViewById(R.id.check_number);
            mViewHolder.total_number = (TextView) convertView.findViewById(R.id.total_number);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GroupViewHolder) convertView.getTag();
        }
        mViewHolder.select_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // An expanded group shows select_linear and hides weight_1, and a collapsed group does the
        // reverse. isExpanded is supplied by the list on each bind.
        if (isExpanded) {
            mViewHolder.select_linear.setVisibility(View.VISIBLE);
            mViewHolder.weight_1.setVisibility(View.GONE);
        } else {
            mViewHolder.select_linear.setVisibility(View.GONE);
            mViewHolder.weight_1.setVisibility(View.VISIBLE);
        }
        mViewHolder.class_name.setText(list.get(groupPosition).getOrgDisplayName());
        // The size is joined with an empty string so setText gets text, not a resource id.
        mViewHolder.total_number.setText(list.get(groupPosition).getStudentSize() + "");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.republish_child, null);
            mViewHolder.child_rupublish = (LinearLayout) convertView.findViewById(R.id.child_rupublish);
            mViewHolder.checkbox_child = (CheckBox) convertView.findViewById(R.id.checkbox_child);
            mViewHolder.student_name = (TextView) convertView.findViewById(R.id.student_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The checkbox is set from the bean on every bind, so a recycled child row does not carry
        // over the previous student's tick.
        if (list.get(groupPosition).getStudents().get(childPosition).isClick()) {
            mViewHolder.checkbox_child.setChecked(true);
        } else {
            mViewHolder.checkbox_child.setChecked(false);
        }
        // The listener is set again on each bind and captures this bind's group and child
        // positions, so it toggles the student now shown.
        mViewHolder.child_rupublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(groupPosition).getStudents().get(childPosition).isClick()) {
                    list.get(groupPosition).getStudents().get(childPosition).setClick(false);
                    mViewHolder.checkbox_child.setChecked(false);
                    // The contains checks keep checkBean free of duplicates. Ticking adds a
                    // student only when absent, and unticking removes it only when present.
                    if (checkBean.contains(list.get(groupPosition).getStudents().get(childPosition))) {
                        checkBean.remove(list.get(groupPosition).getStudents().get(childPosition));

                    }
                } else {
                    list.get(groupPosition).getStudents().get(childPosition).setClick(true);
                    mViewHolder.checkbox_child.setChecked(true);
                    if (!checkBean.contains(list.get(groupPosition).getStudents().get(childPosition))) {
                        checkBean.add(list.get(groupPosition).getStudents().get(childPosition));
                    }

                }
            }
        });
        mViewHolder.student_name.setText(list.get(groupPosition).getStudents().get(childPosition).getStudentName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets the list treat every child row as selectable.
        return true;
    }

    /**
     * Only the group list is replaced; checkBean keeps the students already ticked.
     */
    public void splashData(List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public class GroupViewHolder {
        private LinearLayout select_linear;
        private TextView weight_1;
        private TextView class_name;
        private TextView check_number;
        private TextView total_number;
    }

    public class ChildViewHolder {
        private CheckBox checkbox_child;
        private TextView student_name;
        private LinearLayout child_rupublish;
    }

    public void changeNumber(List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> checkBean) {
    }
}
