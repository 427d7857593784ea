/*
 * Parses driving route responses into RouteInfo lists and delivers them to an
 * OnDrivingRoutePlanListener. parseRoutes is public and takes the result it should mark, so
 * TruckRoutePlanResultParser reuses it with its own result type, while parseSearchResult here only
 * wraps it. A validation failure or an absent or empty routes array yields null routes, the latter
 * also setting RESULT_NOT_FOUND.
 */
package com.lk.mapsdk.route.platform.driving;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;
import com.lk.mapsdk.route.mapapi.base.RouteInfo;
import com.lk.mapsdk.route.mapapi.driving.DrivingRoutePlanResult;
import com.lk.mapsdk.route.mapapi.driving.OnDrivingRoutePlanListener;
import com.lk.mapsdk.route.platform.base.BaseResult;
import com.lk.mapsdk.route.platform.base.BaseResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 驾车路线规划结果的解析类。应答：
 * {"status":0,"routes":[{"distance":米,"duration":秒,
 *   "geometry":{"type":"LineString","coordinates":[[lon,lat],...]},"legs":[{"distance":米,"duration":秒},...]}]}
 */
public class DrivingRoutePlanResultParser extends BaseResultParser {

    public DrivingRoutePlanResultParser() {
    }

    @Override
    public BaseResult parseSearchResult(JSONObject response) {
        DrivingRoutePlanResult result = new DrivingRoutePlanResult();
        // Routes may be set to null here, so readers must check the status first.
        result.setRoutes(parseRoutes(result, response));
        return result;
    }

    /**
     * 校验应答并解析 routes，校验失败或没有路线时返回 null（没有路线时状态码为无结果）
     */
    public List<RouteInfo> parseRoutes(BaseResult result, JSONObject response) {
        // On rejection null is returned without any status change made here.
        if (!checkSearchResultValidity(result, response.toString())) {
            return null;
        }
        JSONArray routesArray = response.optJSONArray("routes");
        if (routesArray == null || routesArray.length() == 0) {
            LKMapSDKLog.e("DrivingRoutePlanResultParser", "There is no route");
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return null;
        }
        List<RouteInfo> routes = new ArrayList<>();
        // Null or empty route objects are skipped, so the list can be shorter than the array, or
        // even empty with a success status: routes [{}] yields an empty list.
        for (int i = 0; i < routesArray.length(); i++) {
            JSONObject routeObj = routesArray.optJSONObject(i);
            if (routeObj == null || routeObj.length() == 0) {
                continue;
            }
            RouteInfo route = new RouteInfo();
            // optDouble gives NaN for a missing or non-numeric key, so a route without distance
            // reports NaN rather than 0.
            route.distance = routeObj.optDouble("distance");
            route.duration = routeObj.optDouble("duration");
            JSONObject geometry = routeObj.optJSONObject("geometry");
            // Without a geometry object, points stays null; the coordinate pairs are converted by
            // the base class helper.
            if (geometry != null) {
                route.points = parseCoordinatesFromJsonArray(geometry.optJSONArray("coordinates"));
            }
            JSONArray legsArray = routeObj.optJSONArray("legs");
            // Legs stays null when the array is absent but becomes an empty list for an empty
            // array; non-object entries are skipped, so a leg's index can differ from its position
            // in the response.
            if (legsArray != null) {
                route.legs = new ArrayList<>();
                for (int j = 0; j < legsArray.length(); j++) {
                    JSONObject legObj = legsArray.optJSONObject(j);
                    if (legObj == null) {
                        continue;
                    }
                    RouteInfo.Leg leg = new RouteInfo.Leg();
                    leg.distance = legObj.optDouble("distance");
                    leg.duration = legObj.optDouble("duration");
                    route.legs.add(leg);
                }
            }
            routes.add(route);
        }
        return routes;
    }

    @Override
    public void notifySearchResult(BaseResult result, Object listener) {
        // A null listener or one of another type is only logged, and the result is dropped.
        if (listener instanceof OnDrivingRoutePlanListener) {
            ((OnDrivingRoutePlanListener) listener).onGetDrivingRoutePlanResult((DrivingRoutePlanResult) result);
        } else {
            LKMapSDKLog.dforce("DrivingRoutePlanResultParser", "Listener is invalid");
        }
    }
}
