/*
 * Lenient readers for server JSON that give an empty string or an empty array instead of throwing,
 * as RulesTest pins down.
 */
package com.example.utils;

import com.bumptech.glide.request.RequestOptions;
import com.example.base.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils_Json {
    //聊天图片、视频封面的加载方式：不做渐显，裁剪跟随 ImageView 的 scaleType
    public static RequestOptions mOptions = new RequestOptions().dontAnimate();

    public static String getCode_result(String json) {
        try {
            // getString turns a number into text, so {"code":200} gives "200". Text that is not
            // JSON, or that has no code, gives "".
            return new JSONObject(json).getString("code");
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getCode_msg(String json) {
        try {
            return new JSONObject(json).getString("msg");
        } catch (JSONException e) {
            return "";
        }
    }

    //对象为空或没有该字段时返回""
    public static String getStrVal(JSONObject json, String key) {
        // optString turns a JSON null into the text "null" and an array into its JSON text, such
        // as "[1]".
        return json == null ? "" : json.optString(key, "");
    }

    public static JSONArray getJSONArrayVal(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static int convertInt(String str) {
        return Util.convertInt(str);
    }
}
