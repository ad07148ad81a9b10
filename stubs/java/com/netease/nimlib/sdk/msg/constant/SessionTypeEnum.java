package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NIM SDK's session types. */
public enum SessionTypeEnum {
    None, P2P, Team
}
