/*
 * Exercises progress_list_adapter directly in a bare AppCompatActivity whose RecyclerView is 8000
 * pixels tall, so every row fits without scrolling. task builds a task_item from lenient JSON: a
 * task at 50% that its neighbouring days bound to 49..51, with extra fields appended after the
 * defaults. show installs a fresh adapter with the tasks, the stop-work flag and the mode, records
 * each click the adapter reports into reports as a string, and waits for one row per task. The
 * tests cover the plus and minus buttons, dragging the seek bar, acceptance items at 100%,
 * deletion, opening attachments by kind, drag reordering and the edit-mode bars.
 */
package com.example.tjhd.project_details;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.adapter.progress_list_adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The daily progress rows (progress_list_adapter) in a RecyclerView of a plain Activity. */
@RunWith(RobolectricTestRunner.class)
public class ProgressListTest {
    /**
     * Each listener call is appended as "task position, acceptance location, file index" or as
     * "task position, action text"; tests compare the whole list.
     */
    private final List<String> reports = new ArrayList<>();
    private AppCompatActivity act;
    private RecyclerView rv;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        // 8000 pixels gives room for every task row, so findViewHolderForAdapterPosition finds
        // each one.
        act.setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8000));
    }

    /** A task as the progress screen receives it: the given JSON fields over a 50% task bounded by 49..51. */
    private static task_item task(String fields) {
        // The appended fields repeat keys and, being read later by Gson, override the defaults;
        // for example task("progress:'100',max:'100'") gives a task at 100 bounded by 49..100.
        return new Gson().fromJson("{name:'砌筑工程',status:'正常',progress:'50',planProgress:'60',planed_start:'2024-05-01',planed_end:'2024-05-31',"
                + "delete_allow:'true',max:'51',min:'49',file:[],check:[]" + (fields.isEmpty() ? "" : "," + fields) + "}", task_item.class);
    }

    private void show(String shutdate, String type, task_item... tasks) {
        // The adapter starts empty; updataList then supplies the tasks together with shutdate and
        // type.
        progress_list_adapter adapter = new progress_list_adapter(act, act, new ArrayList<>());
        // A shutdate of "1" marks a stop-work day, so the name reads 应停工, and the type "编辑"
        // switches default tasks to the edit layout.
        adapter.updataList(new ArrayList<>(Arrays.asList(tasks)), shutdate, type);
        // The three-int overload reports clicks inside an acceptance item's grid; the string
        // overload reports actions such as 删除 and 添加图片.
        adapter.setOnItemClickListener(new progress_list_adapter.OnItemClickListener() {
            public void onItemClick(int i, int location, int index) {
                reports.add(i + " " + location + " " + index);
            }

            public void onItemClick(int i, String add_str) {
                reports.add(i + " " + add_str);
            }
        });
        rv.setAdapter(adapter);
        waitFor(() -> rv.getChildCount() == tasks.length);
    }

    private View row(int position, int id) {
        // Looks rows up by adapter position, not by child index.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private void click(int position, int id, int times) {
        for (int i = 0; i < times; i++) {
            row(position, id).performClick();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both the current uptime, with no meta state, so each event
        // stands alone at the given view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static float[] centre(GridView grid, int index) {
        View cell = grid.getChildAt(index);
        // The centre is in the grid's own coordinates, which is where touch dispatches the event.
        return new float[]{cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f};
    }

    @Test
    public void plusAndMinusStepWithinTheNeighbouringDays() {
        task_item task = task("");
        show("", "", task);
        // The default task shows its planned 60% in the name.
        assertEquals("砌筑工程(应完成60%)", text(0, R.id.adapter_progress_list_name));
        // From 50 the first press reaches the max of 51; the second would exceed it, so the value
        // stays at 51 with the upper-bound toast, and the seek bar and label follow.
        click(0, R.id.adapter_progress_list_add, 2);
        assertEquals("51 51", task.getProgress() + " " + ((SeekBar) row(0, R.id.adapter_progress_list_seekbar)).getProgress());
        assertEquals("不可以大于之后日期填报值", ShadowToast.getTextOfLatestToast());
        assertEquals("51%", text(0, R.id.adapter_progress_list_seekbar_tv));
        // From 51 three presses step to 50 and 49, then the third is refused at the lower bound
        // with its own toast.
        click(0, R.id.adapter_progress_list_subtract, 3);
        assertEquals("49", task.getProgress());
        assertEquals("不可以小于之前日期填报值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitsOfTheWholeRangeAndStopWorkDaysNeedNoHint() {
        // Task 0 sits at 100 with max 100 and task 1 at 0 with min 0: pressing past the whole
        // 0..100 range is ignored without a toast, and planProgress 'null' drops the 应完成 suffix
        // from the name.
        show("", "", task("progress:'100',max:'100'"), task("progress:'0',min:'0',planProgress:'null'"));
        click(0, R.id.adapter_progress_list_add, 1);
        click(1, R.id.adapter_progress_list_subtract, 1);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("砌筑工程", text(1, R.id.adapter_progress_list_name));
        // shutdate "1" replaces the planned-progress suffix with the stop-work text.
        show("1", "", task(""));
        assertEquals("砌筑工程（应停工)", text(0, R.id.adapter_progress_list_name));
    }

    @Test
    public void releaseSnapsBackToTheBounds() {
        // Starts at 40, bounded by 20..60.
        task_item task = task("progress:'40',min:'20',max:'60'");
        show("", "", task);
        SeekBar bar = (SeekBar) row(0, R.id.adapter_progress_list_seekbar);
        // The touches land at the right end (about 100%), the left edge (0%) and the middle (50%).
        // On release 100 snaps to 60 with the upper hint, 0 snaps to 20 with the lower hint, and
        // 50 is kept without a new toast, so the latest toast still reads the lower hint and only
        // two toasts are shown in all.
        float[] xs = {bar.getWidth() - 1, 0, bar.getWidth() / 2f};
        String[] expected = {"60 不可以大于之后日期填报值", "20 不可以小于之前日期填报值", "50 不可以小于之前日期填报值"};
        for (int i = 0; i < 3; i++) {
            touch(bar, MotionEvent.ACTION_DOWN, xs[i], 5);
            touch(bar, MotionEvent.ACTION_UP, xs[i], 5);
            assertEquals(expected[i], task.getProgress() + " " + ShadowToast.getTextOfLatestToast());
            assertEquals(task.getProgress() + "%", text(0, R.id.adapter_progress_list_seekbar_tv));
        }
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void acceptanceShowsOnlyAtFullProgressAndLosesItsFilesBelow() {
        // At 99 with max 100 and one acceptance item holding one image.
        task_item task = task("progress:'99',max:'100',check:[{name:'隐蔽验收',file:[{url:'https://files.example/a.jpg',name:'a.jpg'}]}]");
        show("", "", task);
        // Below 100% the acceptance list is hidden.
        assertEquals(View.GONE, row(0, R.id.adapter_progress_list_recycler).getVisibility());
        click(0, R.id.adapter_progress_list_add, 1);
        RecyclerView checks = (RecyclerView) row(0, R.id.adapter_progress_list_recycler);
        assertEquals(View.VISIBLE, checks.getVisibility());
        waitFor(() -> checks.getChildCount() == 1);
        GridView grid = checks.getChildAt(0).findViewById(R.id.adapter_progress_list_acceptance_grid);
        // "0 0 1" means task row 0, acceptance item 0 and grid index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("0 0 1"), reports);
        // Stepping back to 99 hides the acceptance list and empties the item's files.
        click(0, R.id.adapter_progress_list_subtract, 1);
        assertEquals(View.GONE, checks.getVisibility());
        assertEquals(0, task.getCheck().get(0).getFile().size());
    }

    @Test
    public void deleteAsksThenReportsTheRow() {
        // The first task disallows deletion, so its delete button is hidden; the second is used
        // for the dialog.
        show("", "", task("delete_allow:'false'"), task(""));
        assertEquals(View.GONE, row(0, R.id.adapter_progress_list_delete).getVisibility());
        // Confirming and then cancelling: only the confirm reports "1 删除", and the cancel adds
        // nothing.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            click(1, R.id.adapter_progress_list_delete, 1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("是否删除？删除后将不记忆已编辑内容", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            // Runs the work the button click posted to the main looper before the next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("1 删除"), reports);
    }

    @Test
    public void attachmentsOpenByKind() throws Exception {
        // A local HTTP server on a free port answers every path with the three bytes "PDF".
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("PDF".getBytes());
            exchange.close();
        });
        files.start();
        // The local file path lies under Util.getInnerSDCardPath().
        String remote = "http://127.0.0.1:" + files.getAddress().getPort() + "/report.pdf", local = Util.getInnerSDCardPath() + "notes.txt";
        // Five files in grid order: a remote PDF, two images, a video and a local text file; cell
        // 5 comes after them.
        show("", "", task("file:[{url:'" + remote + "',name:'验收报告.pdf'},{url:'https://files.example/a.jpg'},{url:'https://files.example/b.jpg'},"
                + "{url:'https://files.example/clip.mp4'},{url:'" + local + "',name:'notes.txt'}]"));
        GridView grid = (GridView) row(0, R.id.adapter_progress_list_noScrollgridview);
        // Cell 2 is the second image; the pager gets only the two image URLs, so its index is 1
        // among them.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("https://files.example/a.jpg", "https://files.example/b.jpg"), intent.getSerializableExtra("image_urls"));
        assertEquals(1, intent.getIntExtra("image_index", -1));
        // The .mp4 opens LocalVideoActivity with the URL as its path.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        intent = shadowOf(act).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName() + " https://files.example/clip.mp4", intent.getComponent().getClassName() + " " + intent.getStringExtra("path"));
        // The local file opens with ACTION_VIEW through the app's FileProvider content URI, with a
        // MIME type that matches the .txt extension.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " text/plain", intent.getAction() + " " + intent.getType());
        assertTrue(intent.getData().toString().startsWith("content://com.example.tjhd.fileprovider/") && intent.getData().toString().endsWith("/notes.txt"));
        // The remote PDF is downloaded first into download/ under its given name and only then
        // viewed as application/pdf, so the test waits for the start.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(act).getNextStartedActivity().getType());
        assertTrue(new File(Util.getInnerSDCardPath() + "download/验收报告.pdf").exists());
        // The server is stopped before the last click, which needs no network.
        files.stop(0);
        // Cell 5, after the five files, reports "0 添加图片".
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals(Arrays.asList("0 添加图片"), reports);
    }

    @Test
    public void dragReordersTheFiles() {
        // Each URL's digit marks the file's starting position.
        task_item task = task("file:[{url:'https://files.example/0.jpg'},{url:'https://files.example/1.jpg'},{url:'https://files.example/2.jpg'}]");
        show("", "", task);
        GridView grid = (GridView) row(0, R.id.adapter_progress_list_noScrollgridview);
        // Each drag presses on cell 0, holds for a second and releases over the target. The first
        // drag moves file 0 to position 2, giving 1, 2, 0; the second, dropped on cell 3 past the
        // last file, leaves that order unchanged.
        for (int to : new int[]{2, 3}) {
            float[] from = centre(grid, 0), target = centre(grid, to);
            touch(grid, MotionEvent.ACTION_DOWN, from[0], from[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(grid, MotionEvent.ACTION_UP, target[0], target[1]);
        }
        StringBuilder order = new StringBuilder();
        for (task_item.FileBean file : task.getFile()) {
            // length - 5 reads the digit just before ".jpg".
            order.append(file.getUrl().charAt(file.getUrl().length() - 5));
        }
        assertEquals("120", order.toString());
        // Dragging starts no activity, so the image pager does not open.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void defaultTasksInEditModeShowPlanAndActualBars() {
        // In 编辑 mode a task with isDefault true uses the edit layout, an empty progress shows as
        // 实际0% and status 超期 colours the actual bar with progress_red; the non-default second task
        // keeps its default view.
        show("", "编辑", task("isDefault:true,progress:'',planProgress:'40',status:'超期'"), task(""));
        assertEquals(View.GONE, row(0, R.id.adapter_progress_list_default).getVisibility());
        assertEquals(Arrays.asList("砌筑工程", "计划工期 ：2024-05-01 至 2024-05-31", "计划40%", "实际0%"), Arrays.asList(text(0, R.id.adapter_progress_list_edit_progress_name),
                text(0, R.id.adapter_progress_list_edit_progress_time), text(0, R.id.adapter_progress_list_edit_jh_progress_tv), text(0, R.id.dapter_progress_list_edit_sj_progress_tv)));
        // The plan bar's width is 40% of the full actual-progress track, within one pixel for
        // rounding; a 1000-pixel track would give 400.
        assertEquals(row(0, R.id.dapter_progress_list_edit_sjjd_progress_progress_view).getWidth() * 40 / 100,
                row(0, R.id.adapter_progress_list_edit_jh_progress_view).getLayoutParams().width, 1);
        assertEquals(R.drawable.progress_red, shadowOf(row(0, R.id.adapter_progress_list_edit_sj_progress_view).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(1, R.id.adapter_progress_list_default).getVisibility());
    }
}
