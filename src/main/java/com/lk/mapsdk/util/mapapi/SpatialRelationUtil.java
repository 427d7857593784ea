package com.lk.mapsdk.util.mapapi;

import com.lk.mapsdk.base.mapapi.model.LatLng;

import java.util.List;

/**
 * The spatial relationship tool class is used to judge the relationship between coordinate points
 */
public class SpatialRelationUtil {

    /**
     * Determine if a point is inside a circle
     *
     * @param point        the point to test
     * @param circleCenter Circle Center
     * @param radius       radius
     * @return boolean
     */
    public static boolean isPointIncludedInCircle(LatLng point, LatLng circleCenter, double radius) {
        // Radius must be positive. A point exactly on the circle counts as inside, because only
        // distance > radius is rejected.
        if (point != null && circleCenter != null && !(radius <= 0)) {
            double distance = DistanceUtil.getDistanceBetween2Points(point, circleCenter);

            return !(distance > radius);
        } else {
            return false;
        }
    }

    /**
     * Judging whether a point is included in a polygon
     *
     * @param point         the point to test
     * @param polygonPoints This list represents the points that make up the polygon, the polygon must be closed, is not closed will be automatically closed
     * @return boolean
     */
    public static boolean isPointIncludedInPolygon(LatLng point, List<LatLng> polygonPoints) {
        // Ray casting toward higher latitude, counting edge crossings. An odd count means inside,
        // and points on an edge or vertex count as inside. The list must be non-empty and the
        // point non-null, or get(0) and equals throw.
        int count_line_intersection = 0;
        int point_count = polygonPoints.size();
        LatLng previous = polygonPoints.get(0);

        int i = 1;
        // i runs to point_count inclusive, and i % point_count wraps the last edge back to vertex
        // 0. For 4 vertices the edges are 0-1, 1-2, 2-3 and 3-0, so an open ring is closed.
        while (i <= point_count) {
            if (point.equals(previous)) {
                return true;
            }
            LatLng current = polygonPoints.get(i % point_count);
            // Only edges whose longitude span contains the point's longitude can cross the ray.
            if (!(point.getLongitude() < Math.min(previous.getLongitude(), current.getLongitude())) && !(point.getLongitude() > Math.max(previous.getLongitude(), current.getLongitude()))) {
                // Strictly inside the span the ray meets the edge interior. A point on the span's
                // end longitude is handled by the vertex branch below.
                if (point.getLongitude() > Math.min(previous.getLongitude(), current.getLongitude()) && point.getLongitude() < Math.max(previous.getLongitude(), current.getLongitude())) {
                    if (point.getLatitude() <= Math.max(previous.getLatitude(), current.getLatitude())) {
                        // A horizontal edge counts as a crossing, unless the point lies on it.
                        if (previous.getLatitude() == current.getLatitude()) {
                            if (previous.getLatitude() == point.getLatitude()) {
                                return true;
                            }

                            ++count_line_intersection;
                        } else {
                            // Edge latitude at the point's longitude. For previous (lat 0, lng 0),
                            // current (lat 10, lng 10) and point lng 4: 4 * 10 / 10 + 0 = 4.
                            double latitude_cross = (point.getLongitude() - previous.getLongitude()) * (current.getLatitude() - previous.getLatitude()) / (current.getLongitude() - previous.getLongitude()) + previous.getLatitude();
                            // Within 2e-10 of the edge the point is treated as on the boundary.
                            if (Math.abs(point.getLatitude() - latitude_cross) < 2.0E-10D) {
                                return true;
                            }

                            if (point.getLatitude() < latitude_cross) {
                                ++count_line_intersection;
                            }
                        }
                    }
                } else if (previous.getLongitude() == current.getLongitude()) {
                    // An edge of constant longitude lies on the ray's line: a point on it is on the
                    // boundary, otherwise its crossing is counted once at its first vertex below.
                    if (point.getLatitude() >= Math.min(previous.getLatitude(), current.getLatitude()) && point.getLatitude() <= Math.max(previous.getLatitude(), current.getLatitude())) {
                        return true;
                    }
                } else if (point.getLongitude() == current.getLongitude() && point.getLatitude() <= current.getLatitude()) {
                    double nextLongitude;
                    // The next vertex decides whether the ray crosses the boundary there or only
                    // touches it.
                    int k = (i + 1) % point_count;
                    nextLongitude = polygonPoints.get(k).getLongitude();
                    if (nextLongitude == current.getLongitude()) {
                        // The next edge runs along the ray, so the side is decided by the vertex after it.
                        nextLongitude = polygonPoints.get((k + 1) % point_count).getLongitude();
                    }
                    // Previous and next on opposite sides in longitude means a real crossing,
                    // counted once. For example lng 1, 2, 3 with the point at lng 2 adds 1.
                    if (point.getLongitude() >= Math.min(previous.getLongitude(), nextLongitude) && point.getLongitude() <= Math.max(previous.getLongitude(), nextLongitude)) {
                        ++count_line_intersection;
                    } else {
                        // Both neighbours on the same side is a touch. Adding 2 keeps the parity
                        // unchanged.
                        count_line_intersection += 2;
                    }
                }
            }
            ++i;
            previous = current;
        }
        return count_line_intersection % 2 != 0;
    }


    /**
     * Determines whether a point is in lineSegment
     *
     * @param point                  the point to test
     * @param lineSegmentStartLatLng the starting point of the lineSegment
     * @param lineSegmentEndLatLng   the ending point of the lineSegment
     * @return boolean
     */
    public static boolean isPointIncludedInLineSegment(LatLng point, LatLng lineSegmentStartLatLng, LatLng lineSegmentEndLatLng) {
        if (point != null && lineSegmentStartLatLng != null && lineSegmentEndLatLng != null
        ) {
            // A zero-length segment never contains a point, even one equal to its ends.
            if (lineSegmentStartLatLng.equals(lineSegmentEndLatLng)) {
                return false;
            } else {
                double totalDistance = DistanceUtil.getDistanceBetween2Points(lineSegmentStartLatLng, lineSegmentEndLatLng);
                double startDistance = DistanceUtil.getDistanceBetween2Points(lineSegmentStartLatLng, point);
                double endDistance = DistanceUtil.getDistanceBetween2Points(lineSegmentEndLatLng, point);
                // A point on the segment makes the two partial distances sum to the whole. The
                // 1e-6 tolerance is absolute, in the units DistanceUtil returns.
                return Math.abs(startDistance + endDistance - totalDistance) < 1.0E-6D;
            }
        } else {
            return false;
        }
    }

    /**
     * Calculates the foot of the perpendicular from a point to the line through lineSegment ( point1, point2 )
     *
     * @param point                  the point to project
     * @param lineSegmentStartLatLng the starting point of the lineSegment
     * @param lineSegmentEndLatLng   the ending point of the lineSegment
     * @return LatLng
     */
    public static LatLng pedalOfGivenPointToLineSegment(LatLng point, LatLng lineSegmentStartLatLng, LatLng lineSegmentEndLatLng) {
        // The math is planar, with latitude as x and longitude as y. It gives the foot on the
        // infinite line, not clamped to the segment. Nulls give null.
        if (point != null && lineSegmentStartLatLng != null && lineSegmentEndLatLng != null
        ) {
            if (lineSegmentStartLatLng.equals(lineSegmentEndLatLng)) {
                // Coincident ends return the start instance itself.
                return lineSegmentStartLatLng;
            } else {
                // Line a*lat + b*lng + c = 0 through both ends; the start point gives 0. For start
                // (0,0), end (0,10): a = 10, b = 0, c = 0.
                double a = lineSegmentEndLatLng.longitude - lineSegmentStartLatLng.longitude;
                double b = lineSegmentStartLatLng.latitude - lineSegmentEndLatLng.latitude;
                double c = lineSegmentEndLatLng.latitude * lineSegmentStartLatLng.longitude - lineSegmentStartLatLng.latitude * lineSegmentEndLatLng.longitude;
                double a2 = a * a;
                double b2 = b * b;
                double den = a2 + b2;
                // Near-coincident ends would divide by almost zero, so the start is returned.
                if (den < 1.0E-13D) {
                    return lineSegmentStartLatLng;
                } else {
                    double offset = a * point.latitude + b * point.longitude + c;
                    // A point already on the line is its own foot, and the same instance is
                    // returned.
                    if (Math.abs(offset) < 1.0E-13D) {
                        return point;
                    } else {
                        // Continuing the example, point (5,5) gives den = 100, footLat = 0 and
                        // footLng = 500 / 100 = 5, so the foot is (0,5).
                        double footLat = (b2 * point.latitude - a * b * point.longitude - a * c) / den;
                        double footLng = (-a * b * point.latitude + a2 * point.longitude - b * c) / den;
                        LatLng foot = new LatLng();
                        foot.latitude = footLat;
                        foot.longitude = footLng;
                        return foot;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Calculates the point of a polyline nearest to the given point
     *
     * @param point    the given point
     * @param polyline the points of the polyline
     * @return LatLng
     */
    public static LatLng getNearestPointFromGivenPointToLine(LatLng point, List<LatLng> polyline) {
        // A null or empty polyline, or a null point, returns null. A single-point polyline has no
        // segments and also returns null.
        LatLng nearest = null;
        if (polyline != null && polyline.size() != 0 && point != null) {
            for (int i = 0; i < polyline.size() - 1; ++i) {
                LatLng candidate = pedalOfGivenPointToLineSegment(point, polyline.get(i), polyline.get(i + 1));
                // Fall back to the nearer end point when the foot lies outside the segment. The
                // tolerance keeps inside a foot on a north-south or east-west segment, whose shared
                // coordinate comes out a rounding error off the ends'.
                if (!((candidate.getLatitude() - polyline.get(i).getLatitude()) * (candidate.getLatitude() - polyline.get(i + 1).getLatitude()) <= 1.0E-13D && (candidate.getLongitude() - polyline.get(i).getLongitude()) * (candidate.getLongitude() - polyline.get(i + 1).getLongitude()) <= 1.0E-13D)) {
                    if (DistanceUtil.getDistanceBetween2Points(point, polyline.get(i)) < DistanceUtil.getDistanceBetween2Points(point, polyline.get(i + 1))) {
                        candidate = polyline.get(i);
                    } else {
                        candidate = polyline.get(i + 1);
                    }
                }

                // Strict < keeps the earlier segment's point on ties.
                if (nearest == null || DistanceUtil.getDistanceBetween2Points(point, candidate) < DistanceUtil.getDistanceBetween2Points(point, nearest)) {
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }
}
