/*
 * Checks SettlementChangeDetailActivity, which lists the changes of the user given as created_uid
 * within the project given as global_project_id. open builds it for user 1 and project g101, and
 * row forces a layout 1080 wide so that view holders exist. The tests cover each row's texts and
 * duration colour, pull-to-refresh replacing the list, and an expired session going back to login.
 */
package com.example.tjhd.project_details.settlementManagement;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.settlementManagement.adapter.SettlementChangeDetailAdapter;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettlementChangeDetailActivityTest {
    private SettlementChangeDetailActivity act;
    private RecyclerView rv;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void open() {
        Intent intent = new Intent().putExtra("created_uid", "1").putExtra("global_project_id", "g101");
        act = Robolectric.buildActivity(SettlementChangeDetailActivity.class, intent).setup().get();
        rv = act.findViewById(R.id.activity_settlement_change_detail_recycler);
    }

    private View row(int position) {
        // Unbounded height lays out every row, so findViewHolderForAdapterPosition returns a
        // holder for any position in the list, not only the ones on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView duration(int position) {
        return row(position).findViewById(R.id.adapter_settlement_change_detail_item_duration);
    }

    @Test
    public void listsTheUsersChangesWithTheirDays() {
        open();
        // The load is asynchronous, so the test polls until rows appear before counting them.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        //只有用户 1 在项目 g101 的三条变更
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("卫生间防水加高", ((TextView) row(0).findViewById(R.id.adapter_settlement_change_detail_item_name)).getText().toString());
        assertEquals("防水上翻由30cm加高至180cm", ((TextView) row(0).findViewById(R.id.adapter_settlement_change_detail_item_content)).getText().toString());
        assertEquals("单据编号：BG20240301001", ((TextView) row(0).findViewById(R.id.adapter_settlement_change_detail_item_code)).getText().toString());
        //天数的正负决定文字和颜色
        String[] labels = {"延期3天", "提前2天", "正常0天"};
        // Labels and colour resources pair by index with rows 0, 1 and 2: the delay, ahead and
        // normal cases in turn.
        int[] colors = {R.color.cFFA200, R.color.c00C49D, R.color.c409dfe};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], duration(i).getText().toString());
            assertEquals(act.getColor(colors[i]), duration(i).getCurrentTextColor());
            //仅最后一项显示底部空白
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.adapter_settlement_change_detail_item_view).getVisibility());
        }
    }

    @Test
    public void pullToRefreshReloadsTheRowsAndStops() {
        open();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        //清空显示，下拉后重新加载（替换而不是追加）
        ((SettlementChangeDetailAdapter) rv.getAdapter()).upDataList(null);
        SmartRefreshLayout refresh = act.findViewById(R.id.activity_settlement_change_detail_smartRefresh);
        refresh.autoRefresh();
        //下拉动画需要时间推进
        waitFor(() -> {
            // Each poll advances the main looper 100 ms, and the wait ends only when the refresh
            // state is back to None and rows are present again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None && rv.getAdapter().getItemCount() > 0;
        });
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void expiredSessionOpensLogin() {
        TestSupport.login("expired");
        open();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Besides opening LoginActivity, the expired session leaves the stored uid as an empty
        // string.
        assertEquals("", Utils_Sp.get_uid(act));
    }
}
