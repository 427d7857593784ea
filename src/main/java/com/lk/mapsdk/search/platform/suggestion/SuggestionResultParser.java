/*
 * Turns a suggestion search JSON response into a SuggestionResult and passes it to an
 * OnSuggestionResultListener. Once checkResponse accepts the body, the top-level bound is read and
 * each object in the result array becomes a PoiInfo. A missing or empty array marks the result as
 * not found instead. notifyListener is the later step that delivers the result.
 */
package com.lk.mapsdk.search.platform.suggestion;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.base.SearchStatusCode;
import com.lk.mapsdk.search.mapapi.suggestion.OnSuggestionResultListener;
import com.lk.mapsdk.search.mapapi.suggestion.SuggestionResult;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description Suggestion result parser
 */
public class SuggestionResultParser extends BaseResultParser {

    @Override
    public SearchResult parseResult(JSONObject data) {
        SuggestionResult result = new SuggestionResult();
        // If checkResponse fails, neither bounds nor suggestions are set here, and the result is
        // returned as it is.
        if (checkResponse(result, data.toString())) {
            result.setBounds(parseBounds(data.optJSONArray("bound")));
            JSONArray features = data.optJSONArray("result");
            if (features == null || features.length() == 0) {
                LKMapSDKLog.e("SuggestionResultParser", "There is no poi info");
                // An absent or zero-length array sets RESULT_NOT_FOUND and leaves the suggestion
                // list unset.
                result.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            } else {
                List<PoiInfo> poiInfoList = new ArrayList<>();
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.optJSONObject(i);
                    // Null or empty entries are skipped, and every other entry adds exactly one
                    // PoiInfo. Two valid entries plus one empty object therefore give a list of
                    // two.
                    if (feature == null || feature.length() == 0) {
                        continue;
                    }
                    PoiInfo poiInfo = new PoiInfo();
                    JSONArray jsonArray = feature.optJSONArray("coordinates");
                    poiInfo.setCoordinates(parseCoordinate(jsonArray));

                    // A suggestion without properties is still added with its coordinates only
                    JSONObject poiObj = feature.optJSONObject("properties");
                    if (poiObj != null && poiObj.length() != 0) {
                        poiInfo.setUid(poiObj.optString("id"));
                        poiInfo.setName(poiObj.optString("name"));
                        // Absent keys do not throw: optString gives an empty string and optDouble
                        // gives NaN for distance and confidence.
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

                        // A missing route_point, bound or categories key passes null to the
                        // inherited helpers.
                        poiInfo.setRoutePoint(parseLatLng(poiObj.optJSONObject("route_point")));
                        poiInfo.setBounds(parseBounds(poiObj.optJSONArray("bound")));
                        poiInfo.setCategories(parseStringList(poiObj.optJSONArray("categories")));
                    }

                    poiInfoList.add(poiInfo);
                }
                // If every entry was skipped, the list is still set but empty, and the status is
                // not changed to not found.
                result.setSuggestionResult(poiInfoList);
            }
        }
        return result;
    }

    /**
     * The cast assumes searchResult came from this parser's parseResult. A null listener or one of
     * another type gets no callback, only a log line.
     */
    @Override
    public void notifyListener(SearchResult searchResult, Object listener) {
        if (listener instanceof OnSuggestionResultListener) {
            ((OnSuggestionResultListener) listener).onGetSuggestionResult((SuggestionResult) searchResult);
        } else {
            LKMapSDKLog.dforce("SuggestionResultParser", "Listener is invalid");
        }
    }
}
