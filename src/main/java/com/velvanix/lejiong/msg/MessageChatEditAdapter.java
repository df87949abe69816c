/*
 * Selectable form of the chat list adapter, with the same list handling and the same two view
 * types keyed on msgType. Every row shows a CheckBox whose initial state comes from the message's
 * isChecked flag. Toggling the box calls setItemChecked on the ListView for that row's position,
 * so the ListView's choice state records the selection. Sent rows use an edit-specific layout,
 * while received rows use the normal received layout with its checkbox made visible. The listener
 * depends on mListView, so the (Context, ListView) constructor must be used for rows whose boxes
 * can be toggled.
 */
package com.velvanix.lejiong.msg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MessageChatEditAdapter extends BaseAdapter {

    private static final int MESSAGE_TYPE_RECV_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_TXT = 0;
    
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    
    private LayoutInflater mInflater;
    private LinkedList<MessageChatBean> mMessageList=new LinkedList<MessageChatBean>();
    private Activity mContext;
    /**
     * Set only by the (Context, ListView) constructor; with the other constructor it stays null,
     * and toggling a checkbox then throws NullPointerException.
     */
    private ListView mListView;
    
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    
    public MessageChatEditAdapter(Context context,ListView lv){
        // Casting to Activity throws ClassCastException for any Context that is not an Activity.
        mContext=(Activity) context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView=lv;
    }
    
    public MessageChatEditAdapter(Context context,String username,int chatType){
        mContext=(Activity) context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mMessageList.size();
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Uses msgType directly as the view type, so every msgType must be 0 or 1 to fit within
        // getViewTypeCount.
        return mMessageList.size() > 0 ? mMessageList.get(position).getMsgType()
                : super.getItemViewType(position);
    }
    
    public void addToContainer(List<MessageChatBean> messageList){
        mMessageList.addAll(messageList);
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the whole list rather than prepending to it.
     */
    public void addToTop(List<MessageChatBean> messageList){
        mMessageList.clear();
        mMessageList.addAll(messageList);
        notifyDataSetChanged();
    }
    
    public void sendMessage(MessageChatBean message){
        mMessageList.addLast(message);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MessageChatBean message=(MessageChatBean) getItem(position);
        int chatType = message.getMsgType();
        
        if(convertView==null){
            holder=new ViewHolder();
            // Both layouts must contain button_check, since the code below calls methods on it for
            // every row.
            if (chatType == MESSAGE_TYPE_RECV_TXT){
                convertView=mInflater.inflate(R.layout.yl_chat_item_received_message, null);
                holder.mUserThumb=(CircleImageView) convertView.findViewById(R.id.user_thumb);
                holder.mUserName=(TextView) convertView.findViewById(R.id.user_name);
                holder.mChatContent = (TextView) convertView.findViewById(R.id.user_chatcontent);
                holder.mMsgTimeStamp=(TextView)convertView.findViewById(R.id.timestamp);
                holder.mButtonCheck=(CheckBox)convertView.findViewById(R.id.button_check);
                // Visibility is set only when the row is created; a recycled row keeps it because
                // this adapter never hides the box.
                holder.mButtonCheck.setVisibility(View.VISIBLE);
            } else if(chatType == MESSAGE_TYPE_SENT_TXT){
                convertView=mInflater.inflate(R.layout.yl_chat_item_sent_message_edit, null);
                holder.mUserThumb=(CircleImageView) convertView.findViewById(R.id.user_thumb);
                holder.mUserName=(TextView) convertView.findViewById(R.id.user_name);
                holder.mChatContent = (TextView) convertView.findViewById(R.id.user_chatcontent);
                holder.mMsgTimeStamp=(TextView)convertView.findViewById(R.id.timestamp);
                holder.mMsgProgressBar=(ProgressBar)convertView.findViewById(R.id.pb_sending);
                holder.mButtonCheck=(CheckBox)convertView.findViewById(R.id.button_check);
                holder.mButtonCheck.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);            
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
            // The old listener is removed first so that restoring this message's checked state on
            // a recycled row does not trigger the listener bound to the row's previous position
            // and mark the wrong item.
            holder.mButtonCheck.setOnCheckedChangeListener(null);
            holder.mButtonCheck.setChecked(message.isChecked());
            // A new listener is made on every bind and captures the current position; for example,
            // a row recycled from position 3 to position 10 now reports 10.
            holder.mButtonCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the ListView's checked state changes here; message.isChecked is read at
                    // bind time and is not written back.
                    mListView.setItemChecked(position, isChecked);
                }
            });
            // Clears the recycled row's old text before appending, because append would otherwise
            // add to it.
            holder.mChatContent.setText("");
            holder.mChatContent.append(message.getMessageContent());  
        return convertView;
    }
    
    /**
     * Returns the live backing list; changes made through it need a notifyDataSetChanged call from
     * the caller.
     */
    public List<MessageChatBean> getMessageList(){
        return mMessageList;
    }
    
    class ViewHolder{
        CheckBox mButtonCheck;
        CircleImageView mUserThumb;
        TextView mUserName;
        TextView mChatContent;
        ProgressBar mMsgProgressBar;
        TextView mMsgTimeStamp;
    }
    
}
