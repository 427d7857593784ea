/*
 * Base for all route results; the status starts as success and changes only when a parser flags a
 * problem, so a batch result with null durations still reports success.
 */
package com.lk.mapsdk.route.platform.base;

import com.lk.mapsdk.route.mapapi.base.RouteConstants;

/**
 * 路线规划结果基类，状态码默认为成功，解析出错时由解析类改写
 */
public class BaseResult {

    public RouteConstants.RoutePlanStatusCode routePlanStatusCode = RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SUCCESS;

    public RouteConstants.RoutePlanStatusCode getRoutePlanStatusCode() {
        return routePlanStatusCode;
    }

    public void setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode routePlanStatusCode) {
        this.routePlanStatusCode = routePlanStatusCode;
    }
}
