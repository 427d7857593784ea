/*
 * Converts points between WGS84, GCJ02 and BD09LL. WGS84 to GCJ02 adds the shift computed by
 * offset, GCJ02 to WGS84 inverts that shift by fixed-point iteration, and the BD09LL pair apply a
 * closed-form polar perturbation to a GCJ02 point. Every method returns a new LatLng and leaves
 * its argument unchanged. The bounding box in outOfChina gates only the GCJ02 steps, not the
 * BD09LL ones.
 */
package com.lk.mapsdk.base.platform.mapapi.util;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * WGS84、GCJ02、BD09LL 坐标互转。GCJ02 偏移只在中国范围内施加，范围外的点原样返回
 */
public class CoordUtil {

    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 克拉索夫斯基椭球第一偏心率的平方 */
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng fromWGS84ToGCJ02(LatLng latLng) {
        // Points outside the box are copied unchanged; for example longitude 150 exceeds 137.8347,
        // so the point comes back as is.
        if (outOfChina(latLng.latitude, latLng.longitude)) {
            return new LatLng(latLng.latitude, latLng.longitude);
        }
        double[] d = offset(latLng.latitude, latLng.longitude);
        // offset returns latitude first and longitude second, matching the order added here.
        return new LatLng(latLng.latitude + d[0], latLng.longitude + d[1]);
    }

    /**
     * GCJ02 无解析逆变换，以迭代逼近：每次用当前估计的偏移修正，直到误差小于 1e-9 度
     */
    public static LatLng fromGCJ02ToWGS84(LatLng latLng) {
        if (outOfChina(latLng.latitude, latLng.longitude)) {
            return new LatLng(latLng.latitude, latLng.longitude);
        }
        double lat = latLng.latitude;
        double lon = latLng.longitude;
        // The first guess is the GCJ02 point itself; each pass moves the guess by the gap between
        // the target and the guess shifted forward, and after at most 10 passes the last guess is
        // returned whether or not the threshold was met.
        for (int i = 0; i < 10; i++) {
            double[] d = offset(lat, lon);
            double dLat = latLng.latitude - (lat + d[0]);
            double dLon = latLng.longitude - (lon + d[1]);
            // The correction is applied before the threshold test, so the returned point already
            // includes the final small step.
            lat += dLat;
            lon += dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new LatLng(lat, lon);
    }

    public static LatLng fromGCJ02ToBD09LL(LatLng latLng) {
        double x = latLng.longitude;
        double y = latLng.latitude;
        // Works in a plane with x as longitude and y as latitude: the radius z and angle theta are
        // perturbed, converted back to latitude and longitude, and then shifted by fixed amounts.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng fromBD09LLToGCJ02(LatLng latLng) {
        // Removes the fixed shift first, then reverses the radius and angle perturbations; those
        // are evaluated at the shifted point rather than the original GCJ02 one, so the round trip
        // is close but not exact.
        double x = latLng.longitude - 0.0065;
        double y = latLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static LatLng fromWGS84ToBD09LL(LatLng latLng) {
        // Only the inner GCJ02 step checks the box, so a point outside it skips the GCJ02 offset
        // but still receives the BD09LL perturbation.
        return fromGCJ02ToBD09LL(fromWGS84ToGCJ02(latLng));
    }

    private static boolean outOfChina(double lat, double lon) {
        // Rectangle test in degrees with strict comparisons, so a point exactly on an edge counts
        // as inside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * GCJ02 相对 WGS84 的偏移，返回 {纬度偏移, 经度偏移}，单位为度
     */
    private static double[] offset(double lat, double lon) {
        // The terms below are evaluated relative to a shifted origin and give lengths on the
        // ellipsoid, which the lines after them turn into degrees.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, A(1-EE) over (1-EE sin²lat)^1.5, times
        // pi/180, turning the latitude shift into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Uses the prime-vertical radius A over sqrt(magic), scaled by cos(latitude), so the same
        // length gives a larger longitude shift in degrees farther from the equator.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }
}
