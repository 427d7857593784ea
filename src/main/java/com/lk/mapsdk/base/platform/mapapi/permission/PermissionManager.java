/*
 * Eagerly created singleton with no state of its own.
 */
package com.lk.mapsdk.base.platform.mapapi.permission;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;

/**
 * 服务端返回鉴权类错误（103/104/106/109）时调用。本 SDK 不携带 key，检查只记录日志并返回未通过
 */
public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every call logs the same error and returns false; nothing is cached between calls.
     */
    public boolean permissionCheck() {
        LKMapSDKLog.e("PermissionManager", "The map service refused the request: no key is configured");
        return false;
    }
}
