/*
 * Request parameters for indoor routing between two IndoorPlanNode endpoints; input and returned
 * coordinate types both default to GCJ02 and have no setters, so other values go through the
 * public fields.
 */
package com.lk.mapsdk.route.mapapi.indoor;

import com.lk.mapsdk.base.mapapi.model.CoordType;

/**
 * 室内路线规划的参数类
 */
public class IndoorRoutePlanOptions {
    public IndoorPlanNode start;
    public IndoorPlanNode end;
    public CoordType coordinateType = CoordType.GCJ02;
    public CoordType retCoordinateType = CoordType.GCJ02;

    public IndoorPlanNode getStart() { return start; }
    public IndoorPlanNode getEnd() { return end; }
    public CoordType getCoordinateType() { return coordinateType; }
    public CoordType getRetCoordinateType() { return retCoordinateType; }

    public IndoorRoutePlanOptions setStart(IndoorPlanNode start) { this.start = start; return this; }
    public IndoorRoutePlanOptions setEnd(IndoorPlanNode end) { this.end = end; return this; }
}
