/*
 * Builds a reverse geocoding request. It checks the options and the listener, then copies the
 * location, radius, category, size and the SDK's coordinate type into the inherited params map. It
 * then hands the listener, a new ReverseGeoCoderParser and the reverse geocoding domain to
 * sendRequest. The parser later turns the response into a ReverseGeoCoderResult and passes it to
 * that same listener through its notifyListener.
 */
package com.lk.mapsdk.search.platform.reversegeocoder;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.reversegeocoder.OnReverseGeoCoderResultListener;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderOptions;
import com.lk.mapsdk.search.platform.base.BaseSearch;

/**
 * @Description Reverse geocoding
 */
public class ReverseGeoCoderImpl extends BaseSearch {

    /**
     * Search by coordinates
     *
     * @param options               Reverse geocoding parameters,
     * @param onReverseGeoCoderResultListener Retrieval results callback interface
     */
    public void reverseGeoCoderRequest(ReverseGeoCoderOptions options,
                                       OnReverseGeoCoderResultListener onReverseGeoCoderResultListener) {
        // A null options object or listener ends the call after a log line, so nothing is sent and
        // no callback can fire.
        if (options == null) {
            LKMapSDKLog.dforce("ReverseGeoCoderImpl", "ReverseGeoCoderOptions is null");
            return;
        }
        if (onReverseGeoCoderResultListener == null) {
            LKMapSDKLog.dforce("ReverseGeoCoderImpl", "OnReverseGeoCoderResultListener is null");
            return;
        }
        // Each request gets its own parser, whose notifyListener casts to the matching listener
        // and result types.
        ReverseGeoCoderParser parser = new ReverseGeoCoderParser();
        LatLng latLng = options.getLocation();
        if (latLng == null) {
            LKMapSDKLog.dforce("ReverseGeoCoderImpl", "Location is null, must be applied");
        } else {
            params.put("point_lat", String.valueOf(latLng.getLatitude()));
            params.put("point_lng", String.valueOf(latLng.getLongitude()));
            // The radius and size are turned into strings with String.valueOf, and none of these
            // values is range checked here.
            params.put("radius", String.valueOf(options.getRadius()));
            params.put("categories", options.getCategory());
            params.put("size", String.valueOf(options.getSize()));
            //Coordinate type
            params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
            //The coordinate type of the returned result
            params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));
            // The coordinate type is read from SDKInitializerImpl on every call, so both
            // coord_type and ret_coordtype follow the SDK setting in force when the request is
            // built.
            params.put("output", "json");
        }
        sendRequest(onReverseGeoCoderResultListener, parser,
                LKNetworkEnv.getReverseGeoCoderDomain());
    }
}
