/*
 * Carries the list from parseRoutes, which is null when validation fails or no route exists, so
 * check the status code before reading routes.
 */
package com.lk.mapsdk.route.mapapi.driving;

import com.lk.mapsdk.route.mapapi.base.RouteInfo;
import com.lk.mapsdk.route.platform.base.BaseResult;

import java.util.List;

/**
 * 驾车路线规划的结果
 */
public class DrivingRoutePlanResult extends BaseResult {
    public List<RouteInfo> routes;

    public List<RouteInfo> getRoutes() { return routes; }

    public void setRoutes(List<RouteInfo> routes) { this.routes = routes; }
}
