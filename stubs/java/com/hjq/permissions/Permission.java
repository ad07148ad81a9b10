package com.hjq.permissions;

import android.Manifest;

/** Stand-in for the XXPermissions library's permission names. */
public class Permission {
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
}
