package com.netease.nimlib.sdk;

/** Stand-in for the NIM SDK's observer; the store calls it on the main thread. */
public interface Observer<T> {
    void onEvent(T t);
}
