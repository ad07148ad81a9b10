package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import nimserver.ImStore;

/** Stand-in for the NIM SDK's user service: profiles from the store; unknown accounts are left out. */
public class UserService {
    private final ImStore store = ImStore.get();

    /** null for an account the store does not know. */
    public NimUserInfo getUserInfo(String account) {
        return store.user(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : accounts) {
            if (store.user(account) != null) {
                users.add(store.user(account));
            }
        }
        return new InvocationFuture<>(200, users);
    }
}
