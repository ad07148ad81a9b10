package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NIM SDK's history direction; QUERY_NEW pages forward in time, oldest first. */
public enum QueryDirectionEnum {
    QUERY_NEW
}
