/*
 * Shows a list of FriendBean rows, each with an avatar, nickname, school and a follow button,
 * reusing row views through a cached ViewHolder. Tapping follow flips the bean's local isAttention
 * flag and asks DynamicEngie to send the request, passing this adapter's handler, the position and
 * the tapped view. The handler then applies the result: message 5 sets the button background from
 * the response, 6 opens UserInfoUI for a user id, and 1005 shows a toast. The avatar tap posts
 * message 6 to the same handler, so navigation also goes through it.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.handler.MyHandler;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

public class UserAttrFansAdapter extends BaseAdapter {
    
    private Context context;
    private List<FriendBean> listUserBean;
    
    public UserAttrFansAdapter(Context context, List<FriendBean> friendList) {
        this.context = context;
        this.listUserBean = friendList;
    }
    
    public void setData(List<FriendBean> listUserBean) {
        this.listUserBean = listUserBean;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return listUserBean.size();
    }
    
    @Override
    public FriendBean getItem(int position) {
        return listUserBean.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are inflated once; later calls get the holder back from the tag and skip the
        // findViewById lookups.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yl_user_attr_fans_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_yl_user_attr_fans_item_user_pic);
            viewHolder.tv_user_nick = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_user_nick);
            viewHolder.tv_user_school = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_user_school);
            viewHolder.tv_attention = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_attention);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is final so the click listeners can capture it, and the bean is captured
        // for the follow toggle.
        final FriendBean userBean = listUserBean.get(position);
        String user_pic = userBean.getUserImageUrl();
        // An empty avatar URL falls back to the bundled user_pic drawable, so a reused row never
        // keeps the previous user's picture.
        if(!Utils.isEmity(user_pic)){
            Glide.with(context).load(user_pic).into(viewHolder.iv_user_pic);
        }else{
            Glide.with(context).load(R.drawable.user_pic).into(viewHolder.iv_user_pic);
        }
        viewHolder.tv_user_nick.setText(userBean.getUserName());
        viewHolder.tv_user_school.setText(userBean.getSchoolInfo());
        // The background comes from the bean's local flag: attention_1 when following, attention_2
        // otherwise.
        viewHolder.tv_attention.setBackgroundResource(userBean.isAttention ? R.drawable.attention_1 : R.drawable.attention_2);
        viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the local flag flips here. The button background changes later, when
                // handler case 5 receives the response.
                userBean.isAttention = userBean.isAttention?false:true;
                // Fetches the DynamicEngie from LruMap under its class name rather than building
                // one per tap.
                DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
                dynamicEngie.dynamicAttention(userBean.userId, mHandler, position, v);
            }
        });
        viewHolder.iv_user_pic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 6;
                // The user id is read from the list at tap time rather than from the bean captured
                // at bind time.
                String userId = listUserBean.get(position).userId;
                msg.obj = userId;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }
    
    static class ViewHolder {
        CircleImageView iv_user_pic;
        TextView tv_user_nick;
        TextView tv_user_school;
        TextView tv_attention;
    }
    
    /**
     * A single handler for the adapter, used both by its own click listeners and as the callback
     * target passed to DynamicEngie.
     */
    private MyHandler mHandler = new MyHandler() {
        // 处理消息的方法
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 5:
                // 关注事件
                DynamicInfoResponse dynamicInfoResponse = (DynamicInfoResponse) msg.obj;
                // A null isFouseOn leaves the background as it was; otherwise true and false map
                // to the same two drawables used in getView.
                if(dynamicInfoResponse.isFouseOn != null) {
                    if(dynamicInfoResponse.isFouseOn) {
                        // view is not declared in this adapter, so it comes from MyHandler.
                        view.setBackgroundResource(R.drawable.attention_1);
                    }else{
                        view.setBackgroundResource(R.drawable.attention_2);
                    }
                }
                break;
            case 6:
                // 点击事件
                String userId = (String) msg.obj;
                // Starts UserInfoUI from the adapter's context, passing the tapped user's id as
                // the user_id extra.
                Intent intent = new Intent(context, UserInfoUI.class);
                intent.putExtra("user_id", userId);
                context.startActivity(intent);
                break;
            case 1005:
                // Message 1005 carries a text that is shown through the application's showToast.
                String logName = (String) msg.obj;
                MeApplication.getMeApplication().showToast(logName);
                break;
            
            default:
                break;
            }
        }
    };
    
}
