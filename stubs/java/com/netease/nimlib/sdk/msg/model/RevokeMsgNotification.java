package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NIM SDK's notice that another client revoked a message. */
public class RevokeMsgNotification {
    private final IMMessage message;

    public RevokeMsgNotification(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }
}
