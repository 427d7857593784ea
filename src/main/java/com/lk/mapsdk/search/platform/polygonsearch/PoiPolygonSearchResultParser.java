/*
 * Parses a polygon POI search response into a PoiPolygonSearchResult and delivers it to an
 * OnPoiPolygonSearchResultListener. parseResult returns early at each failure: a failed
 * checkResponse, an empty top-level object, or a missing or empty "result" array. The last two
 * failures also mark the result RESULT_NOT_FOUND. Otherwise each feature's coordinates and
 * properties fill a PoiInfo, including confidence, distance and per-POI bounds.
 */
package com.lk.mapsdk.search.platform.polygonsearch;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.base.SearchStatusCode;
import com.lk.mapsdk.search.mapapi.polygonsearch.OnPoiPolygonSearchResultListener;
import com.lk.mapsdk.search.mapapi.polygonsearch.PoiPolygonSearchResult;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiPolygonSearchResultParser extends BaseResultParser {

    public PoiPolygonSearchResultParser() {
    }

    @Override
    public SearchResult parseResult(JSONObject jsonObject) {
        PoiPolygonSearchResult poiPolygonSearchResult = new PoiPolygonSearchResult();
        // checkResponse decides the status first, from the serialized response; on false the
        // result is returned exactly as it was left.
        boolean isSearchSuccess = checkResponse(poiPolygonSearchResult, jsonObject.toString());
        if (!isSearchSuccess) {
            return poiPolygonSearchResult;
        }
        // This test runs after checkResponse, which in this case was handed the text "{}" and
        // still reported success.
        if (jsonObject.length() == 0) {
            LKMapSDKLog.e("PoiPolygonSearchResultParser", "Result is null");
            poiPolygonSearchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return poiPolygonSearchResult;
        }
        // Bounds are set before the result array is checked, so a not-found result can still carry
        // overall bounds.
        poiPolygonSearchResult.setBounds(parseBounds(jsonObject.optJSONArray("bound")));
        JSONArray poiJsonArray = jsonObject.optJSONArray("result");
        // Unlike the detail parser, an empty result array is reported to the caller as not-found
        // rather than only logged.
        if (poiJsonArray == null || poiJsonArray.length() == 0) {
            LKMapSDKLog.e("PoiPolygonSearchResultParser", "JSONArray is null");
            poiPolygonSearchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return poiPolygonSearchResult;
        }
        List<PoiInfo> poiInfoList = new ArrayList<>();
        for (int i = 0; i < poiJsonArray.length(); i++) {
            JSONObject poiObj = poiJsonArray.optJSONObject(i);
            if (poiObj == null || poiObj.length() == 0) {
                continue;
            }
            PoiInfo poiInfo = new PoiInfo();
            // Coordinates are read straight from the feature's "coordinates" array; no geometry
            // object or type is consulted here.
            poiInfo.setCoordinates(parseCoordinate(poiObj.optJSONArray("coordinates")));
            //parse poi's properties
            JSONObject propertiesObj = poiObj.optJSONObject("properties");
            // The PoiInfo built so far is discarded, so a feature with coordinates but no
            // properties never reaches the list.
            if (propertiesObj == null || propertiesObj.length() == 0) {
                continue;
            }
            poiInfo.setUid(propertiesObj.optString("id"));
            poiInfo.setName(propertiesObj.optString("name"));
            poiInfo.setCountryName(propertiesObj.optString("country"));
            poiInfo.setAccuracy(propertiesObj.optString("accuracy"));
            poiInfo.setCountryId(propertiesObj.optString("country_id"));
            poiInfo.setProvinceName(propertiesObj.optString("province"));
            poiInfo.setProvinceId(propertiesObj.optString("province_id"));
            poiInfo.setCityName(propertiesObj.optString("city"));
            poiInfo.setCityId(propertiesObj.optString("city_id"));
            poiInfo.setCountyName(propertiesObj.optString("county"));
            poiInfo.setCountyId(propertiesObj.optString("county_id"));
            poiInfo.setTownName(propertiesObj.optString("town"));
            poiInfo.setVillageName(propertiesObj.optString("village"));
            poiInfo.setStreetName(propertiesObj.optString("street"));
            poiInfo.setAddress(propertiesObj.optString("address"));
            poiInfo.setLabel(propertiesObj.optString("label"));
            poiInfo.setPostalcode(propertiesObj.optString("postalcode"));
            poiInfo.setRoutePoint(parseLatLng(propertiesObj.optJSONObject("route_point")));
            // optDouble returns NaN for a missing or non-numeric key, so absent confidence or
            // distance values arrive as NaN, not 0.
            poiInfo.setConfidence(propertiesObj.optDouble("confidence"));
            poiInfo.setDistance(propertiesObj.optDouble("distance"));
            // Each POI carries its own bound from its properties, separate from the overall bound
            // set on the result.
            poiInfo.setBounds(parseBounds(propertiesObj.optJSONArray("bound")));
            poiInfo.setCategories(parseStringList(propertiesObj.optJSONArray("categories")));
            poiInfoList.add(poiInfo);
        }
        // If every entry was skipped the list is empty, but the status is left as checkResponse
        // set it rather than marked not-found.
        poiPolygonSearchResult.setPoiInfoList(poiInfoList);
        return poiPolygonSearchResult;
    }

    @Override
    public void notifyListener(SearchResult searchResult, Object listener) {
        // A null listener also fails this test and is logged and ignored; the cast below relies on
        // parseResult always producing a PoiPolygonSearchResult.
        if (!(listener instanceof OnPoiPolygonSearchResultListener)) {
            LKMapSDKLog.dforce("PoiPolygonSearchResultParser", "Listener is invalid");
            return;
        }
        ((OnPoiPolygonSearchResultListener)listener).onGetPolygonSearchResult((PoiPolygonSearchResult)searchResult);
    }
}
