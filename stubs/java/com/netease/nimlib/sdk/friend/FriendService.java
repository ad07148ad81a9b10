package com.netease.nimlib.sdk.friend;

import nimserver.ImStore;

/** Stand-in for the NIM SDK's friend service. */
public class FriendService {
    /** false when the signed-in account has muted one-to-one messages from account. */
    public boolean isNeedMessageNotify(String account) {
        return !ImStore.get().muted(account);
    }
}
