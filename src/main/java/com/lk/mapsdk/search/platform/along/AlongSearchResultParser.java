/*
 * Turns an along-route search reply into an AlongSearchResult and delivers it to an
 * OnAlongSearchListener. parseResult first lets checkResponse set the status code and decide
 * whether to go on. It then reads the overall bounds and builds one PoiInfo for each non-empty
 * entry of the result array, using that entry's coordinates and properties. BaseSearch calls
 * parseResult and then notifyListener with the result it got.
 */
package com.lk.mapsdk.search.platform.along;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.along.AlongSearchResult;
import com.lk.mapsdk.search.mapapi.along.OnAlongSearchListener;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沿途检索结果的解析类，解析检索区域的边界和POI列表数据
 *
 */

public class AlongSearchResultParser extends BaseResultParser {
    /**
     * 解析请求返回的结果
     *
     * @param resultJson 请求返回的结果
     * @return 沿途检索的结果
     */
    @Override
    public SearchResult parseResult(JSONObject resultJson) {
        AlongSearchResult alongSearchResult = new AlongSearchResult();
        // The JSON object is turned back into text because checkResponse takes a string and parses
        // it again; on false, the result carries only the status code that checkResponse set.
        if (checkResponse(alongSearchResult, resultJson.toString())) {
            LatLngBounds box = parseBounds(resultJson.optJSONArray("bound"));
            alongSearchResult.setBounds(box);

            JSONArray resultArray = resultJson.optJSONArray("result");
            // A reply with no result entries still returns the bounds read above, without
            // setPoiInfoList being called.
            if (resultArray == null || resultArray.length() == 0) {
                LKMapSDKLog.e("AlongSearchResultParser", "There is no poi info");
                return alongSearchResult;
            }

            List<PoiInfo> poiInfoList = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                PoiInfo poiInfo = new PoiInfo();
                JSONObject rawJson = resultArray.optJSONObject(i);
                // Null or empty entries are dropped, so the list can be shorter than the result
                // array.
                if (rawJson == null || rawJson.length() == 0) {
                    continue;
                }

                LatLng coord = parseCoordinate(rawJson.optJSONArray("coordinates"));
                poiInfo.setCoordinates(coord);

                JSONObject properties = rawJson.optJSONObject("properties");
                // Missing properties are only logged; the PoiInfo is still added with just its
                // coordinates.
                if (properties == null || properties.length() == 0) {
                    LKMapSDKLog.e("AlongSearchResultParser", "There is no properties content");
                } else {
                    // optString gives "" and optDouble gives NaN for absent keys, so a POI without
                    // a distance stores NaN rather than failing.
                    poiInfo.setUid(properties.optString("id"));
                    poiInfo.setName(properties.optString("name"));
                    poiInfo.setDistance(properties.optDouble("distance"));
                    poiInfo.setAccuracy(properties.optString("accuracy"));

                    poiInfo.setCountryName(properties.optString("country"));
                    poiInfo.setCountryId(properties.optString("country_id"));
                    poiInfo.setProvinceName(properties.optString("province"));
                    poiInfo.setProvinceId(properties.optString("province_id"));
                    poiInfo.setCityName(properties.optString("city"));
                    poiInfo.setCityId(properties.optString("city_id"));
                    poiInfo.setCountyName(properties.optString("county"));
                    poiInfo.setCountyId(properties.optString("county_id"));
                    poiInfo.setTownName(properties.optString("town"));
                    poiInfo.setVillageName(properties.optString("village"));
                    poiInfo.setStreetName(properties.optString("street"));

                    poiInfo.setLabel(properties.optString("label"));
                    poiInfo.setAddress(properties.optString("address"));
                    poiInfo.setPostalcode(properties.optString("postalcode"));
                    poiInfo.setConfidence(properties.optDouble("confidence"));

                    // route_point is an object with lat and lon, unlike coordinates, which is a
                    // [longitude, latitude] array; both are converted to the SDK coordinate type.
                    LatLng routePoint = parseLatLng(properties.optJSONObject("route_point"));
                    poiInfo.setRoutePoint(routePoint);

                    poiInfo.setBounds(parseBounds(properties.optJSONArray("bound")));

                    List<String> categories = parseStringList(properties.optJSONArray("categories"));
                    poiInfo.setCategories(categories);
                }
                poiInfoList.add(poiInfo);
            }
            alongSearchResult.setPoiInfoList(poiInfoList);
        }
        return alongSearchResult;
    }

    /**
     * 通知listener结果
     *
     * @param searchResult 搜索结果
     * @param listener     沿途检索结果监听器
     */
    @Override
    public void notifyListener(SearchResult searchResult, Object listener) {
        // Any other listener type, including null, is logged and gets nothing. The cast holds
        // because parseResult in this class only returns AlongSearchResult.
        if (listener instanceof OnAlongSearchListener) {
            ((OnAlongSearchListener) listener).onGetAlongSearchResult((AlongSearchResult) searchResult);
        } else {
            LKMapSDKLog.dforce("AlongSearchResultParser", "Listener is invalid");
        }
    }
}
