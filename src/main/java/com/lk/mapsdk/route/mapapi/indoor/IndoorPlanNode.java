/*
 * Mutable holder for one indoor route endpoint: a location, an altitude, a floor label and a
 * bearing that starts at 0 unless the constructor sets it. RoutePlanImpl reads all four through
 * the getters and joins them, with the altitude number-formatted, into one comma-separated origin
 * or destination parameter.
 */
package com.lk.mapsdk.route.mapapi.indoor;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * 室内规划节点数据结构
 */
public class IndoorPlanNode {

    /** 坐标点 */
    public LatLng location;

    /** 高度 */
    public double altitude;

    /** 楼层 */
    public String floor;

    /** 方向 */
    public double bearing = 0;

    public IndoorPlanNode(LatLng location, double altitude, String floor, double bearing) {
        this.location = location;
        this.altitude = altitude;
        this.floor = floor;
        this.bearing = bearing;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getBearing() {
        return bearing;
    }

    public String getFloor() {
        return floor;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Prints location, altitude and bearing under the labels mLocation, mHeight and mBearing;
        // the floor is not included.
        return "IndoorPlanNode{" +
                "mLocation=" + location +
                ", mHeight=" + altitude +
                ", mBearing=" + bearing +
                '}';
    }
}
