/*
 * Binds each MessageNewFansBean in the list to a row showing an avatar, a name, a message line, a
 * sex-and-age badge and a type marker. Avatar taps are passed to an
 * OnDynamicEveryViewClickListener by row position. Each of the two constructors sets either the
 * fragment or the activity and leaves the other null, and Glide loading uses whichever one is set.
 * The public type field, also set through setType, decides whether the message line shows the
 * bean's content or its signature. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.text.SimpleDateFormat;

public class ClistAdapter extends MyBaseAdapter<MessageNewFansBean> {
	private static final String TAG = "ClistAdapter";
	private Fragment currentFragment;
	private Activity activity;
	private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;
	public int type = 0;//type = 10 时显示个性签名
    /**
     * Leaves activity null, so avatar loading goes through the fragment instead. The listener may
     * be null because every call to it is guarded.
     */
    public ClistAdapter(final Fragment currentFragment,final OnDynamicEveryViewClickListener onDynamicEveryViewClickListener) {
        super(currentFragment);
        this.currentFragment = currentFragment;
        mOnDynamicEveryViewClickListener = onDynamicEveryViewClickListener;
    }
    public ClistAdapter(final Activity activity,final OnDynamicEveryViewClickListener onDynamicEveryViewClickListener) {
        super(activity);
        this.activity = activity;
        mOnDynamicEveryViewClickListener = onDynamicEveryViewClickListener;
    }
    public ViewHolder holder;
    @Override
    protected View handleGetView(final int position, View convertView, ViewGroup parent) {
        // A fresh row inflates the layout once, applies the shared typeface to name, sex_age and
        // message, and keeps its views in the tag. A recycled row only reads the tag back.
        if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.clist_adapter_item, null);
			holder.list_itease_layout  = (LinearLayout) convertView.findViewById(R.id.list_itease_layout);
			holder.userImageUrl = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setTypeface(Util.getTypeface());
			holder.sex_age = (TextView) convertView.findViewById(R.id.sex_age);
			holder.sex_age.setTypeface(Util.getTypeface());
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.message.setTypeface(Util.getTypeface());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // position must be a valid index into mBeanList.
        final MessageNewFansBean messageNewFansBean = mBeanList.get(position);
		if (messageNewFansBean.isClick) {
			LogUtils.debug("MessageListFragment", "--------------position-1 = position-------T-------" + messageNewFansBean.isClick());
		} else {
			LogUtils.debug("MessageListFragment", "--------------position-1 = position--------F------"+ messageNewFansBean.isClick());
			mBeanList.get(position).isClick();
		}
        
         // 通过 Fragment 构造时没有 Activity，改用 Fragment 加载
         (activity != null ? Glide.with(activity) : Glide.with(currentFragment))
                .load(messageNewFansBean.userImageUrl)
                .fallback(R.drawable.user_pic) // 地址为空时的图片
                .error(R.drawable.user_pic)  // 设置错误图片
                .into(holder.userImageUrl);
        // A null or empty name gets placeholder text, so a recycled row never keeps the previous
        // user's name.
        if (messageNewFansBean.userName != null && !"".equals(messageNewFansBean.userName)) {
			holder.name.setText(messageNewFansBean.userName);
		}else{
			holder.name.setText("无名大神");
		}
		// With type 10, an empty signature gets placeholder text. With any other type, content is
		// set as is, even when it is null.
		if (type == 10) {
			if (messageNewFansBean.userIndividualitySignature != null && !"".equals(messageNewFansBean.userIndividualitySignature)) {
				holder.message.setText(messageNewFansBean.userIndividualitySignature);
			}else{
				holder.message.setText("这个人很懒，什么都没有留下");
			}
		}else{
	        holder.message.setText(messageNewFansBean.content);
		}
        // A new listener is attached on every bind, so a recycled view reports the position it is
        // showing now, not the one it was first created for.
        holder.userImageUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDynamicEveryViewClickListener != null) {
                    mOnDynamicEveryViewClickListener.onUserPicClick(position);
                }
            }
        });
        // The age keeps its default when the birthday is null or not in yyyy-MM-dd form, because
        // every parse exception is caught. For example, "1990-05-12" is parsed and passed to
        // Util.getAgeByBirthday, and the int it returns becomes text through +"".
        String age = "未知";
		try{
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			 age = Util.getAgeByBirthday(df.parse(messageNewFansBean.userBirthday))+"";
		}catch (Exception e) {
			e.printStackTrace();
		}
		// "1" selects the view and shows ♂. "0" and any other value show ♀ unselected. A null sex
		// does the same.
		if (messageNewFansBean.userSex != null) {
			if (messageNewFansBean.userSex.equals("0")) {
				holder.sex_age.setSelected(false);
				holder.sex_age.setText(" ♀"+age+" ");
			}else if (messageNewFansBean.userSex.equals("1")) {
				holder.sex_age.setSelected(true);
				holder.sex_age.setText(" ♂"+age+" ");
			}else {
				holder.sex_age.setSelected(false);
				holder.sex_age.setText(" ♀"+age+" ");
			}
		}else {
			holder.sex_age.setSelected(false);
			holder.sex_age.setText(" ♀"+age+" ");
		}
		// The marker shows only when type is exactly "0". A null, empty or any other value uses
		// INVISIBLE, so the marker still keeps its space in the layout.
		if (!TextUtils.isEmpty(messageNewFansBean.type)) {
			if ("0".equals(messageNewFansBean.type)) {
				holder.tv_type.setVisibility(View.VISIBLE);
			}else{
				holder.tv_type.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.tv_type.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }
    
    /**
     * Takes the bean and position when it is constructed, and its onClick does nothing.
     */
    class MyOnclick implements View.OnClickListener {
        public int position = 0;

        public MessageNewFansBean messageNewFansBean;

        MyOnclick(int position) {
            messageNewFansBean = mBeanList.get(position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 动态每项的监听接口
     */
    public interface OnDynamicEveryViewClickListener {
        /**点击了用户头像**/
        void onUserPicClick(int position);
        /**点击了用户头像**/
        void onUserPicClick(MessageNewFansBean messageNewFansBean, int position);
        void onSmashClick(DynamicInfoBean dynamicInfoBean);
        /**点击赞 按钮**/
        void onPraiseClick(DynamicInfoBean dynamicInfoBean);
        /**点击关注 按钮**/
        void onAttentionClick(DynamicInfoBean dynamicInfoBean);
    }
    /**
     * The fields are filled once when a row is inflated and are then read back from the view's
     * tag.
     */
    public class ViewHolder {
    	LinearLayout list_itease_layout;
		CircleImageView userImageUrl;
		TextView name;
		TextView sex_age;
		TextView message;
		TextView tv_type;
	}
    /**
     * Rows already on screen change only when they are next bound through handleGetView.
     */
    public void setType(int type) {
    	this.type = type;
	}
}
