/*
 * Builds each service endpoint by appending a fixed path to a base URL. The base is read again
 * from the system property on every call, so changing lk.map.url takes effect for the next
 * endpoint requested, with no cached value to reset.
 */
package com.lk.mapsdk.base.platform.mapapi.lknetwork;

/**
 * 地图服务的请求地址。服务根地址取自系统属性 lk.map.url，默认指向本机的地图服务
 */
public class LKNetworkEnv {

    public static final String URL_PROPERTY = "lk.map.url";

    public static final String DEFAULT_URL = "http://127.0.0.1:8091";

    private static String getBaseUrl() {
        // The property value is concatenated unchanged with the path, so with no property set
        // getBatchCalculateRoute returns the default base followed by /route/batch.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    public static String getReverseGeoCoderDomain() {
        return getBaseUrl() + "/search/reverse";
    }

    public static String getSuggestionSearchDomain() {
        return getBaseUrl() + "/search/suggestion";
    }

    public static String getGeoCoderDomain() {
        return getBaseUrl() + "/search/geocoding";
    }

    public static String getPoiDetailSearchDomain() {
        return getBaseUrl() + "/search/detail";
    }

    public static String getPoiPolygonSearchDomain() {
        return getBaseUrl() + "/search/polygon";
    }

    public static String getAlongSearchDomain() {
        return getBaseUrl() + "/search/along";
    }

    public static String getTruckRoutePlanDomain() {
        return getBaseUrl() + "/route/truck";
    }

    public static String getDriveRoutePlanDomain() {
        return getBaseUrl() + "/route/driving";
    }

    public static String getBatchCalculateRoute() {
        return getBaseUrl() + "/route/batch";
    }

    public static String getIndoorRoutePlanDomain() {
        return getBaseUrl() + "/route/indoor";
    }
}
