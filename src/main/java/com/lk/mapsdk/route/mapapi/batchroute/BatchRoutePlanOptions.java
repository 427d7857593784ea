/*
 * Request parameters for a many-to-many route matrix; the origin list gives the rows and the
 * destination list gives the columns of BatchRoutePlanResult.
 */
package com.lk.mapsdk.route.mapapi.batchroute;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;

import java.util.List;

/**
 * 批量算路的参数类：每个起点到每个终点
 */
public class BatchRoutePlanOptions {
    public List<LatLng> originCoordinates;
    public List<LatLng> destinationCoordinates;
    /**
     * Defaults to GCJ02 and has only a getter, so another type must be assigned to the public
     * field directly.
     */
    public CoordType coord_type = CoordType.GCJ02;

    public List<LatLng> getOriginCoordinates() { return originCoordinates; }
    public List<LatLng> getDestinationCoordinates() { return destinationCoordinates; }
    public CoordType getCoord_type() { return coord_type; }

    public BatchRoutePlanOptions setOriginCoordinates(List<LatLng> originCoordinates) { this.originCoordinates = originCoordinates; return this; }
    public BatchRoutePlanOptions setDestinationCoordinates(List<LatLng> destinationCoordinates) { this.destinationCoordinates = destinationCoordinates; return this; }
}
