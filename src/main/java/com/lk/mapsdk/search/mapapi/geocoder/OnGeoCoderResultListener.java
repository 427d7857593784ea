/*
 * The single callback that GeoCoderResultParser.notifyListener invokes with its parsed result.
 */
package com.lk.mapsdk.search.mapapi.geocoder;

/**
 * 地理编码结果的监听器，在主线程回调
 */
public interface OnGeoCoderResultListener {

    void onGetGeoCoderResult(GeoCoderResult result);
}
