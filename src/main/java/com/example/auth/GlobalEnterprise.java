/*
 * Holds the enterprise eid read from the menu response; it has no setter, so a new instance
 * replaces it.
 */
package com.example.auth;

/**
 * 当前用户所在的企业
 */
public class GlobalEnterprise {
    private String enterprise_eid;

    public GlobalEnterprise(String enterprise_eid) {
        this.enterprise_eid = enterprise_eid;
    }

    public String getEnterprise_eid() {
        return enterprise_eid;
    }
}
