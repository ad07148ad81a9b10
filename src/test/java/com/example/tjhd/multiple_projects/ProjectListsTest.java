/*
 * Puts multiple_project_Adapter or FavorProjectListAdapter into a RecyclerView inside a bare
 * AppCompatActivity, feeds it cards built from one JSON template, and checks each row's texts,
 * visibility, drawables and bar widths. Listener callbacks are written as strings into reports so
 * a test can assert the sequence of taps in one comparison. Start and completion buttons go
 * through the server started in setUp. The tests wait for the resulting started screen, toast or
 * dialog, and read the changed project back through ProjectApi.current.
 */
package com.example.tjhd.multiple_projects;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.tjhd.project_favorites.adapter.FavorProjectListAdapter;
import com.example.tokenutils.Token_Utils;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ProjectApi;

/** The project cards (multiple_project_Adapter) and the followed projects (FavorProjectListAdapter), each in a RecyclerView of a plain Activity. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListsTest {
    /**
     * Every callback from either adapter appends one line here in call order; JUnit makes a new
     * instance for each test, so the list starts empty.
     */
    private final List<String> reports = new ArrayList<>();
    private AppCompatActivity act;
    private RecyclerView rv;

    @Before
    public void setUp() {
        TestSupport.server();
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        // The fixed 8000 px height leaves room for all cards to be laid out at once, because a
        // RecyclerView only creates views for rows that fit; show() depends on that.
        act.setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8000));
    }

    /** A card as the project list sends it: the given fields over a started-on-time project. */
    private static JSONObject card(String... fields) throws Exception {
        // The template is a stage M2 project with RW roles and wg_deadline 12, so unless
        // overridden a card shows the days-left banner, the star and the start button.
        JSONObject card = new JSONObject("{project_name:'滨江商业中心',plan_start:'2024-05-06',plan_end:'2024-09-02',plan_cycle:'120',plan_progress:'40',"
                + "real_progress:'30',progress_status:'延迟',stage:'M2',global_id:'g101',enterprise_id:'11',enterprise_eid:'e11',real_start:'2024-03-01',"
                + "gantt_plan_start:'2024-05-06',gantt_plan_cycle:'120',wg_deadline:'12',todo:'',role:[{id:'85',auth:'RW'},{id:'105',auth:'RW'}]}");
        // fields come in key, value pairs; a value starting with '[' is parsed as a JSON array so
        // role can be replaced, and every other value is stored as a string, including the text
        // "null".
        for (int i = 0; i < fields.length; i += 2) {
            card.put(fields[i], fields[i + 1].startsWith("[") ? new JSONArray(fields[i + 1]) : fields[i + 1]);
        }
        return card;
    }

    private void cards(JSONObject... cards) {
        // The launcher is registered straight on the activity's registry under a fixed key, and
        // its result is ignored.
        multiple_project_Adapter adapter = new multiple_project_Adapter(act, act.getActivityResultRegistry().register("start",
                new ActivityResultContracts.StartActivityForResult(), r -> { }));
        ArrayList<projectItem> items = new ArrayList<>();
        for (JSONObject card : cards) {
            items.add(new projectItem(card, "1"));
        }
        adapter.updataList(items);
        // Each callback reports in its own format: position, enterprise id, eid and global id for
        // a row tap, or global id and the new follow value for the star.
        adapter.setOnItemClickListener(new multiple_project_Adapter.OnItemClickListener() {
            public void onItemClick(int position, String enterprise_id, String eid, String global_id) {
                reports.add(position + " " + enterprise_id + " " + eid + " " + global_id);
            }

            public void onRefreshClick() {
                reports.add("refresh");
            }

            public void onFavorClick(String global_id, String is_concern) {
                reports.add(global_id + " " + is_concern);
            }
        });
        show(adapter);
    }

    private void followed(JSONObject... cards) {
        // Followed rows take each card as its JSON text rather than as a projectItem.
        FavorProjectListAdapter adapter = new FavorProjectListAdapter(act, act);
        ArrayList<String> items = new ArrayList<>();
        for (JSONObject card : cards) {
            items.add(card.toString());
        }
        adapter.updataList(items);
        adapter.setOnItemClickListener(new FavorProjectListAdapter.OnItemClickListener() {
            public void onItemClick(String global_id) {
                reports.add("unfollow " + global_id);
            }

            public void onItemRefresh() {
                reports.add("refresh");
            }
        });
        show(adapter);
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        rv.setAdapter(adapter);
        // Waits until every item has a bound row, so row() can find a holder for any position.
        waitFor(() -> rv.getChildCount() == adapter.getItemCount());
    }

    private View row(int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private Intent started() {
        // A start may only follow a server answer, so the test waits for it to be queued and then
        // takes it off the queue.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void cardShowsBannerDatesBarsStarAndStartButton() throws Exception {
        cards(card());
        // Texts come in layout order: the banner with 12 days, the name, the plan dates with the
        // 120-day cycle, plan and real progress, and the start button.
        assertEquals(Arrays.asList("距完工还剩", "12", "天", "滨江商业中心", "5月6日至9月2日共120天", "计划40%", "实际30%", "开工"), TestSupport.visibleTexts(act));
        assertEquals(act.getColor(R.color.c409dfe), ((TextView) row(0, R.id.adapter_multiple_project_top_text1)).getCurrentTextColor());
        // Bars are a share of the track width: with a 500 px track, real 30 gives 150 and plan 40
        // gives 200; the delta of 1 absorbs integer rounding.
        int width = row(0, R.id.adapter_multiple_project_progress_view).getWidth();
        assertTrue(width > 0);
        assertEquals(width * 30 / 100, row(0, R.id.adapter_multiple_project_sj_progress_view).getLayoutParams().width, 1);
        assertEquals(width * 40 / 100, row(0, R.id.adapter_multiple_project_jh_progress_view).getLayoutParams().width, 1);
        // For this card, which has progress_status 延迟, the real-progress bar uses the
        // progress_yellow drawable.
        assertEquals(R.drawable.progress_yellow, shadowOf(row(0, R.id.adapter_multiple_project_sj_progress_view).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(0, R.id.adapter_multiple_project_stars).getVisibility());
    }

    @Test
    public void bannerFollowsDaysLeft() throws Exception {
        // An empty wg_deadline and the text "null" both hide the banner, 0 with a check time shows
        // completed, and -3 shows overdue with 3 days in red.
        cards(card("wg_deadline", ""), card("wg_deadline", "null"), card("wg_deadline", "0", "wg_check_time", "2024-05-01"), card("wg_deadline", "-3"));
        assertEquals(View.GONE, row(0, R.id.adapter_multiple_project_top_linear).getVisibility());
        assertEquals(View.GONE, row(1, R.id.adapter_multiple_project_top_linear).getVisibility());
        assertEquals("已完工", text(2, R.id.adapter_multiple_project_top_text1));
        assertEquals("已延期", text(3, R.id.adapter_multiple_project_top_text1));
        assertEquals("3", text(3, R.id.adapter_multiple_project_top_text_day));
        assertEquals(act.getColor(R.color.cFF5050), ((TextView) row(3, R.id.adapter_multiple_project_top_text1)).getCurrentTextColor());
    }

    @Test
    public void buttonAndStarFollowStageAndRole() throws Exception {
        // Read-only roles hide the star, an empty role list hides it too, and none of these four
        // cards shows the start button; P3 shows the complete image in place of the bars, while
        // its time stays INVISIBLE and keeps its space.
        cards(card("role", "[{id:'85',auth:'RO'},{id:'105',auth:'RO'}]"), card("stage", "P1"), card("stage", "P3", "real_progress", "35.5"), card("role", "[]"));
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, row(i, R.id.adapter_multiple_project_completion_button).getVisibility());
        }
        assertEquals(View.GONE, row(0, R.id.adapter_multiple_project_stars).getVisibility());
        assertEquals(View.VISIBLE, row(2, R.id.adapter_multiple_project_complete_image).getVisibility());
        assertEquals(View.GONE, row(2, R.id.adapter_multiple_project_progress_relative).getVisibility());
        assertEquals(View.INVISIBLE, row(2, R.id.adapter_multiple_project_time).getVisibility());
        assertEquals(View.GONE, row(3, R.id.adapter_multiple_project_stars).getVisibility());
    }

    @Test
    public void rowTapReportsTheProjectAndStarToggles() throws Exception {
        // The second card differs only in global_id and enterprise_id, so its tap reports position
        // 1 with those values and the template's eid.
        cards(card(), card("global_id", "g102", "enterprise_id", "22"));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the star of the first card reports g101 with follow value 0 and switches to the
        // not-followed drawable.
        row(0, R.id.adapter_multiple_project_stars).performClick();
        assertEquals(Arrays.asList("1 22 e11 g102", "g101 0"), reports);
        assertEquals(R.drawable.adapter_favor_project_item_stars_false, shadowOf(((ImageView) row(0, R.id.adapter_multiple_project_stars)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startRunsTheGanttCheckThenOpensStartWork() throws Exception {
        cards(card());
        // The start button checks the gantt plan with the server first; only then is the start
        // screen opened with the card's gantt fields, global id and eid.
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        Intent intent = started();
        assertEquals(startWork_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2024-05-06 120 g101 e11", intent.getStringExtra("gantt_plan_start") + " " + intent.getStringExtra("gantt_plan_cycle")
                + " " + intent.getStringExtra("global_id") + " " + intent.getStringExtra("eid"));
    }

    @Test
    public void refusedStartShowsTheMessage() throws Exception {
        // For g103 the check is refused: the server's message is shown as a toast and no screen
        // starts.
        cards(card("global_id", "g103"));
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        waitFor(() -> "请先编制施工进度计划".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        cards(card());
        // With an expired session the button opens login and the stored access token is cleared.
        TestSupport.login("expired");
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", Token_Utils.get_access_token(act));
    }

    @Test
    public void followedRowsShowTheirProjects() throws Exception {
        // plan_start "null" drops the date line on the second row, which shows the completion
        // button for P1; on the third row plan_progress "null" leaves only name and dates, and the
        // complete image shows.
        followed(card(), card("stage", "P1", "global_id", "g102", "plan_start", "null"),
                card("stage", "P3", "real_progress", "35.5", "plan_progress", "null"));
        assertEquals(Arrays.asList("滨江商业中心", "5月6日至9月2日共120天", "计划40%", "实际30%", "开工", "滨江商业中心", "计划40%", "实际30%", "完工",
                "滨江商业中心", "5月6日至9月2日共120天"), TestSupport.visibleTexts(act));
        assertEquals(View.VISIBLE, row(2, R.id.adapter_multiple_project_complete_image).getVisibility());
        // On followed rows the star reports an unfollow of that project instead of a follow value.
        row(1, R.id.adapter_multiple_project_stars).performClick();
        assertEquals(Arrays.asList("unfollow g102"), reports);
    }

    @Test
    public void followedStartOpensStartWorkForResult() throws Exception {
        followed(card());
        // The followed list starts the start screen for a result with request code 1, passing
        // global_id but no eid.
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(startWork_Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("g101", started.intent.getStringExtra("global_id"));
        assertFalse(started.intent.hasExtra("eid"));
    }

    @Test
    public void followedCompletionRecordsTheChosenDate() throws Exception {
        // A P1 project offers completion, and its button opens a date dialog.
        followed(card("stage", "P1", "global_id", "g102"));
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.dialog_end_date);
        // A date before the picker's minimum is raised to that minimum, which here matches the
        // card's real_start.
        picker.updateDate(2024, 0, 1);
        assertEquals("2024-3-1", picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
        picker.updateDate(2024, 4, 20);
        // Confirming sends the chosen date; the refresh callback marks the request as done, after
        // which the server holds stage P3 and that date as real_end.
        dialog.findViewById(R.id.dialog_end_confirm).performClick();
        waitFor(() -> reports.contains("refresh"));
        JsonObject project = ProjectApi.current.find("global_id", "g102");
        assertEquals("P3 2024-05-20", project.get("stage").getAsString() + " " + project.get("real_end").getAsString());
        // The row still shows its old card, but a second tap is refused with a toast because the
        // project is no longer under construction.
        row(0, R.id.adapter_multiple_project_completion_button).performClick();
        waitFor(() -> "项目不在施工中，不能完工".equals(ShadowToast.getTextOfLatestToast()));
    }
}
