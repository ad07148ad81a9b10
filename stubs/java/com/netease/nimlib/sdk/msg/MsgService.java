package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import nimserver.ImStore;

/** Stand-in for the NIM SDK's message service, acting for the signed-in account on this device. */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final ImStore store = ImStore.get();

    /** Up to limit messages of the anchor's session before it, newest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear) {
        return new InvocationFuture<>(200, store.history(anchor, limit, false, Long.MAX_VALUE));
    }

    /** Up to limit messages of the anchor's session after it and not after toTime, oldest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        return new InvocationFuture<>(200, store.history(anchor, limit, true, toTime));
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return new InvocationFuture<>(store.send(store.account(), message, false), null);
    }

    /** Marks the one-to-one session's received messages read up to message; the sender is told. */
    public void sendMessageReceipt(String sessionId, IMMessage message) {
        store.receipt(store.account(), sessionId, message, false);
    }

    public void sendCustomNotification(CustomNotification notification) {
        store.notify(store.account(), notification, false);
    }

    /** Hides the message for the signed-in account only. */
    public void deleteMsgSelf(IMMessage message, String ext) {
        store.delete(store.account(), Collections.singletonList(message), true, false);
    }

    public void deleteMsgSelf(List<IMMessage> messages, String ext) {
        store.delete(store.account(), messages, false, false);
    }

    /** Only the sender may revoke, within the store's time limit. */
    public InvocationFuture<Void> revokeMessage(IMMessage message, String customApnsText, Map<String, Object> pushPayload, boolean shouldNotifyBeCount, String postscript, String attach) {
        return new InvocationFuture<>(store.revoke(store.account(), message, false), null);
    }

    /** The SDK mutes the open session's notices; the store keeps no notice bar or unread count. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
    }
}
