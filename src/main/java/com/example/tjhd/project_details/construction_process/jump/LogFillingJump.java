/*
 * Holds one project's ids and an ActivityResultLauncher registered by the caller. It opens
 * LogFillingActivity for a given date, passing project_id, eid, global_id, date and isBacklog as
 * extras. The result goes to the launcher's callback, not to this class.
 */
package com.example.tjhd.project_details.construction_process.jump;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.tjhd.project_details.construction_process.log_filling.LogFillingActivity;

/**
 * 打开某个项目某一天的施工日志填报页；经调用方注册的 launcher 打开，填报结果回到调用方
 */
public class LogFillingJump {
    private Activity act;
    private String project_id;
    private String eid;
    private String global_id;
    private ActivityResultLauncher<Intent> launcher;
    private boolean isBacklog;//是否从待办进入

    public LogFillingJump(Activity act, String project_id, String eid, String global_id,
                          ActivityResultLauncher<Intent> launcher, boolean isBacklog) {
        this.act = act;
        this.project_id = project_id;
        this.eid = eid;
        this.global_id = global_id;
        this.launcher = launcher;
        this.isBacklog = isBacklog;
    }

    //date：yyyy-MM-dd
    public void startLogFilling(String date) {
        Intent intent = new Intent(act, LogFillingActivity.class);
        intent.putExtra("project_id", project_id);
        intent.putExtra("eid", eid);
        intent.putExtra("global_id", global_id);
        intent.putExtra("date", date);
        intent.putExtra("isBacklog", isBacklog);
        // The launcher must already be registered by its owner before this call, as the activity
        // result API requires.
        launcher.launch(intent);
    }
}
