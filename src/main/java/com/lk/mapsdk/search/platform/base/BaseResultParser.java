/*
 * Shared groundwork for search result parsers. checkResponse decides whether a reply is usable;
 * when it is not, it records a SearchStatusCode on the result. It covers empty or non-JSON text,
 * the SDK_Search error object that BaseSearch builds on network failure, and non-zero server
 * status values. The parse helpers turn the reply's coordinate shapes into LatLng and LatLngBounds
 * objects, converting points from GCJ-02 into the coordinate type the SDK was initialised with.
 * Subclasses implement parseResult and notifyListener and can override shouldContinue to stop
 * after a successful check.
 */
package com.lk.mapsdk.search.platform.base;

import android.text.TextUtils;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.permission.PermissionManager;
import com.lk.mapsdk.base.platform.mapapi.util.CoordUtil;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.base.SearchStatusCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseResultParser为返回搜索结果基类
 */
public abstract class BaseResultParser {
    private static final String TAG = "BaseResultParser";

    /**
     * 检查请求并返回
     * @param searchResult SearchResult搜索的结果
     * @param response 请求返回的结果
     * @return true 成功，false 失败
     */
    public boolean checkResponse(SearchResult searchResult, String response) {
        // 判空
        if (TextUtils.isEmpty(response)) {
            // Null or empty text is treated as "not found" before any parsing is tried.
            LKMapSDKLog.e(TAG, "result is null");
            searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        JSONObject dataJson;
        try {
            dataJson = new JSONObject(response);
        } catch (JSONException e) {
            LKMapSDKLog.dforce(TAG, "Convert JSONObject failed", e);
            searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        // An object with no keys, such as "{}", is also reported as not found.
        if (dataJson.length() == 0) {
            LKMapSDKLog.e(TAG, "json result is null");
            searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        boolean isError = false;

        // SDK_Search is the error object that BaseSearch builds itself when the network call
        // fails. Its state name selects the status code, and unknown or missing names, or an
        // entry that is not an object, map to REQUEST_ERROR.
        if (dataJson.has("SDK_Search")) {
            isError = true;
            JSONObject sdkJson = dataJson.optJSONObject("SDK_Search");
            String errorState = sdkJson == null ? "" : sdkJson.optString("ResponseStateError", "");
            switch (errorState) {
                case "INNER_ERROR":
                    searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_SDK_INNER_ERROR);
                    break;
                case "NETWORK_ERROR":
                    searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_NETWORK_ERROR);
                    break;
                case "SERVER_ERROR":
                    searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_SERVER_INTERNAL_ERROR);
                    break;
                case "REQUEST_ERROR":
                    searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_SEARCH_OPTION_ERROR);
                    break;
                default:
                    searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_REQUEST_ERROR);
                    break;
            }
        }

        if (!isError) {
            // optInt yields 0 when status is missing or cannot be read as a number, so such a
            // reply passes as a success.
            int status = dataJson.optInt("status");
            if (status != 0) {
                isError = true;
                // These four status values also ask PermissionManager to run its permission check
                // before the code is mapped.
                if ((103 == status) || (104 == status) || (106 == status)
                        || (109 == status)) {
                    PermissionManager.getInstance().permissionCheck();
                }
                LKMapSDKLog.dforce(TAG, "response status = " + status);

                // Each listed status maps to a permission code, with 122/123 sharing one code and
                // 124/125 sharing another; any other non-zero status, such as 500, becomes
                // SDK_INNER_ERROR.
                switch (status) {
                    case 121:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_NOT_EXIST_AK);
                        break;
                    case 122:
                    case 123:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_AK_FAILURE);
                        break;
                    case 124:
                    case 125:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_AK_TYPE_FAILD);
                        break;
                    case 126:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_AK_CANT_USE);
                        break;
                    case 141:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_AK_SERVER_UNUSABLE);
                        break;
                    case 142:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_OVER_PAGE_VIEW);
                        break;
                    case 143:
                        searchResult.setSearchStatusCode(SearchStatusCode.PERMISSION_STATUS_CODE_QPS_LIMIT);
                        break;
                    default:
                        searchResult.setSearchStatusCode(SearchStatusCode.SEARCH_STATUS_CODE_SDK_INNER_ERROR);
                        break;
                }
            }
        }
        // Even a reply that passes all checks fails when shouldContinue returns false, which the
        // base version never does.
        return !isError && shouldContinue();

    }

    /**
     * Reads an object of the form {"lat":..,"lon":..}; a null or empty object gives null, and
     * absent keys become NaN through optDouble.
     */
    public LatLng parseLatLng(JSONObject jsonObj) {
        if (jsonObj != null) {
            if (jsonObj.length() == 0) {
                return null;
            } else {
                double lat = jsonObj.optDouble("lat");
                double lon = jsonObj.optDouble("lon");
                LatLng latLng = new LatLng(lat, lon);

                // Server values are treated as GCJ-02: they are converted for BD09LL or WGS84 and
                // kept as they are for any other type.
                if(SDKInitializerImpl.getCoordType() == CoordType.BD09LL){
                    latLng = CoordUtil.fromGCJ02ToBD09LL(latLng);
                } else if(SDKInitializerImpl.getCoordType() == CoordType.WGS84){
                    latLng = CoordUtil.fromGCJ02ToWGS84(latLng);
                }
                return latLng;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the single point built by parseLatLngList, or null when the array has fewer than two
     * values.
     */
    public LatLng parseCoordinate(JSONArray jsonArray) {
        List<LatLng> latLngs = parseLatLngList(jsonArray);
        if (latLngs == null) {
            return null;
        }
        return latLngs.get(0);
    }

    public List<LatLng> parseLatLngList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() < 2) {
            return null;
        }

        List<LatLng> latLngList = new ArrayList<>();
        // The array is read as [longitude, latitude], so [116.4, 39.9] gives latitude 39.9 and
        // longitude 116.4; values past index 1 are ignored, and the list always holds exactly one
        // point.
        double lat = jsonArray.optDouble(1);
        double lon = jsonArray.optDouble(0);
        LatLng latLng = new LatLng(lat, lon);
        if(SDKInitializerImpl.getCoordType() == CoordType.BD09LL){
            latLng  =  CoordUtil.fromGCJ02ToBD09LL(latLng);
        } else if(SDKInitializerImpl.getCoordType() == CoordType.WGS84){
            latLng = CoordUtil.fromGCJ02ToWGS84(latLng);
        }

        latLngList.add(latLng);
        return latLngList;
    }

    public List<String> parseStringList(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Empty strings are skipped, so ["a", "", "b"] gives [a, b]; a null or empty array
                // gives null rather than an empty list.
                if (!TextUtils.isEmpty(jsonArray.optString(i))) {
                    stringList.add(jsonArray.optString(i));
                }
            }
            return stringList;

        } else {
            return null;
        }
    }

    public LatLngBounds parseBounds(JSONArray jsonArray) {
        if (jsonArray != null) {
            if (jsonArray.length() == 0) {
                return null;
            } else {
                // Only a four-value array is accepted, read as two [longitude, latitude] pairs
                // with the second pair becoming the first corner: [116.0, 39.0, 117.0, 40.0] gives
                // LatLng(40.0, 117.0) and LatLng(39.0, 116.0); any other length gives null.
                if (4 == jsonArray.length()) {

                    LatLng first = new LatLng(
                            jsonArray.optDouble(3),
                            jsonArray.optDouble(2));
                    LatLng second = new LatLng(
                            jsonArray.optDouble(1),
                            jsonArray.optDouble(0));

                    return new LatLngBounds(first, second);
                }
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 检查请求是否继续
     *
     * @return 继续时返回true
     */
    public boolean shouldContinue() {
        // Hook checked at the end of checkResponse, after all status checks pass.
        return true;
    }

    /**
     * 解析返回的结果
     *
     * @param resultJson 返回的结果
     * @return 结果
     */
    public abstract SearchResult parseResult(JSONObject resultJson);

    /**
     * 通知监听器
     *
     * @param searchResult 查询的结果
     * @param listener     监听器
     */
    public abstract void notifyListener(SearchResult searchResult, Object listener);
}
