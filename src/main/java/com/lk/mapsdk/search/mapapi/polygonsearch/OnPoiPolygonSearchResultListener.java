/*
 * The single callback method that receives the finished PoiPolygonSearchResult for one request.
 */
package com.lk.mapsdk.search.mapapi.polygonsearch;

/**
 * 区域检索结果的监听器，在主线程回调
 */
public interface OnPoiPolygonSearchResultListener {

    void onGetPolygonSearchResult(PoiPolygonSearchResult result);
}
