package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NIM SDK's read receipt: the one-to-one session whose sent messages were read. */
public class MessageReceipt {
    private final String sessionId;

    public MessageReceipt(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
