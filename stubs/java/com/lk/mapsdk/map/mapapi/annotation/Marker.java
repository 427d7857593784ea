// Stand-in for the LK map renderer (com.lk.mapsdk.map): a marker shown on the map.
package com.lk.mapsdk.map.mapapi.annotation;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.map.mapapi.annotation.options.MarkerOptions;

public class Marker {
    private LatLng position;
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }
}
