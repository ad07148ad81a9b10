/*
 * Immutable search hit: all four values are set in the constructor and only read afterwards, so a
 * result cannot be edited once it is created. isContentMatch tells which text the hit refers to,
 * and getAccount gives the session to open.
 */
package com.example.tjhd.yunxin.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 聊天记录搜索的一条结果：contentMatch 为 true 时关键词在消息内容里，否则在发送者名字里；
 * account 是点开后要打开的会话。userInfo 可能为 null。
 */
public class HistorySeachBean {
    private NimUserInfo userInfo;
    private IMMessage message;
    private boolean contentMatch;
    private String account;

    public HistorySeachBean(NimUserInfo userInfo, IMMessage message, boolean contentMatch, String account) {
        this.userInfo = userInfo;
        this.message = message;
        this.contentMatch = contentMatch;
        this.account = account;
    }

    public NimUserInfo getUserInfo() {
        return userInfo;
    }

    public IMMessage getMessage() {
        return message;
    }

    public boolean isContentMatch() {
        return contentMatch;
    }

    public String getAccount() {
        return account;
    }
}
