/*
 * Tests the main screen's message tab end to end under Robolectric, with the app's HTTP calls
 * answered by an ApiServer whose message list each test edits before or between user actions. The
 * helpers act like a user would: launch, pull, use the filter dialog, pick a project, search, mark
 * all read, switch tabs. Each of them ends in settle(), which drains OkHttp's dispatcher and the
 * main looper so the assertions see a finished reload. The read-back helpers flatten the list, the
 * badge and started intents into plain strings. start() must run before any helper that touches
 * act, and rows() must lay the list out before row(i) can find a view.
 */
package com.example.tjhd.fragment;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.application.MyApplication;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.fragment.message.MessageProListActivity;
import com.example.tjhd.fragment.message.MessageSeachActivity;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.utils.Utils_Sp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import apiserver.ApiServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The main screen and its message tab (mainFragmentMessage), started as the launcher, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    /**
     * Fresh for every test; tests change server.messages.messages in place, and the next request
     * the app makes sees those changes.
     */
    private ApiServer server;
    /**
     * Null until start() runs; every UI helper reads views from it.
     */
    private MainActivity act;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // enterprise_id and eid are static on MyApplication, so they are blanked before each test;
        // the message-opening test compares them with " " after a detail screen returns.
        MyApplication.setEnterpriseId("", "");
    }

    /** Starts the app's launcher, as its icon does, and waits for the first page. */
    private void start() {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the manifest's launcher entry is
        // checked as well as the screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, which triggers the
        // tab's first page request.
        act = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
    }

    /** Runs the main looper until every request has been answered there. */
    private static void settle() {
        // Assumes ApiManager's call factory is an OkHttpClient; its dispatcher counts the app's
        // running and queued calls.
        Dispatcher calls = ((OkHttpClient) ApiManager.getInstance().callFactory()).dispatcher();
        // Loops because idling the main looper can deliver a response whose callback starts
        // another request; the loop exits only once both counts are zero after an idle.
        do {
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Pulls the list down (refresh) or up to its end (next page). */
    private void pull(boolean refresh) {
        SmartRefreshLayout layout = act.findViewById(R.id.swip_messagelist);
        if (refresh) {
            layout.autoRefresh();
        } else {
            layout.autoLoadMore();
        }
        // autoRefresh and autoLoadMore animate before their listeners fire, so the clock is
        // advanced ten times by 300 ms (3 s in all) and only then does settle wait on the
        // requests.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        settle();
    }

    private RecyclerView list() {
        return act.findViewById(R.id.recy_messagelist);
    }

    /** The rows the list shows: each title, with "•" when its unread dot shows. */
    private List<String> rows() {
        // Returns an empty list when the RecyclerView is hidden, as it is when the empty view
        // shows.
        List<String> rows = new ArrayList<>();
        RecyclerView rv = list();
        if (rv.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Measures with an exact 1080 px width and an unspecified height, so every adapter item is
        // laid out and findViewByPosition finds each row, not just those fitting a screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each entry is the row title with "•" appended while its red dot is visible, for
            // example "变更洽商待确认•".
            rows.add(text(row(i), R.id.tx_message_type) + (row(i).findViewById(R.id.ima_message_red).getVisibility() == View.VISIBLE ? "•" : ""));
        }
        return rows;
    }

    private View row(int position) {
        // Returns null for a position that was not laid out, so callers run rows() before clicking
        // a row.
        return list().getLayoutManager().findViewByPosition(position);
    }

    /** Everything a row shows, in order, "|" between. */
    private String shown(View view) {
        // Walks the view tree depth-first in child order. A view that is not VISIBLE contributes
        // nothing, a TextView gives its text plus "|", any ImageView gives "•|", and any other
        // view is treated as a ViewGroup and its children are joined.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        if (view instanceof ImageView) {
            return "•|";
        }
        StringBuilder text = new StringBuilder();
        // The line "请款单待审批|2天后到期|•|…" at the first row assertion is built this way: title,
        // deadline prompt, the dot image, content, project and time, in layout order.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String text(View view, int id) {
        // Throws if the id is missing under the view or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String badge() {
        TextView count = act.findViewById(R.id.activity_main_message_count);
        // "" means no count is shown; otherwise this is the unread number as displayed, such as
        // "7".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static String day(int days) {
        // ISO date of today shifted by the given days; expected row times are built from it, for
        // example day(-1) + " 10:20".
        return LocalDate.now().plusDays(days).toString();
    }

    /** Picks a category and the warning switch in the filter dialog. */
    private void filter(String type, boolean warning) {
        // Opens the filter dialog from the tab's screen button and works on the latest dialog
        // shown.
        act.findViewById(R.id.lin_message_screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup types = dialog.findViewById(R.id.main_message_dialog_type);
        for (int i = 0; i < types.getChildCount(); i++) {
            // Clicks every radio button whose label equals type; with no match the dialog keeps
            // its current category.
            if (((RadioButton) types.getChildAt(i)).getText().toString().equals(type)) {
                types.getChildAt(i).performClick();
            }
        }
        ((CheckBox) dialog.findViewById(R.id.main_message_dialog_warning)).setChecked(warning);
        // Confirming closes the dialog and reloads the list, which settle waits for.
        dialog.findViewById(R.id.main_message_dialog_confirm).performClick();
        settle();
    }

    /** Picks the project at this row of the project screen. */
    private void pickProject(int position) {
        act.findViewById(R.id.rela_message_allproject).performClick();
        // Robolectric records the started picker instead of running it, so the test builds the
        // picker from that intent, settles its own project request and clicks the row.
        Intent pick = shadowOf(act).getNextStartedActivity();
        MessageProListActivity picker = Robolectric.buildActivity(MessageProListActivity.class, pick).setup().get();
        settle();
        ((ListView) picker.findViewById(R.id.activity_message_pro_list_list)).performItemClick(null, position, position);
        // Hands the picker's result code and intent back to the main activity by hand, as the
        // framework would on return; the position is also passed as the item id.
        shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private void search(String keyword) {
        act.findViewById(R.id.lin_message_seach).performClick();
        // Same hand-off as the project picker: build the search screen from the recorded intent,
        // type, submit and return its result.
        Intent search = shadowOf(act).getNextStartedActivity();
        MessageSeachActivity screen = Robolectric.buildActivity(MessageSeachActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.activity_message_seach_edit)).setText(keyword);
        screen.findViewById(R.id.activity_message_seach_button).performClick();
        shadowOf(act).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private void markAllRead() {
        act.findViewById(R.id.lin_message_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the confirmation text first, so a different dialog would fail here rather than be
        // confirmed.
        assertEquals("是否清空全部未读消息", text(dialog.getWindow().getDecorView(), R.id.dialog_button_content));
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        settle();
    }

    private void switchTabs() {
        // Leaves for the mine tab and comes back, settling after each click so any reload on
        // return finishes.
        act.findViewById(R.id.activity_main_mine).performClick();
        settle();
        act.findViewById(R.id.activity_main_message).performClick();
        settle();
    }

    /** A new unread message of user 1 with a deadline in two days, created now. */
    private void arrives(String title) {
        // deepCopy keeps the copied first message untouched. The code is "m9" plus the title
        // length, so "新的请款单" (5 characters) becomes "m95", and two titles of equal length share a
        // code.
        JsonObject message = server.messages.messages.get(0).deepCopy();
        message.addProperty("code", "m9" + title.length());
        message.addProperty("title", title);
        // Created at the current second, as unread, and inserted at index 0 so it comes first in
        // the server's list.
        message.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        message.addProperty("read_status", "0");
        server.messages.messages.add(0, message);
    }

    private static String describe(Intent intent) {
        // A null intent means no screen was started and maps to "".
        if (intent == null) {
            return "";
        }
        // The regex strips everything up to the last dot of the short class name; extras are then
        // appended in sorted key order, for example "RequestPayoutDetailsActivity id=5011
        // message=true".
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        for (String key : new TreeSet<>(intent.getExtras().keySet())) {
            text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    @Test
    public void startsOnTheMainScreenWithItsPagesOfMessages() {
        //缺少 content 的消息照样显示其余各项
        server.messages.messages.stream().filter(m -> m.get("title").getAsString().equals("项目评价")).findFirst().get().remove("content");
        start();
        // A first page holds 20 rows and the badge counts the 7 unread ones.
        assertEquals(20, rows().size());
        assertEquals("7", badge());
        assertEquals("请款单待审批|2天后到期|•|第3期进度款申请 120000.00 元|城东实验学校|" + day(-1) + " 10:20|", shown(row(0)));
        assertEquals("变更洽商待确认|今日到期|•|增加地下室防水层，费用 38600.00 元|城东实验学校|" + day(-1) + " 09:05|", shown(row(1)));
        assertEquals("滨江花园二期施工日志已提交，请查看当日施工内容与现场问题|•|滨江花园二期|" + day(-2) + " 18:30|", shown(row(2)));
        assertEquals("竣工验收待处理|已逾期2天|•|高新区办公楼竣工验收单待您签字|高新区办公楼|" + day(-3) + " 14:00|", shown(row(3)));
        assertEquals("项目评价|城东实验学校|" + day(-3) + " 11:15|", shown(row(4)));
        assertEquals("结算资料初审|结算资料初审已完成|高新区办公楼|" + day(-4) + " 10:00|", shown(row(6)));

        // Loading the next page appends 5 rows, giving 25.
        pull(false);
        List<String> rows = rows();
        assertEquals(Arrays.asList("材料到场", "e购订单发货", "问题提报", "过程验收", "处罚通知", "开工令"), rows.subList(19, 25));
        assertEquals(25, rows.size());

        // Marks the first message read on the server only; the refresh then drops its dot, resets
        // the list to one page of 20 and lowers the badge to 6.
        server.messages.messages.get(0).addProperty("read_status", "1");
        pull(true);
        assertEquals(Arrays.asList("请款单待审批", "变更洽商待确认•"), rows().subList(0, 2));
        assertEquals(20, rows().size());
        assertEquals("6", badge());
    }

    @Test
    public void noMessagesShowsTheEmptyView() {
        server.messages.messages.clear();
        start();
        // With no messages the empty view replaces the list and the badge is hidden.
        assertEquals(View.VISIBLE, act.findViewById(R.id.lin_messagelists).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("", badge());
    }

    @Test
    public void theDialogFiltersByCategoryAndWarning() {
        start();
        TextView label = act.findViewById(R.id.tx_message_screen);
        filter("验收管理", false);
        assertEquals(Arrays.asList("竣工验收待处理•", "问题提报", "过程验收"), rows());
        // The filter label turns #409DFE while a category or the warning switch is active, and
        // returns to #666666 only when both are cleared.
        assertEquals(Color.parseColor("#409DFE"), label.getCurrentTextColor());
        filter("全部", true);
        assertEquals(Arrays.asList("请款单待审批•", "变更洽商待确认•", "竣工验收待处理•", "进度预警•"), rows());
        assertEquals(Color.parseColor("#409DFE"), label.getCurrentTextColor());
        filter("全部", false);
        assertEquals(20, rows().size());
        assertEquals(Color.parseColor("#666666"), label.getCurrentTextColor());
    }

    @Test
    public void theProjectPickerAndTheSearchFilterTheList() {
        start();
        // Row 2 of the picker is 滨江花园二期; the later search narrows that project's rows rather than
        // replacing the project filter.
        pickProject(2);
        assertEquals("滨江花园二期", text(act.getWindow().getDecorView(), R.id.tx_message_allproject));
        assertEquals(Arrays.asList("滨江花园二期施工日志已提交，请查看当日施工内容与现场问题•", "中标通知•", "分包结算确认书•", "催办结算联系函", "退保证金申请", "资料管理", "进度预警•", "问题提报"), rows());
        search("结算");
        assertEquals("结算", text(act.getWindow().getDecorView(), R.id.tx_message_seach));
        assertEquals(Arrays.asList("分包结算确认书•", "催办结算联系函"), rows());
    }

    @Test
    public void markAllReadAsksThenClearsEveryDotAndTheBadge() {
        start();
        markAllRead();
        assertEquals("全部消息标为已读", ShadowToast.getTextOfLatestToast());
        // Only messages of uid "1" become read on the server; everyone else's stay "0".
        for (JsonObject message : server.messages.messages) {
            assertEquals(message.get("uid").getAsString().equals("1") ? "1" : "0", message.get("read_status").getAsString());
        }
        assertTrue(rows().stream().noneMatch(row -> row.endsWith("•")));
        assertEquals("", badge());
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsScreen() {
        start();
        // Lays the list out so row(0) exists before it is clicked.
        rows();
        row(0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals("RequestPayoutDetailsActivity id=5011 message=true", describe(opened));
        // While the detail screen is open, the enterprise ids hold the clicked message's values.
        assertEquals("11 e11", MyApplication.enterprise_id + " " + MyApplication.eid);
        settle();
        // Settling lets the read request finish; row 0 then loses its dot and the badge drops from
        // 7 to 6.
        assertEquals("1", server.messages.messages.get(0).get("read_status").getAsString());
        assertEquals("请款单待审批", rows().get(0));
        assertEquals("6", badge());
        // A cancelled result from the detail screen blanks both ids again.
        shadowOf(act).receiveResult(opened, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" ", MyApplication.enterprise_id + " " + MyApplication.eid);
    }

    @Test
    public void mqttEventsShowTheBannerAndCleanReloads() {
        start();
        View banner = act.findViewById(R.id.lin_newmessage);
        long later = System.currentTimeMillis() + 60000;
        // Timestamp 1 predates the loaded page, so this event leaves the banner hidden.
        EventBus.getDefault().post(new MqttMessageEvent("{event:'message.create',code:'m026',timestamp:1}"));
        assertEquals(View.GONE, banner.getVisibility());
        arrives("新的请款单");
        // Two later events give a count of 2 (the earlier m026 was not counted). The badge stays 7
        // until a reload.
        EventBus.getDefault().post(new MqttMessageEvent("{event:'message.create',code:'m026',timestamp:" + later + "}"));
        EventBus.getDefault().post(new MqttMessageEvent("{event:'message.create',code:'m027',timestamp:" + later + "}"));
        assertEquals("2条新消息", text(banner, R.id.tx_newmessage));
        assertEquals("7", badge());

        // Tapping the banner hides it and reloads, bringing in the new message and a badge of 8.
        banner.performClick();
        settle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("新的请款单•", rows().get(0));
        assertEquals("8", badge());

        EventBus.getDefault().post(new MqttMessageEvent("{event:'message.create',code:'m028',timestamp:" + (later + 1) + "}"));
        for (JsonObject message : server.messages.messages) {
            message.addProperty("read_status", "1");
        }
        // A clean event hides the banner even after a fresh create event and reloads, so all rows
        // show as read.
        EventBus.getDefault().post(new MqttMessageEvent("{event:'message.clean',code:'',timestamp:" + (later + 2) + "}"));
        assertEquals(View.GONE, banner.getVisibility());
        settle();
        assertTrue(rows().stream().noneMatch(row -> row.endsWith("•")));
        assertEquals("", badge());
    }

    @Test
    public void leavingTheTabAndComingBackResetsEveryFilter() {
        start();
        // Category, warning, project and search together leave one row.
        filter("验收管理", true);
        pickProject(3);
        search("验收");
        assertEquals(Arrays.asList("竣工验收待处理•"), rows());
        // Coming back to the tab clears all of them: full list, badge 7, default project label,
        // empty search and grey label.
        switchTabs();
        assertEquals(20, rows().size());
        assertEquals("7", badge());
        View screen = act.getWindow().getDecorView();
        assertEquals("全部项目||" + Color.parseColor("#666666"), text(screen, R.id.tx_message_allproject) + "|" + text(screen, R.id.tx_message_seach)
                + "|" + ((TextView) screen.findViewById(R.id.tx_message_screen)).getCurrentTextColor());
    }

    @Test
    public void anExpiredSessionOpensLogin() {
        // With the session that TestSupport.login sets up as expired, the first request sends the
        // user to login, clears the stored uid and finishes the main screen.
        TestSupport.login("expired");
        start();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils_Sp.get_uid(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void laterPagesStayOnTheSnapshotOfTheFirstPage() throws InterruptedException {
        start();
        // Sleeps past one second so the new message's created_at, which has whole-second
        // precision, lies after the first page's load.
        Thread.sleep(1100);
        arrives("快照之后的消息");
        // The next page ignores the newer message: 25 rows with the old top row still first. Only
        // a refresh shows it.
        pull(false);
        List<String> rows = rows();
        assertEquals(25, rows.size());
        assertEquals(Arrays.asList("请款单待审批•", "材料到场", "e购订单发货", "开工令"), Arrays.asList(rows.get(0), rows.get(19), rows.get(20), rows.get(24)));
        pull(true);
        assertEquals("快照之后的消息•", rows().get(0));
    }

    @Test
    public void theBadgeCountsTheUnreadRowsOfEachReloadOnce() {
        start();
        // The badge follows the unread rows of the current reload: 1 under 结算管理, 7 for all.
        filter("结算管理", false);
        assertEquals("1", badge());
        filter("全部", false);
        assertEquals("7", badge());
        markAllRead();
        rows();
        // Loading more after marking all read must not bring the count back.
        pull(false);
        assertEquals("", badge());
        //读过的行复用给新来的未读消息：期限提示不压住红点
        arrives("新的请款单");
        pull(true);
        assertEquals("1", badge());
        // Row 0 is a reused row that showed a deadline prompt; after rebinding, the prompt must
        // end at or before the dot's left edge, and the failure message prints both edges.
        View prompt = row(0).findViewById(R.id.lin_message_prompt), dot = row(0).findViewById(R.id.ima_message_red);
        assertEquals("新的请款单•", rows().get(0));
        assertTrue(prompt.getRight() + " > " + dot.getLeft(), prompt.getRight() <= dot.getLeft());
    }

    @Test
    public void eachRedirectOpensItsScreenWithItsExtras() {
        // Lenient JSON (single quotes, unquoted keys); each case appends its redirect value and,
        // where given, later fields such as mtype that override the base.
        String base = "{global_project_id:101,project_id:'301',project_name:'P',code:'C1',duty:'D',id:'9',eid:'e11',enterprise_id:'11',partner_eid:'e201',"
                + "type:'施工方',bid_id:'B1',date:'2024-05-01',address:'A',ordersn:'O1',mtype:'标准品',main_id:'M1',status:'2',redirect:";
        //redirect（及改写的字段）、打开的页面和参数
        String[][] cases = {
                {"'结算资料初审详情'", "PreliminaryHearingActivity code=C1 message=1"},
                {"'退押金详情'", "RefundDetailsActivity id=9 message=true"},
                {"'分包结算确认书详情'", "SettlementConfirmationBookActivity code=C1"},
                {"'催办结算联系函详情'", "ContactLetterActivity code=C1 title=催办结算联系函"},
                {"'请款详情'", "RequestPayoutDetailsActivity id=9 message=true"},
                {"'收款管理详情'", "CollectMoneyDetailsActivity id=9 message=true type=收款"},
                {"'发票管理详情'", "CollectMoneyDetailsActivity id=9 message=true type=发票"},
                {"'押金详情'", "CollectMoneyDetailsActivity id=9 message=true type=保证金"},
                {"'保证金详情'", "CollectMoneyDetailsActivity id=9 message=true type=保证金"},
                {"'扣质保金详情'", "CollectMoneyDetailsActivity id=9 message=true type=扣款"},
                {"'项目信息'", "project_information_Activity global_project_id=101 message=1 titleName=项目信息"},
                {"'项目评价'", "project_evaluation_list_details_Activity auth=R global_id=101 partner_eid=e201 project_id=301 type=施工方"},
                {"'项目模型'", "WebGL_Activity message=1 url=https://modeling.app.example/main.html?proId=301&uid=1&token=token-zhang&device_source=app&role=R"},
                {"'资料管理'", "module_project_Activity auth=R global_id=101 project_id=301 project_name=P titleName=资料管理 type=102"},
                {"'踏勘列表'", "SurveyManagementActivity auth=R titleName=踏勘管理 xm_id=301"},
                {"'踏勘报告'", "SurveyManagementActivity auth=R titleName=踏勘管理 xm_id=301"},
                {"'中标详情'", "TendersDetailsActivity bid_id=B1 constructionId=c1101 message=1 type="},
                {"'施工日志详情'", "Construction_of_the_log_details_Activity date=2024-05-01 message=1 project_id=301"},
                {"'进度看板'", "new_Gantt_chartActivity address=A global_id=101 message=1 project_name=P xm_id=301"},
                {"'材料追踪详情'", "material_control_details_Activity address=A auth=R code=C1 duty=D global_id=101 mType= project_name=P"},
                {"'e购下单'", "Commodity_list_Activity auth=R global_id=101 project_id=301"},
                {"'e购跟踪'", "BuyOrderDetailsActivity ordersn=O1 show_button=false"},
                {"'e购跟踪',mtype:''", "CustOrderDetailsActivity ordersn=O1 show_button=false"},
                {"'变更洽商详情'", "ChangeDetailsActivity code=C1 global_id=101 message=1 project_id=301"},
                {"'问题提报详情'", "Look_question_Activity code=C1 message=1 xm_id=301"},
                {"'销项整改详情'", "Look_question_Activity code=C1 message=1 xm_id=301"},
                {"'过程验收详情'", "Quality_acceptance_details_Activity global_id=101 main_id=M1 message=1"},
                {"'新过程验收详情'", "processAcceptanceDetailsActivity displayButton=false main_id=M1 project_id=301"},
                {"'竣工验收详情'", "AcceptanceRectificationDetailsActivity code=C1 duty=D global_id=101 message=1 showRight=false type=竣工验收详情"},
                {"'完工验收详情'", "AcceptanceRectificationDetailsActivity code=C1 duty=D global_id=101 message=1 showRight=false type=完工验收详情"},
                {"'整改详情'", "CompletionAcceptanceDetailsActivity duty=D global_id=101 id=9 message=1"},
                {"'整改列表'", "AcceptanceRectificationListActivity duty=D global_id=101 message=1 project_name=P status=2"},
                {"'竣工结算详情'", "CompletionSettlementDetailsActivity code=C1 duty=D global_id=101 message=1 project_id=301"},
                {"'确认金额详情'", "ConfirmOpeningDetailsActivity code=C1 message=1 type=施工方"},
                {"'开工令'", "Prj_starts_Activity auth=R global_id=101 titleName=开工令"},
                {"'处罚详情'", "penalizeDetailsActivity item_id=9"},
                {"'撤回'", ""},
                {"'未知页面'", ""},
        };
        start();
        //每次把一页的 20 条消息改成 20 个 redirect，切回消息页重新加载后逐行点开
        for (int i = 0; i < cases.length; i++) {
            // At i = 0 and i = 20, the messages of one page get the next batch of redirects: 38
            // cases give batches of 20 and 18. The tab switch reloads them before any click.
            if (i % 20 == 0) {
                for (int j = i; j < Math.min(i + 20, cases.length); j++) {
                    // parseString accepts the lenient text and toString stores it as strict JSON
                    // in params.
                    server.messages.messages.get(j - i).addProperty("params", JsonParser.parseString(base + cases[j][0] + "}").toString());
                }
                switchTabs();
            }
            rows();
            // Row i % 20 carries case i, since each batch starts at message 0.
            row(i % 20).performClick();
            settle();
            // getNextStartedActivity consumes the recorded intent, so each click is checked alone.
            // The last two cases expect no screen, which describe renders as "".
            assertEquals(cases[i][0], cases[i][1], describe(shadowOf(act).getNextStartedActivity()));
        }
        // After the loop the latest toast must read 此单据已撤回.
        assertEquals("此单据已撤回", ShadowToast.getTextOfLatestToast());
    }
}
