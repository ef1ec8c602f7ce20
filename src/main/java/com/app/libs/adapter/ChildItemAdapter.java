/*
 * Lists students with a checkbox each, and a tap on a row toggles that student's selection. The
 * selected flag lives on each student item, so rows redrawn after scrolling or after splashData
 * read it back. A tap also keeps two lists in step: this adapter's checkBean and the static
 * sureCheckList on the publish-people screen. It then writes checkBean's size into the counter
 * view the caller passed in. Because sureCheckList is static, picks from several adapters gather
 * in one list, while the counter shows only this adapter's picks.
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
import com.elneria.ppt.gardener.activity.Republish.PublishPeopleActivity;

import java.util.ArrayList;
import java.util.List;

public class ChildItemAdapter extends BaseAdapter {

    private Context context;
    private List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> list;
    /**
     * Caller-owned counter view, rewritten with checkBean's size after every tap.
     */
    private TextView check_number;

    public ChildItemAdapter(Context context, List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> list, TextView check_number) {
        this.context = context;
        this.list = list;
        this.check_number = check_number;
        // checkBean starts empty. Items passed in with their flag already set are not added to it
        // unless a tap selects them.
        checkBean = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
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
        // The box is set from the item's flag on every bind, because a recycled row still shows
        // whatever student it held before.
        if (list.get(position).isClick()) {
            mChildViewHolder.checkbox_child.setChecked(true);

        } else {
            mChildViewHolder.checkbox_child.setChecked(false);

        }
        // A new listener is attached on each bind so the click acts on the position this row shows
        // now. The final position and holder are captured for that.
        mChildViewHolder.child_rupublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unselecting clears the flag and the box, then drops the item from whichever of
                // the two lists holds it.
                if (list.get(position).isClick()) {
                    list.get(position).setClick(false);
                    mChildViewHolder.checkbox_child.setChecked(false);
                    // The shared list is trimmed even when this adapter's own list did not hold
                    // the item, so an unchecked item never stays selected.
                    if (checkBean.contains(list.get(position))) {
                        checkBean.remove(list.get(position));
                    }
                    if (PublishPeopleActivity.sureCheckList.contains(list.get(position))) {
                        PublishPeopleActivity.sureCheckList.remove(list.get(position));
                    }
                    //from包含多选数据则remove
                } else {
                    // Selecting sets the flag and ticks the box. The item goes into checkBean only
                    // if absent, and into sureCheckList only on that fresh add and only if not
                    // already there, so neither list gets duplicates.
                    list.get(position).setClick(true);
                    mChildViewHolder.checkbox_child.setChecked(true);
                    if (!checkBean.contains(list.get(position))) {
                        //from不包含多选数据则add
                        checkBean.add(list.get(position));
                        if (!PublishPeopleActivity.sureCheckList.contains(list.get(position))) {
                            PublishPeopleActivity.sureCheckList.add(list.get(position));
                        }
                    }
                }
                // Shows the count as text. Selecting two students and then unselecting one leaves
                // "1".
                check_number.setText(checkBean.size() + "");

            }
        });
        mChildViewHolder.student_name.setText(list.get(position).getStudentName());
        return view;
    }

    /**
     * Swaps in the list and redraws. checkBean is not cleared, so earlier picks still count toward
     * the number shown.
     */
    public void splashData(List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    public class ChildViewHolder {
        private LinearLayout child_rupublish;
        private CheckBox checkbox_child;
        private TextView student_name;
    }

    /*存储选中的list*/
    public List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> checkBean;

}
