/*
 * Renders MessageNewFansBean rows in the yl_message_item layout as a plain user list. Each row's
 * ViewHolder is reused through the view tag, and avatar, name, school and sex icon are filled from
 * the bean. In type 0 every follow button and is_xinfen are set GONE, while listeners are still
 * attached to image_button_add and is_xinfen. MyOnclick reads the adapter's shared holder field
 * when a tap happens, flips the bean's click flag and reports through
 * OnDynamicEveryViewClickListener. The avatar never gets a listener here.
 */
package com.velvanix.lejiong.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.NetworkUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.widgets.CircleImageView;

public class OtheUserListAdapter extends MyBaseAdapter<MessageNewFansBean> {

    /**
     * Reassigned by every handleGetView call. MyOnclick.onClick reads this field when the tap
     * happens, so it refers to the holder of the most recently bound row rather than one saved
     * with the listener.
     */
    public ViewHolder holder;
    /**
     * Selects between the two bind branches; in this adapter both of them end with is_xinfen
     * hidden.
     */
    public int type = 0;
    /**
     * Invoked without a null check, so it must be non-null whenever a tap reaches MyOnclick.
     */
    private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;
    private Fragment currentFragment;


    public OtheUserListAdapter(Fragment fragment, OnDynamicEveryViewClickListener onDynamicEveryViewClickListener) {
        super(fragment);
        this.mOnDynamicEveryViewClickListener = onDynamicEveryViewClickListener;
    }

    @Override
    protected View handleGetView(final int position, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.yl_message_item, null);
            holder.list_itease_layout = (LinearLayout) convertView.findViewById(R.id.list_itease_layout);
            holder.userImageUrl = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.school = (TextView) convertView.findViewById(R.id.message);
            holder.sex_man = (ImageView) convertView.findViewById(R.id.sex_man);
            holder.sex_woman = (ImageView) convertView.findViewById(R.id.sex_woman);

            holder.image_button_add = (ImageButton) convertView.findViewById(R.id.image_button_add);
            holder.image_button_addon = (ImageButton) convertView.findViewById(R.id.image_buttonaddon);
            holder.image_button_addoff = (ImageButton) convertView.findViewById(R.id.image_buttonaddoff);
            holder.is_xinfen = (LinearLayout) convertView.findViewById(R.id.is_xinfen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageNewFansBean messageNewFansBean = mBeanList.get(position);
        if (type == 0) {
            holder.is_xinfen.setVisibility(View.GONE);
            // Whatever the click flag is, all three buttons end up GONE in type 0; the flag only
            // changes which debug line is logged.
            if (messageNewFansBean.isClick) {

                LogUtils.debug("MessageListFragment", "--------------position-1 = position-------T-------" + messageNewFansBean.isClick());

                holder.image_button_add.setVisibility(View.GONE);
                holder.image_button_addon.setVisibility(View.GONE);
                holder.image_button_addoff.setVisibility(View.GONE);
            } else {
                LogUtils.debug("MessageListFragment", "--------------position-1 = position--------F------" + messageNewFansBean.isClick());
                if (mBeanList.get(position).isClick()) {
                    holder.image_button_add.setVisibility(View.GONE);
                    holder.image_button_addon.setVisibility(View.GONE);
                    holder.image_button_addoff.setVisibility(View.GONE);
                } else {
                    holder.image_button_add.setVisibility(View.GONE);
                    holder.image_button_addon.setVisibility(View.GONE);
                    holder.image_button_addoff.setVisibility(View.GONE);
                }
            }


            // Both views are set GONE in this branch, and a GONE view receives no taps, so these
            // listeners fire only if that visibility is later changed.
            holder.image_button_add.setOnClickListener(new MyOnclick(position));
            holder.is_xinfen.setOnClickListener(new MyOnclick(position));
            // Glide shows user_pic when the URL is null (fallback) or when the load fails (error),
            // instead of the explicit empty-string check used in the other branch.
            Glide.with(mFragment)
                    .load(messageNewFansBean.userImageUrl)
                    .fallback(R.drawable.user_pic)
                    .error(R.drawable.user_pic).into(holder.userImageUrl);
            if (messageNewFansBean.userName != null && !"".equals(messageNewFansBean.userName)) {
                holder.name.setText(messageNewFansBean.userName);
            } else {
                holder.name.setText("无名大神");
            }
            if (messageNewFansBean.userSchoolId != null && !"".equals(messageNewFansBean.userSchoolId)) {
                holder.school.setText(messageNewFansBean.userSchoolId);
            } else {
                holder.school.setText("北京-家里蹲大学");
            }

            if (messageNewFansBean.userSex != null) {
                // Sex code "2" shows the female icon; "1", any other value, or null shows the male
                // icon, e.g. "0" displays sex_man.
                if (messageNewFansBean.userSex.equals("2")) {
                    holder.sex_woman.setVisibility(View.VISIBLE);
                    holder.sex_man.setVisibility(View.GONE);
                } else if (messageNewFansBean.userSex.equals("1")) {
                    holder.sex_woman.setVisibility(View.GONE);
                    holder.sex_man.setVisibility(View.VISIBLE);
                } else {
                    holder.sex_woman.setVisibility(View.GONE);
                    holder.sex_man.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sex_woman.setVisibility(View.GONE);
                holder.sex_man.setVisibility(View.VISIBLE);
            }
            holder.is_xinfen.setVisibility(View.GONE);
        } else {
            // Non-zero type: an empty or missing URL loads user_pic directly, the other fields are
            // filled the same way, and no listeners are set.
            if (!TextUtil.isEmpty(messageNewFansBean.userImageUrl)) {
                Glide.with(mFragment).load(messageNewFansBean.userImageUrl).into(holder.userImageUrl);
            } else {
                Glide.with(mFragment).load(R.drawable.user_pic).into(holder.userImageUrl);
            }
            if (messageNewFansBean.userName != null && !"".equals(messageNewFansBean.userName)) {
                holder.name.setText(messageNewFansBean.userName);
            } else {
                holder.name.setText("无名大神");
            }
            if (messageNewFansBean.userSchoolId != null && !"".equals(messageNewFansBean.userSchoolId)) {
                holder.school.setText(messageNewFansBean.userSchoolId);
            } else {
                holder.school.setText("北京-家里蹲大学");
            }

            if (messageNewFansBean.userSex != null) {
                if (messageNewFansBean.userSex.equals("2")) {
                    holder.sex_woman.setVisibility(View.VISIBLE);
                    holder.sex_man.setVisibility(View.GONE);
                } else if (messageNewFansBean.userSex.equals("1")) {
                    holder.sex_woman.setVisibility(View.GONE);
                    holder.sex_man.setVisibility(View.VISIBLE);
                } else {
                    holder.sex_woman.setVisibility(View.GONE);
                    holder.sex_man.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sex_woman.setVisibility(View.GONE);
                holder.sex_man.setVisibility(View.VISIBLE);
            }
            holder.is_xinfen.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Affects only rows bound after the call; visible rows keep their old mode until they are
     * rebound.
     */
    public void setType(int type) {
        this.type = type;

    }

    /**
     * Holds only the position and bean from bind time; the views it changes come from the
     * adapter's holder field at the moment of the tap.
     */
    class MyOnclick implements View.OnClickListener {
        public int position = 0;
        public MessageNewFansBean messageNewFansBean;

        /**
         * Takes the bean from mBeanList right away, so the position must be valid when
         * handleGetView creates the listener.
         */
        MyOnclick(int position) {
            messageNewFansBean = mBeanList.get(position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The branch is chosen by the tapped view's id, and each branch only shows a toast
            // when there is no network.
            if (v.getId() == R.id.is_xinfen) {
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    // Toggle example: add GONE sets the flag to false and shows add; add VISIBLE
                    // sets it to true and shows addoff. onUserPicClick is then called with the
                    // bean and position.
                    if (holder.image_button_add.getVisibility() == View.GONE) {
                        mBeanList.get(position).setClick(false);
                        holder.image_button_add.setVisibility(View.VISIBLE);
                        holder.image_button_addon.setVisibility(View.GONE);
                        holder.image_button_addoff.setVisibility(View.GONE);
                    } else {
                        mBeanList.get(position).setClick(true);
                        holder.image_button_add.setVisibility(View.GONE);
                        holder.image_button_addon.setVisibility(View.GONE);
                        holder.image_button_addoff.setVisibility(View.VISIBLE);
                    }
                    mOnDynamicEveryViewClickListener.onUserPicClick(messageNewFansBean, position);

                }
            } else {

                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    // Any other id: the flag becomes true when the add button is visible and false
                    // otherwise, and the buttons are left as they are.
                    if (holder.image_button_add.getVisibility() == View.VISIBLE) {
                        mBeanList.get(position).setClick(true);
                    } else {
                        mBeanList.get(position).setClick(false);
                    }
                    mOnDynamicEveryViewClickListener.onUserPicClick(messageNewFansBean, position);

                }
            }
        }
    }

    /**
     * Caches one row's child views, looked up once in handleGetView when the row is first
     * inflated.
     */
    public class ViewHolder {
        LinearLayout list_itease_layout;
        CircleImageView userImageUrl;
        TextView name;
        TextView school;
        ImageView sex_man;
        ImageView sex_woman;
        ImageButton image_button_add;
        ImageButton image_button_addon;
        ImageButton image_button_addoff;
        LinearLayout is_xinfen;


    }

    /**
     * Separate from the interface of the same name in OtheMessageListAdapter: here
     * onAttentionClick takes a DynamicInfoBean, and this adapter calls only onUserPicClick.
     */
    public interface OnDynamicEveryViewClickListener {
        void onPraiseClick(DynamicInfoBean dynamicInfoBean);

        void onSmashClick(DynamicInfoBean dynamicInfoBean);

        void onUserPicClick(MessageNewFansBean MessageNewFansBean, int position);

        void onAttentionClick(DynamicInfoBean dynamicInfoBean);
    }

}
