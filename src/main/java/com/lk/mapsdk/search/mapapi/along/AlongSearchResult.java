/*
 * Holder for an along-route search outcome: what SearchResult defines, plus the result bounds and
 * the matching POIs, both null until set.
 */
package com.lk.mapsdk.search.mapapi.along;

import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;

import java.util.List;

/**
 * 沿途检索的结果
 */
public class AlongSearchResult extends SearchResult {

    public LatLngBounds bounds;
    public List<PoiInfo> poiInfoList;

    public AlongSearchResult() {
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
