// Stand-in for the LK map renderer (com.lk.mapsdk.map): a marker icon, kept as its drawable resource id.
package com.lk.mapsdk.map.mapapi.annotation.util;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
