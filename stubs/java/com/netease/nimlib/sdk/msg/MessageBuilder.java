package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

import nimserver.ImStore;

/**
 * Stand-in for the NIM SDK's message builder: new messages from the signed-in account, stamped now.
 * File messages carry the local path, name and size; the store gives them a url when they are sent.
 */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return ImStore.get().create(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return ImStore.get().createFile(sessionId, sessionType, MsgTypeEnum.image, file, displayName, 0, 0, 0);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration, int width, int height, String displayName) {
        return ImStore.get().createFile(sessionId, sessionType, MsgTypeEnum.video, file, displayName, duration, width, height);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return ImStore.get().createFile(sessionId, sessionType, MsgTypeEnum.audio, file, null, duration, 0, 0);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return ImStore.get().createFile(sessionId, sessionType, MsgTypeEnum.file, file, displayName, 0, 0, 0);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return ImStore.get().create(sessionId, sessionType, MsgTypeEnum.custom, null, attachment);
    }

    /** Not a message: a point in time of a session, used as the anchor of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return ImStore.get().anchor(sessionId, sessionType, time);
    }
}
