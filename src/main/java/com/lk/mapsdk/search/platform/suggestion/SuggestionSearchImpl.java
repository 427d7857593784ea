/*
 * Builds a POI suggestion request from a SuggestionSearchOption. It fills the inherited params map
 * with the keyword, an optional location, the adcode, categories, the region limit and the SDK's
 * current coordinate type. It then sends the request with a new SuggestionResultParser to the
 * suggestion domain, and that parser's notifyListener later delivers the result to the listener
 * given here.
 */
package com.lk.mapsdk.search.platform.suggestion;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.suggestion.OnSuggestionResultListener;
import com.lk.mapsdk.search.mapapi.suggestion.SuggestionSearchOption;
import com.lk.mapsdk.search.platform.base.BaseSearch;

/**
 * @Description POI suggestion search
 */
public class SuggestionSearchImpl extends BaseSearch {

    /**
     * Suggestion request
     *
     * @param option   Suggestion search parameters
     * @param listener Suggestion results callback interface
     */
    public void suggestionRequest(SuggestionSearchOption option, OnSuggestionResultListener listener) {
        // Only the option is checked. The listener goes to sendRequest unchecked, and for a null
        // listener the parser's notifyListener logs instead of calling back.
        if (option == null) {
            LKMapSDKLog.e("SuggestionSearchImpl", "Search option is null, please check");
            return;
        }
        SuggestionResultParser parser = new SuggestionResultParser();
        params.put("keyword", option.getKeyWord());
        LatLng latLng = option.getLocation();
        // Location is optional: without it, this call writes no point_lat or point_lng.
        if (latLng != null) {
            params.put("point_lat", String.valueOf(latLng.getLatitude()));
            params.put("point_lng", String.valueOf(latLng.getLongitude()));
        }
        params.put("adcode", option.getAdcode());
        params.put("categories", option.getCategories());
        // The boolean is sent as the text true or false.
        params.put("region_limit", String.valueOf(option.isRegionLimit()));
        //Coordinate type
        params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
        //The coordinate type of the returned result
        params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("output", "json");
        sendRequest(listener, parser, LKNetworkEnv.getSuggestionSearchDomain());
    }
}
