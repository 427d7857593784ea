/*
 * Computes the great-circle distance between two LatLng points with the haversine formula, on a
 * sphere of the radius given below.
 */
package com.lk.mapsdk.util.mapapi;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * 距离计算
 */
public class DistanceUtil {

    /** 地球半径，单位米 */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 两点间的大圆距离，单位米
     */
    public static double getDistanceBetween2Points(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.getLatitude());
        double lat2 = Math.toRadians(p2.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(p2.getLongitude() - p1.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Capping sqrt(h) at 1 keeps asin defined when rounding pushes h past 1. As a worked case,
        // two points one degree of latitude apart give about 111319 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
