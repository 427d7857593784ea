/*
 * The public entry for reverse geocoding. It holds no state of its own and passes the options and
 * listener straight through to ReverseGeoCoderImpl.
 */
package com.lk.mapsdk.search.mapapi.reversegeocoder;

import com.lk.mapsdk.search.platform.reversegeocoder.ReverseGeoCoderImpl;

/**
 * 逆地理编码：由坐标点检索附近的兴趣点和地址
 */
public class ReverseGeoCoder {

    public ReverseGeoCoder() {
    }

    /**
     * 每次请求使用新的 ReverseGeoCoderImpl，请求参数和监听器互不影响
     */
    public void reverseGeoCoderRequest(ReverseGeoCoderOptions options, OnReverseGeoCoderResultListener listener) {
        new ReverseGeoCoderImpl().reverseGeoCoderRequest(options, listener);
    }
}
