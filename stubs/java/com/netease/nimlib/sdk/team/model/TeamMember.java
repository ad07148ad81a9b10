package com.netease.nimlib.sdk.team.model;

/** Stand-in for the NIM SDK's team member. */
public class TeamMember {
    private final String account;

    public TeamMember(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
