/*
 * Implemented by callers; DrivingRoutePlanResultParser invokes it with the parsed result.
 */
package com.lk.mapsdk.route.mapapi.driving;

/**
 * 驾车结果的监听器，在主线程回调
 */
public interface OnDrivingRoutePlanListener {

    void onGetDrivingRoutePlanResult(DrivingRoutePlanResult result);
}
