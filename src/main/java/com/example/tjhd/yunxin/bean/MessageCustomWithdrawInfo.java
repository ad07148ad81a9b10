/*
 * Attachment holding only custom_type. toJson serializes it with a new Gson each time and ignores
 * the send flag, so the output is always a one-key object.
 */
package com.example.tjhd.yunxin.bean;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** 撤回提示消息的附件：{"custom_type":"revoke"} */
public class MessageCustomWithdrawInfo implements MsgAttachment {
    private String custom_type;

    public MessageCustomWithdrawInfo(String custom_type) {
        this.custom_type = custom_type;
    }

    @Override
    public String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
