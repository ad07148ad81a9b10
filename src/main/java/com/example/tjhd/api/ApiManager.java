/*
 * Keeps two lazily created Retrofit clients, both made by build: one whose OkHttp interceptor
 * stamps every request with the token and enterprise ids, and one with no extra headers. Both
 * getters are synchronized, so concurrent first calls still create a single instance of each.
 */
package com.example.tjhd.api;

import android.os.Handler;
import android.os.Looper;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tokenutils.Token_Utils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 网络请求：服务器地址取自设置 api_url（可用系统属性 api.url 覆盖），回调在主线程
 */
public class ApiManager {
    private static Retrofit instance, loginInstance;

    //带Token和当前企业
    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            // The header values are read inside the interceptor on every request, so a changed
            // token or enterprise_id applies to later calls without rebuilding the client.
            instance = build(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("token", Token_Utils.get_access_token(MyApplication.getContext()))
                    .header("enterprise-id", MyApplication.enterprise_id)
                    .header("eid", MyApplication.eid)
                    .build())).build());
        }
        return instance;
    }

    //登录、注册用，不带Token
    public static synchronized Retrofit getLoginInstance() {
        if (loginInstance == null) {
            loginInstance = build(new OkHttpClient());
        }
        return loginInstance;
    }

    private static Retrofit build(OkHttpClient client) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The base URL is resolved once per instance, at build time; changing api.url afterwards
        // does not affect a client that is already built.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", MyApplication.getContext().getString(R.string.api_url)))
                .client(client)
                .callbackExecutor(handler::post)
                .build();
    }
}
