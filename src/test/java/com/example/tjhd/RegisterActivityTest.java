/*
 * Robolectric tests of RegisterActivity against ApiServer. Each test fills form fields and taps,
 * then runs the main looper until the network answer has been handled. It then checks toasts,
 * dialogs, the Activity's result and server.users.
 */
package com.example.tjhd;

import static com.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.TestSupport;
import com.example.tjhd.panorama.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private ApiServer server;
    private RegisterActivity act;

    /**
     * Runs before every test, so each one starts from reloaded server data and a freshly created,
     * resumed RegisterActivity.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        act = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Gets the SMS code through the picture-code dialog, as a user reads it off the picture and the phone. */
    private String smsCode(String phone, String captcha) {
        type(R.id.activity_registered_phone, phone);
        // Tapping get-code opens the picture-code dialog, which asks the server for a captcha for
        // this phone.
        act.findViewById(R.id.activity_registered_getcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the server has issued that captcha. A null captcha argument then types the
        // issued one; any other value is typed as given, to try a wrong code.
        waitFor(() -> server.users.captchaOf(phone) != null);
        ((EditText) dialog.findViewById(R.id.reg_graphical_code_edit)).setText(captcha == null ? server.users.captchaOf(phone) : captcha);
        // Counts are taken before the tap so a new SMS or a new toast can be told apart from
        // earlier ones.
        int sent = server.users.outbox.size(), toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.reg_graphical_code_confirm).performClick();
        // Success closes the dialog and a refusal shows a toast instead, so either one ends the
        // wait.
        waitFor(() -> !dialog.isShowing() || ShadowToast.shownToastCount() > toasts);
        // The code is the second space-separated word of the new outbox message. Null means no SMS
        // was sent.
        return server.users.outbox.size() > sent ? server.users.outbox.get(sent).split(" ")[1] : null;
    }

    /**
     * The name is always the same; only the phone, the code and the two password fields vary.
     */
    private void type(String phone, String code, String password, String passwordTwo) {
        type(R.id.activity_registered_name, "王工");
        type(R.id.activity_registered_phone, phone);
        type(R.id.activity_registered_code, code);
        type(R.id.activity_registered_password, password);
        type(R.id.activity_registered_passwordtwo, passwordTwo);
    }

    /**
     * The agreement box is ticked before the tap, so only the field checks can stop the send.
     */
    private void fill(String phone, String code, String password, String passwordTwo) {
        type(phone, code, password, passwordTwo);
        ((CheckBox) act.findViewById(R.id.activity_registered_check)).setChecked(true);
        act.findViewById(R.id.activity_registered_button).performClick();
    }

    @Test
    public void registersAndReturnsThePhone() {
        String code = smsCode("13700137000", null);
        fill("13700137000", code, "abc12345", "abc12345");
        // The screen finishes only after the server has accepted the new account.
        waitFor(act::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("13700137000", shadowOf(act).getResultIntent().getStringExtra("phone"));
        assertNotNull(server.users.byPhone("13700137000"));
    }

    /** While a field is empty the button stays grey and a tap shows nothing; filled, each bad field is told. */
    @Test
    public void eachFieldIsValidatedBeforeSending() {
        // Each row holds the phone, code, password, repeated password and the expected toast; null
        // means no toast at all.
        String[][] cases = {
                {"", "1", "abc12345", "abc12345", null},
                {"12345", "1", "abc12345", "abc12345", "请输入正确的手机号"},
                {"13700137000", "", "abc12345", "abc12345", null},
                {"13700137000", "1", "12345678", "12345678", "请输入至少含数字和字母的8-16位密码"},
                {"13700137000", "1", "abc12345", "abc123456", "两次输入密码不一致"}};
        for (String[] c : cases) {
            type(R.id.activity_registered_code, "x");
            int toasts = ShadowToast.shownToastCount();
            fill(c[0], c[1], c[2], c[3]);
            // The latest toast is read only when the count grew, so a toast from an earlier case
            // cannot pass for this one.
            assertEquals(c[4], ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null);
        }
        // No case reaches the server, so no account exists and the screen stays open.
        assertNull(server.users.byPhone("13700137000"));
        assertFalse(act.isFinishing());
    }

    /** Filled with passwords that differ: a tap that went through would say so. */
    @Test
    public void untickingTheAgreementTurnsTheButtonGreyAndIgnoresTaps() {
        CheckBox check = act.findViewById(R.id.activity_registered_check);
        Button button = act.findViewById(R.id.activity_registered_button);
        check.setChecked(true);
        type("13700137000", "1", "abc12345", "abc123456");
        // Drawables are compared by ConstantState because each getDrawable call returns a new
        // object.
        assertEquals(act.getDrawable(R.drawable.login_but_bg).getConstantState(), button.getBackground().getConstantState());
        check.setChecked(false);
        assertEquals(act.getDrawable(R.drawable.but_bg_light_blue).getConstantState(), button.getBackground().getConstantState());
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void anExistingPhoneOffersToLogIn() {
        // This number is already registered in the server data.
        String code = smsCode("13800138000", null);
        fill("13800138000", code, "abc12345", "abc12345");
        // The picture-code dialog was the latest one, so the wait is for the newer confirm dialog
        // that has a content view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号已存在", ((TextView) dialog.findViewById(R.id.dialog_button_content)).getText().toString());
        // Confirming the login offer closes the register screen.
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void smsCodeNeedsTheRightPictureCodeThenCountsDown() {
        // A wrong picture code sends no SMS and shows a toast; after that, the right one still
        // succeeds.
        assertNull(smsCode("13700137000", "000x"));
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(smsCode("13700137000", null));
        // After a sent SMS the countdown shows on the get-code button, which stops taking clicks
        // meanwhile.
        Button getCode = act.findViewById(R.id.activity_registered_getcode);
        assertTrue(getCode.getText().toString().endsWith(" 秒后可重新获取"));
        assertFalse(getCode.isClickable());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        TextView policy = act.findViewById(R.id.activity_registered_privacy);
        // The spans come in text order: the agreement first, then the privacy policy.
        ClickableSpan[] spans = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        String[] urls = {"https://app.example/#/agreement", "https://app.example/#/privacypolicy"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(policy);
            // Each click starts WebActivity with the page address in its "url" extra.
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
        }
    }
}
