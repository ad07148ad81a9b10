package com.netease.nimlib.sdk;

/** Stand-in for the NIM SDK's login status. */
public enum StatusCode {
    UNLOGIN, LOGINED
}
