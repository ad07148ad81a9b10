package nimserver;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the IM stand-in: a message of the store. "to" is the receiving account or the team; the
 * session id and the direction are worked out for the account signed in on this device.
 */
class ImMessage implements IMMessage {
    final String uuid = UUID.randomUUID().toString();
    final SessionTypeEnum sessionType;
    final String to;
    final MsgTypeEnum type;
    final MsgAttachment attachment;
    final long time;
    /** An empty message: only a point of time for a history query. */
    final boolean anchor;
    final Set<String> readBy = new HashSet<>(), deletedBy = new HashSet<>();
    String from, content;
    long seq;
    boolean ack;

    ImMessage(SessionTypeEnum sessionType, String to, MsgTypeEnum type, MsgAttachment attachment, long time, boolean anchor) {
        this.sessionType = sessionType;
        this.to = to;
        this.type = type;
        this.attachment = attachment;
        this.time = time;
        this.anchor = anchor;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionType == SessionTypeEnum.Team || from.equals(ImStore.get().account()) ? to : from;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return type;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return from.equals(ImStore.get().account()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getFromAccount() {
        return from;
    }

    @Override
    public String getFromNick() {
        NimUserInfo user = ImStore.get().user(from);
        return user == null ? from : user.getName();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    /** The store sends no push notices, so the push text is not kept. */
    @Override
    public void setPushContent(String pushContent) {
    }

    @Override
    public void setMsgAck() {
        ack = true;
    }

    @Override
    public boolean needMsgAck() {
        return ack;
    }

    @Override
    public boolean isRemoteRead() {
        return readBy.contains(to);
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment == null ? null : attachment.toJson(false);
    }
}
