/*
 * A mutable POI-detail request holding the uid list and the boundary flag. The chained setter
 * keeps the caller's list itself, so later edits to that list change the request.
 */
package com.lk.mapsdk.search.mapapi.poidetaildsearch;

import java.util.List;

/**
 * POI 详情检索的参数类
 */
public final class PoiDetailSearchOptions {
    /** POI 的 id，多个 id 以逗号连接发送 */
    public List<String> poiUids;
    /** 是否返回 POI 的区域边界 */
    public boolean boundary = false;

    public PoiDetailSearchOptions() {
    }

    public List<String> getPoiUids() {
        return poiUids;
    }

    public boolean isBoundary() {
        return boundary;
    }

    public PoiDetailSearchOptions setPoiUids(List<String> poiUids) {
        this.poiUids = poiUids;
        return this;
    }

    public PoiDetailSearchOptions setBoundary(boolean boundary) {
        this.boundary = boundary;
        return this;
    }
}
