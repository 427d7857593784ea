/*
 * Robolectric tests drive the map point picker, AdminMapActivity, both from the base info screen's
 * 经纬度 row and on its own. Each test seeds the BackendStub park or grants location, walks in with
 * the shared AdminTestSupport steps, then sends touches whose pixel positions touch works out from
 * lat/lon. Results are read from the MapsJsonData singleton's maps_detail and the base row's right
 * text. Location must be granted before the map opens, and GpsLocationManager's static instance is
 * cleared before the GPS case so the simulated fix reaches the screen.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.gps.GpsLocationManager;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.lk.mapsdk.MapServiceRule;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.map.mapapi.map.LKMap;
import com.lk.mapsdk.map.mapapi.map.MapView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminMapActivityTest extends AdminTestSupport {

    /**
     * JUnit applies this map library rule around each test of the class.
     */
    @Rule
    public final MapServiceRule service = new MapServiceRule();

    /**
     * Base info → 经纬度: the map opens at the park's point (天安门) with its address; a tap and a marker drag
     * move the point; OK hands "lon,lat" back; a second visit left by back hands nothing. Without a point it
     * opens at the GPS fix, in GCJ02; OK before the fix does nothing.
     */
    @Test
    public void pickPointForBaseInfo() throws Exception {
        // The live park is changed under the BackendStub.class lock, as storedPark requires, so
        // the backend never reads it half written.
        synchronized (BackendStub.class) {
            // Both values are strings, the same form the screen takes from its amap_lat and
            // amap_lon intent extras.
            storedPark("3").getJSONObject("maps_detail").put("amap_lat", "39.9087").put("amap_lon", "116.3975");
        }
        grantLocation();
        AdminBaseMainActivity base = openBase(openList());
        AdminMapActivity map = tapOpen(base, R.id.optJWD);
        TextView address = map.findViewById(R.id.tvAddress), point = map.findViewById(R.id.tvJWD);
        // settle polls until the address arrives, since it is filled in after the screen opens
        // rather than at once.
        settle(() -> address.getText().length() > 0);
        assertEquals("位置：天安门, 长安街, 东城区, 北京市", address.getText().toString());
        assertEquals("经度：116.3975\n纬度：39.9087", point.getText().toString());

        MapView view = map.findViewById(R.id.mapView);
        // A tap is a DOWN then an UP at the same point, which moves the marker there.
        touch(view, MotionEvent.ACTION_DOWN, 39.9130, 116.4112);
        touch(view, MotionEvent.ACTION_UP, 39.9130, 116.4112);
        settle(() -> address.getText().toString().contains("王府井地下停车场"));
        // The tap leaves exactly one marker, so it moved the point rather than adding a second
        // one.
        assertEquals(1, view.getMap().getMarkers().size());

        // A drag starts on the marker's point and drops it where the UP lands, here 39.9090,
        // 116.4140.
        touch(view, MotionEvent.ACTION_DOWN, 39.9130, 116.4112);
        touch(view, MotionEvent.ACTION_MOVE, 39.9110, 116.4126);
        touch(view, MotionEvent.ACTION_UP, 39.9090, 116.4140);
        settle(() -> address.getText().toString().contains("东方广场停车场"));
        // map.center follows the drop point, checked to 1e-4 degrees.
        assertEquals(116.4140, map.center.longitude, 1e-4);
        // The 经度 line is built from the same double as center, so it matches Double.toString of
        // it; the actual text is the failure message.
        assertTrue(point.getText().toString(), point.getText().toString().startsWith("经度：" + map.center.longitude + "\n"));

        // OK writes the point into maps_detail, finishes the screen and marks the base row 获取成功.
        map.findViewById(R.id.tvOk).performClick();
        assertTrue(map.isFinishing());
        JSONObject detail = MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail");
        assertEquals(116.4140, detail.getDouble("amap_lon"), 1e-4);
        assertEquals(39.9090, detail.getDouble("amap_lat"), 1e-4);
        assertEquals("获取成功", ((AdminOptView) base.findViewById(R.id.optJWD)).getRightText());

        AdminMapActivity again = tapOpen(base, R.id.optJWD);
        MapView view2 = again.findViewById(R.id.mapView);
        touch(view2, MotionEvent.ACTION_DOWN, 39.9175, 116.3972);
        touch(view2, MotionEvent.ACTION_UP, 39.9175, 116.3972);
        // Leaving by back after a new tap must keep the earlier pick, so amap_lon stays 116.4140.
        again.onBackPressed();
        assertEquals(116.4140, detail.getDouble("amap_lon"), 1e-4);

        Field kept = GpsLocationManager.class.getDeclaredField("instance"); // the singleton would keep an earlier test's LocationManager
        kept.setAccessible(true);
        // A null target sets the static field.
        kept.set(null, null);
        // Empty extras mean the park has no point, so the screen waits for a GPS fix.
        AdminMapActivity gps = open(AdminMapActivity.class, new Intent().putExtra("amap_lat", "").putExtra("amap_lon", ""));
        gps.findViewById(R.id.tvOk).performClick();                        // before the fix: no point to hand back
        assertFalse(gps.isFinishing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90743);
        fix.setLongitude(116.39126);
        // Both timestamps are set to now so the fix delivered through the shadowed LocationManager
        // carries current times.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView gpsAddress = gps.findViewById(R.id.tvAddress);
        settle(() -> gpsAddress.getText().toString().contains("天安门"));
        LatLng center = ((MapView) gps.findViewById(R.id.mapView)).getMap().getCenter();
        // The fix is WGS-84 at 39.90743, 116.39126; in GCJ02 the center lands near 39.9087,
        // 116.3975, a shift of about 0.0013 and 0.0062 degrees, with 3e-4 allowed for the
        // conversion.
        assertEquals(39.9087, center.latitude, 3e-4);
        assertEquals(116.3975, center.longitude, 3e-4);
    }

    /** The title bar's back arrow hands nothing either, and the base info no longer listens: a later pick elsewhere leaves it alone. */
    @Test
    public void titleBackUnhooksCaller() throws Exception {
        grantLocation();
        AdminBaseMainActivity base = openBase(openList());
        AdminMapActivity map = tapOpen(base, R.id.optJWD);
        map.findViewById(R.id.tvTitleLeft).performClick();
        assertTrue(map.isFinishing());

        // Opened straight from an intent, so no base info screen listens to this picker.
        AdminMapActivity other = open(AdminMapActivity.class, new Intent().putExtra("amap_lat", "39.9087").putExtra("amap_lon", "116.3975"));
        other.findViewById(R.id.tvOk).performClick(); // e.g. a meeting point's pick
        JSONObject detail = MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail");
        // Park 3's loaded values stay as they were; had the base screen still listened, OK would
        // have written 39.9087 and 116.3975.
        assertEquals("31.1443 121.8083", detail.getString("amap_lat") + " " + detail.getString("amap_lon"));
        assertEquals("编辑", ((AdminOptView) base.findViewById(R.id.optJWD)).getRightText());
    }

    /** Sends a touch at a map point, placed as the renderer stand-in places points on the view. */
    private static void touch(MapView view, int action, double lat, double lon) {
        LKMap map = view.getMap();
        // Pixels per degree for 256-pixel tiles: at zoom 16 that is 256 × 65536 / 360 ≈ 46603, so
        // a point 0.0137 degrees east of the center lands about 638 px right of the view's middle.
        double ppd = 256 * Math.pow(2, map.getZoom()) / 360.0;
        float x = (float) (view.getWidth() / 2f + (lon - map.getCenter().longitude) * ppd);
        // Latitude uses the same linear scale, and is subtracted because screen y grows downward.
        float y = (float) (view.getHeight() / 2f - (lat - map.getCenter().latitude) * ppd);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
