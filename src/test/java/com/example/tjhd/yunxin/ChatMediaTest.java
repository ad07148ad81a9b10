/*
 * Drives ChatListActivity under Robolectric through its voice, picture, video and file paths, and
 * checks both the screen and the newest message that ImStore holds for the session. setUp resets
 * ImStore, calls TestSupport.server(), grants the recording, camera and storage permissions, and
 * empties FileProvider's static root cache, which is emptied again after each test. The helpers
 * open a chat, drain the main looper, find rows, bubbles and labels, write zero-filled files,
 * dispatch touches, and answer screens started for a result by handing the result back through
 * ShadowActivity. The other chat tests import open and idle from here.
 */
package com.example.tjhd.yunxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.TestSupport;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;
import com.example.tjhd.my_activity.activity.project_file_Activity;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import nimserver.ImStore;

/** The chat's voice, picture and file messages (ChatListActivity) against the IM stand-in, signed in as tj1. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * Set by openPeer or by a test that opens a team chat itself; each test gets a fresh activity.
     */
    private ChatListActivity act;
    private RecyclerView list;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The store is reset before any activity opens, so a message sent by an earlier test can
        // never be the newest message here.
        ImStore.reset();
        TestSupport.server();
        // Granting these up front lets the chat's recording, camera and storage code run without
        // stopping at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing here as well as in @After means the first test of this class also starts with
        // an empty cache, whatever ran earlier in the same process.
        forgetFileRoots();
    }

    /** FileProvider keeps the roots of the first test's folders in a static cache; each test has its own. */
    @After
    public void forgetFileRoots() throws ReflectiveOperationException {
        // sCache is a private static field of FileProvider, reached by reflection; if the field is
        // missing, getDeclaredField throws and both setUp and teardown fail.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * setup() takes the activity through create, start, resume and visible with the extras it
     * reads: accId is the peer or team, and sessionType is "1" for a one-to-one chat (checked as
     * P2P) and "2" for a team (checked as Team). The idle afterwards runs the work the chat posted
     * while opening.
     */
    static ChatListActivity open(String accId, String sessionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)
                .putExtra("accId", accId).putExtra("name", "会话").putExtra("sessionType", sessionType);
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * A one-to-one chat with tj2; the tests that call this check the P2P session "tj2".
     */
    private void openPeer() {
        act = open("tj2", "1");
        list = act.findViewById(R.id.activity_chat_list_recycler);
    }

    /**
     * Runs every task queued on the paused main looper up to the current clock; without it, posted
     * callbacks, toasts and adapter updates would not have happened when the asserts run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest message of the session in the store. */
    static IMMessage newest(String sessionId, SessionTypeEnum type) {
        // The anchor is an empty message stamped with the largest possible time, so no message is
        // later than it, and the limit is one; get(0) throws when the session has no messages at
        // all.
        return ImStore.get().history(MessageBuilder.createEmptyMessage(sessionId, type, Long.MAX_VALUE), 1, false, Long.MAX_VALUE).get(0);
    }

    /** The shown row holding a view with this id, newest first. */
    static View row(RecyclerView list, int id) {
        // Idles first so the row of a message sent just before is bound; only attached children
        // are scanned, so a row scrolled off screen is not found and the call fails.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // The failure names the id's resource entry instead of its number.
        throw new AssertionError("no row with " + list.getResources().getResourceEntryName(id));
    }

    /** Clicks the view showing this text, or the nearest of its parents that takes clicks. */
    static void click(View root, String text) {
        // find returns null when no TextView has exactly this text, which then fails with a
        // NullPointerException; the loop climbs to the first ancestor that has a click listener,
        // so a label inside a clickable row or button clicks that row or button.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first in child order, matching the whole text exactly; the first match wins.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view must lie inside a chat_bubble: the recursion stops only when it reaches that id.
     */
    static View bubble(View inner) {
        return inner.getId() == R.id.chat_bubble ? inner : bubble((View) inner.getParent());
    }

    /**
     * Creates the folder if needed and writes size zero bytes, e.g. 64 gives a 64-byte file; the
     * callers rely only on its name, path and length.
     */
    private static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * A one-finger event at x 10 and the given y, stamped now; y 2000 counts as a finger on the
     * button and y -1 as one slid above it, which the first test expects to switch the hint to
     * release-to-cancel.
     */
    private void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        idle();
    }

    /** Answers the screen this chat started last for a result. */
    private Intent answer(int resultCode, Intent data) {
        // Pops the next start-for-result, so each call answers exactly one launch; the intent is
        // returned so the caller can check which action was started.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    @Test
    public void pressToTalkSendsTheClipWithItsLengthAndSlidingAwayCancels() throws JSONException {
        openPeer();
        // The audio icon swaps the text input for the press-to-talk button, which must be visible
        // before touching it.
        act.findViewById(R.id.activity_chat_list_icon_audio).performClick();
        View talk = act.findViewById(R.id.activity_chat_list_press_speak);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Pressing starts recording and shows the voice overlay with its release-to-send hint.
        touch(talk, MotionEvent.ACTION_DOWN, 2000);
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_chat_list_bottom_voice).getVisibility());
        assertEquals("松手发送，上划取消", ((TextView) act.findViewById(R.id.activity_chat_list_bottom_voice_tv)).getText().toString());
        // Advances the looper clock 3200 ms while the finger is down; the length check below
        // allows up to 4000 ms to cover the time of the touch handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        touch(talk, MotionEvent.ACTION_UP, 2000);
        IMMessage sent = newest("tj2", SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.audio, sent.getMsgType());
        long dur = new JSONObject(sent.getAttachment().toJson(false)).getLong("dur");
        assertTrue(dur + " ms", dur >= 3200 && dur < 4000);
        // A 3200 ms clip shows as "3" in its row.
        assertEquals("3", ((TextView) row(list, R.id.chat_length)).getText().toString());

        touch(talk, MotionEvent.ACTION_DOWN, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Sliding above the button before release switches the hint, and the release below then
        // discards the clip.
        touch(talk, MotionEvent.ACTION_MOVE, -1);
        assertEquals("松手取消", ((TextView) act.findViewById(R.id.activity_chat_list_bottom_voice_tv)).getText().toString());
        touch(talk, MotionEvent.ACTION_UP, -1);
        // The newest message is still the clip sent above, so the cancelled one was never sent.
        assertEquals(sent, newest("tj2", SessionTypeEnum.P2P));
        assertEquals(View.GONE, act.findViewById(R.id.activity_chat_list_bottom_voice).getVisibility());
    }

    @Test
    public void aShortClipIsNotSent() {
        openPeer();
        act.findViewById(R.id.activity_chat_list_icon_audio).performClick();
        View talk = act.findViewById(R.id.activity_chat_list_press_speak);
        touch(talk, MotionEvent.ACTION_DOWN, 2000);
        // 600 ms is too short: releasing then shows the too-short toast instead of sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(talk, MotionEvent.ACTION_UP, 2000);
        assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast());
        // The session's newest message before the test is a file message, and it stays the newest,
        // so no audio was sent.
        assertEquals(MsgTypeEnum.file, newest("tj2", SessionTypeEnum.P2P).getMsgType());
    }

    @Test
    public void anAudioRowPlaysAndStops() {
        act = open("1001", "2");
        list = act.findViewById(R.id.activity_chat_list_recycler);
        // Scrolls team 1001's history to position 8 so that its audio row is laid out and row()
        // can find it.
        list.scrollToPosition(8);
        View bubble = bubble(row(list, R.id.chat_length));
        assertEquals("4", ((TextView) bubble.findViewById(R.id.chat_length)).getText().toString());
        AnimationDrawable wave = (AnimationDrawable) ((ImageView) bubble.findViewById(R.id.chat_voice)).getDrawable();
        // The same bubble toggles playback: the first click starts the wave animation and the
        // second stops it.
        bubble.performClick();
        assertTrue(wave.isRunning());
        bubble.performClick();
        assertFalse(wave.isRunning());
    }

    @Test
    public void picturesFromTheAlbumAreSentAndOpen() throws IOException {
        // The picture is written before the picker opens so that it is listed first.
        File picture = file(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "site.png", 64);
        openPeer();
        act.findViewById(R.id.activity_chat_list_add).performClick();
        act.findViewById(R.id.activity_chat_list_icon_add_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // Runs the real picker with the intent the chat started, so the result handed back is the
        // picker's own.
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup();
        // The picker's list is reached by position: the second child of the first child of the
        // content view; a change to that layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView pictures = (ListView) root.getChildAt(1);
        // Selecting item 0 and pressing 完成 makes the picker set its result, which is then
        // delivered to the chat.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        click(root, "完成");
        shadowOf(act).receiveResult(started.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        idle();
        IMMessage sent = newest("tj2", SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        // A hidden progress bar on the row means the send has finished.
        assertEquals(View.GONE, row(list, R.id.chat_progress).getVisibility());
        row(list, R.id.chat_image).performClick();
        Intent pager = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager receives the picture's local path as its only entry.
        assertEquals(List.of(picture.getPath()), pager.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void aPhotoAndAVideoFromTheCameraAreSentAndOpen() throws IOException {
        openPeer();
        act.findViewById(R.id.activity_chat_list_add).performClick();
        act.findViewById(R.id.activity_chat_list_icon_add_camera).performClick();
        idle();
        // The bottom menu is a framework fragment found by tag; its 拍照 entry starts the image
        // capture.
        click(act.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView(), "拍照");
        Intent capture = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output Uri names the file; the test writes 32 bytes under the chat's inner
        // SD card Pictures folder with that name, then answers RESULT_OK with no data, and the
        // sent image's attachment must carry that name.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = file(new File(act.getInnerSDCardPath(), "Pictures"), output.getLastPathSegment(), 32);
        shadowOf(act).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(MsgTypeEnum.image, newest("tj2", SessionTypeEnum.P2P).getMsgType());
        assertTrue(newest("tj2", SessionTypeEnum.P2P).getAttachment().toJson(false).contains(photo.getName()));

        act.findViewById(R.id.activity_chat_list_icon_add_camera).performClick();
        idle();
        click(act.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView(), "拍视频");
        // Unlike the photo, the video comes back as the result's data Uri; answer returns the
        // launch intent so its action can be checked as VIDEO_CAPTURE.
        File video = file(act.getExternalFilesDir("Movies"), "clip.mp4", 128);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video))).getAction());
        assertEquals(MsgTypeEnum.video, newest("tj2", SessionTypeEnum.P2P).getMsgType());
        // Tapping the video row's image opens IMLocalVideoActivity with the clip's local path.
        row(list, R.id.chat_image).performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(IMLocalVideoActivity.class.getName() + " " + video.getPath(), player.getComponent().getClassName() + " " + player.getStringExtra("path"));
    }

    @Test
    public void aLocalFileIsSentAndItsRowOpens() throws IOException {
        File picked = file(RuntimeEnvironment.getApplication().getFilesDir(), "进度表.xlsx", 2048);
        openPeer();
        act.findViewById(R.id.activity_chat_list_icon_add_file).performClick();
        // In a one-to-one chat the file icon starts ACTION_OPEN_DOCUMENT directly; in a team it
        // shows a menu first, as the last test shows.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
        IMMessage sent = newest("tj2", SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.file, sent.getMsgType());
        assertEquals("进度表.xlsx", sent.getContent());
        assertEquals("进度表.xlsx", ((TextView) row(list, R.id.chat_file_name)).getText().toString());
        assertEquals(View.GONE, row(list, R.id.chat_progress).getVisibility());
        // Opening the sent file goes through a content Uri of the app's FileProvider authority
        // that keeps the .xlsx suffix.
        bubble(row(list, R.id.chat_file_name)).performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://com.example.tjhd.fileprovider/") && view.getData().toString().endsWith(".xlsx"));
    }

    @Test
    public void aFileFromAnotherMemberDownloadsFromTheStoreAndOpens() throws IOException {
        File theirs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "周报.xlsx");
        byte[] bytes = "第3周进度 85%".getBytes(StandardCharsets.UTF_8);
        Files.write(theirs.toPath(), bytes);
        // Sent as tj2 to tj1, so the file arrives in tj1's chat as a received message.
        ImStore.get().as("tj2").send(MessageBuilder.createFileMessage("tj1", SessionTypeEnum.P2P, theirs, "周报.xlsx"));
        openPeer();
        // The view intent is started only once the file has been downloaded, so the test waits for
        // it instead of idling.
        click(list, "周报.xlsx");
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reading the opened Uri back proves the downloaded bytes equal the ones tj2 sent.
        try (InputStream in = act.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aProjectFileIsPickedAndSentInATeam() {
        act = open("1001", "2");
        list = act.findViewById(R.id.activity_chat_list_recycler);
        // In a team chat the file icon opens a popup whose 项目文件 entry starts the project file
        // list.
        act.findViewById(R.id.activity_chat_list_icon_add_file).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), "项目文件");
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // The list is started with request code 188 and project_id G1001 for team 1001.
        assertEquals(188, started.requestCode);
        assertEquals("G1001", started.intent.getStringExtra("project_id"));
        project_file_Activity files = Robolectric.buildActivity(project_file_Activity.class, started.intent).setup().get();
        ListView names = files.findViewById(R.id.project_file_list);
        // The list fills in asynchronously, so the test waits until both file names are shown.
        TestSupport.waitFor(() -> names.getCount() == 2);
        assertEquals("地暖施工方案.docx", names.getItemAtPosition(0));
        // Picking a name finishes the list with a result, which is then handed to the chat by
        // hand.
        names.performItemClick(null, 0, 0);
        assertTrue(files.isFinishing());
        shadowOf(act).receiveResult(started.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        // Sending completes later, so the test waits until the team's newest message is a file.
        TestSupport.waitFor(() -> newest("1001", SessionTypeEnum.Team).getMsgType() == MsgTypeEnum.file);
        assertEquals("地暖施工方案.docx", newest("1001", SessionTypeEnum.Team).getContent());
        assertEquals("地暖施工方案.docx", ((TextView) row(list, R.id.chat_file_name)).getText().toString());
    }
}
