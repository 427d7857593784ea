/*
 * Holds the two matrices read by BatchRoutePlanResultParser; durations can be null while distances
 * is set, and rows can differ in length when the response rows do.
 */
package com.lk.mapsdk.route.mapapi.batchroute;

import com.lk.mapsdk.route.platform.base.BaseResult;

/**
 * 批量算路的结果：distances[i][j] 与 durations[i][j] 为第 i 个起点到第 j 个终点的距离（米）和时间（秒）
 */
public class BatchRoutePlanResult extends BaseResult {
    public double[][] distances;
    public double[][] durations;

    public double[][] getDistances() { return distances; }

    public double[][] getDurations() { return durations; }

    public void setDistances(double[][] distances) { this.distances = distances; }

    public void setDurations(double[][] durations) { this.durations = durations; }
}
