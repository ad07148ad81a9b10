/*
 * Drives project_evaluation_list_details_Activity under Robolectric, launching it with the four
 * extras the list screen passes (type, global_id, partner_eid and auth) and reading its views by
 * resource name. Each test goes through open, which waits until the latest loading dialog is
 * hidden, so the server's answer has already been applied to the views. The helpers view, text and
 * tags then look views up by the shared id prefix and read their texts or tag lists. The tests
 * cover the header and the user's own evaluation, score labels for two logins, the badge colour
 * per level, when the evaluate button appears, the completion check before evaluating, and an
 * expired session.
 */
package com.example.tjhd.multiple_projects.evaluation;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.TestSupport;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectEvaluationDetailsTest {
    /**
     * Prefix shared by the details layout's view ids; view appends the short name, so "title"
     * resolves to activity_project_evaluation_list_details_title.
     */
    private static final String P = "activity_project_evaluation_list_details_";

    @Before
    public void setUp() {
        // Prepares the server before each test; the names, scores, tags, files and messages
        // asserted below are what it answers for the given ids and login.
        TestSupport.server();
    }

    /** Opens one partner's evaluation as the list does and waits for the answer. */
    private project_evaluation_list_details_Activity open(String type, String globalId, String partnerEid, String auth) {
        // auth carries the permission string; the tests use "RW" and "R", and only "RW" shows the
        // evaluate button when the user has no evaluation of their own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), project_evaluation_list_details_Activity.class)
                .putExtra("type", type).putExtra("global_id", globalId).putExtra("partner_eid", partnerEid).putExtra("auth", auth);
        // setup() takes the activity through create, start and resume, which sends the request and
        // shows the loading dialog that the next line waits on.
        project_evaluation_list_details_Activity act = Robolectric.buildActivity(project_evaluation_list_details_Activity.class, intent).setup().get();
        // The lambda dereferences the latest dialog, so a dialog must already have been shown; the
        // wait ends once it is dismissed after the answer.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return act;
    }

    private static View view(Activity act, String name) {
        // The id is resolved by name at run time through getIdentifier, so a renamed layout id
        // fails only when the test runs.
        return act.findViewById(act.getResources().getIdentifier(P + name, "id", act.getPackageName()));
    }

    private static String text(Activity act, String name) {
        return ((TextView) view(act, name)).getText().toString();
    }

    private static List<String> tags(Activity act, String name) {
        TagFlowLayout layout = (TagFlowLayout) view(act, name);
        List<String> tags = new ArrayList<>();
        // The visibility check is part of the loop condition, so a hidden layout yields an empty
        // list without reading its children; each child's text comes from
        // add_project_evaluation_tag_tv.
        for (int i = 0; layout.getVisibility() == View.VISIBLE && i < layout.getChildCount(); i++) {
            tags.add(((TextView) layout.getChildAt(i).findViewById(R.id.add_project_evaluation_tag_tv)).getText().toString());
        }
        return tags;
    }

    @Test
    public void showsThePartnerAndMyEvaluation() {
        // Partner e201 with RW auth already has an evaluation from this user, so my_linear shows
        // and the evaluate button stays hidden despite write rights.
        project_evaluation_list_details_Activity act = open("施工方", "101", "e201", "RW");
        assertEquals("查看施工方评价", text(act, "title"));
        // The name line also carries the level badge as an ImageSpan, which levelSelectsTheBadge
        // checks.
        assertEquals("华建建设集团有限公司   0", text(act, "name"));
        assertEquals("参与项目数量: 2    承接体量: 5000万元", text(act, "number"));
        assertEquals("3.2分", text(act, "score_number"));
        assertEquals("进度: 3.5    质量: 2.5    服务: 3.5", text(act, "content"));
        assertEquals(View.VISIBLE, view(act, "my_linear").getVisibility());
        assertEquals(View.GONE, view(act, "button").getVisibility());
        assertEquals(Arrays.asList("按期完工", "进度可控"), tags(act, "my_jd_tag"));
        assertEquals(Arrays.asList("质量过硬"), tags(act, "my_zl_tag"));
        // A category without tags hides its flow layout; tags would return an empty list for it.
        assertEquals(View.GONE, view(act, "my_fw_tag").getVisibility());
        assertEquals("整体表现良好，现场管理规范。", text(act, "tv"));

        // the files: an image opens the image pager, a file shows its name
        GridView grid = (GridView) view(act, "gridview");
        assertEquals(View.VISIBLE, view(act, "gridview_linear").getVisibility());
        // Two files: position 0 is an image and position 1 is a PDF, shown by its file name.
        assertEquals(2, grid.getAdapter().getCount());
        TextView fileName = grid.getAdapter().getView(1, null, grid).findViewById(R.id.adapter_image_file_grid_name);
        assertEquals("验收报告.pdf", fileName.getText().toString());
        // getView with a null convertView builds a fresh cell; clicking the image must start
        // ImagePagerActivity with only the image URLs, so the PDF is left out and index 0 points
        // at site.jpg.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pager = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList("https://files.example/evaluate/site.jpg"), pager.getStringArrayListExtra("image_urls"));
        assertEquals(0, pager.getIntExtra("image_index", -1));
    }

    @Test
    public void scoresGetTheirLabels() {
        // With the default login the user's own scores map to the labels 非常满意, 满意 and 一般.
        project_evaluation_list_details_Activity act = open("施工方", "101", "e201", "R");
        assertEquals(Arrays.asList("非常满意", "满意", "一般"), Arrays.asList(text(act, "my_jd_content"), text(act, "my_zl_content"), text(act, "my_fw_content")));
        // A different login gets another evaluation of the same partner, with other scores and
        // tags and no files.
        TestSupport.login("token-li");
        act = open("施工方", "101", "e201", "R");
        assertEquals(Arrays.asList("差", "非常差", "满意"), Arrays.asList(text(act, "my_jd_content"), text(act, "my_zl_content"), text(act, "my_fw_content")));
        assertEquals(Arrays.asList("返工较多", "材料不合格"), tags(act, "my_zl_tag"));
        // With no files, the whole grid container is hidden, not just left empty.
        assertEquals(View.GONE, view(act, "gridview_linear").getVisibility());
    }

    @Test
    public void levelSelectsTheBadge() {
        // Each pair is a partner id and the badge colour as Integer.toHexString prints it, alpha
        // first: e203 gives red, e202 orange and e201 blue.
        String[][] cases = {{"e203", "ffff5050"}, {"e202", "ffffa200"}, {"e201", "ff409dfe"}};
        for (String[] c : cases) {
            TextView name = (TextView) view(open("施工方", "101", c[0], "R"), "name");
            // Takes the first ImageSpan over the whole name text; the badge is drawn into a
            // bitmap, so its colour is sampled at pixel (5, 5) instead of being compared by
            // resource.
            ImageSpan[] spans = ((Spanned) name.getText()).getSpans(0, name.length(), ImageSpan.class);
            assertEquals(c[1], Integer.toHexString(((BitmapDrawable) spans[0].getDrawable()).getBitmap().getPixel(5, 5)));
        }
    }

    @Test
    public void withoutMyEvaluationOnlyRWOffersToEvaluate() {
        // Partner e202 has no evaluation from this user, so my_linear is hidden, and with R auth
        // the evaluate button stays hidden too.
        project_evaluation_list_details_Activity act = open("施工方", "101", "e202", "R");
        assertEquals(View.GONE, view(act, "my_linear").getVisibility());
        assertEquals(View.GONE, view(act, "button").getVisibility());
        act = open("施工方", "101", "e202", "RW");
        assertEquals(View.VISIBLE, view(act, "button").getVisibility());
    }

    @Test
    public void evaluateOpensTheAddScreenAfterTheCompletionCheck() {
        project_evaluation_list_details_Activity act = open("施工方", "101", "e202", "RW");
        // The click first asks the server whether the project is complete, and the add screen
        // starts only after that answer, so the test waits for a started activity instead of
        // reading it at once.
        view(act, "button").performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent add = shadowOf(act).getNextStartedActivity();
        assertEquals(Add_project_evaluation_Activity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the partner's name and the project and partner ids it needs in
        // order to submit.
        assertEquals("宏达装饰工程有限公司", add.getStringExtra("name"));
        assertEquals("101", add.getStringExtra("global_id"));
        assertEquals("e202", add.getStringExtra("partner_eid"));

        // only a submitted evaluation (RESULT_OK) reloads the details
        Dialog loaded = ShadowDialog.getLatestDialog();
        // RESULT_CANCELED leaves the latest dialog unchanged, meaning no reload.
        shadowOf(act).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertSame(loaded, ShadowDialog.getLatestDialog());
        shadowOf(act).receiveResult(add, Activity.RESULT_OK, null);
        assertNotSame(loaded, ShadowDialog.getLatestDialog());
        // Lets the reload finish before the test ends.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnfinishedProjectRefusesWithTheServerMessage() {
        // Supplier type on project 102: the title follows the type, and the completion check for
        // e302 refuses, with the server's message shown unchanged as a toast.
        project_evaluation_list_details_Activity act = open("供应商", "102", "e302", "RW");
        assertEquals("查看供应商评价", text(act, "title"));
        view(act, "button").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("项目未完成完工验收，暂不能评价", ShadowToast.getTextOfLatestToast());
        // After a refusal no screen is started.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionOpensLogin() {
        // Opens while the login is still valid, then switches to an expired token, so only the
        // button's request meets the expired session.
        project_evaluation_list_details_Activity act = open("施工方", "101", "e202", "RW");
        TestSupport.login("expired");
        view(act, "button").performClick();
        // On the expired answer the activity finishes itself, starts LoginActivity and clears the
        // stored uid to an empty string.
        waitFor(act::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils_Sp.get_uid(act));

        // Expired before opening: the first load already ends the activity, and open's wait for
        // the dialog is enough for isFinishing to be true.
        TestSupport.login("expired");
        act = open("施工方", "101", "e202", "RW");
        assertTrue(act.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
