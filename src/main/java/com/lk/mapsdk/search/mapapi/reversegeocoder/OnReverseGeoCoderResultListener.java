/*
 * The single callback method that receives the finished ReverseGeoCoderResult for one request.
 */
package com.lk.mapsdk.search.mapapi.reversegeocoder;

/**
 * 逆地理编码结果的监听器，在主线程回调
 */
public interface OnReverseGeoCoderResultListener {

    void onGetReverseGeoCoderResult(ReverseGeoCoderResult result);
}
