package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NIM SDK's message direction, seen from the signed-in account: In received, Out sent. */
public enum MsgDirectionEnum {
    In, Out
}
