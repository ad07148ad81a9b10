/*
 * Attachment for a quoted reply. Gson serializes all ten string fields under their own names, so
 * each field name becomes a JSON key and renaming a field changes the message format.
 */
package com.example.tjhd.yunxin.bean;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 引用消息的附件，平铺为一层 JSON：quote_type 1 文本、2 图片、3 视频、4 语音、5 单据、6 文件；
 * 只填本类型用到的字段，其余为 ""；content 是回复的文字。
 */
public class ChatListQuoteBean implements MsgAttachment {
    private String custom_type, quote_type, nickName, voice, text, url, file_name, file_suffix, order, content;

    public ChatListQuoteBean(String custom_type, String quote_type, String nickName, String voice, String text, String url, String file_name, String file_suffix, String order, String content) {
        this.custom_type = custom_type;
        this.quote_type = quote_type;
        this.nickName = nickName;
        this.voice = voice;
        this.text = text;
        this.url = url;
        this.file_name = file_name;
        this.file_suffix = file_suffix;
        this.order = order;
        this.content = content;
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored; a fresh Gson instance writes the same JSON whatever the flag.
        return new Gson().toJson(this);
    }
}
