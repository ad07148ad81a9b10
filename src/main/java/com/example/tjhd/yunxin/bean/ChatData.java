/*
 * Row model for the chat list. All four constructors delegate to the eleven-argument one, which is
 * the only place fields are set, so a new field must be added there and given a default in the
 * shorter forms. Only showProgress and remoteRead have setters, so a row's progress and read state
 * can change in place. Any other change means building a new row.
 */
package com.example.tjhd.yunxin.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天列表的一行。type 决定布局（见 ChatListAdapter），content 为文本或附件 JSON；
 * name、avatar、phone、account 是发送者的；groundcontent 是要高亮的搜索词。
 */
public class ChatData {
    private int type;
    private String content;
    private IMMessage message;
    private boolean showProgress;
    private boolean remoteRead;
    private String name, avatar, sessionType, phone, account, groundcontent;

    /**
     * Shortest form: showProgress defaults to false and groundcontent to null, so nothing is
     * highlighted.
     */
    public ChatData(int type, String content, IMMessage message, boolean remoteRead, String name, String avatar, String sessionType, String phone, String account) {
        this(type, content, message, false, remoteRead, name, avatar, sessionType, phone, account, null);
    }

    /**
     * Full form minus groundcontent, which stays null; it lets a caller set showProgress.
     */
    public ChatData(int type, String content, IMMessage message, boolean showProgress, boolean remoteRead, String name, String avatar, String sessionType, String phone, String account) {
        this(type, content, message, showProgress, remoteRead, name, avatar, sessionType, phone, account, null);
    }

    /**
     * Search-result form: it keeps groundcontent for highlighting but fixes showProgress to false.
     */
    public ChatData(int type, String content, IMMessage message, boolean remoteRead, String name, String avatar, String sessionType, String phone, String account, String groundcontent) {
        this(type, content, message, false, remoteRead, name, avatar, sessionType, phone, account, groundcontent);
    }

    /**
     * Assigns all eleven fields exactly as given and checks none of them, so null strings pass
     * straight through to the getters.
     */
    public ChatData(int type, String content, IMMessage message, boolean showProgress, boolean remoteRead, String name, String avatar, String sessionType, String phone, String account, String groundcontent) {
        this.type = type;
        this.content = content;
        this.message = message;
        this.showProgress = showProgress;
        this.remoteRead = remoteRead;
        this.name = name;
        this.avatar = avatar;
        this.sessionType = sessionType;
        this.phone = phone;
        this.account = account;
        this.groundcontent = groundcontent;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public IMMessage getMessage() {
        return message;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public String getGroundcontent() {
        return groundcontent;
    }
}
