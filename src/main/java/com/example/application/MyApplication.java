package com.example.application;

import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;

/**
 * 应用：保存各页面共用的静态状态
 */
public class MyApplication extends Application {
    private static Context context;

    //待办：是否投标管理跳转；1 企业待办 2 其他待办 0 无
    public static boolean isBacklogBid = false;
    public static int isEnterpriseBacklog = 0;
    public static String global_project_idBacklog = "";
    public static boolean backlogOperationSuccess = false;
    //资料管理权限
    public static String DataManagementAuth = "";
    public static String DataManagementGlobal_project_id = "";
    //当前企业，随请求发送
    public static String enterprise_id = "";
    public static String eid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setEnterpriseId(String enterprise_id, String eid) {
        MyApplication.enterprise_id = enterprise_id;
        MyApplication.eid = eid;
    }
}
