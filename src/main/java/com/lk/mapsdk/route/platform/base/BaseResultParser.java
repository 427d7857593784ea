/*
 * Shared response gate and coordinate helpers for route-plan parsers. checkSearchResultValidity
 * runs a fixed chain of checks on the raw body: non-empty text, a parsable JSON object, a
 * non-empty object, no SDK_Search error wrapper, the subclass hook, then a numeric status. At each
 * failing check it writes a status code into the result and returns false. The SDK_Search branch
 * matches the body BaseRoutePlan builds when a request fails. The helpers turn [longitude,
 * latitude] arrays into LatLng objects, swapping the order.
 */
package com.lk.mapsdk.route.platform.base;

import android.text.TextUtils;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.permission.PermissionManager;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析类基类。
 */
public abstract class BaseResultParser {

    private static final String TAG = "BaseResultParser";

    /**
     * Returns true only when every check passes, and a status code is written only on failure, so
     * a passing result keeps whatever code it already held. Example with the base hook:
     * {"status":122} passes the first four checks and returns false with the AK failure code.
     */
    public boolean checkSearchResultValidity(BaseResult result, String response) {
        /*
         * check response validity
         */
        if (TextUtils.isEmpty(response)) {
            // TextUtils.isEmpty is true for both null and zero-length text, so a missing body is
            // reported as not found before the JSON constructor is reached.
            LKMapSDKLog.e(TAG, "result is null");
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        /*
         * convert String to JSONObject
         */
        JSONObject json;
        try {
            // Text that is not a JSON object, such as a top-level array, throws here and gets the
            // same not-found code as an empty body.
            json = new JSONObject(response);
        } catch (JSONException e) {
            LKMapSDKLog.dforce(TAG, "Convert JSONObject failed", e);
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        /*
         * check result validity
         */
        if (json.length() == 0) {
            // An empty object {} parses but holds nothing to read, so it is rejected with the same
            // not-found code.
            LKMapSDKLog.e(TAG, "json result is null");
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return false;
        }

        /*
         * check response server error
         */
        if (json.has("SDK_Search")) {
            // Any body that contains an "SDK_Search" object is treated as a failure, whatever else
            // it holds. Its ResponseStateError picks the code, and an unrecognised or missing state,
            // or an entry that is not an object, maps to the generic request error.
            JSONObject sdkJson = json.optJSONObject("SDK_Search");
            String errorState = sdkJson == null ? "" : sdkJson.optString("ResponseStateError", "");
            switch (errorState) {
                case "INNER_ERROR":
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR);
                    break;
                case "NETWORK_ERROR":
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_NETWORK_ERROR);
                    break;
                case "REQUEST_ERROR":
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SEARCH_OPTION_ERROR);
                    break;
                case "SERVER_ERROR":
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SERVER_INTERNAL_ERROR);
                    break;
                default:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_REQUEST_ERROR);
                    break;
            }
            return false;
        }

        // When the hook returns false, nothing on this path sets a status code, so an override
        // that rejects must set its own.
        if (!parserSearchResultResponseStatus(result, json)) { // 应答状态码不是 OK 默认不解析。
            return false;
        }

        boolean checkResult = false;

        /*
         * 应答状态码(status)：0 为成功，其余映射为对应的错误码
         */
        // optInt gives 0 when "status" is missing or not numeric, so a body without a status
        // counts as success.
        int response_status = json.optInt("status");
        if (response_status == 0) {
            checkResult = true;
        } else {
            // 103 and 104 also trigger a permission check; neither is listed in the switch below,
            // so both end with the SDK inner error code.
            if (104 == response_status || response_status == 103) {
                PermissionManager.getInstance().permissionCheck();
            }

            LKMapSDKLog.dforce(TAG, "response status = " + response_status);
            // Example: 124 or 125 gives the AK type failure code, and any unlisted status, such as
            // 500, falls to the SDK inner error code.
            switch (response_status) {
                case 121:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_NOT_EXIST_AK);
                    break;
                case 122:
                case 123:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_AK_FAILURE);
                    break;
                case 124:
                case 125:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_AK_TYPE_FAILD);
                    break;
                case 126:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_AK_CANT_USE);
                    break;
                case 141:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_AK_SERVER_UNUSABLE);
                    break;
                case 142:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_OVER_PAGE_VIEW);
                    break;
                case 143:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_QPS_LIMIT);
                    break;
                default:
                    result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR);
                    break;
            }
        }
        return checkResult;
    }

    /**
     * The base version accepts every response; it runs after the SDK_Search check and before
     * "status" is read.
     */
    public boolean parserSearchResultResponseStatus(BaseResult result, JSONObject json) {
        return true;
    }

    /**
     * 解析返回结果。
     *
     * @param response 返回数据
     * @return BaseResult
     */
    public abstract BaseResult parseSearchResult(JSONObject response);

    /**
     * 通知结果给用户。
     *
     * @param result   BaseResult 数据
     * @param listener 用户侦听器
     */
    public abstract void notifySearchResult(BaseResult result, Object listener);

    /**
     * Returns null rather than an empty list for a null or empty input. Entries that are not
     * arrays, or are empty, are skipped, but an entry of the wrong length adds a null element.
     * Example: [[116.3,39.9],[],[1,2,3]] gives a two-element list, LatLng(39.9, 116.3) then null.
     */
    public List<LatLng> parseCoordinatesFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        // 返回结果
        List<LatLng> coordinates = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONArray coordObj = jsonArray.optJSONArray(j);
            if (coordObj == null || coordObj.length() == 0) {
                continue;
            }
            LatLng coordinate = parseLocationFromJsonArray(coordObj);
            coordinates.add(coordinate);
        }

        return coordinates;
    }

    /**
     * Only a pair in longitude, latitude order is accepted, and it is swapped into LatLng(lat,
     * lon); any other length gives null. optDouble yields NaN for a non-numeric element, and that
     * NaN is passed on to LatLng.
     */
    public LatLng parseLocationFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || 2 != jsonArray.length()) {
            return null;
        }

        double lon = jsonArray.optDouble(0);
        double lat = jsonArray.optDouble(1);

        return new LatLng(lat, lon);
    }

}
