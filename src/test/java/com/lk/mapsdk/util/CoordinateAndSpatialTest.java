/*
 * Checks the coordinate converter and the spatial helpers as pure computations with no service:
 * round trips between WGS84, GCJ02 and BD09LL, point in circle, point on segment, point in
 * polygon, and the nearest point of a line. Points are built through p, and results are compared
 * with assertEquals on LatLng or with assertSame, where the very same object has to come back.
 */
package com.lk.mapsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.util.mapapi.CoordinateConverter;
import com.lk.mapsdk.util.mapapi.DistanceUtil;
import com.lk.mapsdk.util.mapapi.SpatialRelationUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoordinateAndSpatialTest {

    private static LatLng p(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    @Test
    public void convertsBetweenWgs84Gcj02AndBd09ll() {
        CoordinateConverter converter = new CoordinateConverter();
        LatLng wgs = p(39.9087, 116.3975);
        LatLng gcj = converter.convert(wgs, CoordType.WGS84, CoordType.GCJ02);
        // In China the GCJ02 offset is a few hundred metres; GCJ02 -> WGS84 undoes it.
        double shift = DistanceUtil.getDistanceBetween2Points(wgs, gcj);
        // The WGS84 to GCJ02 shift at this point must lie between 100 and 700 metres, and
        // converting back must land within 1e-7 degrees, about a centimetre.
        assertTrue(shift > 100 && shift < 700);
        LatLng back = converter.convert(gcj, CoordType.GCJ02, CoordType.WGS84);
        assertEquals(wgs.latitude, back.latitude, 1e-7);
        assertEquals(wgs.longitude, back.longitude, 1e-7);

        LatLng bd = converter.convert(gcj, CoordType.GCJ02, CoordType.BD09LL);
        // BD09LL differs from GCJ02 by roughly 0.006 in latitude and 0.0065 in longitude.
        assertEquals(0.006, bd.latitude - gcj.latitude, 0.002);
        assertEquals(0.0065, bd.longitude - gcj.longitude, 0.002);
        // Converting from WGS84 straight to BD09LL must equal going through GCJ02 first.
        assertEquals(bd, converter.convert(wgs, CoordType.WGS84, CoordType.BD09LL));
        LatLng gcjAgain = converter.convert(bd, CoordType.BD09LL, CoordType.GCJ02);
        // Going back from BD09LL is checked more loosely, to 1e-5 degrees.
        assertEquals(gcj.latitude, gcjAgain.latitude, 1e-5);
        assertEquals(gcj.longitude, gcjAgain.longitude, 1e-5);

        // Outside China there is no offset; the same type gives the point back; null types are WGS84 -> GCJ02.
        assertEquals(p(48.8584, 2.2945), converter.convert(p(48.8584, 2.2945), CoordType.WGS84, CoordType.GCJ02));
        // When both types are equal, the same instance is returned.
        assertSame(wgs, converter.convert(wgs, CoordType.BD09LL, CoordType.BD09LL));
        // Null source and target types behave as WGS84 to GCJ02.
        assertEquals(gcj, converter.convert(wgs, null, null));
        // BD09LL to WGS84 gives null rather than a point.
        assertNull(converter.convert(bd, CoordType.BD09LL, CoordType.WGS84));
    }

    @Test
    public void pointInCircleAndOnLineSegment() {
        LatLng center = p(39.9, 116.4);
        // At latitude 39.9 one degree of longitude is about 85.4 km, so 0.001° is about 85 m,
        // inside 100 m, while 0.01° is about 854 m, outside.
        assertTrue(SpatialRelationUtil.isPointIncludedInCircle(p(39.9, 116.401), center, 100));
        assertFalse(SpatialRelationUtil.isPointIncludedInCircle(p(39.9, 116.41), center, 100));
        // A zero radius excludes even the centre itself.
        assertFalse(SpatialRelationUtil.isPointIncludedInCircle(center, center, 0));

        // Along a meridian the midpoint lies on the segment.
        assertTrue(SpatialRelationUtil.isPointIncludedInLineSegment(p(39.95, 116.4), center, p(40.0, 116.4)));
        assertFalse(SpatialRelationUtil.isPointIncludedInLineSegment(p(39.95, 116.41), center, p(40.0, 116.4)));
        // A segment that collapses to a single point contains nothing, not even that point.
        assertFalse(SpatialRelationUtil.isPointIncludedInLineSegment(center, center, center));
    }

    @Test
    public void pointInPolygon() {
        List<LatLng> square = Arrays.asList(p(0, 0), p(0, 10), p(10, 10), p(10, 0));
        assertTrue(SpatialRelationUtil.isPointIncludedInPolygon(p(5, 5), square));
        // A point on the square's edge counts as inside.
        assertTrue(SpatialRelationUtil.isPointIncludedInPolygon(p(0, 5), square));
        assertFalse(SpatialRelationUtil.isPointIncludedInPolygon(p(11, 5), square));

        // An edge of constant longitude, (3,5)-(6,5), right above and beside the tested points.
        List<LatLng> polygon = Arrays.asList(p(0, 0), p(3, 5), p(6, 5), p(10, 10), p(10, 0));
        // (4,5) lies on that edge and counts as inside, while (1,5) and (-1,5) share its longitude
        // but are outside, so the edge must not be counted as a crossing for them.
        assertFalse(SpatialRelationUtil.isPointIncludedInPolygon(p(1, 5), polygon));
        assertFalse(SpatialRelationUtil.isPointIncludedInPolygon(p(-1, 5), polygon));
        assertTrue(SpatialRelationUtil.isPointIncludedInPolygon(p(4, 5), polygon));
        assertTrue(SpatialRelationUtil.isPointIncludedInPolygon(p(8, 5), polygon));
        assertTrue(SpatialRelationUtil.isPointIncludedInPolygon(p(8, 3), polygon));
    }

    @Test
    public void footOfPerpendicularAndNearestPoint() {
        // The foot from (5,5) onto the segment along latitude 0 is (0,5).
        assertEquals(p(0, 5), SpatialRelationUtil.pedalOfGivenPointToLineSegment(p(5, 5), p(0, 0), p(0, 10)));
        LatLng onLine = p(0, 20);
        // A point already on the segment's line comes back as the very same object, even beyond
        // the segment's end.
        assertSame(onLine, SpatialRelationUtil.pedalOfGivenPointToLineSegment(onLine, p(0, 0), p(0, 10)));

        List<LatLng> line = Arrays.asList(p(0, 0), p(0, 10), p(10, 10));
        // (5,12) is nearest to the second segment, (0,10) to (10,10), whose foot is (5,10).
        assertEquals(p(5, 10), SpatialRelationUtil.getNearestPointFromGivenPointToLine(p(5, 12), line));
        // The foot (0,-3) is off the first segment, so its nearer end is taken.
        assertEquals(p(0, 0), SpatialRelationUtil.getNearestPointFromGivenPointToLine(p(1, -3), line));
        // A line of one point has no segment and gives null.
        assertNull(SpatialRelationUtil.getNearestPointFromGivenPointToLine(p(1, 1), Arrays.asList(p(0, 0))));
        // On a north-south and an east-west segment the foot lies inside, not at an end.
        LatLng foot = SpatialRelationUtil.getNearestPointFromGivenPointToLine(p(30.256, 120.165), Arrays.asList(p(30.25, 120.168), p(30.26, 120.168)));
        // On a north-south segment the foot keeps the point's latitude.
        assertEquals(30.256, foot.latitude, 1e-9);
        foot = SpatialRelationUtil.getNearestPointFromGivenPointToLine(p(30.253, 120.171), Arrays.asList(p(30.255, 120.165), p(30.255, 120.175)));
        // On an east-west segment the foot keeps the point's longitude.
        assertEquals(120.171, foot.longitude, 1e-9);
    }
}
