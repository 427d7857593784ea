// Stand-in for the LK map renderer (com.lk.mapsdk.map): makes marker icons.
package com.lk.mapsdk.map.mapapi.annotation.util;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
