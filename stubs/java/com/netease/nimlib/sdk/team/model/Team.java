package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

/** Stand-in for the NIM SDK's team: the store's answer to a query, as the signed-in account sees it. */
public class Team {
    private final String name, extServer;
    private final int memberCount;
    private final TeamMessageNotifyTypeEnum messageNotifyType;

    public Team(String name, int memberCount, TeamMessageNotifyTypeEnum messageNotifyType, String extServer) {
        this.name = name;
        this.memberCount = memberCount;
        this.messageNotifyType = messageNotifyType;
        this.extServer = extServer;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return messageNotifyType;
    }

    /** The team's server extension, a JSON object ("{}" when the team has none). */
    public String getExtServer() {
        return extServer;
    }
}
