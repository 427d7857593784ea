package com.lk.mapsdk.base.mapapi.model;

/**
 * 坐标类型，getValue 与请求参数 coord_type 的取值一致：WGS84 为 1，GCJ02 为 2，BD09LL 为 3
 */
public enum CoordType {
    WGS84(1),
    GCJ02(2),
    BD09LL(3);

    private final int value;

    CoordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
