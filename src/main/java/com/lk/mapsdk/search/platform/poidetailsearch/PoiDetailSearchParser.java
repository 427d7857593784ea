/*
 * Turns a POI detail JSON response into a PoiDetailSearchResult and delivers it to an
 * OnPoiDetailSearchResultListener. parseResult first lets the inherited checkResponse judge the
 * serialized response. Only on success does it read the "bound" array and walk the "result" array,
 * mapping each feature's geometry and properties into a PoiInfo. notifyListener is the separate
 * delivery step that casts the result and the listener to the detail-search types.
 */
package com.lk.mapsdk.search.platform.poidetailsearch;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.OnPoiDetailSearchResultListener;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.PoiDetailSearchResult;
import com.lk.mapsdk.search.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiDetailSearchParser extends BaseResultParser {
     public PoiDetailSearchParser() {
     }

     @Override
     public SearchResult parseResult(JSONObject jsonObject) {
          PoiDetailSearchResult poiDetailSearchResult = new PoiDetailSearchResult();
          // checkResponse gets the result object and the response text; a false return skips all
          // parsing, and the result goes back as checkResponse left it.
          boolean isSearchSuccess = checkResponse(poiDetailSearchResult, jsonObject.toString());
          if (isSearchSuccess) {
               poiDetailSearchResult.setBounds(parseBounds(jsonObject.optJSONArray("bound")));
               JSONArray jsonArray = jsonObject.optJSONArray("result");
               // An absent or empty "result" array is only logged, so setPoiInfoList is never
               // called on this path.
               if (jsonArray == null || jsonArray.length() == 0) {
                    LKMapSDKLog.e("PoiDetailSearchParser","There is no poi info");
               } else {
                    List<PoiInfo> poiInfoList = new ArrayList<>();

                    for(int i = 0; i < jsonArray.length(); ++i) {
                         JSONObject poiObj = jsonArray.optJSONObject(i);
                         // Null or empty array entries are skipped silently and do not count as
                         // errors.
                         if (poiObj != null && poiObj.length() != 0) {
                              PoiInfo poiDetailInfo = new PoiInfo();
                              JSONObject geometryObj = poiObj.optJSONObject("geometry");
                              // Missing geometry is logged but does not drop the POI: it is still
                              // added with coordinates unset if its properties are present.
                              if (geometryObj == null || geometryObj.length() == 0) {
                                   LKMapSDKLog.e("PoiDetailSearchParser","There is no geometry content");
                              } else if (geometryObj.optString("type").equals("Point")) {
                                   poiDetailInfo.setCoordinates(this.parseCoordinate(geometryObj.optJSONArray("coordinates")));
                              } else {
                                   // For non-point geometry the "center" array becomes the POI
                                   // position, while "coordinates" holds the outline, which is
                                   // stored separately as the AOI boundary list.
                                   poiDetailInfo.setCoordinates(this.parseCoordinate(geometryObj.optJSONArray("center")));
                                   poiDetailInfo.setAoiBoundaryCoordinate(parseLatLngList(geometryObj.optJSONArray("coordinates")));
                              }

                              JSONObject propertiesObj = poiObj.optJSONObject("properties");
                              // A POI is added only when its properties object is non-empty, so
                              // entries with geometry but no properties are discarded.
                              if (propertiesObj != null && propertiesObj.length() != 0) {
                                   // optString yields an empty string for absent keys, so missing
                                   // text fields become "" rather than null.
                                   poiDetailInfo.setUid(propertiesObj.optString("id"));
                                   poiDetailInfo.setName(propertiesObj.optString("name"));
                                   poiDetailInfo.setCountryName(propertiesObj.optString("country"));
                                   poiDetailInfo.setCountryId(propertiesObj.optString("country_id"));
                                   poiDetailInfo.setProvinceName(propertiesObj.optString("province"));
                                   poiDetailInfo.setProvinceId(propertiesObj.optString("province_id"));
                                   poiDetailInfo.setCityName(propertiesObj.optString("city"));
                                   poiDetailInfo.setCityId(propertiesObj.optString("city_id"));
                                   poiDetailInfo.setCountyName(propertiesObj.optString("county"));
                                   poiDetailInfo.setCountyId(propertiesObj.optString("county_id"));
                                   poiDetailInfo.setTownName(propertiesObj.optString("town"));
                                   poiDetailInfo.setVillageName(propertiesObj.optString("village"));
                                   poiDetailInfo.setStreetName(propertiesObj.optString("street"));
                                   poiDetailInfo.setAddress(propertiesObj.optString("address"));
                                   poiDetailInfo.setLabel(propertiesObj.optString("label"));
                                   poiDetailInfo.setPostalcode(propertiesObj.optString("postalcode"));
                                   // route_point is an object parsed into a single point, while
                                   // categories is an array turned into a string list by the
                                   // inherited helper.
                                   poiDetailInfo.setRoutePoint(this.parseLatLng(propertiesObj.optJSONObject("route_point")));
                                   poiDetailInfo.setCategories(parseStringList(propertiesObj.optJSONArray("categories")));
                                   poiInfoList.add(poiDetailInfo);
                              }
                         }
                    }

                    // The list can be empty when every entry was skipped, which is distinct from
                    // the no-list case above.
                    poiDetailSearchResult.setPoiInfoList(poiInfoList);
               }
          }

          return poiDetailSearchResult;
     }

     @Override
     public void notifyListener(SearchResult searchResult, Object listener) {
          // The instanceof test also covers a null listener, which is logged as invalid instead of
          // dereferenced; the cast of searchResult relies on parseResult always building a
          // PoiDetailSearchResult.
          if (listener instanceof OnPoiDetailSearchResultListener) {
               ((OnPoiDetailSearchResultListener)listener).onGetPoiDetailResult((PoiDetailSearchResult)searchResult);
          } else {
               LKMapSDKLog.dforce("PoiDetailSearchParser", "Listener is invalid");
          }
     }
}
