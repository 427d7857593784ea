/*
 * Request parameters for truck routing: the driving fields plus heading, truck type and vehicle
 * size and weight. Chained setters exist only for origin, destination, waypoints, height and
 * weight; width, length, axle weight, bearing and the remaining fields must be assigned through
 * the public fields. The size and weight floats start at 0 because they have no initializer.
 */
package com.lk.mapsdk.route.mapapi.truck;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;

import java.util.List;

/**
 * 货车路线规划的参数类。车辆尺寸和重量为 0 时不发送
 */
public class TruckRoutePlanOptions {
    public LatLng origin;
    public LatLng destination;
    public List<LatLng> wayPoints;
    public boolean alternatives = false;
    public int carType = 0;
    /**
     * No default, so it stays null unless assigned.
     */
    public String plateNumber;
    /**
     * Defaults to DEFAULT, whose getValue is 0.
     */
    public RouteConstants.Tactics tactics = RouteConstants.Tactics.DEFAULT;
    public boolean trafficDuration = false;
    /** 车辆前进方向，单位度 */
    public double bearing = 0;
    /** 货车类型 */
    public int truckType = 0;
    /** 宽、高、长，单位米 */
    public float truckWidth;
    public float truckHeight;
    public float truckLength;
    /** 车重、轴重，单位吨 */
    public float truckWeight;
    public float truckAxleWeight;

    public LatLng getOrigin() { return origin; }
    public LatLng getDestination() { return destination; }
    public List<LatLng> getWayPoints() { return wayPoints; }
    public boolean isAlternatives() { return alternatives; }
    public int getCarType() { return carType; }
    public String getPlateNumber() { return plateNumber; }
    public RouteConstants.Tactics getTactics() { return tactics; }
    public boolean isTrafficDuration() { return trafficDuration; }
    public double getBearing() { return bearing; }
    public int getTruckType() { return truckType; }
    public float getTruckWidth() { return truckWidth; }
    public float getTruckHeight() { return truckHeight; }
    public float getTruckLength() { return truckLength; }
    public float getTruckWeight() { return truckWeight; }
    public float getTruckAxleWeight() { return truckAxleWeight; }

    public TruckRoutePlanOptions setOrigin(LatLng origin) { this.origin = origin; return this; }
    public TruckRoutePlanOptions setDestination(LatLng destination) { this.destination = destination; return this; }
    public TruckRoutePlanOptions setWayPoints(List<LatLng> wayPoints) { this.wayPoints = wayPoints; return this; }
    /**
     * Values are stored unchecked and this is returned so calls chain, e.g. new
     * TruckRoutePlanOptions().setOrigin(a).setDestination(b).setTruckHeight(4.2f).
     */
    public TruckRoutePlanOptions setTruckHeight(float truckHeight) { this.truckHeight = truckHeight; return this; }
    public TruckRoutePlanOptions setTruckWeight(float truckWeight) { this.truckWeight = truckWeight; return this; }
}
