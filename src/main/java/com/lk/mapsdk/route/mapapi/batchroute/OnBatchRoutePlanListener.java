/*
 * Implemented by callers; BatchRoutePlanResultParser.notifySearchResult invokes it with the parsed
 * result.
 */
package com.lk.mapsdk.route.mapapi.batchroute;

/**
 * 批量算路结果的监听器，在主线程回调
 */
public interface OnBatchRoutePlanListener {

    void onGetBatchRoutePlanResult(BatchRoutePlanResult result);
}
