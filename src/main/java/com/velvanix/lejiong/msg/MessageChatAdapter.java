/*
 * Drives a chat ListView from a LinkedList of MessageChatBean objects. Each message's msgType (0
 * sent, 1 received) is used directly as the row view type, so each direction gets its own layout
 * and the ListView recycles a row only into a position of the same type. Messages arrive through
 * addToContainer (append a batch), addToTop (replace all) or sendMessage (append one), and each of
 * these notifies the ListView. getView fills in only the chat content text. The constructors cast
 * the Context to Activity, so a Context that is not an Activity throws ClassCastException.
 */
package com.velvanix.lejiong.msg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MessageChatAdapter extends BaseAdapter {

    /**
     * These match MessageChatBean.TYPE_RECEIVED and TYPE_SEND, which getView compares msgType
     * against.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_TXT = 0;
    
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    
    private LayoutInflater mInflater;
    private LinkedList<MessageChatBean> mMessageList=new LinkedList<MessageChatBean>();
    private Activity mContext;
    
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    
    public MessageChatAdapter(Context context){
        mContext=(Activity) context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public MessageChatAdapter(Context context,String username,int chatType){
        mContext=(Activity) context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mMessageList.size();
    }
    
    @Override
    public int getViewTypeCount() {
        // The ListView requires getItemViewType to return 0 or 1 here, which holds only while
        // every msgType is 0 or 1.
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Returns the message's msgType as its view type; the base implementation is reached only
        // when the list is empty.
        return mMessageList.size() > 0 ? mMessageList.get(position).getMsgType()
                : super.getItemViewType(position);
    }
    
    public void addToContainer(List<MessageChatBean> messageList){
        mMessageList.addAll(messageList);
        notifyDataSetChanged();
    }
    
    public void addToTop(List<MessageChatBean> messageList){
        mMessageList.clear();
        mMessageList.addAll(messageList);
        notifyDataSetChanged();
    }
    
    /**
     * Adds the message at the end, so a newly sent message becomes the last row.
     */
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
        // The message is read first because its type decides which layout a new row gets.
        final MessageChatBean message=(MessageChatBean) getItem(position);
        int chatType = message.getMsgType();
        
        // A recycled convertView always comes from a row of the same view type, so the holder in
        // its tag matches the layout this message needs.
        if(convertView==null){
            holder=new ViewHolder();
            // msgType must be 0 or 1: any other value inflates nothing, and convertView.setTag
            // then throws NullPointerException.
            if (chatType == MESSAGE_TYPE_RECV_TXT) {
                convertView=mInflater.inflate(R.layout.yl_chat_item_received_message, null);
                holder.mUserThumb=(CircleImageView) convertView.findViewById(R.id.user_thumb);
                holder.mUserName=(TextView) convertView.findViewById(R.id.user_name);
                holder.mChatContent = (TextView) convertView.findViewById(R.id.user_chatcontent);
                holder.mMsgTimeStamp=(TextView)convertView.findViewById(R.id.timestamp);
            } else if(chatType == MESSAGE_TYPE_SENT_TXT){
                convertView=mInflater.inflate(R.layout.yl_chat_item_sent_message, null);
                holder.mUserThumb=(CircleImageView) convertView.findViewById(R.id.user_thumb);
                holder.mUserName=(TextView) convertView.findViewById(R.id.user_name);
                holder.mChatContent = (TextView) convertView.findViewById(R.id.user_chatcontent);
                holder.mMsgTimeStamp=(TextView)convertView.findViewById(R.id.timestamp);
                // Only the sent layout has the sending progress bar; received rows leave
                // mMsgProgressBar null.
                holder.mMsgProgressBar=(ProgressBar)convertView.findViewById(R.id.pb_sending);
            }
            convertView.setTag(holder);            
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
            // Clearing first is needed because append adds to whatever text the recycled row still
            // shows; without it, the old message would stay in front of the new one.
            holder.mChatContent.setText("");
            holder.mChatContent.append(message.getMessageContent());  
        return convertView;
    }
    
    /**
     * Returns the live backing list, not a copy; changes made through it do not call
     * notifyDataSetChanged, so the caller must.
     */
    public List<MessageChatBean> getMessageList(){
        return mMessageList;
    }
    
    class ViewHolder{
        CircleImageView mUserThumb;
        TextView mUserName;
        TextView mChatContent;
        ProgressBar mMsgProgressBar;
        TextView mMsgTimeStamp;
    }
    
}
