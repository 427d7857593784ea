/*
 * Turns along-route search options into query parameters in the inherited params map, encoding the
 * route as nested [longitude,latitude] pairs. It then hands the request to sendRequest with an
 * AlongSearchResultParser, which later parses the reply and calls the listener. The parameters
 * must be put into params before sendRequest reads that map.
 */
package com.lk.mapsdk.search.platform.along;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.along.AlongSearchOptions;
import com.lk.mapsdk.search.mapapi.along.OnAlongSearchListener;
import com.lk.mapsdk.search.platform.base.BaseSearch;

import java.util.List;

/**
 * 此类表示沿途检索的功能
 *
 */
public class AlongSearchImpl extends BaseSearch {
    /**
     * 沿途检索接口，搜索结果在监听器中回调
     *
     * @param searchOption 沿途检索的参数选项
     * @param listener     沿途检索结果的监听器，不可为null
     */
    public void alongSearchRequest(AlongSearchOptions searchOption, OnAlongSearchListener listener) {

        // Only a null option set stops here; a null listener is rejected later inside sendRequest,
        // which logs and returns.
        if (searchOption == null) {
            LKMapSDKLog.dforce("AlongSearchImpl", "searchOptions is null or listener is null");
            return;
        }

        AlongSearchResultParser parser = new AlongSearchResultParser();
        params.put("keyword", searchOption.getKeyword());
        params.put("radius", String.valueOf(searchOption.getRadius()));
        params.put("size", String.valueOf(searchOption.getSize()));
        params.put("categories", searchOption.getCategory());
        params.put("adcode", searchOption.getAdcode());

        List<LatLng> latLngs = searchOption.getLineLatLngs();
        if (latLngs != null && !latLngs.isEmpty()) {
            StringBuilder linePath = new StringBuilder();
            linePath.append("[");

            // Every point except the last is written with a trailing comma, and null points are
            // skipped; for points (lat 1, lon 2) and (lat 3, lon 4), the loop adds "[2.0,1.0],"
            // and the last point adds "[4.0,3.0]]", giving "[[2.0,1.0],[4.0,3.0]]".
            for (int i = 0; i < latLngs.size() - 1; i++) {
                LatLng point = latLngs.get(i);
                if (point != null) {
                    linePath.append("[");
                    linePath.append(point.getLongitude()).append(",").append(point.getLatitude()).append("],");
                }
            }

            LatLng point = latLngs.get(latLngs.size() - 1);
            if (point != null) {
                linePath.append("[");
                linePath.append(point.getLongitude()).append(",").append(point.getLatitude()).append("]]");
            } else {
                // A null last point leaves the "]," of the point before it, whose comma then
                // closes the outer bracket.
                linePath.setCharAt(linePath.length() - 1, ']');
            }
            params.put("line", linePath.toString());

            // Both the input and the returned coordinate type follow the type the SDK was
            // initialised with.
            params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
            params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));

            params.put("output", "json");
        } else {
            LKMapSDKLog.dforce("AlongSearchImpl", "Line coordinates is null, search failed");
        }
        // Runs whether or not a line was encoded; without a line, this call puts no line,
        // coordinate type or output entries.
        sendRequest(listener, parser, LKNetworkEnv.getAlongSearchDomain());

    }
}
