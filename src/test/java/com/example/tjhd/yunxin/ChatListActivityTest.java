/*
 * Runs ChatListActivity against ImStore as account tj1. It covers opening one-to-one and team
 * chats, paging through history in both directions, live receives, revokes and deletes, read
 * receipts, sending text and emoji, typing notices in both directions, @-mentions, long-press
 * actions, multi-select delete and leaving a chat. It also checks the rules for time rows,
 * receipts and worker history. Each test opens a chat through open, which stores controller, act
 * and list for the helpers. Other members' messages go straight into ImStore through as(...).send,
 * and history reads the store back to check what the activity changed. types and labels read the
 * adapter directly, while bubble and screen see only rows that are laid out.
 */
package com.example.tjhd.yunxin;

import static com.example.tjhd.yunxin.ChatMediaTest.click;
import static com.example.tjhd.yunxin.ChatMediaTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nimserver.ImStore;

/** The conversation (ChatListActivity) against the IM stand-in, signed in as tj1 (张工). */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    /**
     * Kept so that a test can pause, stop and destroy one chat before opening another, and so it
     * can check the cleanup done on destroy.
     */
    private ActivityController<ChatListActivity> controller;
    private ChatListActivity act;
    private RecyclerView list;

    @Before
    public void setUp() {
        ImStore.reset();
        TestSupport.server();
    }

    /**
     * imTime is 0 for a plain open. The test that passes a message's time expects the chat to load
     * newer messages when scrolled to the bottom.
     */
    private void open(String accId, String name, String sessionType, long imTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)
                .putExtra("accId", accId).putExtra("name", name).putExtra("sessionType", sessionType).putExtra("imTime", imTime);
        controller = Robolectric.buildActivity(ChatListActivity.class, intent).setup();
        act = controller.get();
        list = act.findViewById(R.id.activity_chat_list_recycler);
        // Runs the pending main-looper work so the first history page is bound before the test
        // reads it.
        idle();
    }

    private void openPeer() {
        open("tj2", "李经理", "1", 0);
    }

    private void openTeam(String tid) {
        open(tid, "项目群", "2", 0);
    }

    private String screen() {
        idle();
        return TestSupport.visibleTexts(act).toString();
    }

    private TextView view(int id) {
        return act.findViewById(id);
    }

    /** The rows' view types, newest first (0 is a time row). */
    private List<Integer> types() {
        // Reads every adapter position, on screen or not, so index 0 is the newest row.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** The labels of the time rows, newest first. */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each time row is bound into a fresh view-type-0 holder, so labels of rows that are
            // not laid out are read as well.
            if (list.getAdapter().getItemViewType(i) == 0) {
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(holder, i);
                labels.add(((TextView) holder.itemView.findViewById(R.id.chat_time)).getText().toString());
            }
        }
        return labels;
    }

    /** Message rows, each message counted once. */
    private int messages() {
        int n = 0;
        for (int type : types()) {
            // Rows of type 0 and 201 are skipped. In timeRows, for example, 13 rows with five 0s
            // and one 201 give 7 messages.
            n += type == 0 || type == 201 ? 0 : 1;
        }
        return n;
    }

    private static IMMessage peerSends(String text) {
        IMMessage message = MessageBuilder.createTextMessage("tj1", SessionTypeEnum.P2P, text);
        ImStore.get().as("tj2").send(message);
        return message;
    }

    private static List<IMMessage> history(String sessionId, SessionTypeEnum type) {
        // The query is anchored at an empty message with time Long.MAX_VALUE and a limit of 500,
        // above the largest bulk count used here (230). Tests treat get(0) as the newest message.
        return ImStore.get().history(MessageBuilder.createEmptyMessage(sessionId, type, Long.MAX_VALUE), 500, false, Long.MAX_VALUE);
    }

    private static List<String> contents(List<IMMessage> messages) {
        List<String> contents = new ArrayList<>();
        for (IMMessage m : messages) {
            contents.add(m.getContent());
        }
        return contents;
    }

    /** The bubble of the shown message with this text. */
    private View bubble(String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.chat_content);
            // Matches the whole text of chat_content, and the bubble is its parent. Only attached
            // children are searched, so a row that may be off screen needs scrollTo first.
            if (content != null && content.getText().toString().equals(text)) {
                return (View) content.getParent();
            }
        }
        throw new AssertionError("no row " + text + " in " + screen());
    }

    private void longPress(String text, String item) {
        bubble(text).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), item);
    }

    private void keyboard(boolean shown) {
        // Dispatches insets with the IME shown or hidden, which the activity answers with a typing
        // notice in the tests; WindowInsets.Builder.setVisible needs API 30 or later.
        act.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), shown).build());
    }

    private void type(String text) {
        EditText edit = act.findViewById(R.id.activity_chat_list_edit);
        // Inserts at the cursor instead of replacing the text, so successive calls and emoji picks
        // append in order.
        edit.getText().insert(edit.getSelectionStart(), text);
    }

    private void send() {
        ((EditText) act.findViewById(R.id.activity_chat_list_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    private void scrollTo(int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
    }

    /** count messages from another member, then waits until the clock has passed their stamps. */
    static void bulk(String from, String to, SessionTypeEnum type, int count) {
        IMMessage last = null;
        for (int i = 0; i < count; i++) {
            last = MessageBuilder.createTextMessage(to, type, "第" + i + "条");
            ImStore.get().as(from).send(last);
        }
        // Busy-waits until the wall clock is past the last message's stamp, so a chat opened right
        // afterwards sees all count messages as strictly older than now. count must be at least 1,
        // or last stays null and this throws NullPointerException.
        while (System.currentTimeMillis() <= last.getTime()) {
            Thread.yield();
        }
    }

    // ---- jobs ----

    @Test
    public void opensAOneToOneChatWithThePeerAndHistory() {
        openPeer();
        assertEquals("李经理", view(R.id.activity_chat_list_title).getText().toString());
        assertEquals(View.GONE, view(R.id.activity_chat_list_num).getVisibility());
        String screen = screen();
        assertTrue(screen, screen.contains("施工方案.pdf") && screen.contains("好的，记得带上变更单[微笑]") && screen.contains("2024年5月6日 09:30"));
    }

    @Test
    public void opensATeamChatWithItsMemberCount() {
        openTeam("1001");
        // five members, the hidden assistant not counted
        assertEquals("(4)", view(R.id.activity_chat_list_num).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_chat_list_document).getVisibility());
        String screen = screen();
        assertTrue(screen, screen.contains("今日天气晴，适宜施工。") && screen.contains("李经理:大家好，今天开始铺设地暖管道。"));
    }

    @Test
    public void scrollingToTheOldestRowLoadsTheOlderPage() {
        // The first page shows 100 messages, and scrolling to the oldest row loads the rest. 134
        // minus the 130 sent here leaves 4 messages already in the chat with tj2.
        bulk("tj2", "tj1", SessionTypeEnum.P2P, 130);
        openPeer();
        assertEquals(100, messages());
        scrollTo(list.getAdapter().getItemCount() - 1);
        assertEquals(134, messages());
        // After the full load, the oldest row is of type 201.
        assertEquals(201, (int) types().get(types().size() - 1));
    }

    @Test
    public void aChatOpenedAtATimeLoadsNewerMessagesAtTheBottom() {
        bulk("tj3", "tj1", SessionTypeEnum.P2P, 130);
        // get(129) is the 130th newest message, and the chat opens anchored at its time.
        open("tj3", "王师傅", "1", history("tj3", SessionTypeEnum.P2P).get(129).getTime());
        // The more button is hidden when the chat is opened at a time.
        assertEquals(View.GONE, act.findViewById(R.id.rela_chat_list_more).getVisibility());
        assertEquals(100, messages());
        scrollTo(0);
        assertEquals(130, messages());
        // the view stays at the bottom instead of jumping to the oldest row, which would load older pages
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() < list.getAdapter().getItemCount() - 1);
        // Exactly one row of type 201 exists after loading newer messages, so that row is not
        // repeated.
        assertEquals(1, Collections.frequency(types(), 201));
    }

    @Test
    public void messagesFromTheOtherSideAppearAndRevokesAndDeletesRemoveThem() {
        openPeer();
        //不认识的自定义消息不加行
        int rows = list.getAdapter().getItemCount();
        // The lambda supplies the attachment text; custom_type "unknown" is not a card type the
        // list shows.
        ImStore.get().as("tj2").send(MessageBuilder.createCustomMessage("tj1", SessionTypeEnum.P2P, send -> "{\"custom_type\":\"unknown\"}"));
        idle();
        assertEquals(rows, list.getAdapter().getItemCount());
        IMMessage received = peerSends("收到");
        assertTrue(screen().contains("收到"));
        ImStore.get().as("tj2").revoke(received);
        assertFalse(screen().contains("收到"));
        IMMessage other = peerSends("明早见");
        assertTrue(screen().contains("明早见"));
        ImStore.get().as("tj1").delete(other);
        assertFalse(screen().contains("明早见"));
    }

    @Test
    public void aReadReceiptMarksMySentMessageRead() {
        openPeer();
        type("九点到");
        send();
        assertTrue(screen().contains("未读"));
        // get(0) is the message just sent, so the receipt covers it.
        ImStore.get().as("tj2").receipt(history("tj2", SessionTypeEnum.P2P).get(0));
        String screen = screen();
        assertTrue(screen, screen.contains("已读") && !screen.contains("未读"));
    }

    @Test
    public void sendsTextWithAnEmoji() {
        openPeer();
        send();
        // Pressing send with an empty edit box shows a toast and sends nothing.
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        // The trailing space does not survive into the text after the emoji is inserted, as the
        // assertion below expects.
        type("好的 ");
        act.findViewById(R.id.activity_chat_list_emj).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_chat_list_emoji_rl).getVisibility());
        RecyclerView emoji = act.findViewById(R.id.activity_chat_list_emoji_rl_recycler);
        idle();
        // Taps the first emoji in the grid after idle has bound it.
        emoji.getChildAt(0).findViewById(R.id.adapter_chat_list_emoji_image).performClick();
        assertEquals("好的[微笑]", view(R.id.activity_chat_list_edit).getText().toString());
        act.findViewById(R.id.activity_chat_list_emoji_rl_send).performClick();
        idle();
        assertEquals("", view(R.id.activity_chat_list_edit).getText().toString());
        IMMessage sent = history("tj2", SessionTypeEnum.P2P).get(0);
        assertEquals("tj1", sent.getFromAccount());
        assertEquals("好的[微笑]", sent.getContent());
        assertNotNull(bubble("好的[微笑]"));
    }

    @Test
    public void typingNoticesGoToThePeerAndShowInTheTitle() {
        openPeer();
        keyboard(true);
        // Reads the notifications tj2 received; showing the keyboard has sent tj2 a typing notice.
        List<CustomNotification> sent = ImStore.get().as("tj2").notifications();
        assertTrue(sent.get(sent.size() - 1).getContent().contains("正在输入..."));
        CustomNotification typing = new CustomNotification();
        typing.setSessionId("tj1");
        typing.setSessionType(SessionTypeEnum.P2P);
        typing.setContent("{\"accid\":\"tj1\",\"content\":\"正在输入...\"}");
        // A notice whose content is the typing text replaces the title; an empty content, below,
        // brings back the peer's name.
        ImStore.get().as("tj2").notify(typing);
        idle();
        assertEquals("正在输入...", view(R.id.activity_chat_list_title).getText().toString());
        typing.setContent("{\"accid\":\"tj1\",\"content\":\"\"}");
        ImStore.get().as("tj2").notify(typing);
        idle();
        assertEquals("李经理", view(R.id.activity_chat_list_title).getText().toString());
    }

    @Test
    public void atInATeamChatPicksAMember() {
        openTeam("1001");
        keyboard(true);
        type("请@");
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView members = popup.getContentView().findViewById(R.id.recy_group_people);
        // The popup's list is not laid out by a window here, so it is measured at a fixed 480 by
        // 800 to create its children.
        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getChildCount(); i++) {
            names.add(((TextView) members.getChildAt(i).findViewById(R.id.adapter_group_people_name)).getText().toString());
        }
        // neither the signed-in account nor the hidden assistant
        assertEquals(Arrays.asList("李经理", "王师傅", "赵监理"), names);
        // Child 1 is the second name. Picking it closes the popup and appends the name after the @
        // already typed.
        members.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("请@王师傅", view(R.id.activity_chat_list_edit).getText().toString());
    }

    @Test
    public void longPressCopiesAndDeletes() {
        openPeer();
        longPress("好的，记得带上变更单[微笑]", "复制");
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好的，记得带上变更单[微笑]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPress("好的，记得带上变更单[微笑]", "删除");
        assertFalse(screen().contains("好的，记得带上变更单"));
        // Deleting also removes the message from the store, not just from the screen.
        assertFalse(contents(history("tj2", SessionTypeEnum.P2P)).contains("好的，记得带上变更单[微笑]"));
    }

    @Test
    public void aQuotedReplyShowsTheQuote() {
        openPeer();
        longPress("好的，记得带上变更单[微笑]", "引用");
        assertEquals("李经理:好的，记得带上变更单[微笑]", view(R.id.tx_quote).getText().toString());
        type("带了");
        send();
        assertEquals(View.GONE, act.findViewById(R.id.lin_quote).getVisibility());
        // The reply is the newest row and has type 113, the same type as the quoted row in
        // timeRows.
        assertEquals(113, (int) types().get(0));
        String screen = screen();
        assertTrue(screen, screen.contains("带了") && screen.contains("李经理:好的，记得带上变更单[微笑]"));
        //已离开的成员，本地没有资料
        controller.pause().stop().destroy();
        openTeam("1003");
        longPress("我已调离本项目，后续请联系王工。", "引用");
        // With no local profile, the name part is empty, so the quote starts with the colon.
        assertEquals(":我已调离本项目，后续请联系王工。", view(R.id.tx_quote).getText().toString());
    }

    @Test
    public void multiSelectDeletesTheTickedMessages() {
        openPeer();
        peerSends("一");
        peerSends("二");
        longPress("一", "多选");
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_chat_list_delete_linear).getVisibility());
        for (String text : new String[]{"一", "二"}) {
            ((View) bubble(text).getParent().getParent()).findViewById(R.id.chat_choose).performClick();
        }
        //重新绑定的行仍是勾选的
        list.getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged followed by a forced layout rebinds the rows, so the tick below
        // comes from a fresh bind.
        scrollTo(0);
        ImageView tick = ((View) bubble("一").getParent().getParent()).findViewById(R.id.chat_choose);
        // getCreatedFromResId shows which drawable resource the tick was loaded from.
        assertEquals(R.drawable.adapter_chat_list_receive_icon_true, shadowOf(tick.getDrawable()).getCreatedFromResId());
        act.findViewById(R.id.activity_chat_list_delete_linear).performClick();
        String screen = screen();
        assertFalse(screen, screen.contains("一") || screen.contains("二"));
        assertEquals(View.GONE, act.findViewById(R.id.activity_chat_list_delete_linear).getVisibility());
        // 4 older messages plus the 2 sent here, minus the 2 deleted, leave 4 in the store.
        assertEquals(4, history("tj2", SessionTypeEnum.P2P).size());
    }

    @Test
    public void revokesMyOwnMessage() {
        openPeer();
        type("发错了");
        send();
        longPress("发错了", "撤回");
        String screen = screen();
        // The revoked row is replaced by a tip line instead of disappearing.
        assertTrue(screen, !screen.contains("发错了") && screen.contains("你撤回了一条消息"));
        assertFalse(contents(history("tj2", SessionTypeEnum.P2P)).contains("发错了"));
    }

    @Test
    public void leavingTheChatFinishesItAndClearsTheTypingNotice() {
        openPeer();
        act.findViewById(R.id.activity_chat_list_finish).performClick();
        assertTrue(act.isFinishing());
        // Destroying the chat should unregister every ImStore observer and send a final notice
        // with empty content, as the checks below show.
        controller.pause().stop().destroy();
        List<CustomNotification> sent = ImStore.get().as("tj2").notifications();
        assertTrue(sent.get(sent.size() - 1).getContent().contains("\"content\":\"\""));
        ImStore store = ImStore.get();
        assertTrue(store.receiveObservers.isEmpty() && store.revokeObservers.isEmpty() && store.receiptObservers.isEmpty()
                && store.notificationObservers.isEmpty() && store.deleteObservers.isEmpty() && store.deleteBatchObservers.isEmpty());
    }

    // ---- rules ----

    /** A time row above the newest message, and above each one that follows a gap over 5 minutes, with its time; never a tip. */
    @Test
    public void timeRows() {
        openTeam("1001");
        // 10:00 text, 9:20 quote, 9:10 and 9:00 orders, 8:45 audio (exactly 5 minutes after), 8:40 image, 8:31 text, 8:30 tip
        assertEquals(Arrays.asList(1, 0, 113, 0, 7, 0, 8, 0, 4, 2, 0, 1, 201), types());
        // Five time rows. The 8:45 audio is exactly 5 minutes after 8:40, which is not over 5
        // minutes, so it gets none.
        assertEquals(Arrays.asList("2024年5月6日 10:00", "2024年5月6日 09:20", "2024年5月6日 09:10", "2024年5月6日 09:00", "2024年5月6日 08:40"), labels());
        type("第一条");
        send();
        type("第二条");
        send();
        // The first new message gets a time row against the 10:00 text. The second, sent moments
        // later, gets none, so the time row sits at index 2.
        assertEquals(Arrays.asList(101, 101, 0, 1, 0), types().subList(0, 5));
    }

    /** One-to-one chats acknowledge what they show and label my messages; teams leave the label out. */
    @Test
    public void receiptsBySessionType() {
        peerSends("未读的一条");
        openPeer();
        // Merely opening the one-to-one chat sends a read receipt for the peer's unread message.
        assertTrue(history("tj2", SessionTypeEnum.P2P).get(0).isRemoteRead());
        controller.pause().stop().destroy();
        openTeam("1001");
        type("大家好");
        send();
        String screen = screen();
        // A team message shows neither the unread nor the read label.
        assertTrue(screen, screen.contains("大家好") && !screen.contains("未读") && !screen.contains("已读"));
    }

    /** A worker of the team gets everything since worker_created_at, page after page, each message once. */
    @Test
    public void workerHistoryPagesForwardToTheEnd() {
        // 230 team messages plus the 9:30 one give 231, which takes three 100-message pages (100,
        // 200, then 231) before the end.
        bulk("tj2", "1002", SessionTypeEnum.Team, 230);
        openTeam("1002");
        // the 9:30 message and the 230 after it; the 8:00 one is older than worker_created_at
        assertEquals(231, messages());
    }
}
