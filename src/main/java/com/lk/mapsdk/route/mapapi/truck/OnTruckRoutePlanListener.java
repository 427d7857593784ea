/*
 * Implemented by callers; TruckRoutePlanResultParser invokes it with the parsed result.
 */
package com.lk.mapsdk.route.mapapi.truck;

/**
 * 货车结果的监听器，在主线程回调
 */
public interface OnTruckRoutePlanListener {

    void onGetTruckRoutePlanResult(TruckRoutePlanResult result);
}
