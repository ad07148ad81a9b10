package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * Stand-in for the NIM SDK's message. The session id and the direction are seen from the signed-in
 * account: a one-to-one message received from an account has that account as its session id.
 */
public interface IMMessage {
    String getUuid();

    String getSessionId();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    long getTime();

    String getFromAccount();

    String getFromNick();

    String getContent();

    void setContent(String content);

    void setPushContent(String pushContent);

    /** Asks the receivers for read receipts. */
    void setMsgAck();

    boolean needMsgAck();

    /** A sent one-to-one message that the other side has read. */
    boolean isRemoteRead();

    MsgAttachment getAttachment();

    String getAttachStr();
}
