// Stand-in for the LK map renderer (com.lk.mapsdk.map): builds map status changes.
package com.lk.mapsdk.map.mapapi.camera;

import com.lk.mapsdk.base.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate buildUpdateByCenterAndZoom(LatLng center, float zoom) {
        return new MapStatusUpdate(center, zoom);
    }
}
