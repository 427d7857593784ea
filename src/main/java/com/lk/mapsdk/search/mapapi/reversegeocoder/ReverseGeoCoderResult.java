/*
 * Holds one reverse-geocoding reply: the inherited status code plus overall bounds and a PoiInfo
 * list. Both stay null until set, and they can be written either directly or through the setters.
 */
package com.lk.mapsdk.search.mapapi.reversegeocoder;

import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;

import java.util.List;

/**
 * 逆地理编码的结果
 */
public class ReverseGeoCoderResult extends SearchResult {

    public LatLngBounds bounds;
    public List<PoiInfo> poiInfoList;

    public ReverseGeoCoderResult() {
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
