/*
 * A plain class with a public constructor, unlike the SDK's NimUserInfo interface.
 */
package com.netease.nimlib.sdk.uinfo.model;

/** Stand-in for the NIM SDK's user profile. */
public class NimUserInfo {
    private final String account, name, avatar, mobile;

    public NimUserInfo(String account, String name, String avatar, String mobile) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
