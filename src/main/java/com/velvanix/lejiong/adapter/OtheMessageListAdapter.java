/*
 * Binds a list of MessageNewFansBean rows into the yl_message_item layout and routes taps on a
 * row's controls to an OnDynamicEveryViewClickListener given by the owning fragment. handleGetView
 * reuses each row's ViewHolder through the view tag and fills name, school, sex icon and avatar.
 * When type is 0 it also shows the follow controls and attaches a MyOnclick to each control.
 * MyOnclick keeps the row's position, bean and holder from bind time. It checks the network first,
 * then flips the bean's click flag and the button visibility, then notifies the listener.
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

public class OtheMessageListAdapter extends MyBaseAdapter<MessageNewFansBean> {

    /**
     * Reassigned on every handleGetView call to the holder of the row just bound; MyOnclick copies
     * it in its constructor, so each listener must be created after the holder for its row is set.
     */
    public ViewHolder holder;
    OtheMessageListAdapter otheMessageListAdapter;
    /**
     * 0 shows the follow controls and wires click listeners; any other value renders the same user
     * data with is_xinfen hidden and the avatar made non-clickable.
     */
    public int type = 0;
    /**
     * Called from MyOnclick without a null check, so the constructor argument must be non-null if
     * rows can be tapped.
     */
    private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;
    private Fragment currentFragment;

    public OtheMessageListAdapter(Fragment fragment, OnDynamicEveryViewClickListener onDynamicEveryViewClickListener) {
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
            holder.is_xinfen.setVisibility(View.VISIBLE);
            // The three buttons act as one state: when the bean's click flag is set only
            // image_button_addoff shows, otherwise only image_button_add; image_button_addon stays
            // hidden in every case.
            if (messageNewFansBean.isClick) {

                LogUtils.debug("MessageListFragment", "--------------position-1 = position-------T-------" + messageNewFansBean.isClick());

                holder.image_button_add.setVisibility(View.GONE);
                holder.image_button_addon.setVisibility(View.GONE);
                holder.image_button_addoff.setVisibility(View.VISIBLE);
            } else {
                LogUtils.debug("MessageListFragment", "--------------position-1 = position--------F------" + messageNewFansBean.isClick());
                if (mBeanList.get(position).isClick()) {
                    holder.image_button_add.setVisibility(View.GONE);
                    holder.image_button_addon.setVisibility(View.GONE);
                    holder.image_button_addoff.setVisibility(View.VISIBLE);
                } else {
                    holder.image_button_add.setVisibility(View.VISIBLE);
                    holder.image_button_addon.setVisibility(View.GONE);
                    holder.image_button_addoff.setVisibility(View.GONE);
                }
            }


            // A fresh listener on each bind captures position, the bean and the current holder,
            // and it replaces the one left from the view's earlier row.
            holder.image_button_add.setOnClickListener(new MyOnclick(position));
            holder.is_xinfen.setOnClickListener(new MyOnclick(position));
            holder.userImageUrl.setOnClickListener(new MyOnclick(position));
            // An empty or missing URL loads the bundled user_pic drawable instead, so a recycled
            // avatar does not keep the previous row's image.
            if (!TextUtil.isEmpty(messageNewFansBean.userImageUrl)) {
                Glide.with(mFragment).load(messageNewFansBean.userImageUrl).into(holder.userImageUrl);
            } else {
                Glide.with(mFragment).load(R.drawable.user_pic).into(holder.userImageUrl);
            }
            // A null or empty name or school falls back to fixed placeholder text.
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

            // Sex code "2" shows the female icon; "1", any other value, or null shows the male
            // icon, e.g. "0" displays sex_man.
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
            holder.is_xinfen.setVisibility(View.VISIBLE);
        } else {
            // Non-zero type: the same user fields are filled, but no listeners are attached and
            // is_xinfen ends hidden.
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
            // The avatar has no action in this type, so a tap on it goes to the list row.
            holder.userImageUrl.setOnClickListener(null);
            // setOnClickListener marks the view clickable even for a null listener, so clickable
            // is cleared afterwards. In the other order the avatar would keep taking taps, and a
            // row recycled from type 0 would keep its avatar listener.
            holder.userImageUrl.setClickable(false);
            holder.is_xinfen.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their old mode until
     * they are rebound.
     */
    public void setType(int type) {
        this.type = type;

    }

    /**
     * One instance is made per control on each bind; the branch that runs in onClick is chosen by
     * the id of the tapped view.
     */
    class MyOnclick implements View.OnClickListener {
        public int position = 0;
        public MessageNewFansBean messageNewFansBean;
        // holder of the row this listener was created for
        private ViewHolder viewHolder;

        /**
         * Reads mBeanList at this position and the adapter's holder field at construction, so it
         * must be built inside handleGetView after the holder for this row is assigned.
         */
        MyOnclick(int position) {
            messageNewFansBean = mBeanList.get(position);
            this.position = position;
            viewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // Avatar tap: when online, passes the row's bean to onAttentionClick; the flag and
            // buttons are left unchanged.
            if (v.getId() == R.id.avatar) {
                // Every branch checks connectivity first, and when offline it only shows a toast,
                // leaving the bean and buttons untouched.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    mOnDynamicEveryViewClickListener.onAttentionClick(messageNewFansBean);
                }

            } else if (v.getId() == R.id.is_xinfen) {
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    // is_xinfen tap toggles. If image_button_add is hidden (addoff showing), the
                    // flag becomes false and add is shown. If add is visible, the flag becomes
                    // true and addoff is shown. The views change at once, without a rebind, and
                    // onUserPicClick then receives the bean and position.
                    if (viewHolder.image_button_add.getVisibility() == View.GONE) {
                        mBeanList.get(position).setClick(false);
                        viewHolder.image_button_add.setVisibility(View.VISIBLE);
                        viewHolder.image_button_addon.setVisibility(View.GONE);
                        viewHolder.image_button_addoff.setVisibility(View.GONE);
                    } else {
                        mBeanList.get(position).setClick(true);
                        viewHolder.image_button_add.setVisibility(View.GONE);
                        viewHolder.image_button_addon.setVisibility(View.GONE);
                        viewHolder.image_button_addoff.setVisibility(View.VISIBLE);
                    }
                    mOnDynamicEveryViewClickListener.onUserPicClick(messageNewFansBean, position);

                }
            } else {

                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    // Remaining case, the add button: the flag becomes true when add is currently
                    // visible and false otherwise. The buttons are not changed here; they follow
                    // the flag the next time the row is bound.
                    if (viewHolder.image_button_add.getVisibility() == View.VISIBLE) {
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
     * Caches one row's child views; is_xinfen is the LinearLayout that is shown only in type 0.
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
     * In this adapter onUserPicClick is fired by taps on is_xinfen and the add button, together
     * with the row position, and onAttentionClick by taps on the avatar.
     */
    public interface OnDynamicEveryViewClickListener {
        void onPraiseClick(DynamicInfoBean dynamicInfoBean);

        void onSmashClick(DynamicInfoBean dynamicInfoBean);

        void onUserPicClick(MessageNewFansBean MessageNewFansBean, int position);

        void onAttentionClick(MessageNewFansBean messageNewFansBean);
    }

}
