/*
 * Lets the user pick a point on the map and passes it back to an observer. The starting point
 * comes from the amap_lat and amap_lon extras when both are non-empty. Otherwise it comes from a
 * single GPS fix, converted from WGS84 to GCJ02. Both routes post a message to the handler, which
 * calls sendPosition to center the map, place the marker and start a reverse geocode. Later taps
 * and marker drags replace center and call setScreenLocation, which redraws the one marker and
 * refreshes the coordinate and address labels. The OK button publishes center under "map", the
 * back path publishes "map_no", and the map view receives the activity's lifecycle callbacks.
 */
package com.ixletec.easy.ui.Administration;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.flyco.roundview.RoundTextView;
import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.map.mapapi.annotation.Marker;
import com.lk.mapsdk.map.mapapi.annotation.options.MarkerOptions;
import com.lk.mapsdk.map.mapapi.annotation.util.BitmapDescriptorFactory;
import com.lk.mapsdk.map.mapapi.camera.MapStatusUpdateFactory;
import com.lk.mapsdk.map.mapapi.map.LKMap;
import com.lk.mapsdk.map.mapapi.map.MapView;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.reversegeocoder.OnReverseGeoCoderResultListener;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoder;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderOptions;
import com.lk.mapsdk.search.mapapi.reversegeocoder.ReverseGeoCoderResult;
import com.lk.mapsdk.util.mapapi.CoordinateConverter;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.gps.GpsLocationListener;
import com.ixletec.easy.tools.gps.GpsLocationManager;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class AdminMapActivity extends BaseActivity {

    MapView mapView;
    RoundTextView tvOk;
    private LKMap mLKMap;
    /**
     * The currently chosen point, shared by the OK button, the marker builder and the listeners;
     * it stays null until a preset, a GPS fix, a tap or a drag sets it.
     */
    LatLng center;
    private TextView tvAddress;
    private TextView tvJWD;
    /**
     * Preset coordinates from the intent, as decimal strings; an empty value for either one makes
     * onCreate fall back to GPS.
     */
    String amap_lat;
    String amap_lon;
    /**
     * Created only by startLocation, so both stay null when a preset point was supplied.
     */
    GpsLocationManager mGpsLocationManager;
    GpsListener mGpsListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_map);
        amap_lat = getIntent().getStringExtra("amap_lat");
        amap_lon = getIntent().getStringExtra("amap_lon");
        mapView = findViewById(R.id.mapView);
        if (isNotMapViewNull()) {
            // The map view is handed the saved state so it can restore itself; the lifecycle
            // overrides below forward each callback to it in the same way.
            mapView.onCreate(savedInstanceState);
        }
        tvAddress = findViewById(R.id.tvAddress);
        tvJWD = findViewById(R.id.tvJWD);
        tvOk = findViewById(R.id.tvOk);

        // Fetched before the listeners below are attached, because they register on this map
        // object.
        mLKMap =  mapView.getMap();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No point yet (no GPS fix and no tap): there is nothing to hand back.
                if (center == null) return;
                double latitude = center.latitude;
                double longitude = center.longitude;
                // The payload puts longitude first: a point at latitude 30.5 and longitude 114.3
                // is sent as "114.3,30.5".
                ObserverManager.getInstance().notifyObserver("map", String.valueOf(longitude) +","+String.valueOf(latitude));
                finish();
            }
        });
        addOnMapClickListener();
        addOnMarkerDragListener();
        initUI();

        // Both strings must parse as doubles here, since Double.parseDouble throws on anything
        // else.
        if (!amap_lat.isEmpty() && !amap_lon.isEmpty()){
            center = new LatLng(Double.parseDouble(amap_lat),Double.parseDouble(amap_lon));
            // Posting through the handler, as a GPS fix does, means both start-up paths end in
            // sendPosition; the marker is added right away here and again when rendering finishes.
            Message message = Message.obtain();
            message.what = 1;
            message.getData().putDouble("lon",center.getLongitude());
            message.getData().putDouble("lat",center.getLatitude());
            handler.sendMessage(message);
            addMoreMarker();
        }else {
            startLocation();
        }


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent while the activity finishes, telling the observer that no point was chosen.
        ObserverManager.getInstance().notifyObserver("map_no", "");
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (isNotMapViewNull()) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNotMapViewNull()) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNotMapViewNull()) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNotMapViewNull()) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isNotMapViewNull()) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNotMapViewNull()) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isNotMapViewNull()) {
            mapView.onLowMemory();
        }
    }

    private void initUI(){
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void startLocation(){
        mGpsLocationManager = GpsLocationManager.getInstances(getContext());
        mGpsListener = new GpsListener();
        // The listener stops this manager after the first non-null fix, so GPS supplies only one
        // point.
        mGpsLocationManager.start(mGpsListener,true);
    }
    /**
     * Built on the thread that creates the activity, so messages from the GPS callback run
     * sendPosition on that thread; only messages with what == 1 are handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                double lon = msg.getData().getDouble("lon");
                double lat = msg.getData().getDouble("lat");
                sendPosition(lat,lon);
            }
        }
    };
    /**
     * Adds one draggable marker labelled as the current location at center; setScreenLocation
     * clears the old markers before calling this.
     */
    private void addMoreMarker() {
        List<MarkerOptions> markerOptionList = new ArrayList<>();
        markerOptionList.add(createSymbolOptions(center,"当前位置"));
        mLKMap.addOverlay(markerOptionList);
    }
    /**
     * Returns null when no point is given; otherwise it returns a bottom-anchored, draggable
     * marker that may not overlap others and shows content as its text.
     */
    private MarkerOptions createSymbolOptions(LatLng center,String content) {
        if (center == null) {
            return null;
        }
        return new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.lk_map_marker_icon_default))
                .iconGravity("bottom")
                .draggable(true)
                .allowOverlap(false)
                .text(content);
    }

    private void addOnMapClickListener() {

        mLKMap.setOnMapClickListener(new LKMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the chosen point to the touched spot, wherever the marker currently
                // is.
                center = latLng;
                setScreenLocation(latLng);
            }
        });
    }
    private void addOnMarkerDragListener() {
        mLKMap.setOnMarkerDragListener(new LKMap.OnMarkerDragListener() {
            @Override
            public void onOverlayDragFinished(Marker marker) {
                // Only a finished drag updates the point; the start and in-progress callbacks do
                // nothing.
                center = marker.getPosition();
                setScreenLocation(center);
            }

            @Override
            public void onOverlayDragStarted(Marker marker) {

            }

            @Override
            public void onOverlayDraging(Marker marker) {

            }
        });
    }
    private void setScreenLocation(LatLng latLng){
        if (latLng == null) {
            return;
        }
        double longitude = latLng.getLongitude();
        double latitude = latLng.getLatitude();
        // Shows longitude and then latitude on two lines, as raw doubles with no rounding.
        tvJWD.setText("经度："+ longitude+"\n"+"纬度："+latitude);
        ReverseGeoCoder reverseGeoCoder = new ReverseGeoCoder();
        ReverseGeoCoderOptions reverseGeoCoderOptions=new ReverseGeoCoderOptions();
        reverseGeoCoderOptions.setLocation(latLng);
        // The reply arrives later through the listener, so the address label may update after the
        // marker has already moved.
        reverseGeoCoder.reverseGeoCoderRequest(reverseGeoCoderOptions, new OnReverseGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCoderResult(ReverseGeoCoderResult result) {
                showPoiInfo(result);
            }
        });
        // Clearing first keeps a single marker on the map, because addMoreMarker adds a new one on
        // each call.
        mapView.getMap().removeAllMarkers();
        addMoreMarker();
    }
    /**
     * Both a null result and an empty POI list show the same toast. With several POIs the first
     * (the nearest) is shown.
     */
    private void showPoiInfo(ReverseGeoCoderResult result) {
        if (result == null) {
            Toast.makeText(this, "没有检索到结果", Toast.LENGTH_LONG).show();
        } else {
            List<PoiInfo> poiInfoList = result.getPoiInfoList();
            if (poiInfoList == null || poiInfoList.isEmpty()) {
                Toast.makeText(this, "没有检索到结果", Toast.LENGTH_LONG).show();
            } else {
                for (int i = 0; i < poiInfoList.size(); i++) {
                    PoiInfo poiInfo = poiInfoList.get(i);
                    tvAddress.setText("位置："+poiInfo.getLabel());
                    break;
                }
            }
        }
    }
    private boolean isNotMapViewNull() {
        return mapView != null;
    }
    /**
     * Handles GPS updates; null locations are ignored, so the manager keeps running until a real
     * fix arrives.
     */
    class GpsListener implements GpsLocationListener {

        @Override
        public void UpdateLocation(Location location) {
            if (location != null) {
                LatLng gpsPoint = new LatLng(location.getLatitude(), location.getLongitude());
                // The GPS reports WGS84 coordinates; they are converted to GCJ02 before being
                // passed on to the map.
                LatLng latLng = new CoordinateConverter().convert(gpsPoint, CoordType.WGS84, CoordType.GCJ02);
                Message message = Message.obtain();
                message.what = 1;
                message.getData().putDouble("lon",latLng.getLongitude());
                message.getData().putDouble("lat",latLng.getLatitude());
                handler.sendMessage(message);
                // Stopping after the first fix means later movement of the device does not change
                // the chosen point.
                mGpsLocationManager.stop();
            }
        }

        @Override
        public void UpdateStatus(String provider, int status, Bundle extras) {

        }

        @Override
        public void UpdateGPSProviderStatus(int gpsStatus) {

        }
    }

    //定位变化
    private void sendPosition(double latitude,double longitude){
        // Replaces center with the point from the handler's message; on the preset path this is
        // the same point onCreate already stored.
        center = new LatLng(latitude,longitude);
        // Centers the map on the point at zoom level 15.
        mLKMap.setMapStatus(
                MapStatusUpdateFactory.buildUpdateByCenterAndZoom(center,15));
        // Adds the marker at whatever center holds once the map finishes rendering.
        mLKMap.setOnDidFinishRenderingMapListener((renderingStatus)-> {
            addMoreMarker();
        });
        ReverseGeoCoder reverseGeoCoder = new ReverseGeoCoder();
        ReverseGeoCoderOptions reverseGeoCoderOptions=new ReverseGeoCoderOptions();
        reverseGeoCoderOptions.setLocation(center);
        reverseGeoCoder.reverseGeoCoderRequest(
                reverseGeoCoderOptions, (result)-> {
                    showPoiInfo(result);
                });
        double centerLongitude = center.getLongitude();
        double centerLatitude = center.getLatitude();
        tvJWD.setText("经度："+ centerLongitude+"\n"+"纬度："+centerLatitude);
    }
}
