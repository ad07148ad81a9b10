package com.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the API replacement on 127.0.0.1 and the app's launcher Activity
 * with a stored session, then prints the texts the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 50; i++) {
            TestSupport.waitFor(() -> true);
            Thread.sleep(20);
        }
        System.out.println("==== " + activity.getClass().getSimpleName());
        for (String text : TestSupport.visibleTexts(activity)) {
            System.out.println(text);
        }
    }
}
