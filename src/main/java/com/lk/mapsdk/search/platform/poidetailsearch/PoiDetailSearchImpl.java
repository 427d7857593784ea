/*
 * Sends a POI detail lookup. A null options object or null listener is rejected first. Otherwise
 * the inherited params are filled with the POI ids, a boundary flag, the output format and the
 * coordinate types, then passed with a new PoiDetailSearchParser to sendRequest against the
 * detail-search domain.
 */
package com.lk.mapsdk.search.platform.poidetailsearch;

import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.OnPoiDetailSearchResultListener;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.PoiDetailSearchOptions;
import com.lk.mapsdk.search.platform.base.BaseSearch;

public class PoiDetailSearchImpl extends BaseSearch {

    public void poiDetailSearchRequest(PoiDetailSearchOptions options, OnPoiDetailSearchResultListener listener) {
        if (options == null) {
            LKMapSDKLog.dforce("PoiDetailSearchImpl", "PoiDetailSearchOptions is null, must be applied");
            return;
        }

        // Returning here keeps a request from running with no receiver; with a null listener the
        // parser's notifyListener would only log "Listener is invalid".
        if (listener == null) {
            LKMapSDKLog.dforce("PoiDetailSearchImpl", "OnPoiDetailSearchResultListener is null, please check");
            return;
        }

        PoiDetailSearchParser poiDetailSearchParser = new PoiDetailSearchParser();
        params.put("ids", options.getPoiUids());
        // The boolean is sent as a digit string, for example isBoundary() true gives boundary=1
        // and false gives boundary=0.
        params.put("boundary", options.isBoundary() ? "1" : "0");
        params.put("output", "json");
        params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));
        sendRequest(listener, poiDetailSearchParser, LKNetworkEnv.getPoiDetailSearchDomain());
    }

}
