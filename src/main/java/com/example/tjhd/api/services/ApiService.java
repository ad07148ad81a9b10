/*
 * Retrofit interface in which every call is a form POST to the same relative path "api", with the
 * endpoint chosen by the value of the api field that the caller passes, for example
 * "User.Message.Projects". Every method returns the raw ResponseBody, so parsing and result codes
 * are left to the caller. Which headers go along depends on the Retrofit instance the service is
 * created from.
 */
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

    /**
     * Sends four form fields, api, phone, captcha and type, each exactly as given.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_SendSms(@Field("api") String api, @Field("phone") String phone, @Field("captcha") String captcha, @Field("type") String type);

    /**
     * Both password and password_confirmation are sent as given; nothing here compares them.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Register(@Field("api") String api, @Field("phone") String phone, @Field("code") String code, @Field("password") String password, @Field("password_confirmation") String password_confirmation);

    //项目评价
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Items(@Field("api") String api, @Field("global_project_id") String global_project_id, @Field("type") String type);

    /**
     * Identifies the record by two fields, partner_eid and global_project_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Detail(@Field("api") String api, @Field("partner_eid") String partner_eid, @Field("global_project_id") String global_project_id);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_CheckWgFinish(@Field("api") String api, @Field("global_project_id") String global_project_id);

    //项目列表
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_CheckGanttStatus(@Field("api") String api, @Field("global_id") String global_id, @FieldMap Map<String, String> map);

    /**
     * Overload of the call above without the extra map; Retrofit treats each signature as its own
     * method, and both post to the same path.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_CheckGanttStatus(@Field("api") String api, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Polymerized_ProStatus(@Field("api") String api, @Field("global_id") String global_id, @Field("status") String status, @FieldMap Map<String, String> map);

    /**
     * Keyed by project_id rather than global_id, unlike the project list calls above it.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CheckAcceptBills_GetRootList(@Field("api") String api, @Field("project_id") String project_id, @FieldMap Map<String, String> map);

    //施工日志
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_GetReportDetailNew(@Field("api") String api, @Field("project_id") String project_id, @Field("date") String date);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_DailyComment_GetComment(@Field("api") String api, @Field("daily_id") String daily_id);

    /**
     * Sends only the api field, so any user or enterprise context must come from the headers of
     * the instance it is created from.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Auth_GetMenu(@Field("api") String api);

    //结算、停工
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_GetListByUid(@Field("api") String api, @Field("created_uid") String created_uid, @Field("global_project_id") String global_project_id);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_GetInvalidDate(@Field("api") String api, @Field("project_id") String project_id);

    /**
     * All the dates travel in one dates string, in whatever format the caller builds.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_SetShutDate(@Field("api") String api, @Field("project_id") String project_id, @Field("dates") String dates, @Field("reason") String reason);

    //变更洽商、待办
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Settlement_ChangeSwitch(@Field("api") String api, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_Item(@Field("api") String api, @Field("code") String code);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_ChangeStatus(@Field("api") String api, @Field("code") String code, @Field("status") String status);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_Confirm(@Field("api") String api, @Field("code") String code);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_ExportExcel(@Field("api") String api, @Field("code") String code);

    //消息
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message(@Field("api") String api, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Clear_ReadAll(@Field("api") String api, @Field("date") String date);

    /**
     * Sends a single mrid string per call.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message_Read(@Field("api") String api, @Field("mrid") String mrid);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message_Projects(@Field("api") String api);

    /**
     * Carries nothing but the api name, like postUser_Message_Projects.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postMyConEid(@Field("api") String api);

    //聊天
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_Document_List(@Field("api") String api, @Field("global_id") String global_id, @Field("search") String search);

    /**
     * The map, though named header, is sent as form fields in the request body, not as HTTP
     * headers.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_User_Auth(@Field("api") String api, @FieldMap Map<String, String> header);

    /**
     * Same shape as postV3Tj_IM_User_Auth: the api name plus an arbitrary map of form fields.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_IM_Task_Auth(@Field("api") String api, @FieldMap Map<String, String> header);

    /**
     * Keyed by project_id only.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Project_Files(@Field("api") String api, @Field("project_id") String project_id);
}
