/*
 * Reads a response's text from its body or, on a non-success status, from its error body, and
 * gives "" when there is no body or reading fails.
 */
package com.example.tjhd.api;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class responseCode {
    public static String getBodyString(Response<ResponseBody> response) {
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        try {
            // string() consumes the body, so it can be read only once per response.
            return body == null ? "" : body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
