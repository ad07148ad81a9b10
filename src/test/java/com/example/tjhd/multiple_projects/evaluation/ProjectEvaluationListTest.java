/*
 * Drives project_evaluation_list_Activity, which lists one type of partner for a project and opens
 * the details screen for a tapped row. open launches it with type, global_id and a fixed RW auth,
 * then waits for the loading dialog to close; row measures and lays out the RecyclerView by hand
 * so its rows exist as children. The tests check which partners are listed for each type, the
 * empty view, the level badge per row, the extras handed to the details screen, reloading after a
 * return or a pull to refresh, and the switch to login when the session has expired.
 */
package com.example.tjhd.multiple_projects.evaluation;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectEvaluationListTest {
    @Before
    public void setUp() {
        // Prepares the server before each test; the partners and badges asserted below are what it
        // answers for each project and type.
        TestSupport.server();
    }

    /** Opens the list as the project's work table does and waits for the first answer. */
    private project_evaluation_list_Activity open(String type, String globalId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), project_evaluation_list_Activity.class)
                .putExtra("type", type).putExtra("global_id", globalId).putExtra("auth", "RW");
        project_evaluation_list_Activity act = Robolectric.buildActivity(project_evaluation_list_Activity.class, intent).setup().get();
        waitForAnswer();
        return act;
    }

    private static void waitForAnswer() {
        // The lambda dereferences the latest dialog, so a loading dialog must have been shown
        // before this is called.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(Activity act, int position) {
        RecyclerView recycler = act.findViewById(R.id.activity_project_evaluation_list_recycler);
        // Robolectric draws no frames, so the recycler is measured and laid out at exactly
        // 1080x1920 to create its rows; the index is a child index, which matches the adapter
        // position only while the list is unscrolled.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getChildAt(position);
    }

    @Test
    public void constructorsListOpensDetailsAndReloads() {
        // Constructor type on project 101 lists both constructors with their scores and not the
        // supplier, so the empty view stays hidden.
        project_evaluation_list_Activity act = open("施工方", "101");
        List<String> texts = TestSupport.visibleTexts(act);
        assertTrue(texts.contains("施工方列表"));
        assertTrue(texts.contains("华建建设集团有限公司"));
        assertTrue(texts.contains("3.2分"));
        assertTrue(texts.contains("宏达装饰工程有限公司"));
        assertFalse(texts.contains("东方建材供应有限公司"));
        assertEquals(View.GONE, act.findViewById(R.id.activity_project_evaluation_list_noData_linear).getVisibility());

        // Row 1 is the second constructor, e202; the click passes on the list's own type, project
        // and auth together with that row's partner id.
        row(act, 1).performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(project_evaluation_list_details_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("施工方", details.getStringExtra("type"));
        assertEquals("101", details.getStringExtra("global_id"));
        assertEquals("e202", details.getStringExtra("partner_eid"));
        assertEquals("RW", details.getStringExtra("auth"));

        // coming back, even without a result, loads the list again
        Dialog loaded = ShadowDialog.getLatestDialog();
        shadowOf(act).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertNotSame(loaded, ShadowDialog.getLatestDialog());
        waitForAnswer();

        // so does a pull to refresh
        loaded = ShadowDialog.getLatestDialog();
        ((SmartRefreshLayout) act.findViewById(R.id.activity_project_evaluation_list_smartRefresh)).autoRefresh();
        // The null check guards the lambda until a dialog exists; the wait ends when the refresh's
        // dialog is hidden again.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(loaded, ShadowDialog.getLatestDialog());
        assertTrue(TestSupport.visibleTexts(act).contains("华建建设集团有限公司"));
    }

    @Test
    public void anyOtherTypeListsSuppliersOrShowsTheEmptyView() {
        // Supplier type on project 101 lists only the supplier, and the title changes to 供应商列表.
        project_evaluation_list_Activity act = open("供应商", "101");
        List<String> texts = TestSupport.visibleTexts(act);
        assertTrue(texts.contains("供应商列表"));
        assertTrue(texts.contains("东方建材供应有限公司"));
        assertFalse(texts.contains("华建建设集团有限公司"));

        // Project 103 has no suppliers, so the empty view with 暂无数据 is shown.
        act = open("供应商", "103");
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_project_evaluation_list_noData_linear).getVisibility());
        assertTrue(TestSupport.visibleTexts(act).contains("暂无数据"));
    }

    @Test
    public void rowsShowTheLevelBadge() {
        project_evaluation_list_Activity act = open("施工方", "102");
        // Project 102's first two rows show the jj and tj badges in that order, compared by the
        // drawable resource each was created from.
        int[] badges = {R.drawable.adapter_project_evaluation_list_jj, R.drawable.adapter_project_evaluation_list_tj};
        for (int i = 0; i < badges.length; i++) {
            ImageView level = row(act, i).findViewById(R.id.adapter_project_evaluation_list_level);
            assertEquals(badges[i], shadowOf(level.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void anExpiredSessionOpensLogin() {
        // Expired before opening, so the very first load meets the expired session.
        TestSupport.login("expired");
        project_evaluation_list_Activity act = open("施工方", "101");
        waitFor(act::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Besides starting LoginActivity, the stored uid is cleared to an empty string.
        assertEquals("", Utils_Sp.get_uid(act));
    }
}
