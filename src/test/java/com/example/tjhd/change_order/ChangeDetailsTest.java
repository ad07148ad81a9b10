/*
 * Robolectric tests of ChangeDetailsActivity against the API server's change data. Tests edit the
 * live JSON in ChangeApi.current, either through bill or directly, to change what the server
 * returns next. They then open a change order, wait for its rows, and read the screen as texts,
 * button-bar labels and text colours. Menu rights live in the static MyApplication.mGetMenu, which
 * setUp clears and session fills for a token; the button bar depends on them. Helpers lay the
 * window out at 1080x1920 before reading, because RecyclerView rows have view holders only once
 * laid out.
 */
package com.example.tjhd.change_order;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.application.MyApplication;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.NewChangeNegotiationActivity;
import com.example.tjhd.project_details.change_negotiation.SignatureConfirmationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import apiserver.ChangeApi;

/** A change order's details (ChangeDetailsActivity) and its actions against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChangeDetailsTest {
    /**
     * Kept so tearDown can destroy the last opened activity; tests that reopen destroy the
     * previous one themselves first.
     */
    private ActivityController<ChangeDetailsActivity> controller;
    ChangeDetailsActivity act;

    @Before
    public void setUp() {
        // Resets server data and stores the token-zhang session; menu rights are not loaded here.
        TestSupport.server();
        // Cleared so rights from an earlier test never carry over; a test gets rights only through
        // session.
        MyApplication.mGetMenu = new HashMap<>();
        MyApplication.isEnterpriseBacklog = 0;
    }

    @After
    public void tearDown() {
        // Null when a test opened nothing, or after the button-bar test destroyed every activity
        // itself and cleared the field.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The session start of the given user: token and menu rights. */
    public static void session(String token) {
        TestSupport.login(token);
        MyApplication.mGetMenu = new HashMap<>();
        // loadMenuAuth answers asynchronously, so the wait runs the main looper until the rights
        // map holds the xjqs key.
        MyApplication.loadMenuAuth();
        waitFor(() -> MyApplication.mGetMenu.containsKey("xjqs"));
    }

    public static JsonObject bill(String code) {
        // A linear search by code over the live bills array. The returned object is the server's
        // own, so changing it changes later answers; after a delete the search returns null.
        for (int i = 0; i < ChangeApi.current.bills.size(); i++) {
            JsonObject bill = ChangeApi.current.bills.get(i).getAsJsonObject();
            if (bill.get("code").getAsString().equals(code)) {
                return bill;
            }
        }
        return null;
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start and resume, which starts its first load.
        controller = Robolectric.buildActivity(ChangeDetailsActivity.class, intent).setup();
        act = controller.get();
    }

    /** Opens a change order as the message list does and waits for its rows. */
    private void open(String code, String global, String message) {
        // project_id is passed as "0". The approve test shows the screen then takes the real
        // project id from the bill.
        start(new Intent(RuntimeEnvironment.getApplication(), ChangeDetailsActivity.class).putExtra("code", code)
                .putExtra("project_id", "0").putExtra("global_id", global).putExtra("message", message));
        // Returns once the details list has any row, which means the first answer has been shown.
        waitFor(() -> rv().getAdapter().getItemCount() > 0);
    }

    private RecyclerView rv() {
        return act.findViewById(R.id.recy_change_details);
    }

    static List<String> texts(Activity act) {
        View decor = act.getWindow().getDecorView();
        // Measuring and laying out the whole window makes the RecyclerViews bind their rows, so
        // the texts and holders read next exist.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return TestSupport.visibleTexts(act);
    }

    /** The labels of the button bar, first (rightmost) first; empty when the bar is hidden. */
    public static List<String> buttons(Activity act) {
        texts(act);
        RecyclerView bar = act.findViewById(R.id.activity_changedetails_button_recycler);
        List<String> labels = new ArrayList<>();
        // The visibility check sits in the loop condition, so a hidden bar yields an empty list
        // without its adapter being read.
        for (int i = 0; bar.getVisibility() == View.VISIBLE && i < bar.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) bar.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return labels;
    }

    public static void click(Activity act, String label) {
        RecyclerView bar = act.findViewById(R.id.activity_changedetails_button_recycler);
        int i = buttons(act).indexOf(label);
        // A label that is not on the bar gives index -1, and the test fails at this lookup.
        bar.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Taps a button of the confirm dialog after checking its text. */
    public static void answer(String content, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_button_content)).getText().toString());
        // The confirm button is tapped when its text equals button; any other label taps cancel.
        TextView confirm = dialog.findViewById(R.id.dialog_button_confirm), cancel = dialog.findViewById(R.id.dialog_button_cancel);
        (confirm.getText().toString().equals(button) ? confirm : cancel).performClick();
    }

    private void drag() {
        View decor = act.getWindow().getDecorView();
        texts(act);
        // Scrolls the outer view to its end so the following upward drag counts as pulling past
        // the bottom.
        act.findViewById(R.id.cust_change_details).scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // Down at y 1000, a move to 900 and up at 600, all at x 500 and 10 ms apart: an upward
        // drag of 400 px.
        float[] ys = {1000, 900, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 500, ys[i], 0));
        }
        // Runs whatever the drag posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View record(RecyclerView history, int row) {
        return history.findViewHolderForAdapterPosition(row).itemView;
    }

    private static int costColor(RecyclerView history, int row, int id) {
        RecyclerView costs = record(history, row).findViewById(R.id.recy_change_historical);
        // The colour of the given text view in the first cost row of that record's own cost list.
        return ((TextView) costs.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getCurrentTextColor();
    }

    private String shown() {
        // Joined with "|" so one assertion can match a run of neighbouring texts in screen order.
        return String.join("|", texts(act));
    }

    @Test
    public void opensTheChangeOrderWithCostLinesFoldStateAndPullRefresh() {
        session("token-zhang");
        open("BG-2024-008", "101", null);
        String shown = shown();
        // Each part is a run of texts in screen order: the header and bill info, detail 1 with
        // both subtotals and its cost, detail 2, and the approval flow ending in the pull-up hint.
        for (String part : new String[]{"单据信息|地下室防水层加强|待审批|单据编号：BG-2024-008\n所属项目：华东区-城东实验学校\n发起人：张工\n发起时间：2024-05-06 09:30"
                + "\n变更金额：38598.00元\n工期影响：延期5天\n变更原因：地下室渗水，增加一道防水层|变更（洽商）明细",
                "明细 1|地下室侧墙增加防水卷材|品牌方小计 ：15360.00元|劳务小计 ：3840.00元|SBS改性防水卷材|15360.00元|附件",
                "明细 2|底板增加防水涂料|品牌方小计 ：23238.00元|聚氨酯防水涂料|23238.00元|流程",
                "张工|2024-05-06 09:30|提交变更|李经理|2024-05-07 10:00|要求调整|卷材规格需更换|李经理|审批中|王总|待审批|继续上拉，查看历史记录"}) {
            assertTrue(shown, shown.contains(part));
        }
        // A zero labour subtotal is hidden, so detail 2 shows only its brand subtotal.
        assertFalse(shown.contains("劳务小计 ：0.00元"));
        assertEquals(List.of("复制", "撤回"), buttons(act));

        //费用行点开后显示单价等，展开历史时保持
        View cost = ((RecyclerView) rv().findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_change_details_detail_recycler))
                .findViewHolderForAdapterPosition(0).itemView;
        // Row 3 of the details list is detail 1. Tapping its first cost row opens the unit,
        // quantity and price lines.
        cost.findViewById(R.id.lin_change_details_effect).performClick();
        shown = shown();
        assertTrue(shown, shown.contains("单位 ：|m²|工程量 ：|320|劳务单价 ：|12.00元|劳务合价 ：|3840.00元|劳务占比 ：|25%|综合单价 ：|48.00元|综合合价 ：|15360.00元"));
        drag();
        assertTrue(shown().contains("工程量 ：|320"));

        //下拉刷新重新取封存状态和单据
        bill("BG-2024-008").addProperty("status", "待调整");
        SmartRefreshLayout refresh = act.findViewById(R.id.activity_changedetails_smartRefresh);
        // Starts the pull-down refresh from code, as if the user had pulled.
        refresh.autoRefresh();
        waitFor(() -> {
            // Each round also advances the looper clock by 300 ms, so the refresh animation and
            // its delayed steps can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The bar changes only once the reloaded bill, now 待调整, has been shown.
            return buttons(act).equals(List.of("复制", "调整变更", "撤回"));
        });
        // A refresh reloads the page without the history: the pull-up hint is back and the opened
        // cost row is closed again.
        assertTrue(shown().contains("继续上拉，查看历史记录"));
        assertFalse(shown().contains("工程量 ：|320"));
        // The refresh header must also return to idle, not just the content.
        waitFor(() -> refresh.getState() == RefreshState.None);

        //封存状态取不到时提示，刷新也结束
        ChangeApi.current.projects.remove(0);
        // With the first project removed, the sealing-state request fails with 项目不存在, and the
        // later wait checks that the refresh still ends.
        refresh.autoRefresh();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return "项目不存在".equals(ShadowToast.getTextOfLatestToast());
        });
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void draggingPastTheEndShowsTheHistoryComparedWithTheVersionBefore() {
        // No session call here, so the history is read with the menu-rights map left empty.
        open("BG-2024-008", "101", null);
        drag();
        String shown = shown();
        // The hint disappears once the history has been appended.
        assertFalse(shown.contains("继续上拉"));
        //最新一次调整：调整后 2 条明细（条数变了为红色），调整前 1 条；调整前的时间为上一次调整的时间
        assertTrue(shown, shown.contains("调整记录 1|张工调整变更明细为2条|38598.00元|合计 ：|明细 1|2024-05-09 16:20|地下室侧墙增加防水卷材"
                + "|品牌方小计 ：15360.00元|劳务小计 ：3840.00元|SBS改性防水卷材|15360.00元|附件|明细 2|2024-05-09 16:20|底板增加防水涂料"));
        // Each adjustment record lists the version after the adjustment and then the version
        // before it, for comparison.
        assertTrue(shown, shown.contains("工期影响 ：|延期5天|增加底板防水，延期5天|张工变更明细为 1条|15360.00元|合计 ：|明细 1|2024-05-08 14:05"));
        //最早一次调整之前为单据本身的创建时间
        assertTrue(shown, shown.contains("调整记录 2|张工调整变更明细为1条|15360.00元|合计 ：|明细 1|2024-05-08 14:05"));
        assertTrue(shown, shown.contains("张工变更明细为 1条|13500.00元|合计 ：|明细 1|2024-05-06 09:30|地下室侧墙增加防水卷材|品牌方小计 ：13500.00元|劳务小计 ：3600.00元|SBS防水卷材"));

        // Rows 10 and 11 are the two adjustment records appended below the flow.
        RecyclerView first = (RecyclerView) rv().findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.item_change_details_history_recycler);
        RecyclerView second = (RecyclerView) rv().findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.item_change_details_history_recycler);
        //新增的明细和它的费用标红，未变的为深色；费用按 id 对比，改过的名称、工程量标红，没改的单位为深色
        assertEquals(0xFF222222, ((TextView) record(first, 0).findViewById(R.id.adapter_change_historical_record_content)).getCurrentTextColor());
        assertEquals(0xFFE42121, ((TextView) record(first, 1).findViewById(R.id.adapter_change_historical_record_content)).getCurrentTextColor());
        assertEquals(0xFF222222, costColor(first, 0, R.id.tx_change_details_effect_name));
        assertEquals(0xFFE42121, costColor(first, 1, R.id.tx_change_details_effect_name));
        assertEquals(0xFFE42121, costColor(second, 0, R.id.tx_change_details_effect_name));
        assertEquals(0xFF222222, costColor(second, 0, R.id.tx_change_details_effect_unit));
        assertEquals(0xFFE42121, costColor(second, 0, R.id.tx_change_details_effect_gcl));

        //只展开一次
        int count = rv().getAdapter().getItemCount();
        drag();
        assertEquals(count, rv().getAdapter().getItemCount());
    }

    @Test
    public void aReboundRowShowsItsOwnLabelsNumberAndColours() {
        //明细 1 再加一条非劳务费用：劳务行用了非劳务行的 holder，标签要换回来
        JsonArray details = bill("BG-2024-008").getAsJsonArray("versions").get(2).getAsJsonObject().getAsJsonArray("change_other");
        // Before opening, appends detail 2's first cost to detail 1's cost list in the third
        // version, so detail 1 gets a second cost row of the other kind.
        details.get(0).getAsJsonObject().getAsJsonArray("cost").add(details.get(1).getAsJsonObject().getAsJsonArray("cost").get(0));
        open("BG-2024-008", "101", null);
        texts(act);
        RecyclerView costs = rv().findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_change_details_detail_recycler);
        RecyclerView.ViewHolder plain = costs.findViewHolderForAdapterPosition(1);
        // Binding position 0 into the holder last bound to position 1 reproduces a recycled
        // holder.
        costs.getAdapter().bindViewHolder(plain, 0);
        assertEquals("综合单价 ：", ((TextView) plain.itemView.findViewById(R.id.tx_change_details_effect_jia_price_name)).getText().toString());

        //调整后的行（标红）再绑定为调整前的行：编号按位置，不带红色
        drag();
        RecyclerView first = (RecyclerView) rv().findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.item_change_details_history_recycler);
        RecyclerView.ViewHolder header = first.findViewHolderForAdapterPosition(0), added = first.findViewHolderForAdapterPosition(1), schedule = first.findViewHolderForAdapterPosition(2);
        // Holders from the after-adjustment rows are rebound to positions 3 and 4, which belong to
        // the before-adjustment part of the record.
        first.getAdapter().bindViewHolder(header, 3);
        first.getAdapter().bindViewHolder(added, 3);
        first.getAdapter().bindViewHolder(schedule, 4);
        // Numbering follows the new position, and the colours are the plain 0xFF333333, 0xFF222222
        // and 0xFF666666 instead of red.
        assertEquals("明细 1", ((TextView) added.itemView.findViewById(R.id.adapter_change_historical_record_name)).getText().toString());
        assertEquals(0xFF333333, ((TextView) header.itemView.findViewById(R.id.tx_change_historical_record_money)).getCurrentTextColor());
        assertEquals(0xFF222222, ((TextView) added.itemView.findViewById(R.id.adapter_change_historical_record_content)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) schedule.itemView.findViewById(R.id.adapter_change_historical_record_gqyx)).getCurrentTextColor());
    }

    @Test
    public void approveAndEditOpenTheirScreensAndAnOkResultReloads() {
        session("token-li");
        open("BG-2024-008", "101", null);
        assertEquals(List.of("审批"), buttons(act));
        click(act, "审批");
        // The approve screen is started for a result, which the test later delivers by hand.
        ShadowActivity.IntentForResult approve = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(EngApprovalActivity.class.getName(), approve.intent.getComponent().getClassName());
        //project_id 取自单据
        assertEquals("BG-2024-008 301 101", approve.intent.getStringExtra("code") + " " + approve.intent.getStringExtra("project_id") + " " + approve.intent.getStringExtra("global_id"));
        bill("BG-2024-008").addProperty("status", "变更拒绝");//审批页驳回了
        // Delivering RESULT_OK makes the details reload, so the rejected status shows and the bar
        // empties.
        shadowOf(act).receiveResult(approve.intent, Activity.RESULT_OK, null);
        waitFor(() -> shown().contains("变更拒绝"));
        assertEquals(List.of(), buttons(act));
        // Destroyed before reopening, because open replaces controller and tearDown destroys only
        // the last one.
        controller.destroy();

        session("token-zhang");
        open("BG-2024-011", "101", null);
        click(act, "编辑");
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(NewChangeNegotiationActivity.class.getName(), intent.getComponent().getClassName());
        // The lookup defaults isBrand to true, so "false" shows the extra was really set to false.
        assertEquals("编辑 false 101 301 BG-2024-011", intent.getStringExtra("status") + " " + intent.getBooleanExtra("isBrand", true) + " "
                + intent.getStringExtra("global_id") + " " + intent.getStringExtra("project_id") + " " + intent.getStringExtra("code"));
    }

    @Test
    public void recallAndDeleteAskFirstThenChangeTheOrderAndClose() {
        session("token-zhang");
        open("BG-2024-008", "101", null);
        click(act, "撤回");
        // Cancel leaves both the screen and the bill's status as they were.
        answer("是否撤回？撤回后无法恢复", "取消");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());
        assertEquals("待审批", bill("BG-2024-008").get("status").getAsString());
        click(act, "撤回");
        answer("是否撤回？撤回后无法恢复", "确定撤回");
        waitFor(act::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("已撤回", bill("BG-2024-008").get("status").getAsString());
        controller.destroy();

        //撤回的单据：流程只有提交和撤回
        open("BG-2024-008", "101", null);
        String shown = shown();
        // The recall step is dated with today's date, as DateUtils.getNowDate gives it.
        assertTrue(shown, shown.contains("流程|张工|2024-05-06 09:30|提交变更|张工|" + DateUtils.getNowDate()));
        assertFalse(shown.contains("审批中"));
        assertEquals(List.of("复制", "编辑", "删除"), buttons(act));
        click(act, "删除");
        answer("是否删除当前变更（洽商）？", "确定删除");
        waitFor(act::isFinishing);
        // Deleting removes the bill from the server data, so bill returns null.
        assertEquals(null, bill("BG-2024-008"));
    }

    @Test
    public void anEffectiveChangeOpensItsSignatureFileAndExportsItsExcel() throws Exception {
        session("token-zhang");
        open("BG-2024-010", "101", null);
        assertEquals(List.of("复制", "签字确认文件", "导出Excel"), buttons(act));
        click(act, "签字确认文件");
        Intent sign = shadowOf(act).getNextStartedActivity();
        assertEquals(SignatureConfirmationActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("BG-2024-010", sign.getStringExtra("code"));

        // Granted up front so the export runs without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Util.getInnerSDCardPath() + "变更(洽商)确认单" + DateUtils.getNowDate() + "-城东实验学校.xlsx");
        // A file with the target name and non-spreadsheet content already exists, so the zip check
        // below passes only if the export replaced it.
        java.nio.file.Files.write(file.toPath(), "old".getBytes());
        click(act, "导出Excel");
        waitFor(() -> ("已导出到 " + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown last is closed again once the export has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try (ZipFile zip = new ZipFile(file)) {
            // An .xlsx file is a zip archive; the first worksheet's XML must hold the order code,
            // an item name and its amount as cell text.
            String sheet = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(sheet, sheet.contains("<t>BG-2024-010</t>") && sheet.contains("<t>U型排水沟</t><") && sheet.contains("<t>11700.00</t>"));
        }
    }

    @Test
    public void theButtonBarFollowsStatusUserMenuRightSealingAndReadOnly() {
        //令牌、单据、项目、只读、改成的状态、按钮（右起）
        Object[][] cases = {
                {"token-zhang", "BG-2024-008", "101", "1", null, List.of()},
                {"token-zhang", "BG-2024-012", "103", null, null, List.of()},
                {"token-zhang", "BG-2024-011", "101", null, "变更拒绝", List.of("复制", "编辑", "删除")},
                {"token-zhang", "BG-2024-009", "101", null, null, List.of("复制", "确认变更")},
                {"token-li", "BG-2024-009", "101", null, null, List.of()},
                {"no-menu", "BG-2024-009", "101", null, null, List.of("确认变更")},
        };
        for (Object[] c : cases) {
            // The no-menu row logs in without loading menu rights, so the map stays empty; the
            // other rows load the given token's rights.
            if (c[0].equals("no-menu")) {
                TestSupport.login("token-zhang");
                MyApplication.mGetMenu = new HashMap<>();
            } else {
                session((String) c[0]);
            }
            // A status taken from the table is written into the live bill before opening.
            if (c[4] != null) {
                bill((String) c[1]).addProperty("status", (String) c[4]);
            }
            // The fourth column goes in as the "message" extra; "1" yields an empty bar.
            open((String) c[1], (String) c[2], (String) c[3]);
            // The token and code in the message name the failing row.
            assertEquals(c[0] + " " + c[1], c[5], buttons(act));
            controller.destroy();
        }
        // Every case's activity is already destroyed, so tearDown must not destroy the last one
        // again.
        controller = null;
    }

    @Test
    public void anExpiredSessionOpensLogin() {
        TestSupport.login("expired");
        start(new Intent().putExtra("code", "BG-2024-008").putExtra("global_id", "101"));
        // Waits until any activity has been started, then checks that it is LoginActivity.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
