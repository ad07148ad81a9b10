/*
 * Keeps process-wide state that pages read and write directly through public static fields. This
 * state is the application context captured in onCreate, the backlog and data-management flags,
 * the current enterprise ids, and the enterprise and menu permissions fetched by loadMenuAuth.
 * loadMenuAuth swaps in new permission data only after a complete parse, so readers see either the
 * old map or the new one.
 */
package com.example.application;

import android.app.Application;
import android.content.Context;

import com.example.auth.GetMenuAuth;
import com.example.auth.GlobalEnterprise;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.hjq.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 应用：保存各页面共用的静态状态
 */
public class MyApplication extends Application {
    /**
     * Application context rather than an activity, so holding it statically keeps no page alive;
     * it is null until onCreate runs.
     */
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
    //用户所在企业和菜单权限（菜单代码 -> 权限），会话开始时由 loadMenuAuth 取得；之前为 null 和空表
    public static GlobalEnterprise mGlobalEnterprise;
    public static Map<String, GetMenuAuth> mGetMenu = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sets both ids in one call so one is never updated without the other.
     */
    public static void setEnterpriseId(String enterprise_id, String eid) {
        MyApplication.enterprise_id = enterprise_id;
        MyApplication.eid = eid;
    }

    //取当前用户的企业和菜单权限；失败时保持原样，没有的菜单即无权限
    public static void loadMenuAuth() {
        // Asynchronous: the method returns at once, and the fields below change only later, inside
        // onResponse.
        ApiManager.getInstance().create(ApiService.class).postV3En_Auth_GetMenu("V3En.Auth.GetMenu").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                // A non-200 result code leaves both mGlobalEnterprise and mGetMenu untouched.
                if (!Utils_Json.getCode_result(json).equals("200")) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    // Filled as a local map and assigned last, so a JSONException part way through
                    // keeps the previous map. A repeated code keeps the last entry's auth, e.g.
                    // two items with code "x" and auths "RW" then "RO" map "x" to "RO".
                    Map<String, GetMenuAuth> menu = new HashMap<>();
                    JSONArray array = Utils_Json.getJSONArrayVal(data, "menu");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        menu.put(Utils_Json.getStrVal(item, "code"), new GetMenuAuth(Utils_Json.getStrVal(item, "auth")));
                    }
                    mGlobalEnterprise = new GlobalEnterprise(Utils_Json.getStrVal(data, "enterprise_eid"));
                    mGetMenu = menu;
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
