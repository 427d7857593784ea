/*
 * Request parameters for car routing; origin, destination and wayPoints have chained setters,
 * while the other fields are changed by assigning the public fields.
 */
package com.lk.mapsdk.route.mapapi.driving;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;

import java.util.List;

/**
 * 驾车路线规划的参数类
 */
public class DrivingRoutePlanOptions {
    public LatLng origin;
    public LatLng destination;
    public List<LatLng> wayPoints;
    /** 是否返回备选路线 */
    public boolean alternatives = false;
    /** 车辆类型 */
    public int carType = 0;
    /**
     * No default, so it stays null unless assigned.
     */
    public String plateNumber;
    /**
     * Defaults to DEFAULT, whose getValue is 0.
     */
    public RouteConstants.Tactics tactics = RouteConstants.Tactics.DEFAULT;
    /** 是否计算路况时间 */
    public boolean trafficDuration = false;

    public LatLng getOrigin() { return origin; }
    public LatLng getDestination() { return destination; }
    public List<LatLng> getWayPoints() { return wayPoints; }
    public boolean isAlternatives() { return alternatives; }
    public int getCarType() { return carType; }
    public String getPlateNumber() { return plateNumber; }
    public RouteConstants.Tactics getTactics() { return tactics; }
    public boolean isTrafficDuration() { return trafficDuration; }

    /**
     * Returns this so calls chain, e.g. new
     * DrivingRoutePlanOptions().setOrigin(a).setDestination(b).
     */
    public DrivingRoutePlanOptions setOrigin(LatLng origin) { this.origin = origin; return this; }
    public DrivingRoutePlanOptions setDestination(LatLng destination) { this.destination = destination; return this; }
    public DrivingRoutePlanOptions setWayPoints(List<LatLng> wayPoints) { this.wayPoints = wayPoints; return this; }
}
