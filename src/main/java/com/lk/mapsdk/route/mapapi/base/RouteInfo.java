/*
 * Plain data holder whose public fields are filled directly by the driving parser, which the truck
 * parser reuses; numeric fields hold NaN and list fields stay null when the response omits them.
 */
package com.lk.mapsdk.route.mapapi.base;

import com.lk.mapsdk.base.mapapi.model.LatLng;

import java.util.List;

/**
 * 一条规划路线：总距离（米）、总时间（秒）、路线形状点，以及起点经途经点到终点的各段
 */
public class RouteInfo {

    public double distance;
    public double duration;
    public List<LatLng> points;
    /**
     * Null when the route had no legs array; otherwise holds one entry per object in that array.
     */
    public List<Leg> legs;

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    /**
     * 两个相邻途经点之间的一段
     */
    public static class Leg {
        public double distance;
        public double duration;

        public double getDistance() {
            return distance;
        }

        public double getDuration() {
            return duration;
        }
    }
}
