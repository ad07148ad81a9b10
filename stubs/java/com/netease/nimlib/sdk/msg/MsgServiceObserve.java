/*
 * Each method puts or removes an observer in the shared ImStore's matching list; the store posts
 * events on the main thread, and re-registering never duplicates.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

import nimserver.ImStore;

/**
 * Stand-in for the NIM SDK's message observers of this device: they hear what other clients do that
 * concerns the signed-in account, on the main thread. register false removes an observer.
 */
public class MsgServiceObserve {
    private final ImStore store = ImStore.get();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        store.observe(store.receiveObservers, observer, register);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        store.observe(store.revokeObservers, observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        store.observe(store.receiptObservers, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        store.observe(store.notificationObservers, observer, register);
    }

    public void observeDeleteMsgSelf(Observer<IMMessage> observer, boolean register) {
        store.observe(store.deleteObservers, observer, register);
    }

    public void observeDeleteMsgSelfBatch(Observer<List<IMMessage>> observer, boolean register) {
        store.observe(store.deleteBatchObservers, observer, register);
    }
}
