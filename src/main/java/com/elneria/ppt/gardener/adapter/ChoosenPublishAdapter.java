/*
 * Lists classes as groups that expand to show their students, so the user can pick whole classes
 * or single students for a publication. Picks are kept in one list, checkBean, shared by all
 * groups, so each row's counter shows the total picked across every class, not just its own. A
 * group's isCheck flag records whether it is expanded, its select-all flag whether the whole class
 * is picked, and each student's click flag whether that student is picked; the click handlers keep
 * those flags and checkBean in step. getView rebuilds a reused row from the flags and replays the
 * expand click when a group is marked expanded.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.PublishStudentsBean;
import com.elneria.ppt.gardener.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosenPublishAdapter extends BaseAdapter {
    private List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> list;
    /**
     * Students picked across all classes; equals decides what contains and remove match, and the
     * add paths check contains first, so a student appears at most once.
     */
    private List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> checkBean;

    private Context context;

    public ChoosenPublishAdapter(Context context, List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> data) {
        this.context = context;
        this.list = data;
        // Starts empty, so nothing from the passed data is preselected.
        checkBean = new ArrayList<>();
    }


    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // A fresh row is inflated only when there is no view to reuse; otherwise the holder in the
        // tag supplies its views.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.republish_group, null);
            mViewHolder.group_check = (ImageView) convertView.findViewById(R.id.group_check);

            mViewHolder.select_linear = (LinearLayout) convertView.findViewById(R.id.select_linear);
            mViewHolder.weight_1 = (TextView) convertView.findViewById(R.id.weight_1);

            mViewHolder.class_name = (TextView) convertView.findViewById(R.id.class_name);
            mViewHolder.check_number = (TextView) convertView.findViewById(R.id.check_number);
            mViewHolder.total_number = (TextView) convertView.findViewById(R.id.total_number);
            mViewHolder.group_item = (LinearLayout) convertView.findViewById(R.id.group_item);
            mViewHolder.add_item = (LinearLayout) convertView.findViewById(R.id.add_item);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The group's select-all flag sets the checkbox icon here; group_item clicks toggle the
        // check flag, which only records expand and collapse.
        if (list.get(position).isSelectAll()) {
            mViewHolder.group_check.setImageResource(R.drawable.checkbox_true);
        } else {
            mViewHolder.group_check.setImageResource(R.drawable.checkout_false);
        }

        // The listener is set again on each bind so that it refers to this row's position and
        // holder.
        mViewHolder.select_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking takes only this class's students out of checkBean; the students'
                // click flags follow the group so their checkboxes match when expanded.
                if (list.get(position).isSelectAll()) {
                    mViewHolder.group_check.setImageResource(R.drawable.checkout_false);
                    list.get(position).setSelectAll(false);
                    for (PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean m : list.get(position).getStudents()) {
                        m.setClick(false);
                    }
                    checkBean.removeAll(list.get(position).getStudents());
                } else {
                    mViewHolder.group_check.setImageResource(R.drawable.checkbox_true);
                    list.get(position).setSelectAll(true);
                    // Students already picked one by one are not added a second time.
                    for (PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean m : list.get(position).getStudents()) {
                        m.setClick(true);
                        if (!checkBean.contains(m)) {
                            checkBean.add(m);
                        }
                    }
                }
                // The counter shows the size of the shared pick list, so 3 students from one class
                // and 2 from another show 5.
                mViewHolder.check_number.setText(checkBean.size() + "");
            }
        });

        mViewHolder.group_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles the isCheck flag, which only records whether the group is
                // expanded; select_linear uses the select-all flag.
                if (list.get(position).isCheck()) {
                    // Collapsing hides the student rows but keeps them in add_item until the next
                    // expand or bind empties it.
                    list.get(position).setCheck(false);
                    mViewHolder.select_linear.setVisibility(View.GONE);
                    mViewHolder.weight_1.setVisibility(View.VISIBLE);
                    mViewHolder.add_item.setVisibility(View.GONE);
                } else {
                    list.get(position).setCheck(true);
                    mViewHolder.add_item.removeAllViews();
                    mViewHolder.add_item.setVisibility(View.VISIBLE);
                    mViewHolder.select_linear.setVisibility(View.VISIBLE);
                    mViewHolder.weight_1.setVisibility(View.GONE);

                    // Each expand inflates one new child row per student into add_item, which was
                    // emptied just before, so rows are not doubled.
                    for (int i = 0; i < list.get(position).getStudents().size(); i++) {
                        final View ChildItem = LayoutInflater.from(context).inflate(R.layout.republish_child, null);
                        final TextView student_name = (TextView) ChildItem.findViewById(R.id.student_name);
                        final CheckBox checkbox_child = (CheckBox) ChildItem.findViewById(R.id.checkbox_child);

                        if (list.get(position).isCheck()) {
                            checkbox_child.setChecked(true);
                        } else {
                            checkbox_child.setChecked(false);
                        }
                        // The student's own click flag sets the final checked state of the box.
                        if (list.get(position).getStudents().get(i).isClick()) {
                            checkbox_child.setChecked(true);
                        } else {
                            checkbox_child.setChecked(false);
                        }

                        student_name.setText(list.get(position).getStudents().get(i).getStudentName());

                        // Copied into a final local so that the inner listener can use the index
                        // of its own student.
                        final int finalI = i;
                        ChildItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggling a single student changes only that student's flag and
                                // membership in checkBean; the group's select-all flag and icon
                                // stay as they were.
                                if (list.get(position).getStudents().get(finalI).isClick()) {
                                    list.get(position).getStudents().get(finalI).setClick(false);
                                    checkbox_child.setChecked(false);
                                    if (checkBean.contains(list.get(position).getStudents().get(finalI))) {
                                        checkBean.remove(list.get(position).getStudents().get(finalI));
                                    }
                                } else {
                                    list.get(position).getStudents().get(finalI).setClick(true);
                                    checkbox_child.setChecked(true);
                                    if (!checkBean.contains(list.get(position).getStudents().get(finalI))) {
                                        checkBean.add(list.get(position).getStudents().get(finalI));
                                    }
                                }
                                // This is the same shared count as in the group toggle, so both
                                // paths show one total.
                                mViewHolder.check_number.setText(checkBean.size() + "");
                            }
                        });

                        mViewHolder.add_item.addView(ChildItem);
                    }
                }
            }
        });

        // A reused row may still show another class expanded, so it is collapsed and, when this
        // class is expanded, rebuilt through the group_item click.
        mViewHolder.add_item.removeAllViews();
        mViewHolder.select_linear.setVisibility(View.GONE);
        mViewHolder.weight_1.setVisibility(View.VISIBLE);
        mViewHolder.add_item.setVisibility(View.GONE);
        mViewHolder.check_number.setText(checkBean.size() + "");
        // Clearing the flag first makes the replayed click take its expand branch, which sets the
        // flag back to true and inflates the students again.
        if (list.get(position).isCheck()) {
            list.get(position).setCheck(false);
            mViewHolder.group_item.callOnClick();
        }
        // total_number shows the class size reported by getStudentSize, however many students are
        // picked.
        mViewHolder.class_name.setText(list.get(position).getOrgDisplayName());
        mViewHolder.total_number.setText(list.get(position).getStudentSize() + "");

        return convertView;
    }

    /**
     * Replaces the groups and redraws; checkBean is kept, so earlier picks stay counted.
     */
    public void splashData(List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Holds a group row's views; select_linear and weight_1 swap visibility as the group expands
     * and collapses, and add_item receives the student rows.
     */
    public class ViewHolder {
        private ImageView group_check;

        private LinearLayout select_linear;
        private TextView weight_1;

        private TextView class_name;
        private TextView check_number;
        private TextView total_number;
        private LinearLayout group_item;
        private LinearLayout add_item;
    }


}
