package com.hjq.permissions;

import java.util.List;

/** Stand-in for the XXPermissions library's request callback. */
public interface OnPermissionCallback {
    /** all is false when only some of the requested permissions are held. */
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
