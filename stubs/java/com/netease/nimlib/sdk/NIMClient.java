package com.netease.nimlib.sdk;

import nimserver.ImStore;

/**
 * Stand-in for the NetEase NIM SDK's entry point (the SDK is served by no registry usable here and needs
 * NetEase's servers): services work on the in-process IM store, nimserver.ImStore.
 */
public class NIMClient {
    /** Signed in when the store holds a stored account, as the SDK signs in with the saved login. */
    public static StatusCode getStatus() {
        return ImStore.get().account() != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    /** The account signed in on this device. */
    public static String getCurrentAccount() {
        return ImStore.get().account();
    }

    /** The services hold no state of their own, so each call gets a fresh one bound to the store. */
    public static <T> T getService(Class<T> service) {
        try {
            return service.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no service " + service.getName(), e);
        }
    }
}
