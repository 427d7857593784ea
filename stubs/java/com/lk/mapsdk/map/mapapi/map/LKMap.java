// Stand-in for the LK map renderer (com.lk.mapsdk.map): the map's markers, center and zoom, and its listeners.
// Nothing is rendered; a "render" finishes on the main looper after each status change.
package com.lk.mapsdk.map.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.map.mapapi.annotation.Marker;
import com.lk.mapsdk.map.mapapi.annotation.options.MarkerOptions;
import com.lk.mapsdk.map.mapapi.camera.MapStatusUpdate;

import java.util.ArrayList;
import java.util.List;

public class LKMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onOverlayDragStarted(Marker marker);

        void onOverlayDraging(Marker marker);

        void onOverlayDragFinished(Marker marker);
    }

    public interface OnDidFinishRenderingMapListener {
        void onDidFinishRenderingMap(boolean renderingStatus);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.9087, 116.3975);
    private float zoom = 12;
    OnMapClickListener mapClickListener;
    OnMarkerDragListener markerDragListener;
    private OnDidFinishRenderingMapListener renderListener;

    LKMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Adds a marker for each entry; null entries are skipped.
     */
    public List<Marker> addOverlay(List<MarkerOptions> optionsList) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions options : optionsList) {
            if (options == null || options.getPosition() == null) {
                continue;
            }
            Marker marker = new Marker(options);
            markers.add(marker);
            added.add(marker);
        }
        mapView.invalidate();
        return added;
    }

    public void removeAllMarkers() {
        markers.clear();
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.getCenter() != null) {
            center = update.getCenter();
        }
        zoom = update.getZoom();
        mapView.invalidate();
        handler.post(() -> {
            if (renderListener != null) {
                renderListener.onDidFinishRenderingMap(true);
            }
        });
    }

    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.markerDragListener = listener;
    }

    public void setOnDidFinishRenderingMapListener(OnDidFinishRenderingMapListener listener) {
        this.renderListener = listener;
    }

    /** Pixels per degree: the world is 256 px wide at zoom 0 and doubles with each zoom level. */
    double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    /** Screen point of the view (width w, height h) to map point; the view's middle is the center. */
    LatLng fromScreen(float x, float y, int w, int h) {
        double ppd = pixelsPerDegree();
        return new LatLng(center.latitude - (y - h / 2f) / ppd, center.longitude + (x - w / 2f) / ppd);
    }

    float[] toScreen(LatLng p, int w, int h) {
        double ppd = pixelsPerDegree();
        return new float[]{(float) (w / 2f + (p.longitude - center.longitude) * ppd),
                (float) (h / 2f - (p.latitude - center.latitude) * ppd)};
    }
}
