/*
 * Holds one area-search reply: the inherited status code plus overall bounds and a PoiInfo list.
 * Both stay null until set, and they can be written either directly or through the setters.
 */
package com.lk.mapsdk.search.mapapi.polygonsearch;

import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;

import java.util.List;

/**
 * 区域（圆形、矩形、多边形）检索的结果
 */
public class PoiPolygonSearchResult extends SearchResult {

    public LatLngBounds bounds;
    public List<PoiInfo> poiInfoList;

    public PoiPolygonSearchResult() {
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public List<PoiInfo> getPoiInfoList() {
        return poiInfoList;
    }

    public void setPoiInfoList(List<PoiInfo> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }
}
