/*
 * Filled by IndoorRoutePlanResultParser; distance and duration stay 0 and steps stays null when
 * validation fails or the steps array is missing or empty.
 */
package com.lk.mapsdk.route.mapapi.indoor;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.route.platform.base.BaseResult;

import java.util.List;

/**
 * 室内路线规划的结果：总距离（米）、总时间（秒），以及按楼层分开的各段
 */
public class IndoorRoutePlanResult extends BaseResult {
    public double distance;
    public double duration;
    public List<Step> steps;

    public double getDistance() { return distance; }
    public double getDuration() { return duration; }
    public List<Step> getSteps() { return steps; }

    /**
     * 在同一楼层内的一段
     */
    public static class Step {
        /**
         * Empty string when the step has no floor key, because the parser reads it with optString.
         */
        public String floor;
        public double distance;
        public List<LatLng> points;

        public String getFloor() { return floor; }
        public double getDistance() { return distance; }
        public List<LatLng> getPoints() { return points; }
    }
}
