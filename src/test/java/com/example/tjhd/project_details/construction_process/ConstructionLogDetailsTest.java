/*
 * Drives Construction_of_the_log_details_Activity under Robolectric by opening it with a project
 * id and a date relative to today, then reading its views and the intents it starts. setUp starts
 * TestSupport.server() and empties the static menu rights map, each test opens the screen through
 * start or open, and tearDown destroys whatever controller was built. The served logs and comments
 * in LogApi.current are edited during a test to check the reloads triggered by pull-to-refresh, an
 * activity result or a posted comments_Event. Before texts are read, the window is laid out at
 * 1080x1920 so that RecyclerView rows exist.
 */
package com.example.tjhd.project_details.construction_process;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.application.MyApplication;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.construction_process.construction_log_details.adapter.construction_log_details_Adapter;
import com.example.tjhd.project_details.construction_process.log_filling.LogFillingActivity;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.tjhd.project_details.construction_process.progress.manual.Manual_for_detailsActivity;
import com.example.tjhd.questions_submitted.Add_comments_Activity;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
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

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import apiserver.ApiServer;
import apiserver.LogApi;

/** The construction log of a day (Construction_of_the_log_details_Activity) against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionLogDetailsTest {
    /**
     * Kept so tearDown can destroy the activity; a test that opens a second screen destroys the
     * first one itself before open reassigns this field.
     */
    private ActivityController<Construction_of_the_log_details_Activity> controller;
    private Construction_of_the_log_details_Activity act;

    @Before
    public void setUp() {
        TestSupport.server();
        // mGetMenu is static and outlives a test, so it is emptied here; the fill bar then stays
        // hidden until loadMenu fills it, which fillButtonFollowsTheMenuRightAndTheButtonValue
        // relies on.
        MyApplication.mGetMenu = new HashMap<>();
    }

    @After
    public void tearDown() {
        // JUnit builds a new instance for each test, so controller is null when a test never
        // reached start, and destroy is guarded.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Returns today plus day as yyyy-MM-dd, so -1 gives yesterday; every date sent or expected is
     * relative, which keeps the data in the same relation to the current day.
     */
    private static String date(int day) {
        return LocalDate.now().plusDays(day).toString();
    }

    /** The session start: the user's menu rights from the replacement. */
    private static void loadMenu() {
        MyApplication.loadMenuAuth();
        // loadMenuAuth answers asynchronously, so the poll waits until the key tbsgrz is present
        // before any screen is opened.
        waitFor(() -> MyApplication.mGetMenu.containsKey("tbsgrz"));
    }

    /**
     * Only a non-null message is added as an extra, so a null message differs from any value;
     * setup() runs create, start and resume but does not wait for the network answer.
     */
    private void start(String project, int day, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Construction_of_the_log_details_Activity.class)
                .putExtra("date", date(day)).putExtra("project_id", project);
        if (message != null) {
            intent.putExtra("message", message);
        }
        controller = Robolectric.buildActivity(Construction_of_the_log_details_Activity.class, intent).setup();
        act = controller.get();
    }

    /** Opens the log of project on today + day and waits for its answer. */
    private void open(String project, int day, String message) {
        start(project, day, message);
        // A non-empty rzxx list is taken as the sign that the log answer has been bound; the
        // details list is not waited on, so it can stay empty, as
        // anAnswerWithoutDataShowsNoDetails shows.
        waitFor(() -> rv(R.id.activity_construction_of_the_log_details_rzxx).getAdapter().getItemCount() > 0);
    }

    private RecyclerView rv(int id) {
        return act.findViewById(id);
    }

    private int visibility(int id) {
        return act.findViewById(id).getVisibility();
    }

    private List<String> texts() {
        View decor = act.getWindow().getDecorView();
        // Measuring and laying out the whole window at 1080x1920 makes the RecyclerViews create
        // their row views; without this pass visibleTexts would see no rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return TestSupport.visibleTexts(act);
    }

    /** The row views of the details list. */
    private View row(int position) {
        texts();
        // texts() is called only for its layout pass, so the row is attached before
        // findViewByPosition; a row that falls outside the 1920-pixel height would come back null.
        return rv(R.id.activity_construction_of_the_log_details_recycler).getLayoutManager().findViewByPosition(position);
    }

    private JsonObject log(String dailyId) {
        // Linear search of the served logs by daily_id that returns null when nothing matches, so
        // callers must pass an id that exists in the data.
        for (int i = 0; i < LogApi.current.logs.size(); i++) {
            if (LogApi.current.logs.get(i).getAsJsonObject().get("daily_id").getAsString().equals(dailyId)) {
                return LogApi.current.logs.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void opensTheDayLogAndPullToRefreshReloads() {
        open("302", -1, null);
        List<String> texts = texts();
        // The title is the date with the year cut off (substring from index 5 drops "yyyy-"),
        // followed by two spaces and the log heading.
        assertTrue(texts.contains(date(-1).substring(5) + "  施工日志"));
        // Joining with | makes each expected part check a run of consecutive visible texts in
        // their order, not just their presence somewhere on screen.
        String shown = String.join("|", texts);
        for (String part : new String[]{"施工概况|施工进度|进度提前|计划完成|39 %|实际完成|55 %|剩余工期|61天|计划累计人工|44.5 人|实际累计人工|45 人|进度详情",
                "主体结构-二层梁板|计划工期 ：" + date(-30) + " 至 " + date(-2) + "|计划100%|实际100%",
                "钢筋隐蔽验收   示例图|提示：钢筋间距、保护层厚度符合设计", "砌体工程-一层填充墙", "机电安装-预埋管线",
                "人员详情|工种|计划(人)|实际(人)|木工|12.0|10|钢筋工|8.5|9|瓦工|3|工作概况|二层梁板混凝土浇筑完成，养护中|浇筑记录.pdf|问题提报",
                "东侧脚手架连墙件缺失，已通知整改", "日志信息|滨江商业中心|杭州市滨江区江南大道88号|填报人|张工|填报时间|" + date(-1) + " 17:40|修改人|李经理|修改时间|" + date(-1) + " 18:02"}) {
            assertTrue(part, shown.contains(part));
        }
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_hint));

        // Changes the served remark of log 9001 before pulling to refresh; each poll advances the
        // main looper 300 ms so that the refresh animation and the reload can finish.
        log("9001").addProperty("remark", "养护第二天，覆盖洒水");
        ((SmartRefreshLayout) act.findViewById(R.id.activity_construction_of_the_log_details_smartRefresh)).autoRefresh();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return texts().contains("养护第二天，覆盖洒水");
        });
    }

    @Test
    public void fillButtonOpensTheFillScreenAndItsResultReloads() {
        loadMenu();
        open("302", 0, null);
        texts();
        // Today has no log yet, so the hint reads as unfilled, the comment and view entries are
        // hidden, and the button offers to fill.
        assertEquals("当日施工日志未填报", ((TextView) act.findViewById(R.id.activity_construction_of_the_log_details_hint_content)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_discuss));
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_view));
        TextView button = act.findViewById(R.id.activity_construction_of_the_log_details_button);
        assertEquals("填报施工日志", button.getText().toString());

        button.performClick();
        // The fill screen is started for a result, and its four extras are checked as one
        // space-joined string.
        ShadowActivity.IntentForResult fill = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LogFillingActivity.class.getName(), fill.intent.getComponent().getClassName());
        assertEquals("302 g102 e11 " + date(0), fill.intent.getStringExtra("project_id") + " " + fill.intent.getStringExtra("global_id")
                + " " + fill.intent.getStringExtra("eid") + " " + fill.intent.getStringExtra("date"));
        //填报页保存了当天的日志
        LogApi.current.logs.add(JsonParser.parseString("{daily_id:'9004',project_id:'302',day:0,create_user:'张工',created_time:'18:00:00',"
                + "progress:[],labour:[],remark:'',file:[],problem:[]}"));
        // Today's log is added to the served data before RESULT_OK is delivered, so the reload
        // that the result triggers finds it and the button switches to editing.
        shadowOf(act).receiveResult(fill.intent, Activity.RESULT_OK, null);
        waitFor(() -> button.getText().toString().equals("编辑施工日志"));
        assertEquals(View.VISIBLE, visibility(R.id.activity_construction_of_the_log_details_discuss));
        assertEquals(View.VISIBLE, visibility(R.id.activity_construction_of_the_log_details_view));
    }

    @Test
    public void fillButtonFollowsTheMenuRightAndTheButtonValue() {
        // Without loadMenu the rights map is empty, so the whole bottom bar is gone.
        open("302", 0, null);//菜单权限未取得
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_linear));
        controller.destroy();
        // A read-only login on a past day keeps the bottom bar but hides the fill button inside
        // it.
        TestSupport.login("token-li");//只读
        loadMenu();
        open("302", -1, null);
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_button));
        assertEquals(View.VISIBLE, visibility(R.id.activity_construction_of_the_log_details_linear));
        controller.destroy();
        TestSupport.login("token-zhang");
        loadMenu();
        // A future date gets no bar and the not-yet-due hint.
        open("302", 1, null);//未到填报日期：没有按钮
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_linear));
        assertEquals("未到填报日期", ((TextView) act.findViewById(R.id.activity_construction_of_the_log_details_hint_content)).getText().toString());
    }

    @Test
    public void commentsAreListedOpenTheCommentScreenAndReloadOnEvent() {
        open("302", -1, null);
        RecyclerView comments = rv(R.id.activity_construction_of_the_log_details_recycler_three);
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        String shown = String.join("|", texts());
        assertTrue(shown, shown.contains("评论（4）|张工|" + date(-1) + " 20:00:00|梁板养护按规范浇水覆盖|李经理|" + date(-1) + " 19:05:00|连墙件今天务必补齐"
                + "|张工 回复 李经理：收到，已安排架子工|李经理 回复 张工：补齐后拍照上传"));

        // The discuss button starts a top-level comment: ancestor_id and id are empty, so only
        // spaces follow the daily id.
        act.findViewById(R.id.activity_construction_of_the_log_details_discuss).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Add_comments_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("302 施工日志 9001   ", intent.getStringExtra("xm_id") + " " + intent.getStringExtra("type") + " "
                + intent.getStringExtra("daily_id") + " " + intent.getStringExtra("ancestor_id") + " " + intent.getStringExtra("id") + " ");
        // Replies sit in the children view of their parent row; clicking the second one answers
        // it, passing the thread's ancestor_id and that reply's own id.
        ViewGroup replies = comments.getLayoutManager().findViewByPosition(2).findViewById(R.id.adapter_look_comments_question_children);
        replies.getChildAt(1).performClick();
        intent = shadowOf(act).getNextStartedActivity();
        assertEquals("9001 701 703", intent.getStringExtra("daily_id") + " " + intent.getStringExtra("ancestor_id") + " " + intent.getStringExtra("id"));

        // Adds a reply to the served comments and posts comments_Event; the activity reloads on
        // that event, and the heading count rises from 4 to 5.
        LogApi.current.comments.add(JsonParser.parseString("{id:'705',daily_id:'9001',ancestor_id:'704',username:'李经理',reply_username:'张工',content:'好',day:0,time:'09:00:00'}"));
        EventBus.getDefault().post(new comments_Event());
        waitFor(() -> texts().contains("评论（5）"));
    }

    @Test
    public void labourBreakdownShareAndLeave() {
        open("302", -1, null);
        // Row 1 is the overview row; its plan and actual labour totals each open
        // Manual_for_detailsActivity, with Type naming which total is meant.
        View overview = row(1);
        overview.findViewById(R.id.adapter_construction_log_details_sggk_linear_plan).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Manual_for_detailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("302 计划累计人工", intent.getStringExtra("mproject_id") + " " + intent.getStringExtra("Type"));
        overview.findViewById(R.id.adapter_construction_log_details_sggk_linear_real).performClick();
        assertEquals("实际累计人工", shadowOf(act).getNextStartedActivity().getStringExtra("Type"));

        // Sharing first asks for confirmation; after the positive button and an idle looper, the
        // started chooser carries a text intent that joins the project name, the title and a link
        // holding project_id and date.
        act.findViewById(R.id.activity_construction_of_the_log_details_fx).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("滨江商业中心 " + date(-1) + "  施工日志\nhttps://share.example/daily?project_id=302&date=" + date(-1), share.getStringExtra(Intent.EXTRA_TEXT));

        act.findViewById(R.id.activity_construction_of_the_log_details_finish).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void readOnlyHasNoBottomBar() {
        loadMenu();
        // A message extra of "1" opens the log read-only, so even with menu rights loaded the
        // bottom bar stays hidden.
        open("302", -1, "1");
        assertEquals(View.GONE, visibility(R.id.activity_construction_of_the_log_details_linear));
    }

    @Test
    public void expiredSessionOpensLogin() {
        // With an expired token the load answer sends the user to LoginActivity; the poll is
        // needed because that start happens after the asynchronous call.
        TestSupport.login("expired");
        start("302", -1, null);
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsFollowTheStopWorkStateTheScheduleAndTheFillStatus() {
        // Each opened day is a different served case: -3 is a confirmed stop that shows only the
        // stop banner, -4 a planned stop that was worked anyway, -2 a filled log without remark or
        // files whose task is under 100%, and project 305 an overdue project with no task that
        // day.
        open("302", -3, null);//确认停工：只有停工条
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("今日计划停工", "停工原因：暴雨红色预警", "确认停工", date(-3) + " 07:30", "李经理-13900139000")));
        assertFalse(texts.contains("施工概况"));
        controller.destroy();

        open("302", -4, null);//实际正常施工：停工条和全部内容
        texts = texts();
        assertTrue(texts.containsAll(List.of("今日计划停工", "实际正常施工", "施工概况", "雨停后恢复施工")));
        controller.destroy();

        open("302", -2, null);//已填报但没有备注和附件：没有工作概况；任务未到 100%：没有验收项
        texts = texts();
        assertTrue(texts.containsAll(List.of("主体结构-二层梁板", "实际60%", "人员详情")));
        assertFalse(texts.contains("工作概况") || texts.contains("钢筋隐蔽验收   示例图"));
        controller.destroy();

        open("305", 0, null);//已超期且当天无任务
        texts = texts();
        assertTrue(texts.containsAll(List.of("已超期", "超期10天", "项目已超期，无进度计划任务")));
        assertFalse(texts.contains("人员详情"));
        // The overdue progress text in the overview row is drawn in 0xFFFF5050.
        assertEquals(0xFFFF5050, ((TextView) row(1).findViewById(R.id.adapter_construction_log_details_sggk_sgjd)).getCurrentTextColor());
    }

    @Test
    public void anAnswerWithoutDataShowsNoDetails() {
        // The detail endpoint answers null here, so the details list stays empty while open still
        // returns once the other list fills.
        ApiServer.start().add("V3En.Construction.GetReportDetailNew", r -> null);
        open("302", -1, null);
        assertEquals(0, rv(R.id.activity_construction_of_the_log_details_recycler).getAdapter().getItemCount());
    }

    @Test
    public void aDecimalProgressStillDrawsTheTaskBars() {
        open("302", -2, null);
        ArrayList<details_constructor> rows = new ArrayList<>();
        // A type-3 task row with decimal progress strings is fed straight to the adapter; the bars
        // keep only the whole part, so 33.5 shows as 33% and 60.5 as 60%.
        rows.add(new details_constructor(3, "{name:'主体结构',plan_progress:'33.5',real_progress:'60.5',status:'正常'}", "true"));
        ((construction_log_details_Adapter) rv(R.id.activity_construction_of_the_log_details_recycler).getAdapter()).updataList(rows, "");
        texts();
        // The layout pass comes first, then idling lets the posted bar updates run before the
        // labels are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts().containsAll(List.of("计划33%", "实际60%")));
    }

    @Test
    public void labourMarkersAndTheCheckExampleImages() {
        open("302", -1, null);
        // Per the trailing list, eight rows come before the labour rows; with three trades the
        // expected marks are VVG, GGG and GGV, so the top marker and line show only on the first
        // row and the bottom marker only on the last.
        int first = 8;//施工概况 概况 进度详情 t1 验收 t2 t3 人员详情 之后
        for (int i = 0; i < 3; i++) {
            View labour = row(first + i);
            assertEquals("row " + i, (i == 0 ? "V" : "G") + (i == 0 ? "V" : "G") + (i == 2 ? "V" : "G"),
                    mark(labour, R.id.adapter_progress_details_item_name_top) + mark(labour, R.id.adapter_progress_details_item_name_linear)
                            + mark(labour, R.id.adapter_progress_details_item_name_bottom));
        }
        // Row 4 is the check item; the first ClickableSpan in its text opens ImagePagerActivity
        // with the example image URLs in order.
        TextView check = row(4).findViewById(R.id.adapter_progress_details_sjjd_ysx_name);
        Spanned text = (Spanned) check.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(check);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of("https://files.example/std/rebar.jpg", "https://files.example/std/cover.jpg"), intent.getStringArrayListExtra("image_urls"));
        controller.destroy();

        open("302", -2, null);//一个工种：上下都有
        // With a single trade, that one labour row at position 7 is both first and last, so all
        // three marks show.
        View labour = row(7);
        assertEquals("VVV", mark(labour, R.id.adapter_progress_details_item_name_top) + mark(labour, R.id.adapter_progress_details_item_name_linear)
                + mark(labour, R.id.adapter_progress_details_item_name_bottom));
    }

    private static String mark(View row, int id) {
        // Returns "V" for a visible view and "G" for anything else, so INVISIBLE also counts as
        // "G".
        return row.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
    }

    @Test
    public void actualBarColourFollowsTheTaskStatus() {
        // Only start is needed: setView is called directly on a fresh adapter with 1x1 views, so
        // neither the served data nor layout is involved.
        start("302", -1, null);
        construction_log_details_Adapter adapter = new construction_log_details_Adapter(act);
        View plan = new View(act), real = new View(act);
        plan.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        real.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        TextView planText = new TextView(act), realText = new TextView(act);
        // The seven statuses pair with the bars by index: normal gives green, critical delay and
        // overdue give red, non-critical delay gives yellow, ahead gives blue, and unfilled or any
        // other status gives gray.
        String[] statuses = {"正常", "延迟关键", "延迟非关键", "提前", "超期", "未填报", "其他"};
        int[] bars = {R.drawable.progress_green, R.drawable.progress_red, R.drawable.progress_yellow, R.drawable.progress_blue,
                R.drawable.progress_red, R.drawable.progress_gray, R.drawable.progress_gray};
        for (int i = 0; i < statuses.length; i++) {
            adapter.setView(plan, planText, 40, real, realText, 70, statuses[i]);
            assertEquals(statuses[i], bars[i], shadowOf(real.getBackground()).getCreatedFromResId());
        }
        // The labels come from the last call, which passed 40 and 70 just like every earlier call.
        assertEquals("计划40% 实际70%", planText.getText() + " " + realText.getText());
    }
}
