/*
 * Builds a geocoding request and hands it off. The address, adcode, coordinate-type and
 * output-format entries are written into the inherited params map. sendRequest then receives the
 * listener, a fresh GeoCoderResultParser and the geocoder domain taken from LKNetworkEnv.
 */
package com.lk.mapsdk.search.platform.geocoder;

import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.geocoder.GeoCoderOptions;
import com.lk.mapsdk.search.mapapi.geocoder.OnGeoCoderResultListener;
import com.lk.mapsdk.search.platform.base.BaseSearch;

public class GeoCoderImpl extends BaseSearch {

    public void geoCoderRequest(GeoCoderOptions options, OnGeoCoderResultListener listener) {
        // A null options object is logged and the method returns before any parameter is written
        // or any request is sent.
        if (options == null) {
            LKMapSDKLog.dforce("GeoCoderImpl","GeoCoderOption is null, must be applied");
            return;
        }
        GeoCoderResultParser geoCoderResultParser = new GeoCoderResultParser();
        params.put("address", options.getAddress());
        params.put("adcode", options.getAdcode());
        // coord_type and ret_coordtype are both filled from the one SDK-wide coordinate type, so
        // the request names the same system for input and returned coordinates.
        params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("output", "json");
        sendRequest(listener,  geoCoderResultParser, LKNetworkEnv.getGeoCoderDomain());
    }
}
