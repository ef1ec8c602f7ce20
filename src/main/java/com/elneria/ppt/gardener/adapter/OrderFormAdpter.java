/*
 * Shows one row per class with its name, ordered count and student count, and lets each row expand
 * into a panel listing that class's students with an order status. Each ContentBean carries its
 * own expanded flag, which both getView and the row click read. Expanding calls initData, which
 * tags the panel with the class id and starts an asynchronous request through PPTApi. The handler
 * built for that request parses the JSON reply with Gson and rebuilds the panel's children, one
 * inflated view per student. freshData swaps in a new list and redraws every row.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.OrderFormBean;
import com.app.libs.bean.StudentOrderMessage;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class OrderFormAdpter extends BaseAdapter {
    /**
     * Backing list of classes. It may be null, which getCount treats as zero rows, and freshData
     * replaces it as a whole.
     */
    private List<OrderFormBean.ServiceResponseBean.ContentBean> mContentBean;
    private Context context;
    /**
     * The last parsed student reply. Every handler writes it on success, so it holds whichever
     * response arrived most recently, not one per panel.
     */
    private StudentOrderMessage mStudentOrderMessage;

    public OrderFormAdpter(Context context, List<OrderFormBean.ServiceResponseBean.ContentBean> mContentBean) {
        this.context = context;
        this.mContentBean = mContentBean;
    }

    @Override
    public int getCount() {
        if (mContentBean == null) {
            return 0;
        }
        return mContentBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Each row view is inflated once and its child views are cached in a ViewHolder stored as
        // the view's tag, so a recycled convertView skips the findViewById lookups.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_form_group, null);
            mViewHolder.class_name = (TextView) convertView.findViewById(R.id.class_name);
            mViewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            mViewHolder.student_number = (TextView) convertView.findViewById(R.id.student_number);
            mViewHolder.students_message = (LinearLayout) convertView.findViewById(R.id.students_message);
            mViewHolder.class_linear = (LinearLayout) convertView.findViewById(R.id.class_linear);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.class_name.setText(mContentBean.get(position).getClassName());
        // Counts are joined with an empty string so setText receives text; passing a bare int
        // would make setText treat it as a string resource id.
        mViewHolder.order_number.setText(mContentBean.get(position).getOrderedCount() + "");
        mViewHolder.student_number.setText(mContentBean.get(position).getStudentCount() + "");
        // The panel follows the item's expanded state; an expanded item's panel is filled again
        // when the row's panel was last asked for another class (a recycled row).
        mViewHolder.students_message.setVisibility(mContentBean.get(position).isClick() ? View.VISIBLE : View.GONE);
        // For example, a recycled row whose panel is tagged 7 and now shows expanded class 9 has a
        // tag that differs, so a request is sent. If the tag is already 9, the existing student
        // views are kept and nothing is fetched. A panel never asked for anything has a null tag,
        // which never equals an Integer.
        if (mContentBean.get(position).isClick()
                && !Integer.valueOf(mContentBean.get(position).getClassId()).equals(mViewHolder.students_message.getTag())) {
            initData(mContentBean.get(position).getClassId(), mViewHolder.students_message);
        }

        // A fresh listener is set on every bind so a click acts on the current position, not the
        // one the recycled row first showed.
        mViewHolder.class_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded state lives on the data item, not the view, so it survives row
                // recycling; getView sets the panel from it.
                if (mContentBean.get(position).isClick()) {
                    mViewHolder.students_message.setVisibility(View.GONE);
                    mContentBean.get(position).setClick(false);
                } else {
                    mViewHolder.students_message.setVisibility(View.VISIBLE);
                    initData(mContentBean.get(position).getClassId(), mViewHolder.students_message);
                    mContentBean.get(position).setClick(true);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference rather than its contents. The expanded flags carried by the new
     * beans decide which panels open on the redraw.
     */
    public void freshData(List<OrderFormBean.ServiceResponseBean.ContentBean> mContentBean) {
        this.mContentBean = mContentBean;
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView class_name;
        private TextView order_number;
        private TextView student_number;
        private LinearLayout students_message;
        private LinearLayout class_linear;
    }

    /**
     * Asks for a class's students for the given row panel; the panel is tagged with the class.
     */
    public void initData(int class_id, LinearLayout panel) {
        // The tag is set before the request goes out. A getView that runs while the reply is
        // pending therefore sees the class as already requested and does not send a second
        // request.
        panel.setTag(class_id);
        PPTApi.getStudentMessageByclassid(class_id, handler(panel));
    }

    /**
     * Each request gets its own handler for the panel it was sent for, so two overlapping expands
     * fill their own panels.
     */
    private AsyncHttpResponseHandler handler(final LinearLayout panel) {
        return new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            // A null body ends here and leaves the panel's current children in place.
            if (responseString == null) {
                return;
            }
            Gson gson = new Gson();
            TextView student_name;
            mStudentOrderMessage = gson.fromJson(responseString, StudentOrderMessage.class);
            List<StudentOrderMessage.ServiceResponseBean> mStudentContentBeanList = mStudentOrderMessage.getServiceResponse();
            // When the reply has no service response, the method returns before removeAllViews, so
            // the panel keeps its previous students rather than being emptied.
            if (mStudentOrderMessage.getServiceResponse() == null) {
                return;
            }
            // The old children are cleared first, so a refill replaces the previous students
            // instead of appending to them.
            panel.removeAllViews();
            for (int index = 0; index < mStudentContentBeanList.size(); index++) {
                // Each student gets a newly inflated child view, so any field not set below keeps
                // the layout's default.
                View studentview = LayoutInflater.from(context).inflate(R.layout.order_form_child, null);
                student_name = (TextView) studentview.findViewById(R.id.student_name);
                TextView phone_number = (TextView) studentview.findViewById(R.id.phone_number);
                TextView student_order_message = (TextView) studentview.findViewById(R.id.order_station);
                student_name.setText(mStudentContentBeanList.get(index).getStudentName());
                phone_number.setText(mStudentContentBeanList.get(index).getPhoneNumber());
                // Sign statuses 0 through 5 each pick a label. Statuses 2 and 4 use the colour
                // #00b2ff and the others use #222222. A value outside 0 to 5 leaves the status
                // view's text and colour as the layout defines them.
                if (mStudentContentBeanList.get(index).getSignStatus() == 0) {
                    student_order_message.setTextColor(Color.parseColor("#222222"));
                    student_order_message.setText("待订购");
                }
                if (mStudentContentBeanList.get(index).getSignStatus() == 1) {
                    student_order_message.setText("订购中");
                    student_order_message.setTextColor(Color.parseColor("#222222"));
                }
                if (mStudentContentBeanList.get(index).getSignStatus() == 2) {
                    student_order_message.setText("订购失败");
                    student_order_message.setTextColor(Color.parseColor("#00b2ff"));

                }
                if (mStudentContentBeanList.get(index).getSignStatus() == 3) {
                    student_order_message.setText("已订购");
                    student_order_message.setTextColor(Color.parseColor("#222222"));
                }
                if (mStudentContentBeanList.get(index).getSignStatus() == 4) {
                    student_order_message.setText("退订");
                    student_order_message.setTextColor(Color.parseColor("#00b2ff"));

                }
                if (mStudentContentBeanList.get(index).getSignStatus() == 5) {
                    student_order_message.setTextColor(Color.parseColor("#222222"));
                    student_order_message.setText("退订中");
                }
                panel.addView(studentview);
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };
    }
}
