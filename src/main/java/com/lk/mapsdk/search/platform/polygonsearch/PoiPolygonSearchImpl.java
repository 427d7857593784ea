/*
 * Builds a spatial POI search request. Keyword, categories, size, coordinate types, output format
 * and the lower-cased shape name are always written to the inherited params. The block matching
 * the chosen shape then adds its geometry when it is present: a circle center with radius,
 * rectangle corner bounds, or a polygon ring serialized as a nested bracket list. Finally the
 * params go to sendRequest with a new PoiPolygonSearchResultParser and the polygon-search domain.
 */
package com.lk.mapsdk.search.platform.polygonsearch;

import sdk.support.text.format.LatLngFormatter;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.polygonsearch.OnPoiPolygonSearchResultListener;
import com.lk.mapsdk.search.mapapi.polygonsearch.PoiPolygonSearchOptions;
import com.lk.mapsdk.search.platform.base.BaseSearch;

import java.util.List;
import java.util.Locale;

public class PoiPolygonSearchImpl extends BaseSearch {

    public void poiPolygonSearchRequest(PoiPolygonSearchOptions options, OnPoiPolygonSearchResultListener listener) {
        if (options == null) {
            LKMapSDKLog.e("PoiPolygonSearchImpl", "PoiPolygonSearchOptions is null");
            return;
        }
        if (listener == null) {
            LKMapSDKLog.e("PoiPolygonSearchImpl", "OnPoiPolygonSearchResultListener is null");
            return;
        }

        PoiPolygonSearchResultParser poiPolygonSearchResultParser = new PoiPolygonSearchResultParser();
        params.put("keyword", options.getKeyword());
        params.put("categories", options.getCategories());
        // The numeric size is sent as text, for example 20 becomes "20".
        params.put("size", String.valueOf(options.getSize()));
        params.put("coord_type", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("ret_coordtype", toCoordParam(SDKInitializerImpl.getCoordType()));
        params.put("output", "json");
        // Locale.ROOT makes lower-casing independent of the device locale, so CIRCLE always
        // becomes "circle" and RECTANGLE "rectangle".
        params.put("shape", options.getShape().name().toLowerCase(Locale.ROOT));

        // A circle shape without a center still sends shape=circle, but with no circle.lat,
        // circle.lng or radius entries.
        if (PoiPolygonSearchOptions.Shape.CIRCLE == options.getShape() && options.getCircleCenter() != null) {
            params.put("circle.lat", String.valueOf(options.getCircleCenter().getLatitude()));
            params.put("circle.lng", String.valueOf(options.getCircleCenter().getLongitude()));
            params.put("radius", String.valueOf(options.getRadius()));
        }

        // Each rectangle corner is optional on its own: southwest supplies min_lon and min_lat,
        // northeast supplies max_lon and max_lat, and a null corner omits only its pair.
        if (PoiPolygonSearchOptions.Shape.RECTANGLE == options.getShape() && options.getRectangleBound() != null) {
            if (options.getRectangleBound().getSouthwestLatLng() != null) {
                params.put("rect.min_lon", String.valueOf(options.getRectangleBound().getSouthwestLatLng().getLongitude()));
                params.put("rect.min_lat", String.valueOf(options.getRectangleBound().getSouthwestLatLng().getLatitude()));
            }
            if (options.getRectangleBound().getNortheastLatLng() != null) {
                params.put("rect.max_lon", String.valueOf(options.getRectangleBound().getNortheastLatLng().getLongitude()));
                params.put("rect.max_lat", String.valueOf(options.getRectangleBound().getNortheastLatLng().getLatitude()));
            }
        }

        // A null or empty vertex list sends no polygon parameter at all.
        if (PoiPolygonSearchOptions.Shape.POLYGON == options.getShape()) {
            List<LatLng> latLngList = options.getPolygonLatLng();
            if (latLngList != null && !latLngList.isEmpty()) {
                // Every vertex is written as "[" plus the formatter's output, followed by the
                // latitude and "]", and the whole ring is wrapped in "[[" and "]]"; three points
                // give the layout [[[p1],[p2],[p3]]].
                StringBuilder sb = new StringBuilder();
                sb.append("[[");
                // The loop stops one short of the end, so only the earlier vertices receive a
                // trailing comma; null vertices are skipped.
                for (int i = 0; i < latLngList.size() - 1; i++) {
                    LatLng latLng = latLngList.get(i);
                    if (latLng != null) {
                        sb.append("[");
                        LatLngFormatter.append(latLng,sb,",").append(latLng.getLatitude()).append("],");
                    }
                }
                // The last vertex is appended separately with no trailing comma, which closes the
                // list before "]]".
                LatLng latLng = latLngList.get(latLngList.size() - 1);
                if (latLng != null) {
                    sb.append("[");
                    LatLngFormatter.append(latLng,sb,",").append(latLng.getLatitude()).append("]");
                }
                sb.append("]]");
                params.put("polygon", sb.toString());
            }
        }

        sendRequest(listener, poiPolygonSearchResultParser, LKNetworkEnv.getPoiPolygonSearchDomain());
    }
}
