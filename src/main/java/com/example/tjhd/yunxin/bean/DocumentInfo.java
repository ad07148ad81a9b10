/*
 * Generic document attachment. Subclasses fix T to one document bean, and toJson writes
 * custom_type, title and params as one JSON object, with the bean nested under params.
 */
package com.example.tjhd.yunxin.bean;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** 单据消息的附件：{"custom_type":"order","title":单据名,"params":{单据字段}} */
public class DocumentInfo<T> implements MsgAttachment {
    private String custom_type, title;
    private T params;

    public DocumentInfo(String custom_type, String title, T params) {
        this.custom_type = custom_type;
        this.title = title;
        this.params = params;
    }

    public T getParams() {
        return params;
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is not used, so every call returns the same JSON for the same field
        // values.
        return new Gson().toJson(this);
    }
}
