/*
 * Serializable model of one chat message. The int msgType (TYPE_SEND 0 by default, TYPE_RECEIVED
 * 1) is what the chat adapters use to choose a row layout. The class also holds SpannableString
 * content, string ids and send time, sender and recipient Contact objects, and an isChecked
 * selection flag that MessageChatEditAdapter reads when it binds a row.
 */
package com.velvanix.lejiong.msg;

import android.text.SpannableString;

import java.io.Serializable;

public class MessageChatBean implements Serializable{
    /** fields **/ 
    private static final long serialVersionUID = 1L;
    public static final int TYPE_SEND = 0;			// msg send
    public static final int TYPE_RECEIVED = 1;		// msg received
    /**
     * Defaults to TYPE_SEND, so a bean whose type is never set is shown as a sent row.
     */
    private int msgType = TYPE_SEND;
    
    private String messageId;
    private SpannableString messageContent;		// msg span content
    private String messageSendMessageUserId;
    private String messageBeSendMessageUserid;
    private String messageSendTime;						// msg send time
    
    private Contact from;
    private Contact to;
    /**
     * Starts false; MessageChatEditAdapter copies it into the row's checkbox on every bind.
     */
    private boolean isChecked = false;		// is checked 
    
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    /**
     * Always stores a new Contact; a null name leaves the nickname unset, but from is still a
     * non-null Contact.
     */
    public void setFrom(String from) {
        Contact f=new Contact();
        if (from != null) {
            f.setUserNickName(from);
        }
        this.from = f;
    }
    /**
     * Same as setFrom: to is never null after this call, even when the name passed in is null.
     */
    public void setTo(String to) {
        Contact t=new Contact();
        if (to != null) {
            t.setUserNickName(to);
        }
        this.to = t;
    }
    public int getMsgType() {
        return msgType;
    }
    /**
     * Accepts any int, but the adapters handle only 0 and 1.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public SpannableString getMessageContent() {
        return messageContent;
    }
    public void setMessageContent(SpannableString messageContent) {
        this.messageContent = messageContent;
    }
    public String getMessageSendMessageUserId() {
        return messageSendMessageUserId;
    }
    public void setMessageSendMessageUserId(String messageSendMessageUserId) {
        this.messageSendMessageUserId = messageSendMessageUserId;
    }
    public String getMessageBeSendMessageUserid() {
        return messageBeSendMessageUserid;
    }
    public void setMessageBeSendMessageUserid(String messageBeSendMessageUserid) {
        this.messageBeSendMessageUserid = messageBeSendMessageUserid;
    }
    public String getMessageSendTime() {
        return messageSendTime;
    }
    public void setMessageSendTime(String messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    /**
     * msgType stores the int constants above, not values of this enum.
     */
    public enum Type {
        SEND, RECEIVE
    }
    
}
