package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the NIM SDK's message attachment: what a message carries besides its text, as JSON. */
public interface MsgAttachment {
    String toJson(boolean send);
}
