/*
 * Drives BacklogJump from a minimal host activity that only registers a result launcher, then
 * reads what it started through Robolectric's shadow. Each jump builds an item from the shared
 * ITEM JSON, with a redirect and extra fields merged over it. It then renders the started intent
 * as the screen's simple class name plus its extras sorted by key, so one string comparison checks
 * both. Static fields on MyApplication and ProjectWorkTableActivity are read and written by both
 * the code under test and the assertions, so setUp and tearDown reset them. Jumps that need a
 * server lookup first are followed by waitFor until a start appears.
 */
package com.example.tjhd.fragment.backlog;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.TestSupport;
import com.example.application.MyApplication;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsTest;
import com.example.tjhd.project_details.ProjectWorkTableActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.TreeSet;

/** Opening a backlog item in its module (BacklogJump) and the success screen after an action, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class BacklogJumpTest {
    /** The backlog list's part: a screen with a result launcher that hands items to BacklogJump. */
    public static class Host extends ComponentActivity {
        /**
         * Assigned in onCreate, so it can be used only after the activity has been set up; jump
         * hands it to every BacklogJump it creates.
         */
        ActivityResultLauncher<Intent> launcher;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The result callback does nothing, because the tests only look at which intent the
            // launcher starts, never at what comes back.
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            });
        }
    }

    /**
     * Base item whose values reappear in the expected extras, for example project_id 301 as xm_id
     * or project_id, and global_project_id 101 as global_id; auth pairs an id with a right.
     */
    private static final String ITEM = "{global_project_id:'101',project_id:'301',code:'C1',id:'9',contract_id:'K1',date:'2024-05-01',main_id:'M1',"
            + "ordersn:'O1',mtype:'标准品',project_name:'P',address:'A',duty:['施工方'],eid:'e11',enterprise_id:'11',bid_id:'B2024-17',status:'2',"
            + "auth:[{id:'88',auth:'RW'},{id:'95',auth:'R'},{id:'102',auth:'RW'},{id:'104',auth:'RW'}]}";
    private Host host;

    @Before
    public void setUp() {
        TestSupport.server();
        // setup() runs onCreate, so host.launcher is registered before any test calls jump.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Static fields can keep values set by an earlier test in the same run, and the first
        // test's check of the backlog record depends on starting from 0 and an empty project.
        MyApplication.isEnterpriseBacklog = 0;
        MyApplication.global_project_idBacklog = "";
        MyApplication.backlogOperationSuccess = false;
        MyApplication.setEnterpriseId("", "");
    }

    @After
    public void tearDown() {
        // The evaluation test sets this worktable right; clearing it keeps the value from changing
        // the auth seen by later tests.
        ProjectWorkTableActivity.projectEvaluationAuth = "";
        MyApplication.setEnterpriseId("", "");
    }

    private static JSONObject item(String redirect, String more) throws JSONException {
        // redirect is set first and then each key of more is copied over, so a key such as mtype,
        // auth or global_project_id replaces the base value, while "{}" leaves the base as it is.
        JSONObject item = new JSONObject(ITEM).put("redirect", redirect);
        JSONObject extra = new JSONObject(more);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            item.put(key, extra.get(key));
        }
        return item;
    }

    private void jump(boolean enterprise, String module, String redirect, String more, String showId) throws JSONException {
        // A new BacklogJump is made for each call, so only static state carries between jumps;
        // showId is "true" in the read-only cases and "" otherwise.
        new BacklogJump(host, host.launcher).ActivityJump(enterprise, module, item(redirect, more), showId);
    }

    /** The screen the launcher opened and its extras, sorted: "Name k=v ...", or "" for none. */
    private String launched() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is seen
        // once, and a jump that starts nothing yields "".
        return describe(shadowOf(host).getNextStartedActivity());
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "";
        }
        // The greedy pattern drops everything up to the last dot, so a name ending in
        // .change_order.ChangeDetailsActivity becomes ChangeDetailsActivity.
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // A TreeSet orders the keys so the text does not depend on bundle order; each value is
        // appended in its string form.
        for (String key : new TreeSet<>(intent.getExtras().keySet())) {
            text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    @Test
    public void eachModuleAndRedirectOpensItsScreenWithItsExtras() throws JSONException {
        //模块、redirect、条目补充字段、只读、打开的页面和参数
        String[][] cases = {
                {"踏勘管理", "踏勘报告", "{}", "", "SurveyManagementActivity auth=RW titleName=踏勘管理 xm_id=301"},
                {"踏勘管理", "踏勘报告", "{}", "true", "SurveyManagementActivity auth=R titleName=踏勘管理 xm_id=301"},
                {"请款管理", "请款详情", "{}", "", "RequestPayoutListItemActivity auth=RW contract_id=K1 global_project_id=101 id=9 route=待办"},
                {"保证金", "保证金详情", "{}", "true", "SecurityDepositListActivity auth=R global_id=101 project_id=301 titleName=保证金"},
                {"扣质保金", "扣质保金详情", "{}", "true", "CollectMoneyDetailsActivity id=9 message=true type=扣款"},
                {"施工日志", "施工日志详情", "{}", "true", "Construction_of_the_log_details_Activity date=2024-05-01 message=1 project_id=301"},
                {"施工日志", "施工日志填报", "{}", "", "LogFillingActivity date=2024-05-01 eid=e11 global_id=101 isBacklog=true project_id=301"},
                {"施工日志", "施工日志", "{}", "", ""},
                {"材料管控", "材料追踪详情", "{}", "", "material_control_details_Activity address=A code=C1 duty=[\"施工方\"] global_id=101 mType= project_name=P show_button=true"},
                {"材料管控", "材料追踪详情", "{}", "true", "material_control_details_Activity address=A auth=R code=C1 duty=[\"施工方\"] global_id=101 mType= project_name=P show_button=true"},
                {"材料管控", "e购下单", "{}", "", "Commodity_list_Activity auth=R global_id=101 project_id=301"},
                {"材料管控", "e购跟踪", "{}", "true", "BuyOrderDetailsActivity ordersn=O1 show_button=false"},
                {"材料管控", "e购跟踪", "{mtype:'定制品'}", "", "CustOrderDetailsActivity ordersn=O1"},
                {"变更洽商", "变更洽商详情", "{}", "true", "ChangeDetailsActivity code=C1 global_id=101 message=1 project_id=301"},
                {"问题提报", "问题提报详情", "{}", "", "Look_question_Activity code=C1 xm_id=301"},
                {"销项整改", "销项整改详情", "{}", "true", "Look_question_Activity code=C1 message=1 xm_id=301"},
                {"过程验收", "新过程验收详情", "{}", "true", "processAcceptanceDetailsActivity displayButton=false main_id=M1 project_id=301"},
                {"过程验收", "销项整改详情", "{}", "", "Look_question_Activity code=C1 xm_id=301"},
                {"过程验收", "过程验收详情", "{}", "true", "Quality_acceptance_details_Activity global_id=101 main_id=M1 show_button=false"},
                {"竣工验收", "新完工验收详情", "{}", "", "processAcceptanceDetailsActivity main_id=M1 project_id=301"},
                {"竣工验收", "销项整改详情", "{}", "true", "Look_question_Activity code=C1 message=1 xm_id=301"},
                {"竣工验收", "申请验收", "{}", "true", "ApplyForAcceptanceActivity global_id=101 tag=申请验收 type=完工验收"},
                {"竣工验收", "完工验收详情", "{}", "true", "AcceptanceRectificationDetailsActivity code=C1 duty=[\"施工方\"] global_id=101 message=1 showRight=true type=完工验收"},
                {"竣工验收", "整改详情", "{}", "", "CompletionAcceptanceDetailsActivity duty=[\"施工方\"] global_id=101 id=9"},
                {"竣工验收", "竣工验收详情", "{}", "", "AcceptanceRectificationDetailsActivity code=C1 duty=[\"施工方\"] global_id=101 showRight=true type=竣工验收"},
                {"竣工验收", "验收", "{}", "", ""},
                {"结算管理", "竣工结算详情", "{}", "true", "CompletionSettlementDetailsActivity code=C1 duty=[\"施工方\"] global_id=101 message=1 project_id=301"},
                {"结算管理", "劳务结算确认书详情", "{}", "true", "SettlementConfirmationBookActivity code=C1"},
                {"结算管理", "结算资料初审详情", "{}", "true", "PreliminaryHearingActivity code=C1 message=1"},
                {"其他", "详情", "{}", "", ""},
        };
        // All cases share one host, and launched() consumes each start, so a row expecting ""
        // shows that its own jump started nothing, not that an earlier start went unread.
        for (String[] c : cases) {
            jump(false, c[0], c[1], c[2], c[3]);
            // Module and redirect label the failure so a mismatch names its case.
            assertEquals(c[0] + " " + c[1], c[4], launched());
        }
        //企业待办另记项目和企业；其他待办不改项目
        assertEquals("2  RW 101", MyApplication.isEnterpriseBacklog + " " + MyApplication.global_project_idBacklog + " "
                + MyApplication.DataManagementAuth + " " + MyApplication.DataManagementGlobal_project_id);
        // After the non-enterprise cases the record reads 2 with an empty project and
        // data-management values RW and 101; this enterprise jump with an empty auth list switches
        // it to 1 and project 101, empties the data-management auth and records the item's
        // enterprise_id and eid.
        jump(true, "变更洽商", "变更洽商详情", "{auth:[]}", "");
        assertEquals("1 101  11 e11", MyApplication.isEnterpriseBacklog + " " + MyApplication.global_project_idBacklog + " "
                + MyApplication.DataManagementAuth + " " + MyApplication.enterprise_id + " " + MyApplication.eid);
    }

    @Test
    public void aRecalledItemOnlyToastsAndAnEmptyRedirectOpensNothing() throws JSONException {
        // A recalled redirect only shows a toast, and the check below shows it does not mark the
        // enterprise flag either.
        jump(true, "变更洽商", "撤回", "{}", "");
        assertEquals("此单据已撤回", ShadowToast.getTextOfLatestToast());
        // An empty redirect shows no toast of its own, so the count stays at one, and it starts no
        // screen.
        jump(true, "变更洽商", "", "{}", "");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", launched());
        assertEquals(0, MyApplication.isEnterpriseBacklog);
    }

    @Test
    public void aBidItemAsksForTheConstructionEnterpriseFirst() throws JSONException {
        // A bid item starts nothing at once: its screen opens only after a lookup, which is why
        // the first launched() is empty and the test then waits; constructionId comes from that
        // lookup, not from the item.
        jump(true, "投标管理", "预招标详情", "{}", "true");
        assertEquals("", launched());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("TendersPreDetailsActivity bid_id=B2024-17 constructionId=c1101 show_button=false", launched());
        jump(false, "投标管理", "招标详情", "{}", "");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("TendersDetailsActivity bid_id=B2024-17 constructionId=c1101 type=2", launched());
        // The bid jump leaves isBacklogBid set, which the success screen later reports.
        assertTrue(MyApplication.isBacklogBid);

        // With an expired session the same lookup ends on the login screen instead of the tender
        // details.
        TestSupport.login("expired");
        jump(false, "投标管理", "招标详情", "{}", "");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEvaluationItemAsksForTheProjectsConstructorFirst() throws JSONException {
        // The evaluation screen also waits on a lookup; partner_eid comes from it and follows the
        // project, e201 for 101 here and e203 for 103 below.
        jump(true, "项目管理", "项目评价", "{}", "");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("project_evaluation_list_details_Activity auth=RW global_id=101 partner_eid=e201 type=施工方", launched());
        //工作台给了权限时用它，只读时总是 R
        ProjectWorkTableActivity.projectEvaluationAuth = "R";
        // A worktable right of R is used in place of the item's RW.
        jump(true, "项目管理", "项目评价", "{}", "");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(launched().contains(" auth=R "));
        ProjectWorkTableActivity.projectEvaluationAuth = "RW";
        // The worktable now grants RW, but showId "true" still gives auth R, and the overridden
        // global_project_id 103 carries through to global_id.
        jump(true, "项目管理", "项目评价", "{global_project_id:'103'}", "true");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("project_evaluation_list_details_Activity auth=R global_id=103 partner_eid=e203 type=施工方", launched());
    }

    /** Opens a change order from a backlog item as the backlog list does. */
    private ChangeDetailsActivity details(boolean enterprise, String code) throws JSONException {
        // The session has to be in place before the details screen is set up, because the test
        // then waits for its action buttons to load.
        ChangeDetailsTest.session("token-zhang");
        jump(enterprise, "变更洽商", "变更洽商详情", "{code:'" + code + "'}", "");
        // The intent BacklogJump started is replayed into a real ChangeDetailsActivity, so it gets
        // the same extras the backlog list would pass.
        ChangeDetailsActivity details = Robolectric.buildActivity(ChangeDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !ChangeDetailsTest.buttons(details).isEmpty());
        return details;
    }

    @Test
    public void anActionOnAnEnterpriseItemOpensTheSuccessScreenWhoseReturnClosesAll() throws JSONException {
        // For an enterprise item, withdrawing opens the success screen on top of the details
        // rather than finishing it, and raises the backlog flag.
        ChangeDetailsActivity details = details(true, "BG-2024-008");
        ChangeDetailsTest.click(details, "撤回");
        ChangeDetailsTest.answer("是否撤回？撤回后无法恢复", "确定撤回");
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent success = shadowOf(details).getNextStartedActivity();
        assertEquals("backlogOperationSuccessActivity global_id=101 isBacklogBid=false", describe(success));
        assertFalse(details.isFinishing());
        assertTrue(MyApplication.backlogOperationSuccess);

        backlogOperationSuccessActivity done = Robolectric.buildActivity(backlogOperationSuccessActivity.class, success).setup().get();
        // Back is ignored on the success screen; only its own back button closes it, together with
        // the details behind it.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        done.findViewById(R.id.activity_backlog_operation_success_back).performClick();
        assertTrue(done.isFinishing() && details.isFinishing());
    }

    @Test
    public void confirmingOnAnOtherItemIsRecordedAndOnlyClosesTheDetails() throws JSONException {
        // For an item that is not enterprise, confirming still raises the flag but only finishes
        // the details, with no success screen.
        ChangeDetailsActivity details = details(false, "BG-2024-009");
        ChangeDetailsTest.click(details, "确认变更");
        ChangeDetailsTest.answer("我司对审核的结果已知悉，同意变更单按照本次审核的内容执行", "同意");
        waitFor(details::isFinishing);
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(MyApplication.backlogOperationSuccess);
        // The bill fetched afterwards proves the confirm reached the server: its status and the
        // user and action of the last audit entry.
        JsonObject bill = ChangeDetailsTest.bill("BG-2024-009");
        JsonArray audit = bill.getAsJsonArray("audit");
        assertEquals("变更生效 张工 确认变更", bill.get("status").getAsString() + " " + audit.get(audit.size() - 1).getAsJsonObject().get("username").getAsString()
                + " " + audit.get(audit.size() - 1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void theSuccessScreenGoesOnToTheWorktableExceptAfterABid() throws JSONException {
        // The jump records the item's project, and startOperationSuccess builds the success screen
        // from that record, giving global_id 101.
        jump(true, "变更洽商", "变更洽商详情", "{}", "");
        new BacklogJump(host).startOperationSuccess();
        backlogOperationSuccessActivity done = Robolectric.buildActivity(backlogOperationSuccessActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Going on closes the success screen, clears the enterprise flag and opens the worktable
        // for the recorded project.
        done.findViewById(R.id.activity_backlog_operation_success_advance).performClick();
        assertTrue(done.isFinishing());
        assertEquals(0, MyApplication.isEnterpriseBacklog);
        assertEquals("ProjectWorkTableActivity global_id=101", describe(shadowOf(done).getNextStartedActivity()));

        // After a bid jump the success screen gets isBacklogBid=true and hides its advance button,
        // so it offers no way on to the worktable.
        jump(true, "投标管理", "招标详情", "{}", "");
        new BacklogJump(host).startOperationSuccess();
        Intent success = shadowOf(host).getNextStartedActivity();
        assertEquals("backlogOperationSuccessActivity global_id=101 isBacklogBid=true", describe(success));
        done = Robolectric.buildActivity(backlogOperationSuccessActivity.class, success).setup().get();
        assertEquals(View.GONE, done.findViewById(R.id.activity_backlog_operation_success_advance).getVisibility());
    }
}
