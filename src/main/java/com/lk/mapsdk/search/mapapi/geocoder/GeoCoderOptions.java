/*
 * A mutable geocoding request holding the address to look up and an optional adcode limit. The
 * setters return this so calls chain, and neither value is checked, so null stays null.
 */
package com.lk.mapsdk.search.mapapi.geocoder;

/**
 * 地理编码的参数类
 */
public final class GeoCoderOptions {
    public String address;
    public String adcode;

    public GeoCoderOptions() {
    }

    /**
     * 获取要查询的地址
     * @return 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 获取限定的行政区划编码
     * @return 行政区划编码
     */
    public String getAdcode() {
        return adcode;
    }

    public GeoCoderOptions setAddress(String address) {
        this.address = address;
        return this;
    }

    public GeoCoderOptions setAdcode(String adcode) {
        this.adcode = adcode;
        return this;
    }
}
