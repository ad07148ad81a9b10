/*
 * Wraps one menu entry's access string exactly as parsed from the menu response.
 */
package com.example.auth;

/**
 * 一个菜单的权限：RW 读写，RO 只读
 */
public class GetMenuAuth {
    private String auth;

    public GetMenuAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }
}
