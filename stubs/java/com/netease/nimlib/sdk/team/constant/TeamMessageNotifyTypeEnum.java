package com.netease.nimlib.sdk.team.constant;

/** Stand-in for the NIM SDK's team notify setting of the signed-in account: All notifies, Mute doesn't. */
public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
