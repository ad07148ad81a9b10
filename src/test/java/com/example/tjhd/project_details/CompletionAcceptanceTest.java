/*
 * Hosts NewFinishedAcceptanceFragment in a bare FragmentActivity that carries the project_name and
 * project_id extras, then checks the completion-acceptance bills the fragment lists. open commits
 * the fragment synchronously and keeps its RecyclerView in rv; rows waits until the adapter holds
 * the expected count and the laid-out children match it, capped at three. Between loads the tests
 * change ProjectApi.current.bills, the list the server answers from, to show that a pull, a
 * cancelled return and an OK return each reload the list. Only root bills of the completion type
 * are listed, as the changed parent_id and type values show.
 */
package com.example.tjhd.project_details;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.TestSupport;
import com.example.tjhd.R;
import com.example.tjhd.project_details.completion_acceptance.fragment.NewFinishedAcceptanceFragment;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import apiserver.ProjectApi;

/** The completion-acceptance bills (NewFinishedAcceptanceFragment with processAcceptanceListAdapter) in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompletionAcceptanceTest {
    private FragmentActivity act;
    private RecyclerView rv;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void open(String projectId) {
        // The project id picks the server's bills: 302 has three root completion bills and 301 has
        // none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("project_name", "滨江商业中心").putExtra("project_id", projectId);
        act = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow creates the fragment's view before the next line looks up the recycler; a
        // plain commit would leave rv null here.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewFinishedAcceptanceFragment()).commitNow();
        rv = act.findViewById(R.id.fragment_completion_acceptance_recycler);
    }

    private View row(int position, int id) {
        return rv.getChildAt(position).findViewById(id);
    }

    private int colour(int position, int id) {
        return ((TextView) row(position, id)).getCurrentTextColor();
    }

    private void rows(int count) {
        // For counts above three the wait expects exactly three laid-out children, so rows(4)
        // passes with four items but only three rows on screen.
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == Math.min(count, 3));
    }

    @Test
    public void listsTheRootCompletionBillsWithStatusColoursAndHints() {
        open("302");
        rows(3);
        // In order: the project name and a header, then each bill's title, status, applicant,
        // acceptors and, where present, a hint; the passed bill (已通过) has no hint line.
        assertEquals(Arrays.asList("滨江商业中心", "滨江商业中心竣工验收", "待验收", "申请人：张工", "验收人：李经理，王监理", "验收人尚未全部签字", "幕墙工程完工验收", "已通过",
                "申请人：张工", "验收人：李经理", "室外管网完工验收", "已撤回", "申请人：张工", "验收人：王监理", "申请人已撤回，可修改后重新提交"), TestSupport.visibleTexts(act));
        // Status colours per row: pending is orange, passed is green and withdrawn is grey.
        int[] types = {0xFFFFA200, 0xFF4DE9C9, 0xFF999999};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], colour(i, R.id.adapter_process_acceptance_list_item_type));
        }
        // The pending hint uses cFF9600 text on the bg_yellow background, and the withdrawn hint
        // uses c4DE8C8 text.
        assertEquals(act.getColor(R.color.cFF9600), colour(0, R.id.adapter_process_acceptance_list_item_hint_tv));
        assertEquals(R.drawable.bg_yellow, shadowOf(row(0, R.id.adapter_process_acceptance_list_item_hint).getBackground()).getCreatedFromResId());
        assertEquals(act.getColor(R.color.c4DE8C8), colour(2, R.id.adapter_process_acceptance_list_item_hint_tv));
        assertEquals(View.GONE, act.findViewById(R.id.fragment_completion_acceptance_noData).getVisibility());
    }

    @Test
    public void aProjectWithoutBillsShowsTheEmptyView() {
        open("301");
        // The empty view appears only once the answer arrives, so the test waits for it before
        // counting rows.
        waitFor(() -> act.findViewById(R.id.fragment_completion_acceptance_noData).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void pullingDownReloads() throws Exception {
        open("302");
        rows(3);
        // Copies the second bill with a new main_id of 5006 and appends it, so the next load
        // returns four root bills.
        JsonObject bill = ProjectApi.current.bills.get(1).getAsJsonObject().deepCopy();
        bill.addProperty("main_id", "5006");
        ProjectApi.current.bills.add(bill);
        // a pull ends in the spinner's settle animation calling the layout's listener; no frames are drawn here, so the test calls it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(act.findViewById(R.id.fragment_completion_acceptance_SwipeRefreshLayout))).onRefresh();
        // After one second of idling the adapter still holds three bills, so the reloaded list is
        // applied only later; further idling lets the fourth bill arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, rv.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        rows(4);
    }

    @Test
    public void aRowOpensItsDetailsAndComingBackReloads() {
        open("302");
        rows(3);
        // Row 1 is the second bill, main_id 5002, and its click starts the details screen for a
        // result with the project and bill ids.
        rv.getChildAt(1).performClick();
        ShadowActivity.IntentForResult details = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(processAcceptanceDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("302 5002", details.intent.getStringExtra("project_id") + " " + details.intent.getStringExtra("main_id"));
        // Making the first bill a child of 5002 removes it from the root list, so even after
        // RESULT_CANCELED the reload leaves two rows.
        ProjectApi.current.bills.get(0).getAsJsonObject().addProperty("parent_id", "5002");
        shadowOf(act).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        rows(2);
        // Retyping every bill as 工序验收 filters all of them out; RESULT_OK also reloads, leaving no
        // rows and showing the empty view.
        ProjectApi.current.bills.forEach(b -> b.getAsJsonObject().addProperty("type", "工序验收"));
        shadowOf(act).receiveResult(details.intent, Activity.RESULT_OK, null);
        rows(0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fragment_completion_acceptance_noData).getVisibility());
    }
}
