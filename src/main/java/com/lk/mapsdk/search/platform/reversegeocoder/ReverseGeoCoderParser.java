/*
 * Turns a reverse geocoding JSON response into a ReverseGeoCoderResult and hands it to the
 * caller's listener. parseResult first lets the inherited checkResponse judge the body. If it
 * passes, parseResult reads the top-level bound and walks the result array, building one PoiInfo
 * for each feature that has a non-empty properties object. notifyListener is the second step and
 * passes that result to an OnReverseGeoCoderResultListener.
 */
package com.lk.mapsdk.search.platform.reversegeocoder;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.reversegeocoder.OnReverseGeoCoderResultListener;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderResult;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description reverse geocoding result parser
 */
public class ReverseGeoCoderParser extends BaseResultParser {

    /**
     * Parse
     *
     * @param data Parse Objects
     * @return the parsed reverse geocoding result
     */
    @Override
    public SearchResult parseResult(JSONObject data) {
        ReverseGeoCoderResult result = new ReverseGeoCoderResult();
        // When checkResponse rejects the body, this method sets neither bounds nor a POI list and
        // returns the result as it is.
        if (checkResponse(result, data.toString())) {
            result.setBounds(parseBounds(data.optJSONArray("bound")));
            JSONArray features = data.optJSONArray("result");
            // A missing or empty result array is only logged. Unlike in the suggestion parser, no
            // not-found status is set and setPoiInfoList is not called.
            if (features == null || features.length() == 0) {
                LKMapSDKLog.e("ReverseGeoCoderParser", "There is no POI info");
            } else {
                List<PoiInfo> poiInfoList = new ArrayList<>();
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.optJSONObject(i);
                    // Entries that are not objects, or are empty objects, are skipped, so the list
                    // can be shorter than the array.
                    if (feature == null || feature.length() == 0) {
                        continue;
                    }
                    PoiInfo poiInfo = new PoiInfo();
                    //Coordinate information
                    JSONArray jsonArray = feature.optJSONArray("coordinates");
                    poiInfo.setCoordinates(parseCoordinate(jsonArray));

                    // POI information
                    JSONObject poiObj = feature.optJSONObject("properties");
                    // A feature without properties is dropped even though its coordinates were
                    // already parsed. For example, three features where the second has no
                    // properties give a list of two.
                    if (poiObj == null || poiObj.length() == 0) {
                        continue;
                    }
                    // Missing keys do not throw: optString gives an empty string and optDouble
                    // gives NaN, so distance and confidence may be NaN.
                    poiInfo.setUid(poiObj.optString("id"));
                    poiInfo.setName(poiObj.optString("name"));
                    poiInfo.setDistance(poiObj.optDouble("distance"));
                    poiInfo.setAccuracy(poiObj.optString("accuracy"));
                    poiInfo.setCountryName(poiObj.optString("country"));
                    poiInfo.setCountryId(poiObj.optString("country_id"));
                    poiInfo.setProvinceName(poiObj.optString("province"));
                    poiInfo.setProvinceId(poiObj.optString("province_id"));
                    poiInfo.setCityName(poiObj.optString("city"));
                    poiInfo.setCityId(poiObj.optString("city_id"));
                    poiInfo.setCountyName(poiObj.optString("county"));
                    poiInfo.setCountyId(poiObj.optString("county_id"));
                    poiInfo.setTownName(poiObj.optString("town"));
                    poiInfo.setVillageName(poiObj.optString("village"));
                    poiInfo.setStreetName(poiObj.optString("street"));
                    poiInfo.setLabel(poiObj.optString("label"));
                    poiInfo.setAddress(poiObj.optString("address"));
                    poiInfo.setPostalcode(poiObj.optString("postalcode"));
                    poiInfo.setConfidence(poiObj.optDouble("confidence"));
                    // optJSONObject and optJSONArray return null for an absent key, so the
                    // inherited helpers can receive null here.
                    poiInfo.setRoutePoint(parseLatLng(poiObj.optJSONObject("route_point")));
                    poiInfo.setBounds(parseBounds(poiObj.optJSONArray("bound")));
                    poiInfo.setCategories(parseStringList(poiObj.optJSONArray("categories")));

                    poiInfoList.add(poiInfo);
                }
                // The list is set even when every feature was skipped, which gives an empty list
                // rather than none.
                result.setPoiInfoList(poiInfoList);
            }
        }
        return result;
    }

    @Override
    public void notifyListener(SearchResult searchResult, Object listener) {
        // instanceof rejects null. The cast of searchResult assumes it came from this
        // parser's parseResult. A listener of another type gets no callback and is only logged.
        if (listener instanceof OnReverseGeoCoderResultListener) {
            ((OnReverseGeoCoderResultListener) listener).onGetReverseGeoCoderResult((ReverseGeoCoderResult) searchResult);
        } else {
            LKMapSDKLog.dforce("ReverseGeoCoderParser", "Listener is invalid");
        }
    }
}
