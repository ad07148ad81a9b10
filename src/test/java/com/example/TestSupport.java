package com.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Sp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Test helpers: the API replacement, a stored session, waiting for answers on the main thread. */
public class TestSupport {
    /** Starts the API replacement once, reloads its data, and stores the session of user 1 (张工). */
    public static ApiServer server() {
        ApiServer server = ApiServer.start();
        server.reset();
        login("token-zhang");
        return server;
    }

    public static void login(String token) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Utils_Sp.SP_NAME, Context.MODE_PRIVATE).edit().putString("uid", "1").putString("avatar", "avatar/1.png").commit();
        context.getSharedPreferences(Token_Utils.SP_NAME, Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
