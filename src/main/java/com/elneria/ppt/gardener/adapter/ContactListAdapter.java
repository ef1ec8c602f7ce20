/*
 * Feeds contact groups into an expandable list, where each group row shows the group name and each
 * child row shows one member's avatar and nickname. Every count and lookup goes through the list
 * handed to the constructor, which is treated as a list of ContactGroup, each exposing its
 * members. Child rows load the avatar with Universal Image Loader, using options from
 * FriendLibHelper, after turning a relative picture path into a full URL.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.FriendLibHelper;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ContactGroup> mFriendsList;

    /**
     * @param context
     * @param contactModles 构造函数
     */
    public ContactListAdapter(Context context, List contactModles) {
        mContext = context;
        mFriendsList = contactModles;
    }

    //获得所有的Group数量
    @Override
    public int getGroupCount() {
        if (mFriendsList != null) {
            return mFriendsList.size();
        }
        return 0;
    }

    //获取某个Group中好友的数目
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a position past the end or a null group gives zero children instead of an
        // exception. For example, groupPosition 3 with three groups gives 0.
        if (mFriendsList != null && mFriendsList.size() > groupPosition) {
            ContactGroup contactGroup = mFriendsList.get(groupPosition);
            if (contactGroup != null) {
                return contactGroup.getMembers().size();
            }
        }
        return 0;
    }

    /**
     * @param groupPosition
     * @return 获取某个Group
     */
    @Override
    public Object getGroup(int groupPosition) {
        // An empty list yields null, which getGroupView handles by leaving the title unset.
        if (mFriendsList.size() > 0) {
            return mFriendsList.get(groupPosition);
        }
        return null;
    }

    //根据组和child的位置获取child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mFriendsList != null) {
            ContactGroup contactGroup = mFriendsList.get(groupPosition);
            if (contactGroup != null) {
                return contactGroup.getMembers().get(childPosition);
            }
        }
        return null;
    }

    //获取某个child的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    //获取某个Group的ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are declared unstable, consistent with group ids that are just positions and child
        // ids that are all 0.
        return false;
    }

    //获取某个Group对应的View
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Group rows are recycled without a holder, so the title view is looked up again on
            // every call.
            convertView = View.inflate(mContext, R.layout.item_chat_group, null);
        }
        ContactGroup contactGroup = (ContactGroup) getGroup(groupPosition);
        if (contactGroup != null) {
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            tvTitle.setText(contactGroup.getGroupName());
        }
        return convertView;
    }

    //获取某个child对应的View
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Child rows also use no holder, so the avatar and name views are found on every call.
            convertView = View.inflate(mContext, R.layout.item_contact, null);
        }
        RoundedCPImageView ivAvatar = (RoundedCPImageView) convertView.findViewById(R.id.iv_contact_tx);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
        ContactModle contactModle = (ContactModle) getChild(groupPosition, childPosition);
        if (contactModle != null) {
            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions options = FriendLibHelper.buildImageLoaderOptions();
            String imgUrl = contactModle.getPictureUrl();
            // A path without a scheme separator, such as /upload/a.png, is prefixed with the fixed
            // server origin, while a value that already contains :// is used as it is.
            if (!imgUrl.contains("://")) {
                imgUrl = "http://app-server.example:81" + imgUrl;
            }
            loader.displayImage(imgUrl, ivAvatar, options);
            tvName.setText(contactModle.getNickName());
        }
        return convertView;
    }

    //是否孩子节点可以选择
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click and selection events.
        return true;
    }
}
