/*
 * Gives the SDK-wide coordinate type. It starts as GCJ02 and nothing in this class changes it.
 */
package com.lk.mapsdk.base.platform.mapapi.initializer;

import com.lk.mapsdk.base.mapapi.model.CoordType;

/**
 * SDK 的全局设置
 */
public class SDKInitializerImpl {

    /** SDK 使用的坐标类型，默认 GCJ02 */
    private static CoordType coordType = CoordType.GCJ02;

    public static CoordType getCoordType() {
        return coordType;
    }
}
