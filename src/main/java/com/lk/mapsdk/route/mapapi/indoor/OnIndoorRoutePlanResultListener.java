/*
 * Implemented by callers; IndoorRoutePlanResultParser invokes it with the parsed result.
 */
package com.lk.mapsdk.route.mapapi.indoor;

/**
 * 室内路线规划结果的监听器，在主线程回调
 */
public interface OnIndoorRoutePlanResultListener {

    void onGetIndoorRoutePlanResult(IndoorRoutePlanResult result);
}
