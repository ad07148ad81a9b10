/*
 * Answers come from ImStore; receipts give 414 unless the team message asked for them and the
 * reader is a member.
 */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import nimserver.ImStore;

/** Stand-in for the NIM SDK's team service; a team that the signed-in account is not in answers 404. */
public class TeamService {
    private final ImStore store = ImStore.get();

    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = store.team(teamId);
        return new InvocationFuture<>(team == null ? 404 : 200, team);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> members = store.members(teamId);
        return new InvocationFuture<>(members == null ? 404 : 200, members);
    }

    public InvocationFuture<Void> sendTeamMessageReceipt(IMMessage message) {
        return new InvocationFuture<>(store.teamReceipt(store.account(), message), null);
    }

    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        return new InvocationFuture<>(store.muteTeam(teamId, notifyType == TeamMessageNotifyTypeEnum.Mute), null);
    }
}
