/*
 * Static registry of live activities, filled and emptied by BaseActivity's lifecycle callbacks.
 */
package com.example.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，注销时全部关闭
 */
public class ActivityCollectorTJ {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll(Context context) {
        finishAll();
    }

    public static void finishAll() {
        // Loops over a copy because finishing may lead to removeActivity changing the list;
        // activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
