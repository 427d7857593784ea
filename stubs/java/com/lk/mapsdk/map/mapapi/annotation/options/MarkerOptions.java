// Stand-in for the LK map renderer (com.lk.mapsdk.map): the settings a marker is made from.
package com.lk.mapsdk.map.mapapi.annotation.options;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.map.mapapi.annotation.util.BitmapDescriptor;

/**
 * Icon, gravity, overlap and text are stored but never read, so markers show as plain dots without
 * icon or text.
 */
public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String iconGravity;
    private boolean draggable;
    private boolean allowOverlap = true;
    private String text;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions iconGravity(String iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions text(String text) {
        this.text = text;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
