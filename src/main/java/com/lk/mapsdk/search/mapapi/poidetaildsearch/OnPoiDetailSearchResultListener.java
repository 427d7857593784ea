/*
 * The single callback method that receives the finished PoiDetailSearchResult for one request.
 */
package com.lk.mapsdk.search.mapapi.poidetaildsearch;

/**
 * POI 详情检索结果的监听器，在主线程回调
 */
public interface OnPoiDetailSearchResultListener {

    void onGetPoiDetailResult(PoiDetailSearchResult result);
}
