/*
 * Converts a geocoding JSON reply into a GeoCoderResult and delivers it to a listener. parseResult
 * lets the inherited checkResponse vet the raw text and then stores the overall bounds. It then
 * builds one PoiInfo per usable entry of the result array through the inherited parse helpers.
 * notifyListener is a separate call that takes that result.
 */
package com.lk.mapsdk.search.platform.geocoder;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.base.SearchStatusCode;
import com.lk.mapsdk.search.mapapi.geocoder.GeoCoderResult;
import com.lk.mapsdk.search.mapapi.geocoder.OnGeoCoderResultListener;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地理编码结果的解析类。应答与逆地理编码相同：bound 以及 result 数组，每项为 coordinates 和 properties
 */
public class GeoCoderResultParser extends BaseResultParser {

    public GeoCoderResultParser() {
    }

    @Override
    public SearchResult parseResult(JSONObject data) {
        GeoCoderResult result = new GeoCoderResult();
        // A rejected reply comes back at once with no bounds or list, carrying whatever status
        // checkResponse left on it.
        if (!checkResponse(result, data.toString())) {
            return result;
        }
        // Bounds are stored before the emptiness check, so a not-found result may still carry
        // them.
        result.setBounds(parseBounds(data.optJSONArray("bound")));
        JSONArray features = data.optJSONArray("result");
        // 地址没有匹配到任何位置时返回无结果
        if (features == null || features.length() == 0) {
            LKMapSDKLog.e("GeoCoderResultParser", "There is no location for the address");
            // poiInfoList stays null on this path rather than becoming an empty list.
            result.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return result;
        }
        // Entries keep reply order, but skipped ones leave no gap: a result array of [{},
        // {"coordinates": …}] gives a one-item list.
        List<PoiInfo> poiInfoList = new ArrayList<>();
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            // optJSONObject returns null for a non-object value such as a string; those entries
            // are skipped, and so is {}.
            if (feature == null || feature.length() == 0) {
                continue;
            }
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.setCoordinates(parseCoordinate(feature.optJSONArray("coordinates")));
            JSONObject poiObj = feature.optJSONObject("properties");
            // An entry without a usable properties object is still added, holding only its
            // coordinates.
            if (poiObj != null && poiObj.length() != 0) {
                // optString yields an empty string, not null, for a missing key, so absent text
                // fields arrive as empty strings.
                poiInfo.setUid(poiObj.optString("id"));
                poiInfo.setName(poiObj.optString("name"));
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
                // optDouble yields NaN when confidence is missing or not numeric.
                poiInfo.setConfidence(poiObj.optDouble("confidence"));
                poiInfo.setRoutePoint(parseLatLng(poiObj.optJSONObject("route_point")));
                poiInfo.setBounds(parseBounds(poiObj.optJSONArray("bound")));
                poiInfo.setCategories(parseStringList(poiObj.optJSONArray("categories")));
            }
            poiInfoList.add(poiInfo);
        }
        // The status keeps its inherited success default even if every entry was skipped and the
        // list is empty.
        result.setPoiInfoList(poiInfoList);
        return result;
    }

    @Override
    public void notifyListener(SearchResult searchResult, Object listener) {
        // A null listener or one of any other type fails the instanceof test and is only logged,
        // so no callback runs.
        if (listener instanceof OnGeoCoderResultListener) {
            ((OnGeoCoderResultListener) listener).onGetGeoCoderResult((GeoCoderResult) searchResult);
        } else {
            LKMapSDKLog.dforce("GeoCoderResultParser", "Listener is invalid");
        }
    }
}
