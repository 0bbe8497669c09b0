/*
 * Holds the current role info and a logged-in flag. SDKLibBridge.handleLoginSuccess sets the flag,
 * and GameActivity reads the role info when it places an order.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

/**
 * 授权信息：当前角色信息与登录状态，每次 check 时重建
 */
public class AuthAccessToken {

    private RoleInfoReq roleInfoReq;
    private boolean logged;

    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq;
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }
}
