/*
 * Sends driving, truck, batch and indoor route plans through RoutePlanImpl to the in-process map
 * service and checks the results against distances computed locally with DistanceUtil. Each helper
 * wraps one request in MapServiceRule.call, which hands over a listener and idles the main looper
 * until a result arrives or ten seconds pass. The class rule is shared by all tests, so the
 * failure test that points the SDK at a closed port has to switch back to the service in a finally
 * block.
 */
package com.lk.mapsdk.route;

import static com.lk.mapsdk.MapServiceRule.call;
import static com.lk.mapsdk.route.mapapi.base.RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_NETWORK_ERROR;
import static com.lk.mapsdk.route.mapapi.base.RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_REQUEST_ERROR;
import static com.lk.mapsdk.route.mapapi.base.RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR;
import static com.lk.mapsdk.route.mapapi.base.RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lk.mapsdk.MapServiceRule;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.route.mapapi.base.RouteInfo;
import com.lk.mapsdk.route.mapapi.batchroute.BatchRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.batchroute.BatchRoutePlanResult;
import com.lk.mapsdk.route.mapapi.driving.DrivingRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.driving.DrivingRoutePlanResult;
import com.lk.mapsdk.route.mapapi.indoor.IndoorPlanNode;
import com.lk.mapsdk.route.mapapi.indoor.IndoorRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.indoor.IndoorRoutePlanResult;
import com.lk.mapsdk.route.mapapi.truck.TruckRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.truck.TruckRoutePlanResult;
import com.lk.mapsdk.route.platform.base.BaseResult;
import com.lk.mapsdk.route.platform.base.RoutePlanImpl;
import com.lk.mapsdk.route.platform.driving.DrivingRoutePlanResultParser;
import com.lk.mapsdk.util.mapapi.DistanceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each route plan through RoutePlanImpl against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteTest {

    /**
     * A class rule, so one service runs for the whole class; useService and useClosedPort only
     * change the URL system property the rule sets.
     */
    @ClassRule
    public static final MapServiceRule SERVICE = new MapServiceRule();

    /**
     * Expected figures are derived from the pairwise distances of these three points rather than
     * written as fixed numbers.
     */
    private static final LatLng A = new LatLng(39.9087, 116.3975);
    private static final LatLng B = new LatLng(39.9146, 116.4105);
    private static final LatLng C = new LatLng(39.9027, 116.4270);

    private static double metres(LatLng p, LatLng q) {
        return DistanceUtil.getDistanceBetween2Points(p, q);
    }

    /**
     * l::accept adapts the rule's Consumer to the SDK listener type; each call builds its own
     * RoutePlanImpl, so no two requests share an instance.
     */
    private static DrivingRoutePlanResult driving(DrivingRoutePlanOptions options) {
        return call(l -> new RoutePlanImpl().drivingRoutePlanRequest(options, l::accept));
    }

    private static TruckRoutePlanResult truck(TruckRoutePlanOptions options) {
        return call(l -> new RoutePlanImpl().truckRoutePlanRequest(options, l::accept));
    }

    private static BatchRoutePlanResult batch(List<LatLng> origins, List<LatLng> destinations) {
        BatchRoutePlanOptions options = new BatchRoutePlanOptions().setOriginCoordinates(origins).setDestinationCoordinates(destinations);
        return call(l -> new RoutePlanImpl().batchRoutePlanRequest(options, l::accept));
    }

    private static IndoorRoutePlanResult indoor(String fromFloor, String toFloor) {
        // The start is at altitude 0 and the end at 12.5, and that 12.5 m reappears as the
        // vertical part of the two-floor distance.
        IndoorRoutePlanOptions options = new IndoorRoutePlanOptions()
                .setStart(new IndoorPlanNode(new LatLng(39.9090, 116.4140), 0, fromFloor, 0))
                .setEnd(new IndoorPlanNode(new LatLng(39.9095, 116.4145), 12.5, toFloor, 0));
        return call(l -> new RoutePlanImpl().indoorRoutePlanRequest(options, l::accept));
    }

    @Test
    public void drivingAndTruckRoutesRunLegByLegThroughTheWaypoints() {
        DrivingRoutePlanResult result = driving(new DrivingRoutePlanOptions().setOrigin(A).setDestination(C).setWayPoints(Arrays.asList(B)));
        assertEquals(ROUTE_PLAN_STATUS_CODE_SUCCESS, result.getRoutePlanStatusCode());
        RouteInfo route = result.getRoutes().get(0);
        // The route passes exactly through the waypoint, so its points are origin, waypoint and
        // destination, split into two legs.
        assertEquals(Arrays.asList(A, B, C), route.getPoints());
        assertEquals(2, route.getLegs().size());
        assertEquals(metres(A, B), route.getLegs().get(0).getDistance(), 0.1);
        assertEquals(metres(A, B) + metres(B, C), route.getDistance(), 0.1);
        // Duration follows a constant 40 km/h, that is 40 / 3.6 ≈ 11.11 m/s; a 1000 m route would
        // take about 90 s.
        assertEquals(route.getDistance() / (40 / 3.6), route.getDuration(), 0.2);

        TruckRoutePlanResult truck = truck(new TruckRoutePlanOptions().setOrigin(A).setDestination(C).setTruckHeight(3.5f));
        RouteInfo truckRoute = truck.getRoutes().get(0);
        // Without waypoints the truck route is a single leg, and its duration uses 30 km/h (≈ 8.33
        // m/s), slower than driving.
        assertEquals(1, truckRoute.getLegs().size());
        assertEquals(metres(A, C) / (30 / 3.6), truckRoute.getDuration(), 0.2);
    }

    @Test
    public void batchRouteGivesTheMatrix() {
        // Rows follow the origins A, B and columns the destinations C, A, so [1][0] is B to C and
        // [0][1] is A to itself, which is zero.
        BatchRoutePlanResult result = batch(Arrays.asList(A, B), Arrays.asList(C, A));
        assertEquals(2, result.getDistances().length);
        assertEquals(metres(B, C), result.getDistances()[1][0], 0.1);
        assertEquals(0, result.getDistances()[0][1], 0.1);
        assertEquals(metres(A, C) / (40 / 3.6), result.getDurations()[0][0], 0.2);
    }

    @Test
    public void indoorRouteGoesByFloor() {
        IndoorRoutePlanResult sameFloor = indoor("F1", "F1");
        assertEquals(1, sameFloor.getSteps().size());
        assertEquals("F1", sameFloor.getSteps().get(0).getFloor());

        IndoorRoutePlanResult twoFloors = indoor("F1", "F3");
        assertEquals(Arrays.asList("F1", "F3"), Arrays.asList(twoFloors.getSteps().get(0).getFloor(), twoFloors.getSteps().get(1).getFloor()));
        // Through the elevator of the place list, rising 12.5 m.
        assertEquals(new LatLng(39.9092, 116.4142), twoFloors.getSteps().get(1).getPoints().get(0));
        // The total is the two floor steps plus the 12.5 m rise between them, within 0.2 m.
        assertEquals(twoFloors.getSteps().get(0).getDistance() + 12.5 + twoFloors.getSteps().get(1).getDistance(), twoFloors.getDistance(), 0.2);

        // A locale that writes "12,5" still sends the altitude with a decimal point.
        Locale locale = Locale.getDefault();
        // Locale.setDefault is JVM-wide, so the previous locale is restored in finally; a delta of
        // 0 demands exactly the same distance as under the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(twoFloors.getDistance(), indoor("F1", "F3").getDistance(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void failedRoutesReachTheListenerAsFailures() throws Exception {
        // Without a destination the request goes out incomplete and the service refuses it.
        DrivingRoutePlanResult refused = driving(new DrivingRoutePlanOptions().setOrigin(A));
        // An incomplete request yields SDK_INNER_ERROR with no routes at all, and a batch with a
        // null destination list does the same.
        assertEquals(ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR, refused.getRoutePlanStatusCode());
        assertNull(refused.getRoutes());
        assertEquals(ROUTE_PLAN_STATUS_CODE_SDK_INNER_ERROR, batch(Arrays.asList(A), null).getRoutePlanStatusCode());
        // A server error object without a state, or one that is not an object, is a request error.
        for (String reply : Arrays.asList("{\"SDK_Search\":{}}", "{\"SDK_Search\":\"down\"}")) {
            // The parser is called directly, with no network, on replies whose SDK_Search member
            // is either an empty object or a plain string.
            assertEquals(ROUTE_PLAN_STATUS_CODE_REQUEST_ERROR, new DrivingRoutePlanResultParser().parseSearchResult(new JSONObject(reply)).getRoutePlanStatusCode());
        }

        // useClosedPort binds port 0, reads the free port and closes the socket, so nothing
        // listens there; each request must still reach its listener with NETWORK_ERROR instead of
        // ending in the rule's no-callback error.
        SERVICE.useClosedPort();
        try {
            List<Function<Void, BaseResult>> routes = Arrays.asList(
                    v -> driving(new DrivingRoutePlanOptions().setOrigin(A).setDestination(C)),
                    v -> truck(new TruckRoutePlanOptions().setOrigin(A).setDestination(C)),
                    v -> batch(Arrays.asList(A), Arrays.asList(C)),
                    v -> indoor("F1", "F2"));
            for (Function<Void, BaseResult> route : routes) {
                // The Void argument is unused; wrapping each request in a Function lets one loop
                // check all four route kinds.
                assertEquals(ROUTE_PLAN_STATUS_CODE_NETWORK_ERROR, route.apply(null).getRoutePlanStatusCode());
            }
        } finally {
            // Restores the service URL even when an assertion fails, since later tests in the
            // class share the rule.
            SERVICE.useService();
        }
    }
}
