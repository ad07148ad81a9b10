/*
 * Builds SeachHistoryIMActivity directly with the extras that team settings pass, types a keyword,
 * presses search, and lays the result list out at 480 by 800 px so its rows exist. The tests check
 * that matches are listed with the keyword highlighted, that no match shows a highlighted
 * no-results line, that a hit opens the chat at that message, and how long histories are paged.
 * ImStore is reset before each test; searchPaging adds messages with ChatListActivityTest.bulk
 * before searching.
 */
package com.example.tjhd.yunxin;

import static com.example.tjhd.yunxin.ChatListActivityTest.bulk;
import static com.example.tjhd.yunxin.ChatMediaTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.tjhd.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import nimserver.ImStore;

/** The history search of a team (SeachHistoryIMActivity), as team settings open it, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeachHistoryIMActivityTest {
    private SeachHistoryIMActivity act;
    private RecyclerView results;

    @Before
    public void setUp() {
        ImStore.reset();
        TestSupport.server();
    }

    /**
     * hideUser names the account whose messages the search leaves out, tj5 in team 1001.
     */
    private void search(String tid, String name, String hideUser, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeachHistoryIMActivity.class)
                .putExtra("accId", tid).putExtra("name", name).putExtra("hide_user", hideUser).putExtra("sessionType", "2");
        act = Robolectric.buildActivity(SeachHistoryIMActivity.class, intent).setup().get();
        idle();
        ((EditText) act.findViewById(R.id.activity_history_im_edittext)).setText(keyword);
        act.findViewById(R.id.tx_history_im_seach).performClick();
        results = act.findViewById(R.id.recy_history_im);
        idle();
        // Without this measure and layout the list has no children, and result() would find
        // nothing.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
    }

    private TextView result(int position, int id) {
        // position is a child index, which equals the adapter position only while the list is
        // scrolled to the top.
        return results.getChildAt(position).findViewById(id);
    }

    @Test
    public void aKeywordListsTheMatchingMessagesHighlighted() {
        search("1001", "阳光花园项目群", "tj5", "地暖");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("李经理", result(0, R.id.adapter_seach_history_name).getText().toString());
        TextView content = result(0, R.id.adapter_seach_history_content);
        assertEquals("大家好，今天开始铺设地暖管道。", content.getText().toString());
        BackgroundColorSpan[] marks = ((Spanned) content.getText()).getSpans(0, content.length(), BackgroundColorSpan.class);
        // In 大家好，今天开始铺设地暖管道。 the keyword 地暖 starts at index 10, where the highlight must begin.
        assertEquals(10, ((Spanned) content.getText()).getSpanStart(marks[0]));
    }

    @Test
    public void noMatchShowsTheNoResultsLine() {
        // the hidden assistant's message is not searched
        search("1001", "阳光花园项目群", "tj5", "天气");
        TextView none = act.findViewById(R.id.tx_history_im_nodata);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("没有找到\"天气\"相关的结果", none.getText().toString());
        ForegroundColorSpan[] marks = ((Spanned) none.getText()).getSpans(0, none.length(), ForegroundColorSpan.class);
        // In 没有找到"天气"相关的结果 the quote is at index 4, so the keyword's color starts at 5.
        assertEquals(5, ((Spanned) none.getText()).getSpanStart(marks[0]));
        // a message from a former member whose profile is not cached
        search("1003", "全员群", "", "天气");
        assertEquals(View.VISIBLE, act.findViewById(R.id.tx_history_im_nodata).getVisibility());
    }

    @Test
    public void aHitOpensTheChatAtThatMoment() {
        search("1001", "阳光花园项目群", "tj5", "地暖");
        // The hit's intent also carries the keyword as groundcontent.
        results.getChildAt(0).performClick();
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals("1001 阳光花园项目群 2 地暖", chat.getStringExtra("accId") + " " + chat.getStringExtra("name") + " "
                + chat.getStringExtra("sessionType") + " " + chat.getStringExtra("groundcontent"));
        // The chat is built from that intent, so it opens at the hit instead of at the latest
        // message.
        ChatListActivity opened = Robolectric.buildActivity(ChatListActivity.class, chat).setup().get();
        idle();
        // the hit shows, highlighted, and not the latest message
        List<String> texts = TestSupport.visibleTexts(opened);
        assertTrue(texts.toString(), texts.contains("大家好，今天开始铺设地暖管道。") && !texts.contains("今日天气晴，适宜施工。"));
        RecyclerView rows = opened.findViewById(R.id.activity_chat_list_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.chat_content);
            if (text != null && text.getText().toString().startsWith("大家好")) {
                // Inside the chat the hit's text carries exactly one highlight.
                assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), BackgroundColorSpan.class).length);
                return;
            }
        }
        throw new AssertionError("no hit row");
    }

    /** Pages of 100 are read until a shorter one, an empty one included; a worker's pages run forward from worker_created_at. */
    @Test
    public void searchPaging() {
        // 8 messages and 192 more: pages of 100, 100 and none
        bulk("tj2", "1001", SessionTypeEnum.Team, 192);
        // After a first page of 100, a second of 100 and an empty third, the search expects 20
        // hits for 0条.
        search("1001", "阳光花园项目群", "tj5", "0条");
        assertEquals(20, results.getAdapter().getItemCount());
        // the signed-in account is a worker of 1002: 2 messages and 150 more, read forward
        bulk("tj2", "1002", SessionTypeEnum.Team, 150);
        // Team 1002 holds 2 messages and 150 more, and the search expects 15 hits.
        search("1002", "滨江一号项目群", "", "0条");
        assertEquals(15, results.getAdapter().getItemCount());
        // Read forward, the oldest hit, 第0条, comes first.
        assertEquals("第0条", result(0, R.id.adapter_seach_history_content).getText().toString());
    }
}
