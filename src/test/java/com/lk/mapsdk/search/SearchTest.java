/*
 * Runs each map search — reverse geocoding, suggestion, geocoding, POI detail, area and along-line
 * search — against the in-process service, checking names, order, distances and status codes that
 * follow from the place list the rule loads. Reverse geocoding goes through ReverseGeoCoder, the
 * others through their Impl classes, and every request is wrapped in MapServiceRule.call so the
 * test blocks until its listener fires. Status codes separate several cases: SUCCESS with data,
 * SUCCESS with a null list for reverse, detail and along searches that match nothing,
 * RESULT_NOT_FOUND for suggestion, geocoding and area searches that match nothing, SDK_INNER_ERROR
 * when a required input is missing, REQUEST_ERROR for a server error object, and NETWORK_ERROR
 * when nothing listens.
 */
package com.lk.mapsdk.search;

import static com.lk.mapsdk.MapServiceRule.call;
import static com.lk.mapsdk.search.mapapi.base.SearchStatusCode.SEARCH_STATUS_CODE_NETWORK_ERROR;
import static com.lk.mapsdk.search.mapapi.base.SearchStatusCode.SEARCH_STATUS_CODE_REQUEST_ERROR;
import static com.lk.mapsdk.search.mapapi.base.SearchStatusCode.SEARCH_STATUS_CODE_RESULT_NOT_FOUND;
import static com.lk.mapsdk.search.mapapi.base.SearchStatusCode.SEARCH_STATUS_CODE_SDK_INNER_ERROR;
import static com.lk.mapsdk.search.mapapi.base.SearchStatusCode.SEARCH_STATUS_CODE_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lk.mapsdk.MapServiceRule;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.search.mapapi.along.AlongSearchOptions;
import com.lk.mapsdk.search.mapapi.along.AlongSearchResult;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;
import com.lk.mapsdk.search.mapapi.geocoder.GeoCoderOptions;
import com.lk.mapsdk.search.mapapi.geocoder.GeoCoderResult;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.PoiDetailSearchOptions;
import com.lk.mapsdk.search.mapapi.poidetaildsearch.PoiDetailSearchResult;
import com.lk.mapsdk.search.mapapi.polygonsearch.PoiPolygonSearchOptions;
import com.lk.mapsdk.search.mapapi.polygonsearch.PoiPolygonSearchResult;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoder;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderOptions;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderResult;
import com.lk.mapsdk.search.mapapi.suggestion.SuggestionResult;
import com.lk.mapsdk.search.mapapi.suggestion.SuggestionSearchOption;
import com.lk.mapsdk.search.platform.along.AlongSearchImpl;
import com.lk.mapsdk.search.platform.geocoder.GeoCoderImpl;
import com.lk.mapsdk.search.platform.poidetailsearch.PoiDetailSearchImpl;
import com.lk.mapsdk.search.platform.poidetailsearch.PoiDetailSearchParser;
import com.lk.mapsdk.search.platform.polygonsearch.PoiPolygonSearchImpl;
import com.lk.mapsdk.search.platform.suggestion.SuggestionSearchImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each search through its Impl (reverse geocoding through the app's front class) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTest {

    /**
     * One service for the whole class; the connection test switches it to a closed port and back.
     */
    @ClassRule
    public static final MapServiceRule SERVICE = new MapServiceRule();

    private static final LatLng TIANANMEN = new LatLng(39.9088, 116.3976);
    /**
     * Used wherever a search must find nothing near the given point.
     */
    private static final LatLng FAR_AWAY = new LatLng(30.0, 100.0);

    /**
     * Keeps the result order, so the assertions also check ranking; a null list would throw here,
     * so it is called only where a list is expected.
     */
    private static List<String> names(List<PoiInfo> list) {
        List<String> names = new ArrayList<>();
        for (PoiInfo info : list) {
            names.add(info.getName());
        }
        return names;
    }

    private static ReverseGeoCoderResult reverse(LatLng point) {
        return call(l -> new ReverseGeoCoder().reverseGeoCoderRequest(new ReverseGeoCoderOptions().setLocation(point), l::accept));
    }

    @Test
    public void reverseGeocodingFindsNearestFirstWithinTheRadius() {
        ReverseGeoCoderResult result = reverse(TIANANMEN);
        assertEquals(SEARCH_STATUS_CODE_SUCCESS, result.getSearchStatusCode());
        PoiInfo first = result.getPoiInfoList().get(0);
        assertEquals("天安门", first.getName());
        assertEquals("天安门, 长安街, 东城区, 北京市", first.getLabel());
        // The first hit lies almost on the queried point.
        assertTrue(first.getDistance() < 0.05);
        // Only these two places fall within the radius, nearest first.
        assertEquals(Arrays.asList("天安门", "故宫博物院"), names(result.getPoiInfoList()));

        ReverseGeoCoderResult none = reverse(FAR_AWAY);
        assertEquals(SEARCH_STATUS_CODE_SUCCESS, none.getSearchStatusCode());
        // A search that matches nothing still reports SUCCESS, but with a null list rather than an
        // empty one.
        assertNull(none.getPoiInfoList());
        // Without a location the request still goes out, without the point: the service refuses it.
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR, reverse(null).getSearchStatusCode());
    }

    private static SuggestionResult suggest(SuggestionSearchOption option) {
        return call(l -> new SuggestionSearchImpl().suggestionRequest(option, l::accept));
    }

    @Test
    public void suggestionMatchesTheKeywordAndRegion() {
        // With a location and no region limit, all four parking places match, in this order.
        SuggestionResult all = suggest(new SuggestionSearchOption().setKeyWord("停车场").setLocation(TIANANMEN));
        assertEquals(Arrays.asList("王府井地下停车场", "东方广场停车场", "西单停车场", "外滩停车场"), names(all.getSuggestionResult()));
        // An adcode together with the region limit narrows the same keyword to one place.
        SuggestionResult region = suggest(new SuggestionSearchOption().setKeyWord("停车场").setAdcode("110102").setRegionLimit(true));
        assertEquals(Arrays.asList("西单停车场"), names(region.getSuggestionResult()));

        assertEquals(SEARCH_STATUS_CODE_RESULT_NOT_FOUND, suggest(new SuggestionSearchOption().setKeyWord("火星")).getSearchStatusCode());
        // Options without a keyword give SDK_INNER_ERROR rather than an empty result.
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR, suggest(new SuggestionSearchOption()).getSearchStatusCode());
    }

    private static GeoCoderResult geocode(String address) {
        return call(l -> new GeoCoderImpl().geoCoderRequest(new GeoCoderOptions().setAddress(address), l::accept));
    }

    @Test
    public void geocodingFindsTheAddress() {
        GeoCoderResult result = geocode("北京市东城区王府井大街255号");
        assertEquals(Arrays.asList("王府井百货大楼"), names(result.getPoiInfoList()));
        // The coordinates come back exactly as in the place list, within 1e-9.
        assertEquals(39.9146, result.getPoiInfoList().get(0).getCoordinates().getLatitude(), 1e-9);

        assertEquals(SEARCH_STATUS_CODE_RESULT_NOT_FOUND, geocode("火星路1号").getSearchStatusCode());
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR, geocode(null).getSearchStatusCode());
    }

    private static PoiDetailSearchResult detail(List<String> ids) {
        return call(l -> new PoiDetailSearchImpl().poiDetailSearchRequest(new PoiDetailSearchOptions().setPoiUids(ids), l::accept));
    }

    @Test
    public void poiDetailReturnsThePlacesById() {
        // Results come back in the order of the requested ids.
        PoiDetailSearchResult result = detail(Arrays.asList("p003", "p005"));
        assertEquals(Arrays.asList("王府井百货大楼", "东方广场停车场"), names(result.getPoiInfoList()));
        assertEquals(116.4140, result.getPoiInfoList().get(1).getCoordinates().getLongitude(), 1e-9);

        PoiDetailSearchResult none = detail(Arrays.asList("p999"));
        assertEquals(SEARCH_STATUS_CODE_SUCCESS, none.getSearchStatusCode());
        assertNull(none.getPoiInfoList());
        // A null id list is an SDK_INNER_ERROR, unlike an unknown id, which is SUCCESS with a null
        // list.
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR, detail(null).getSearchStatusCode());

        // Two requests on one instance before either reply: each listener gets its own result.
        PoiDetailSearchImpl search = new PoiDetailSearchImpl();
        // The outer call completes only once both listeners have stored their names in the map; a
        // listener fired twice would leave one key and end in the rule's no-callback error, and a
        // swapped reply would put the wrong list under an id.
        Map<String, List<String>> byId = call(done -> {
            Map<String, List<String>> replies = new HashMap<>();
            for (String id : Arrays.asList("p003", "p005")) {
                search.poiDetailSearchRequest(new PoiDetailSearchOptions().setPoiUids(Arrays.asList(id)), r -> {
                    replies.put(id, names(r.getPoiInfoList()));
                    if (replies.size() == 2) {
                        done.accept(replies);
                    }
                });
            }
        });
        assertEquals(Arrays.asList("王府井百货大楼"), byId.get("p003"));
        assertEquals(Arrays.asList("东方广场停车场"), byId.get("p005"));
    }

    @Test
    public void aServerErrorObjectWithoutAStateIsARequestError() throws Exception {
        // The parser is checked directly, with no network: an empty SDK_Search object and a plain
        // string must both map to REQUEST_ERROR.
        for (String reply : Arrays.asList("{\"SDK_Search\":{}}", "{\"SDK_Search\":\"down\"}")) {
            assertEquals(SEARCH_STATUS_CODE_REQUEST_ERROR, new PoiDetailSearchParser().parseResult(new JSONObject(reply)).getSearchStatusCode());
        }
    }

    private static PoiPolygonSearchResult area(PoiPolygonSearchOptions options) {
        return call(l -> new PoiPolygonSearchImpl().poiPolygonSearchRequest(options, l::accept));
    }

    @Test
    public void areaSearchByCircleRectangleAndPolygon() {
        // A circle of radius 0.3 around this point holds exactly two places.
        PoiPolygonSearchResult circle = area(new PoiPolygonSearchOptions().setCircle(new LatLng(39.9146, 116.4105), 0.3));
        assertEquals(Arrays.asList("王府井百货大楼", "王府井地下停车场"), names(circle.getPoiInfoList()));
        // The county name is read from "county" (it was never set before).
        assertEquals("东城区", circle.getPoiInfoList().get(0).getCountyName());

        // The parking category filters the places inside the rectangle down to two.
        PoiPolygonSearchResult rectangle = area(new PoiPolygonSearchOptions().setCategories("parking")
                .setRectangle(new LatLngBounds(new LatLng(39.915, 116.415), new LatLng(39.905, 116.41))));
        assertEquals(Arrays.asList("王府井地下停车场", "东方广场停车场"), names(rectangle.getPoiInfoList()));

        // Four corners listed in order around the area; the three places inside come back in this
        // order.
        PoiPolygonSearchResult polygon = area(new PoiPolygonSearchOptions().setPolygon(Arrays.asList(
                new LatLng(39.90, 116.37), new LatLng(39.90, 116.39), new LatLng(39.93, 116.39), new LatLng(39.93, 116.37))));
        assertEquals(Arrays.asList("西单商场", "西单停车场", "北海公园"), names(polygon.getPoiInfoList()));

        assertEquals(SEARCH_STATUS_CODE_RESULT_NOT_FOUND,
                area(new PoiPolygonSearchOptions().setCircle(FAR_AWAY, 1)).getSearchStatusCode());
        // A circle with a null centre is an SDK_INNER_ERROR, while a valid circle that holds
        // nothing is RESULT_NOT_FOUND.
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR,
                area(new PoiPolygonSearchOptions().setCircle(null, 1)).getSearchStatusCode());
    }

    private static AlongSearchResult along(AlongSearchOptions options) {
        return call(l -> new AlongSearchImpl().alongSearchRequest(options, l::accept));
    }

    @Test
    public void alongSearchKeepsPlacesNearTheLine() {
        List<LatLng> line = Arrays.asList(new LatLng(39.9087, 116.3975), new LatLng(39.9027, 116.4270));
        // A two-point line with radius 0.5 and the parking category keeps a single place, at a
        // distance of about 0.41, inside the radius.
        AlongSearchResult result = along(new AlongSearchOptions().setLineLatLngs(line).setRadius(0.5).setCategory("parking"));
        assertEquals(Arrays.asList("东方广场停车场"), names(result.getPoiInfoList()));
        assertEquals(0.41, result.getPoiInfoList().get(0).getDistance(), 0.02);

        AlongSearchResult none = along(new AlongSearchOptions().setLineLatLngs(line).setRadius(0.5).setCategory("museum"));
        assertEquals(SEARCH_STATUS_CODE_SUCCESS, none.getSearchStatusCode());
        assertNull(none.getPoiInfoList());
        // Options with no line at all give SDK_INNER_ERROR.
        assertEquals(SEARCH_STATUS_CODE_SDK_INNER_ERROR, along(new AlongSearchOptions()).getSearchStatusCode());
    }

    @Test
    public void everySearchReportsAFailedConnection() throws Exception {
        // Every search kind must reach its listener with NETWORK_ERROR when nothing listens, not
        // time out.
        SERVICE.useClosedPort();
        try {
            // The Void argument is unused; the Functions let one loop run all six searches.
            List<Function<Void, SearchResult>> searches = Arrays.asList(
                    v -> reverse(TIANANMEN),
                    v -> suggest(new SuggestionSearchOption().setKeyWord("停车场")),
                    v -> geocode("北京市"),
                    v -> detail(Arrays.asList("p001")),
                    v -> area(new PoiPolygonSearchOptions().setCircle(TIANANMEN, 1)),
                    v -> along(new AlongSearchOptions().setLineLatLngs(Arrays.asList(TIANANMEN, FAR_AWAY))));
            for (Function<Void, SearchResult> search : searches) {
                assertEquals(SEARCH_STATUS_CODE_NETWORK_ERROR, search.apply(null).getSearchStatusCode());
            }
        } finally {
            // Restores the service URL even when an assertion fails.
            SERVICE.useService();
        }
    }
}
