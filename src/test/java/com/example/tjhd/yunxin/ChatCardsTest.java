/*
 * Runs ChatListActivity under Robolectric against ImStore and checks document cards and the people
 * behind messages. It covers picking a document in DocumentActivity and sending it back as a
 * custom message. It covers tapping cards, where a rights check either starts a details activity
 * or shows a toast, and an expired session, which starts LoginActivity. It also checks the avatar
 * and more buttons and quoting my own message. The helpers read the shared act and list fields, so
 * each test must open a chat before calling row or tapCard. Cards sent with cardFrom before
 * openTeam come in with the history, while those sent after arrive live.
 */
package com.example.tjhd.yunxin;

import static com.example.tjhd.yunxin.ChatMediaTest.click;
import static com.example.tjhd.yunxin.ChatMediaTest.idle;
import static com.example.tjhd.yunxin.ChatMediaTest.newest;
import static com.example.tjhd.yunxin.ChatMediaTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDetailsActivity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import nimserver.ImStore;

/** Document cards, their rights checks, and the people behind the messages, in ChatListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {
    /**
     * Set by openTeam or directly by a test that opens a one-to-one chat; row and tapCard read it,
     * and list is its recycler.
     */
    private ChatListActivity act;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The store is reset before anything opens a chat, because every test sends into the same
        // instance that ImStore.get() returns.
        ImStore.reset();
        TestSupport.server();
        // The call item in the one-to-one avatar popup starts an ACTION_CALL intent, which the
        // peer test checks, so the permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private void openTeam() {
        // Session type "2" is the team form; team 1001 is the one whose global id shows up as
        // G1001 in the asserted extras.
        act = open("1001", "2");
        list = act.findViewById(R.id.activity_chat_list_recycler);
    }

    /** The row that holds this text, scrolled into view. */
    private View row(String text) {
        // Walks every adapter position and forces a measure and layout at the list's current size,
        // so that the scroll takes effect before the attached children are searched. Only attached
        // rows are searched, so a row is found once a scrolled-to position brings it on screen;
        // the first match wins.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (contains(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Fails the test, naming the text, when no position ever brought a matching row on screen.
        throw new AssertionError("no row " + text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            // The whole text must be equal, so a TextView that only contains the text as part of a
            // longer string does not match.
            return ((TextView) view).getText().toString().equals(text);
        }
        // The instanceof test in the loop condition ends the search for views that are neither
        // text nor groups, and they yield false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the card with this title and waits for what the rights check starts or says. */
    private Intent tapCard(String title) {
        // Clears the previous toast so that both the wait below and the caller's toast assertion
        // see only what this tap produced.
        ShadowToast.reset();
        row(title).findViewById(R.id.chat_bubble).performClick();
        // The rights check finishes later, so this polls for either outcome.
        // getNextStartedActivity then consumes the intent and returns null when only a toast
        // appeared, which the no-rights assertions rely on.
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Another member sends a document card. */
    private static void cardFrom(String from, String title, String params) {
        // Built by concatenation: params is inserted raw and must already be JSON object text, and
        // title must not contain a quote.
        String attach = "{\"custom_type\":\"order\",\"title\":\"" + title + "\",\"params\":" + params + "}";
        // Sent as from into team 1001; the lambda hands the fixed attachment text to the message
        // builder.
        ImStore.get().as(from).send(MessageBuilder.createCustomMessage("1001", SessionTypeEnum.Team, send -> attach));
    }

    @Test
    public void aDocumentPickedFromItsTabIsSentAsACard() {
        openTeam();
        // The document button starts DocumentActivity for a result and passes the team's global
        // id.
        act.findViewById(R.id.activity_chat_list_document).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("G1001", started.intent.getStringExtra("global_id"));
        ActivityController<DocumentActivity> controller = Robolectric.buildActivity(DocumentActivity.class, started.intent).setup();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(controller.get()).contains("客厅吊顶造型调整"));
        //转屏重建后，加载、切换标签和搜索都落在显示的页面上
        DocumentActivity documents = controller.recreate().get();
        TabLayout tabs = documents.findViewById(R.id.activity_group_document_tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("材料单据", tabs.getTabAt(4).getText().toString());
        TestSupport.waitFor(() -> TestSupport.visibleTexts(documents).contains("客厅吊顶造型调整"));
        assertTrue(TestSupport.visibleTexts(documents).contains("主卧增加衣柜"));
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(documents).contains("厨房插座位置与图纸不符"));
        EditText search = documents.findViewById(R.id.activity_group_document_edittext);
        search.setText("防水");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.waitFor(() -> !TestSupport.visibleTexts(documents).contains("厨房插座位置与图纸不符"));
        // Picking an item finishes DocumentActivity. Its result code and intent are then handed
        // back to the chat through receiveResult, matched to the request of started.intent.
        click(documents.findViewById(R.id.vp_group_document), "卫生间防水层有破损");
        assertTrue(documents.isFinishing());
        shadowOf(act).receiveResult(started.intent, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());
        idle();
        assertEquals(MsgTypeEnum.custom, newest("1001", SessionTypeEnum.Team).getMsgType());
        assertTrue(newest("1001", SessionTypeEnum.Team).getAttachStr().contains("\"title\":\"问题提报单\""));
        // Position 0 is the newest row; the card that was just sent sits there with view type 109.
        assertEquals(109, list.getAdapter().getItemViewType(0));
        // The picked item's text becomes the message content, while the card title travels in the
        // attachment.
        assertEquals("卫生间防水层有破损", newest("1001", SessionTypeEnum.Team).getContent());
    }

    @Test
    public void tappingACardChecksTheRightsAndOpensTheDocument() {
        openTeam();
        // This change card comes from the team's history, not from cardFrom.
        Intent change = tapCard("客厅吊顶造型调整");
        assertEquals(ChangeDetailsActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("G1001 BG-001", change.getStringExtra("global_id") + " " + change.getStringExtra("code"));
        // a card without days
        cardFrom("tj2", "变更洽商单", "{\"code\":\"BG-002\",\"reason\":\"主卧增加衣柜\",\"status\":\"变更生效\",\"next_user\":{\"username\":\"\"}}");
        // A null intent means no activity was started and only the toast appeared.
        assertNull(tapCard("主卧增加衣柜"));
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
    }

    /** Task.User.Auth for change and material cards, V3En.Task.Auth for problem and rectification cards; penalties open without a check. */
    @Test
    public void rightsByCardType() {
        // All six cards are sent before the chat opens, so they load as history. The BG-003 card
        // comes from tj1, the signed-in account, so it is my own.
        cardFrom("tj2", "材料单", "{\"code\":\"CL-001\",\"name\":\"地暖管材\",\"status\":\"已到验\",\"supply_mode\":\"甲供\"}");
        cardFrom("tj2", "材料单", "{\"code\":\"CL-002\",\"name\":\"防水涂料\",\"status\":\"待到验\",\"supply_mode\":\"乙供\"}");
        cardFrom("tj2", "问题提报单", "{\"content\":\"厨房插座位置与图纸不符\",\"status\":\"3\",\"problem_status\":\"3\",\"notice_status\":\"0\",\"deadline\":\"2024-05-08 18:00:00\",\"code\":\"WT-002\"}");
        cardFrom("tj2", "销项整改单", "{\"content\":\"客厅墙面空鼓需返工\",\"status\":\"2\",\"problem_status\":\"2\",\"notice_status\":\"0\",\"deadline\":\"2024-05-12 18:00:00\",\"code\":\"ZG-001\"}");
        cardFrom("tj1", "变更洽商单", "{\"code\":\"BG-003\",\"reason\":\"阳台封窗\",\"status\":\"待审批\",\"next_user\":{\"username\":\"\"}}");
        cardFrom("tj2", "处罚单", "{\"id\":\"31\",\"punish_name\":\"未佩戴安全帽\",\"status_name\":\"未处理\",\"date\":\"2024-05-06\",\"amount\":\"200.00\"}");
        openTeam();
        // my own card without days
        assertEquals(108, list.getAdapter().getItemViewType(list.getChildAdapterPosition(row("阳台封窗"))));
        Intent material = tapCard("地暖管材");
        assertEquals(material_control_details_Activity.class.getName(), material.getComponent().getClassName());
        assertEquals("CL-001 G1001", material.getStringExtra("code") + " " + material.getStringExtra("global_id"));
        // a material order that the user has no rights on stays closed
        assertNull(tapCard("防水涂料"));
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(tapCard("厨房插座位置与图纸不符"));
        // The problem card with status 3 is refused with its own message instead of the no-rights
        // toast.
        assertEquals("不可查看“已撤回”的单据", ShadowToast.getTextOfLatestToast());
        assertNull(tapCard("客厅墙面空鼓需返工"));
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        Intent penalty = tapCard("未佩戴安全帽");
        // The penalty id from the card's params, 31, is passed as item_id.
        assertEquals(penalizeDetailsActivity.class.getName() + " 31", penalty.getComponent().getClassName() + " " + penalty.getStringExtra("item_id"));
        // This problem card is not sent here; it comes from the team history with code WT-001.
        Intent quest = tapCard("卫生间防水层有破损");
        assertEquals(Look_question_Activity.class.getName() + " WT-001 G1001", quest.getComponent().getClassName() + " " + quest.getStringExtra("code") + " " + quest.getStringExtra("xm_id"));
    }

    @Test
    public void anExpiredSessionOnTheRightsCheckOpensLogin() {
        openTeam();
        // The session expires only after the chat is open, so it is the rights check on tap that
        // meets it.
        TestSupport.login("expired");
        Intent login = tapCard("客厅吊顶造型调整");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Besides starting LoginActivity, the chat finishes itself.
        assertTrue(act.isFinishing());
    }

    @Test
    public void thePeerOfAOneToOneChatIsCalledAndItsProfileOpens() {
        // Session type "1" opens the one-to-one chat with tj2.
        act = open("tj2", "1");
        list = act.findViewById(R.id.activity_chat_list_recycler);
        // In a one-to-one chat, the avatar opens a popup that shows the peer's phone number rather
        // than starting an activity.
        row("好的，记得带上变更单[微笑]").findViewById(R.id.chat_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("13900139000", ((TextView) popup.getContentView().findViewById(R.id.tx_chatlist_call)).getText().toString());
        // The call row starts ACTION_CALL with a tel: URI built from the shown number, which
        // depends on the permission granted in setUp.
        popup.getContentView().findViewById(R.id.rela_chatlist_call).performClick();
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900139000", call.getAction() + " " + call.getData());
        // The more button opens the peer's member page with account tj2 and session type "1".
        act.findViewById(R.id.rela_chat_list_more).performClick();
        Intent profile = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName() + " tj2 1", profile.getComponent().getClassName() + " " + profile.getStringExtra("account") + " " + profile.getStringExtra("sessionType"));
    }

    @Test
    public void aSendersAvatarInATeamOpensTheMemberPage() {
        openTeam();
        // In a team chat, the sender's avatar opens the member page straight away, with no popup.
        // The extras carry the member account, phone, team id and session type.
        row("今日天气晴，适宜施工。").findViewById(R.id.chat_avatar).performClick();
        Intent member = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("tj5 4008000000 1001 2", member.getStringExtra("account") + " " + member.getStringExtra("phone") + " " + member.getStringExtra("accId") + " " + member.getStringExtra("sessionType"));
    }

    @Test
    public void aQuoteOfMyOwnMessageInAOneToOneChatNamesMe() {
        act = open("tj2", "1");
        list = act.findViewById(R.id.activity_chat_list_recycler);
        // A long press opens the message menu popup, and click then finds the quote item by its
        // text.
        row("可以，九点到。").findViewById(R.id.chat_bubble).performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "引用");
        assertEquals("张工:可以，九点到。", ((TextView) act.findViewById(R.id.tx_quote)).getText().toString());
    }
}
