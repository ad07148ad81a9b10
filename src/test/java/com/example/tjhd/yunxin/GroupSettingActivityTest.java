/*
 * Opens GroupSettingActivity the way a team chat does, by clicking the chat's more button and
 * building the activity from the intent that click started, and checks its title count, member
 * grid, mute toggle and the screens it opens. ImStore is reset before each test, so the mute state
 * and member lists start from the same data. cells() measures and lays out the grid at a fixed
 * size before reading it, so the member cells exist as children and can be clicked.
 */
package com.example.tjhd.yunxin;

import static com.example.tjhd.yunxin.ChatMediaTest.idle;
import static com.example.tjhd.yunxin.ChatMediaTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.R;
import com.example.tjhd.workers_management.ProjectWorkSelectActivity;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nimserver.ImStore;

/** Team settings (GroupSettingActivity), opened from a team chat, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {
    private GroupSettingActivity act;
    private RecyclerView grid;

    @Before
    public void setUp() {
        ImStore.reset();
        TestSupport.server();
    }

    /** Opens the chat of the team, then its settings as the chat's "more" button does. */
    private void settings(String tid) {
        // ChatMediaTest.open runs the chat's whole lifecycle and idles, so its more button is
        // ready to click.
        ChatListActivity chat = open(tid, "2");
        chat.findViewById(R.id.rela_chat_list_more).performClick();
        // Calling settings again, as the mute test does, builds a new activity from a new intent,
        // so the state it shows comes back from the store.
        act = Robolectric.buildActivity(GroupSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        grid = act.findViewById(R.id.recy_group_setting);
        idle();
    }

    private String title() {
        return ((TextView) act.findViewById(R.id.tx_group_setting_title)).getText().toString();
    }

    private List<String> cells() {
        // Lays the grid out at 480 by 2000 px so that every cell, 15 in the largest team here, is
        // created as a child; before this the child count may not match the member list.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.adapter_group_setting_name)).getText().toString());
        }
        return names;
    }

    private int muteIcon() {
        // The shadow records which drawable resource the background was made from, so the mute
        // state can be compared with R.drawable ids.
        return shadowOf(act.findViewById(R.id.ima_group_setting_disturb).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheTeamItsMembersAndItsMuteState() {
        settings("1001");
        // five members, the hidden assistant not counted or shown; not the manager, so no add cell
        assertEquals("群设置(4)", title());
        assertEquals(List.of("张工", "李经理", "王师傅", "赵监理"), cells());
        assertEquals(View.GONE, act.findViewById(R.id.lin_group_member_all).getVisibility());
        assertEquals(R.drawable.disturb_not, muteIcon());
    }

    @Test
    public void togglingMuteIsKept() {
        settings("1001");
        // The click mutes the team in the store and swaps the icon from disturb_not to disturb.
        act.findViewById(R.id.ima_group_setting_disturb).performClick();
        idle();
        assertEquals("开启群消息免打扰", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.disturb, muteIcon());
        assertEquals(TeamMessageNotifyTypeEnum.Mute, ImStore.get().team("1001").getMessageNotifyType());
        // Reopening the settings reads the mute state back from the store, so the icon stays
        // muted.
        settings("1001");
        assertEquals(R.drawable.disturb, muteIcon());
    }

    @Test
    public void aMembersCellOpensTheirPageButMyOwnDoesNot() {
        settings("1001");
        // Called for its layout only, so cells 0 and 2 exist before they are clicked.
        cells();
        // Cell 0 is the signed-in account's own cell, which opens nothing.
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        grid.getChildAt(2).performClick();
        Intent member = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), member.getComponent().getClassName());
        // The five extras are joined so that one assert shows all of them on failure.
        assertEquals("tj3 13700137000 1001 tj5 2", member.getStringExtra("account") + " " + member.getStringExtra("phone") + " "
                + member.getStringExtra("accId") + " " + member.getStringExtra("hide_user") + " " + member.getStringExtra("sessionType"));
    }

    @Test
    public void theManagerAddsMembersAndSeesAllOfThem() {
        settings("1003");
        assertEquals("群设置(15)", title());
        // 14 members and the add cell; the rest behind "all members"
        List<String> cells = cells();
        // 14 member cells and the add cell last, at index 14.
        assertEquals(15, cells.size());
        assertEquals("添加", cells.get(14));
        assertEquals(View.VISIBLE, act.findViewById(R.id.lin_group_member_all).getVisibility());
        act.findViewById(R.id.lin_group_member_all).performClick();
        Intent all = shadowOf(act).getNextStartedActivity();
        // worker_manger carries tj1, the signed-in account.
        assertEquals(GrouppeopleListActivity.class.getName() + " 1003 tj1", all.getComponent().getClassName() + " " + all.getStringExtra("accId") + " " + all.getStringExtra("worker_manger"));

        grid.getChildAt(14).performClick();
        ShadowActivity.IntentForResult add = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ProjectWorkSelectActivity.class.getName() + " 1003", add.intent.getComponent().getClassName() + " " + add.intent.getStringExtra("teamid"));
        ProjectWorkSelectActivity picker = Robolectric.buildActivity(ProjectWorkSelectActivity.class, add.intent).setup().get();
        // Only the picker's result code is returned, with no data; on that result the settings
        // load the members again, and the title then shows the team's name.
        shadowOf(act).receiveResult(add.intent, shadowOf(picker).getResultCode(), null);
        idle();
        // the members are loaded again, under the team's name
        assertEquals("翠湖苑项目群(15)", title());
        assertEquals(15, cells().size());
    }

    @Test
    public void opensTheHistorySearchOfTheTeam() {
        settings("1001");
        // The history entry passes the team's id, name, hidden account and session type to the
        // search screen.
        act.findViewById(R.id.rela_group_setting_imhost).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(SeachHistoryIMActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1001 阳光花园项目群 tj5 2", search.getStringExtra("accId") + " " + search.getStringExtra("name") + " "
                + search.getStringExtra("hide_user") + " " + search.getStringExtra("sessionType"));
    }
}
