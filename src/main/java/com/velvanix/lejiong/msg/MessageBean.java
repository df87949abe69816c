/*
 * Serializable data holder for one message, keeping its id, the sending and receiving user ids,
 * the content and the send time, all as strings with plain getters and setters.
 */
package com.velvanix.lejiong.msg;

import java.io.Serializable;

public class MessageBean implements Serializable{
    /** fields **/ 
    private static final long serialVersionUID = 1L;
    /**
     * Every field is null until its setter runs; nothing here checks or converts the values.
     */
    private String messageId;
    private String messageSendMessageUserId;
    private String messageBeSendMessageUserid;
    private String messageContent;
    private String messageSendTime;
    
    
    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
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
    public String getMessageContent() {
        return messageContent;
    }
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
    public String getMessageSendTime() {
        return messageSendTime;
    }
    public void setMessageSendTime(String messageSendTime) {
        this.messageSendTime = messageSendTime;
    }
    /**
     * Returns the fixed value 1; changing serialVersionUID makes instances serialized before the
     * change fail to deserialize with InvalidClassException.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
}
