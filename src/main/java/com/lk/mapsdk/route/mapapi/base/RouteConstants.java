/*
 * Groups the status codes set on route results and the routing tactic whose getValue supplies the
 * tactics parameter.
 */
package com.lk.mapsdk.route.mapapi.base;

/**
 * 路线规划常量
 */
public class RouteConstants {

    /**
     * 路线规划结果的状态码
     */
    public enum RoutePlanStatusCode {
        /**
         * Default status of every BaseResult; the route parsers shown set RESULT_NOT_FOUND when a
         * response lacks its routes, steps or distance matrix.
         */
        ROUTE_PLAN_STATUS_CODE_SUCCESS,
        ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND,
        ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR,
        ROUTE_PLAN_STATUS_CODE_NETWORK_ERROR,
        ROUTE_PLAN_STATUS_CODE_SEARCH_OPTION_ERROR,
        ROUTE_PLAN_STATUS_CODE_SERVER_INTERNAL_ERROR,
        ROUTE_PLAN_STATUS_CODE_REQUEST_ERROR,
        ROUTE_PLAN_STATUS_CODE_NOT_EXIST_AK,
        ROUTE_PLAN_STATUS_CODE_AK_FAILURE,
        ROUTE_PLAN_STATUS_CODE_AK_TYPE_FAILD,
        ROUTE_PLAN_STATUS_CODE_AK_CANT_USE,
        ROUTE_PLAN_STATUS_CODE_AK_SERVER_UNUSABLE,
        ROUTE_PLAN_STATUS_CODE_OVER_PAGE_VIEW,
        ROUTE_PLAN_STATUS_CODE_QPS_LIMIT
    }

    /**
     * 算路策略，getValue 为请求参数 tactics 的取值
     */
    public enum Tactics {
        /** 默认策略 */
        DEFAULT(0);

        /**
         * Fixed per constant at construction; DEFAULT carries 0.
         */
        private final int value;

        Tactics(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
