package com.example.tjhd.api.services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 所有接口都以表单提交到 api，第一个参数 api 为接口名
 */
public interface ApiService {
    //注册
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Captcha(@Field("api") String api, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_SendSms(@Field("api") String api, @Field("phone") String phone, @Field("captcha") String captcha, @Field("type") String type);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Register(@Field("api") String api, @Field("phone") String phone, @Field("code") String code, @Field("password") String password, @Field("password_confirmation") String password_confirmation);

    //项目评价

    //项目列表

    //施工日志

    //结算、停工

    //变更洽商、待办

    //消息

    //聊天
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_Document_List(@Field("api") String api, @Field("global_id") String global_id, @Field("search") String search);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_User_Auth(@Field("api") String api, @FieldMap Map<String, String> header);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_Task_Auth(@Field("api") String api, @FieldMap Map<String, String> header);
}
