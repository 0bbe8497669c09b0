package com.garmevex.sdklib.common.bean;

import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;

/**
 * 角色信息默认值，角色信息为空时使用；字段同角色信息
 */
public class RoleDefault extends RoleInfoReq {
}
