/*
 * Exercises setShutDateActivity, a Sunday-first month calendar for picking the stop-work days of
 * project 101. open builds the screen with a project and a title and waits until the grid has
 * cells. cell presses the arrow buttons until the title shows the date's month, lays out the grid,
 * and returns the cell at the date's position. Picked days show as tags; submit types the reason
 * and presses the button, and confirm checks the dialog's message before accepting it. Stops saved
 * through the server are still there at the next open, which the later tests rely on.
 */
package com.example.tjhd.project_details.set_shut;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class setShutDateActivityTest {
    //settlement.json 的项目 101：停工 -6、+3 天，报工 -2、-1 天（相对今天）
    private final LocalDate today = LocalDate.now();
    /**
     * Parses and formats the title above the grid, made of the year and the zero-padded month.
     */
    private static final DateTimeFormatter TITLE = DateTimeFormatter.ofPattern("yyyy年MM月");

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private setShutDateActivity open() {
        Intent intent = new Intent().putExtra("project_id", "101").putExtra("titleName", "滨江花园3栋装修");
        setShutDateActivity act = Robolectric.buildActivity(setShutDateActivity.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.activity_set_shut_date_recycler);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return act;
    }

    private String title(setShutDateActivity act) {
        return ((TextView) act.findViewById(R.id.activity_set_shut_date_title_date)).getText().toString();
    }

    /** The cell of a date, after turning to its month with the arrows. */
    private View cell(setShutDateActivity act, LocalDate date) {
        // Steps forward while the title's month is before the target and back while it is after;
        // each click has to change the title for a loop to end.
        while (YearMonth.parse(title(act), TITLE).isBefore(YearMonth.from(date))) {
            act.findViewById(R.id.activity_set_shut_date_nextMonth).performClick();
        }
        while (YearMonth.parse(title(act), TITLE).isAfter(YearMonth.from(date))) {
            act.findViewById(R.id.activity_set_shut_date_lastMonth).performClick();
        }
        RecyclerView rv = act.findViewById(R.id.activity_set_shut_date_recycler);
        // Measures 1080 wide with unbounded height so every cell of the month is laid out and
        // findViewHolderForAdapterPosition finds it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // The position is the leading blanks plus the day of the month minus one; a month that
        // starts on a Wednesday has 3 blanks, so its 10th is at position 12.
        return rv.findViewHolderForAdapterPosition(blanks(date) + date.getDayOfMonth() - 1).itemView;
    }

    //周日开头的日历里，1 号前面的空格数
    private static int blanks(LocalDate date) {
        // getValue runs from 1 for Monday to 7 for Sunday, and modulo 7 turns Sunday into 0, so a
        // month starting on Sunday has no blanks and one starting on Saturday has 6.
        return date.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
    }

    private TextView day(View cell) {
        return cell.findViewById(R.id.adapter_set_shut_day_item_tv);
    }

    private TagFlowLayout tags(setShutDateActivity act) {
        return act.findViewById(R.id.activity_set_shut_date_list);
    }

    private void submit(setShutDateActivity act, String reason) {
        ((EditText) act.findViewById(R.id.activity_set_shut_date_edit)).setText(reason);
        act.findViewById(R.id.activity_set_shut_date_button).performClick();
    }

    private void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_button_content)).getText().toString());
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
    }

    @Test
    public void showsThisMonthAndTurnsMonths() {
        setShutDateActivity act = open();
        RecyclerView rv = act.findViewById(R.id.activity_set_shut_date_recycler);
        assertEquals("滨江花园3栋装修", ((TextView) act.findViewById(R.id.activity_set_shut_date_title)).getText().toString());
        assertEquals(today.format(TITLE), title(act));
        // The item count is the blanks plus the days of the month, with no filler cells after the
        // last day.
        assertEquals(blanks(today) + today.lengthOfMonth(), rv.getAdapter().getItemCount());
        View cell = cell(act, today);
        assertEquals(String.valueOf(today.getDayOfMonth()), day(cell).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.adapter_set_shut_day_item_today).getVisibility());
        act.findViewById(R.id.activity_set_shut_date_nextMonth).performClick();
        LocalDate next = today.plusMonths(1);
        assertEquals(next.format(TITLE), title(act));
        assertEquals(blanks(next) + next.lengthOfMonth(), rv.getAdapter().getItemCount());
        act.findViewById(R.id.activity_set_shut_date_lastMonth).performClick();
        // Two clicks back from the next month land on the month before the current one.
        act.findViewById(R.id.activity_set_shut_date_lastMonth).performClick();
        assertEquals(today.minusMonths(1).format(TITLE), title(act));
    }

    @Test
    public void stoppedAndReportedDaysCannotBePicked() {
        setShutDateActivity act = open();
        // today+3 is a served stop day, marked and in red, and clicking it adds no tag.
        View stop = cell(act, today.plusDays(3));
        assertEquals(View.VISIBLE, stop.findViewById(R.id.adapter_set_shut_day_item_stop).getVisibility());
        assertEquals(act.getColor(R.color.cF03939), day(stop).getCurrentTextColor());
        stop.performClick();
        // today-1 is a reported day: it has no stop mark, is greyed, and is not pickable either,
        // so the tag list is still empty.
        View report = cell(act, today.minusDays(1));
        assertEquals(View.INVISIBLE, report.findViewById(R.id.adapter_set_shut_day_item_stop).getVisibility());
        assertEquals(act.getColor(R.color.cCCCCCC), day(report).getCurrentTextColor());
        report.performClick();
        assertEquals(0, tags(act).getChildCount());
        View free = cell(act, today.plusDays(1));
        assertEquals(act.getColor(R.color.c222222), day(free).getCurrentTextColor());
        free.performClick();
        assertEquals(1, tags(act).getChildCount());
        // The cell is fetched again because picking rebinds it; the picked day's number turns
        // white.
        assertEquals(act.getColor(R.color.white), day(cell(act, today.plusDays(1))).getCurrentTextColor());
    }

    @Test
    public void picksDaysAndRecordsThemWithTheReason() {
        setShutDateActivity act = open();
        LocalDate[] picks = {today.plusDays(1), today.plusDays(2), today.plusDays(4)};
        for (LocalDate date : picks) {
            cell(act, date).performClick();
        }
        //点标签上的删除去掉第二个
        tags(act).getChildAt(1).findViewById(R.id.owner_so_act_tv_quality_image).performClick();
        assertEquals(2, tags(act).getChildCount());
        assertEquals(picks[2].toString(), ((TextView) tags(act).getChildAt(1).findViewById(R.id.owner_so_act_tv_quality_tv)).getText().toString());
        submit(act, " 材料未到场 ");
        confirm("确定停工后，将暂停所有施工任务，整体工期顺延，请谨慎操作");
        // The submit is asynchronous; on success the screen finishes and shows a success toast.
        waitFor(act::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        //再次打开，记录的日期成为停工日，去掉的那天仍可选
        setShutDateActivity again = open();
        assertEquals(View.VISIBLE, cell(again, picks[0]).findViewById(R.id.adapter_set_shut_day_item_stop).getVisibility());
        assertEquals(View.VISIBLE, cell(again, picks[2]).findViewById(R.id.adapter_set_shut_day_item_stop).getVisibility());
        assertEquals(View.INVISIBLE, cell(again, picks[1]).findViewById(R.id.adapter_set_shut_day_item_stop).getVisibility());
    }

    @Test
    public void submittingNeedsADayAndAReason() {
        setShutDateActivity act = open();
        submit(act, "材料未到场");
        // With no day picked the day check fails first; with a day but a blank reason the reason
        // check fails, and no confirm dialog is left showing.
        assertEquals("请选择停工日期", ShadowToast.getTextOfLatestToast());
        cell(act, today.plusDays(1)).performClick();
        submit(act, "   ");
        assertEquals("请输入停工原因", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDayStoppedMeanwhileIsRefused() {
        // Two screens pick the same day; the first submission records it, so the second is refused
        // with a toast naming that day and its screen stays open.
        setShutDateActivity first = open(), second = open();
        cell(first, today.plusDays(1)).performClick();
        cell(second, today.plusDays(1)).performClick();
        submit(first, "材料未到场");
        confirm("确定停工后，将暂停所有施工任务，整体工期顺延，请谨慎操作");
        waitFor(first::isFinishing);
        submit(second, "暴雨");
        confirm("确定停工后，将暂停所有施工任务，整体工期顺延，请谨慎操作");
        waitFor(() -> (today.plusDays(1) + " 已停工").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void opensTheStopListAndLeavesOnlyWhenConfirmed() {
        setShutDateActivity act = open();
        // The stop-list button opens showShutListActivity with the project id.
        act.findViewById(R.id.activity_set_shut_date_show_stop).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(showShutListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("project_id"));
        act.findViewById(R.id.activity_set_shut_date_finish).performClick();
        // Leaving asks first: cancel keeps the screen open, while confirm finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertFalse(act.isFinishing());
        act.findViewById(R.id.activity_set_shut_date_finish).performClick();
        confirm("返回后将不会保存当前操作，是否继续？");
        assertTrue(act.isFinishing());
    }

    @Test
    public void expiredSessionOpensLogin() {
        TestSupport.login("expired");
        // Opened without a title; the expired session makes the load start LoginActivity and also
        // finish this screen.
        setShutDateActivity act = Robolectric.buildActivity(setShutDateActivity.class, new Intent().putExtra("project_id", "101")).setup().get();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
