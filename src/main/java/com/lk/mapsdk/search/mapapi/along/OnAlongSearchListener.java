/*
 * Implemented by callers to receive an AlongSearchResult.
 */
package com.lk.mapsdk.search.mapapi.along;

/**
 * 沿途检索结果的监听器，在主线程回调
 */
public interface OnAlongSearchListener {

    void onGetAlongSearchResult(AlongSearchResult result);
}
