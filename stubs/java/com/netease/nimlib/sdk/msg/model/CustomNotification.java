package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the NIM SDK's custom notification: a transient command that is not stored as a message.
 * On the receiving side the session id of a one-to-one notification is the sender's account.
 */
public class CustomNotification {
    private String sessionId, content;
    private SessionTypeEnum sessionType;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Every member of the in-process store counts as online, so this changes nothing here. */
    public void setSendToOnlineUserOnly(boolean sendToOnlineUserOnly) {
    }
}
