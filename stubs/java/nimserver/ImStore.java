package nimserver;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for NetEase's IM cloud and the NIM SDK's local state, neither of which can be had here: one
 * in-process store of accounts, teams and the messages of every session, loaded from nim.json beside it.
 * The SDK stand-in (com.netease.nimlib.sdk) acts on it for the account signed in on this device ("login").
 * The observers of this device hear, on the main thread, what other clients do that concerns that account;
 * as(account) is such another client: another member, or the signed-in account on another device.
 */
public class ImStore {
    private static final Comparator<ImMessage> ORDER = Comparator.comparingLong((ImMessage m) -> m.time).thenComparingLong(m -> m.seq);
    private static ImStore store;

    public final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    public final List<Observer<RevokeMsgNotification>> revokeObservers = new ArrayList<>();
    public final List<Observer<List<MessageReceipt>>> receiptObservers = new ArrayList<>();
    public final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    public final List<Observer<IMMessage>> deleteObservers = new ArrayList<>();
    public final List<Observer<List<IMMessage>>> deleteBatchObservers = new ArrayList<>();

    private final String account;
    /** A sender may revoke a message for this many milliseconds after sending it. */
    private final long revokeLimit;
    private final Map<String, NimUserInfo> users = new HashMap<>();
    /** Per account, the accounts whose one-to-one messages it does not want notified. */
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, TeamData> teams = new HashMap<>();
    private final List<ImMessage> messages = new ArrayList<>();
    private final Map<String, List<CustomNotification>> inbox = new HashMap<>();
    private long seq, lastTime;

    private static class TeamData {
        String name, ext;
        List<String> members;
        /** Members whose notify type is Mute. */
        Set<String> muted;
    }

    public static synchronized ImStore get() {
        if (store == null) {
            store = new ImStore();
        }
        return store;
    }

    /** Reloads the data file; observers registered before are dropped. */
    public static synchronized void reset() {
        store = new ImStore();
    }

    private ImStore() {
        JsonObject data;
        try (InputStream in = ImStore.class.getResourceAsStream("nim.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("data file nim.json", e);
        }
        account = data.get("login").getAsString();
        revokeLimit = data.get("revoke_minutes").getAsLong() * 60000;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject u = e.getAsJsonObject();
            String accid = u.get("accid").getAsString();
            users.put(accid, new NimUserInfo(accid, u.get("name").getAsString(), u.get("avatar").getAsString(), u.get("mobile").getAsString()));
            muted.put(accid, new HashSet<>(strings(u, "mute")));
        }
        for (JsonElement e : data.getAsJsonArray("teams")) {
            JsonObject t = e.getAsJsonObject();
            TeamData team = new TeamData();
            team.name = t.get("name").getAsString();
            team.members = strings(t, "members");
            team.muted = new HashSet<>(strings(t, "mute"));
            team.ext = t.has("ext") ? t.get("ext").toString() : "{}";
            teams.put(t.get("tid").getAsString(), team);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            MsgTypeEnum type = MsgTypeEnum.valueOf(o.get("kind").getAsString());
            MsgAttachment attachment = null;
            if (type == MsgTypeEnum.custom) {
                String attach = o.get("attach").toString();
                attachment = send -> attach;
            } else if (o.has("attach")) {
                attachment = new FileAttachment(o.getAsJsonObject("attach"));
            }
            ImMessage m;
            try {
                m = new ImMessage(SessionTypeEnum.valueOf(o.get("session").getAsString()), o.get("to").getAsString(), type, attachment,
                        format.parse(o.get("time").getAsString()).getTime(), false);
            } catch (ParseException ex) {
                throw new IllegalStateException("nim.json time", ex);
            }
            m.from = o.get("from").getAsString();
            m.content = o.has("content") ? o.get("content").getAsString() : null;
            m.ack = true;
            m.seq = ++seq;
            if (attachment instanceof FileAttachment) {
                ((FileAttachment) attachment).upload(m.uuid);
            }
            if (o.has("read")) {
                m.readBy.add(m.to);
            }
            messages.add(m);
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** The account signed in on this device. */
    public String account() {
        return account;
    }

    public NimUserInfo user(String accid) {
        return users.get(accid);
    }

    /** Whether the signed-in account has muted one-to-one messages from accid. */
    public boolean muted(String accid) {
        return muted.get(account).contains(accid);
    }

    /** The team as the signed-in account sees it, or null when it is not a member. */
    public Team team(String tid) {
        TeamData team = teams.get(tid);
        if (team == null || !team.members.contains(account)) {
            return null;
        }
        return new Team(team.name, team.members.size(), team.muted.contains(account) ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All, team.ext);
    }

    public List<TeamMember> members(String tid) {
        if (team(tid) == null) {
            return null;
        }
        List<TeamMember> members = new ArrayList<>();
        for (String accid : teams.get(tid).members) {
            members.add(new TeamMember(accid));
        }
        return members;
    }

    public int muteTeam(String tid, boolean mute) {
        if (team(tid) == null) {
            return 404;
        }
        if (mute) {
            teams.get(tid).muted.add(account);
        } else {
            teams.get(tid).muted.remove(account);
        }
        return 200;
    }

    /** A new message from the signed-in account, stamped now; each stamp is later than the one before. */
    public IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        ImMessage m = new ImMessage(sessionType, sessionId, type, attachment, lastTime, false);
        m.from = account;
        m.content = content;
        return m;
    }

    /** A message carrying a local file: path, name and size, the picture's size, the clip's length. */
    public IMMessage createFile(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, File file, String name, long dur, int w, int h) {
        JsonObject json = new JsonObject();
        json.addProperty("path", file.getPath());
        json.addProperty("name", name != null ? name : file.getName());
        json.addProperty("size", file.length());
        if (type == MsgTypeEnum.image) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            w = options.outWidth;
            h = options.outHeight;
        }
        if (type == MsgTypeEnum.image || type == MsgTypeEnum.video) {
            json.addProperty("w", w);
            json.addProperty("h", h);
        }
        if (type == MsgTypeEnum.audio || type == MsgTypeEnum.video) {
            json.addProperty("dur", dur);
        }
        return create(sessionId, sessionType, type, null, new FileAttachment(json));
    }

    public IMMessage anchor(String sessionId, SessionTypeEnum sessionType, long time) {
        ImMessage m = new ImMessage(sessionType, sessionId, null, null, time, true);
        m.from = account;
        return m;
    }

    private boolean involves(ImMessage m, String accid) {
        if (m.sessionType == SessionTypeEnum.Team) {
            return teams.containsKey(m.to) && teams.get(m.to).members.contains(accid);
        }
        return accid.equals(m.from) || accid.equals(m.to);
    }

    /**
     * Messages of the anchor's session that the signed-in account has not deleted: after the anchor up
     * to toTime, oldest first (forward), or before it, newest first. An empty anchor's own time counts
     * on both sides; a message anchor is left out.
     */
    public List<IMMessage> history(IMMessage from, int limit, boolean forward, long toTime) {
        ImMessage anchor = (ImMessage) from;
        List<ImMessage> found = new ArrayList<>();
        for (ImMessage m : messages) {
            if (m == anchor || m.sessionType != anchor.sessionType || !m.getSessionId().equals(anchor.getSessionId())
                    || !involves(m, account) || m.deletedBy.contains(account)) {
                continue;
            }
            int side = m.time != anchor.time ? Long.compare(m.time, anchor.time) : anchor.anchor ? 0 : Long.compare(m.seq, anchor.seq);
            if (forward ? side >= 0 && m.time <= toTime : side <= 0) {
                found.add(m);
            }
        }
        found.sort(ORDER);
        if (!forward) {
            Collections.reverse(found);
        }
        return new ArrayList<>(found.subList(0, Math.min(limit, found.size())));
    }

    /** Stores a message of from; the session's other members are told of it. */
    public int send(String from, IMMessage message, boolean remote) {
        ImMessage m = (ImMessage) message;
        if (m.sessionType == SessionTypeEnum.Team ? !teams.containsKey(m.to) || !teams.get(m.to).members.contains(from)
                : !users.containsKey(m.to) || !users.containsKey(from)) {
            return 404;
        }
        m.from = from;
        m.seq = ++seq;
        if (m.attachment instanceof FileAttachment) {
            ((FileAttachment) m.attachment).upload(m.uuid);
            // the local path is the sending device's: this device fetches another client's file from the file host
            if (!from.equals(account)) {
                ((FileAttachment) m.attachment).json.remove("path");
            }
        }
        messages.add(m);
        if (remote && involves(m, account)) {
            tell(receiveObservers, Collections.singletonList(m));
        }
        return 200;
    }

    /** Only the sender revokes, within the time limit; the message is gone for everyone. */
    public int revoke(String by, IMMessage message, boolean remote) {
        ImMessage m = (ImMessage) message;
        if (!messages.contains(m) || !by.equals(m.from)) {
            return 403;
        }
        if (System.currentTimeMillis() - m.time > revokeLimit) {
            return 408;
        }
        messages.remove(m);
        if (remote && involves(m, account)) {
            tell(revokeObservers, new RevokeMsgNotification(m));
        }
        return 200;
    }

    /** reader has read the one-to-one messages that sessionId sent it, up to upTo; the sender is told. */
    public void receipt(String reader, String sessionId, IMMessage upTo, boolean remote) {
        for (ImMessage m : messages) {
            if (m.sessionType == SessionTypeEnum.P2P && sessionId.equals(m.from) && reader.equals(m.to) && ORDER.compare(m, (ImMessage) upTo) <= 0) {
                m.readBy.add(reader);
            }
        }
        if (remote && account.equals(sessionId)) {
            tell(receiptObservers, Collections.singletonList(new MessageReceipt(reader)));
        }
    }

    /** A team message that asked for receipts, read by one of its members. */
    public int teamReceipt(String reader, IMMessage message) {
        ImMessage m = (ImMessage) message;
        if (m.sessionType != SessionTypeEnum.Team || !m.ack || !involves(m, reader)) {
            return 414;
        }
        m.readBy.add(reader);
        return 200;
    }

    /** Hides the messages for by alone; by's other devices are told. */
    public void delete(String by, List<IMMessage> list, boolean single, boolean remote) {
        for (IMMessage m : list) {
            ((ImMessage) m).deletedBy.add(by);
        }
        if (remote && by.equals(account)) {
            if (single) {
                tell(deleteObservers, list.get(0));
            } else {
                tell(deleteBatchObservers, list);
            }
        }
    }

    /** Reaches the peer, or every other member of the team, with the sender as its session. */
    public void notify(String from, CustomNotification notification, boolean remote) {
        boolean team = notification.getSessionType() == SessionTypeEnum.Team;
        List<String> receivers = team ? teams.get(notification.getSessionId()).members : Collections.singletonList(notification.getSessionId());
        for (String receiver : receivers) {
            if (receiver.equals(from)) {
                continue;
            }
            CustomNotification received = new CustomNotification();
            received.setSessionId(team ? notification.getSessionId() : from);
            received.setSessionType(notification.getSessionType());
            received.setContent(notification.getContent());
            if (!receiver.equals(account)) {
                inbox.computeIfAbsent(receiver, k -> new ArrayList<>()).add(received);
            } else if (remote) {
                tell(notificationObservers, received);
            }
        }
    }

    public <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    private <T> void tell(List<Observer<T>> observers, T event) {
        List<Observer<T>> copy = new ArrayList<>(observers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<T> observer : copy) {
                observer.onEvent(event);
            }
        });
    }

    /** Another client of the store, acting as accid. */
    public Member as(String accid) {
        return new Member(accid);
    }

    public class Member {
        private final String accid;

        Member(String accid) {
            this.accid = accid;
        }

        /** Sends a message built with MessageBuilder (its session id is the receiving account or the team). */
        public int send(IMMessage message) {
            return ImStore.this.send(accid, message, true);
        }

        public int revoke(IMMessage message) {
            return ImStore.this.revoke(accid, message, true);
        }

        /** Reads the one-to-one messages received in message's session, up to message. */
        public void receipt(IMMessage message) {
            ImMessage m = (ImMessage) message;
            ImStore.this.receipt(accid, accid.equals(m.from) ? m.to : m.from, message, true);
        }

        public void notify(CustomNotification notification) {
            ImStore.this.notify(accid, notification, true);
        }

        /** Deletes for accid alone, as on another device of that account. */
        public void delete(IMMessage message) {
            ImStore.this.delete(accid, Collections.singletonList(message), true, true);
        }

        public void delete(List<IMMessage> messages) {
            ImStore.this.delete(accid, messages, false, true);
        }

        /** The custom notifications that reached accid. */
        public List<CustomNotification> notifications() {
            return inbox.getOrDefault(accid, Collections.emptyList());
        }
    }
}
