/*
 * Holds one role's certification entry: a role id, a role name and a status string.
 */
package com.renrera.wulongwushi.entity;

/**
 * 类描述：认证信息 (qualificationList checkList item)
 */
public class CheckInfo {
    private int roleId;
    private String roleName;
    /**
     * The status is kept as text, so it is compared as a string.
     */
    private String status;

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
