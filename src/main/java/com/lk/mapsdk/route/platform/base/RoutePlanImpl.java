/*
 * Builds query parameters for truck, batch, driving and indoor route planning and passes each to
 * BaseRoutePlan.request with a matching parser and service URL. Each method logs and returns
 * without a request when options or listener is null; otherwise it always calls request, even if
 * origin, destination or the batch lists are missing, in which case only the parameters reached
 * before the gap are set. Points are written longitude first, fields joined with ',' and points
 * with ';'. All methods write into the one inherited params map.
 */
package com.lk.mapsdk.route.platform.base;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.initializer.SDKInitializerImpl;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.batchroute.BatchRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.batchroute.OnBatchRoutePlanListener;
import com.lk.mapsdk.route.mapapi.driving.DrivingRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.driving.OnDrivingRoutePlanListener;
import com.lk.mapsdk.route.mapapi.indoor.IndoorPlanNode;
import com.lk.mapsdk.route.mapapi.indoor.IndoorRoutePlanOptions;
import com.lk.mapsdk.route.mapapi.indoor.OnIndoorRoutePlanResultListener;
import com.lk.mapsdk.route.mapapi.truck.OnTruckRoutePlanListener;
import com.lk.mapsdk.route.mapapi.truck.TruckRoutePlanOptions;
import com.lk.mapsdk.route.platform.batchroute.BatchRoutePlanResultParser;
import com.lk.mapsdk.route.platform.driving.DrivingRoutePlanResultParser;
import com.lk.mapsdk.route.platform.indoor.IndoorRoutePlanResultParser;
import com.lk.mapsdk.route.platform.truck.TruckRoutePlanResultParser;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 各个服务请求在此集中区分处理，与不同的解析类联系起来。
 */
public class RoutePlanImpl extends BaseRoutePlan {

    private static final String TAG = "RoutePlanImpl";

    /**
     * 货车路线规划。
     */
    public void truckRoutePlanRequest(TruckRoutePlanOptions options, OnTruckRoutePlanListener listener) {

        // Returning here skips request entirely, so the listener is never called for a null
        // options or listener.
        if (options == null) {
            LKMapSDKLog.dforce(TAG, "TruckRoutePlanOptions is null");
            return;
        }

        if (listener == null) {
            LKMapSDKLog.dforce(TAG, "OnTruckRoutePlanListener is null");
            return;
        }

        BaseResultParser parser = new TruckRoutePlanResultParser();
        LatLng origin = options.getOrigin();
        // A null origin is only logged: no route keys are added, yet request below still runs with
        // whatever params already holds.
        if (origin == null) {
            LKMapSDKLog.e(TAG, "Origin is null, please check");
        } else {
            StringBuilder originBuilder = new StringBuilder();
            // Longitude comes first: latitude 39.9, longitude 116.4 becomes "116.4,39.9".
            originBuilder.append(origin.getLongitude()).append(",").append(origin.getLatitude());
            params.put("origin", originBuilder.toString());

            LatLng destination = options.getDestination();
            if (destination == null) {
                LKMapSDKLog.e(TAG, "Destination is null, please check");
            } else {
                StringBuilder destinationBuilder = new StringBuilder();
                destinationBuilder.append(destination.getLongitude()).append(",").append(destination.getLatitude());
                params.put("destination", destinationBuilder.toString());

                List<LatLng> wayPoints = options.getWayPoints();
                // The waypoints key is written only for a non-null, non-empty list.
                if (wayPoints != null && !wayPoints.isEmpty()) {
                    StringBuilder wayPointBuilder = new StringBuilder();
                    for (int i = 0; i < wayPoints.size(); i++) {
                        // Null entries are skipped; ';' follows every entry except the one at the
                        // last index.
                        if (wayPoints.get(i) == null) {
                            continue;
                        }
                        wayPointBuilder.append(wayPoints.get(i).getLongitude()).append(",").append(wayPoints.get(i).getLatitude());
                        if (i != wayPoints.size() - 1) {
                            wayPointBuilder.append(";");
                        }
                    }
                    params.put("waypoints", wayPointBuilder.toString());
                }

                // 经纬度类型
                params.put("coord_type", getCoordTypeId(SDKInitializerImpl.getCoordType()));

                // 返回坐标类型
                params.put("ret_coordtype", getCoordTypeId(SDKInitializerImpl.getCoordType()));

                // 返回路线形状
                params.put("overview", "full");

                // 返回结果是否携带备选路线，1：不需要
                params.put("alternatives", options.isAlternatives() ? "0" : "1");

                // 车辆类型
                params.put("car_type", String.valueOf(options.getCarType()));

                // 车牌号码
                params.put("plate_number", options.getPlateNumber());

                // 算路策略
                params.put("tactics", options.getTactics().getValue());

                // 是否需要导航播报信息
                params.put("instructions", "Text");

                // 是否需要携带路况
                params.put("duration", options.isTrafficDuration() ? "1" : "0");


                // 车辆前进方向
                params.put("bearing", String.valueOf(options.getBearing()));

                //是否返回附加信息
                params.put("annotations", "false");

                //返回格式
                params.put("geometries", "geojson");

                //货车类型
                params.put("size", String.valueOf(options.getTruckType()));

                //货车宽度，仅在大于 0 时传递
                if (!isNonPositive(options.getTruckWidth())) {
                    // Zero or negative means unset and the key is omitted; a width of 0 sends
                    // nothing, while 2.5f sends "2.5". The same rule covers height, length, weight
                    // and axle weight below.
                    params.put("width", String.valueOf(options.getTruckWidth()));
                }

                //货车高度，仅在大于 0 时传递
                if (!isNonPositive(options.getTruckHeight())) {
                    params.put("height", String.valueOf(options.getTruckHeight()));
                }

                //车身长度，仅在大于 0 时传递
                if (!isNonPositive(options.getTruckLength())) {
                    params.put("length", String.valueOf(options.getTruckLength()));
                }

                //车重，仅在大于 0 时传递
                if (!isNonPositive(options.getTruckWeight())) {
                    params.put("weight", String.valueOf(options.getTruckWeight()));
                }

                //轴重，仅在大于 0 时传递
                if (!isNonPositive(options.getTruckAxleWeight())) {
                    params.put("axleweight", String.valueOf(options.getTruckAxleWeight()));
                }

            }
        }

        // Truck sends coord_type and ret_coordtype through getCoordTypeId, so an SDK coordinate
        // type outside the three mapped ones is stored as null, whereas driving sends the type's
        // getValue.
        request(listener, parser, LKNetworkEnv.getTruckRoutePlanDomain());
    }

    /**
     * NaN compares false with <= 0, so a NaN dimension counts as positive and is sent as "NaN".
     */
    public final boolean isNonPositive(float value) {
        return value <= 0;
    }

    /**
     * 批量算路规划。
     */
    public void batchRoutePlanRequest(BatchRoutePlanOptions options, OnBatchRoutePlanListener listener) {
        if (options == null) {
            LKMapSDKLog.dforce(TAG, "BatchRoutePlanOptions is null");
            return;
        }
        if (listener == null) {
            LKMapSDKLog.dforce(TAG, "OnBatchRoutePlanListener is null");
            return;
        }

        BaseResultParser parser = new BatchRoutePlanResultParser();

        List<LatLng> originList = options.getOriginCoordinates();
        List<LatLng> destinationList = options.getDestinationCoordinates();
        // Both lists must be non-null and non-empty; otherwise no coordinate or coord_type key is
        // set, yet the request below is still sent.
        if (originList != null && destinationList != null && !originList.isEmpty() && !destinationList.isEmpty()) {
            StringBuilder originBuilder = new StringBuilder();
            // Every point is written with a trailing ';' that is trimmed once the loop ends, so
            // two origins give "116.3,39.9;116.4,40.0". No element may be null, since getLongitude
            // is called on it without a check.
            for (LatLng origin : originList) {
                originBuilder
                        .append(origin.getLongitude())
                        .append(",")
                        .append(origin.getLatitude())
                        .append(";");
            }
            // The list is non-empty here, so lastIndexOf always finds the final separator and
            // never returns -1.
            originBuilder.deleteCharAt(originBuilder.lastIndexOf(";"));

            StringBuilder destinationBuilder = new StringBuilder();
            for (LatLng destination : destinationList) {
                destinationBuilder
                        .append(destination.getLongitude())
                        .append(",")
                        .append(destination.getLatitude())
                        .append(";");
            }
            destinationBuilder.deleteCharAt(destinationBuilder.lastIndexOf(";"));

            params.put("originCoordinates", originBuilder.toString());
            params.put("destinationCoordinates", destinationBuilder.toString());

            // The coordinate type comes from the options, not from the SDK-wide setting that truck
            // and driving read.
            params.put("coord_type", String.valueOf(options.getCoord_type().getValue()));
        }

        request(listener, parser, LKNetworkEnv.getBatchCalculateRoute());
    }

    /**
     * 驾车路线规划。
     *
     * @param options 驾车规划请求参数对象
     */
    public void drivingRoutePlanRequest(DrivingRoutePlanOptions options, OnDrivingRoutePlanListener listener) {
        if (options == null) {
            LKMapSDKLog.dforce(TAG, "DrivingRoutePlanOptions is null");
            return;
        }

        if (listener == null) {
            LKMapSDKLog.dforce(TAG, "OnDrivingRoutePlanListener is null");
            return;
        }

        /*
         * 驾车规划解析类
         */
        BaseResultParser parser = new DrivingRoutePlanResultParser();
        // Origin, destination and waypoints use the same encoding as the truck request. After
        // them, coordinate types are the SDK setting's getValue, the truck-only bearing and size
        // keys are absent, and output=json is added.
        LatLng origin = options.getOrigin();
        if (origin == null) {
            LKMapSDKLog.e(TAG, "Origin is null, please check");
        } else {
            StringBuilder originBuilder = new StringBuilder();
            originBuilder.append(origin.getLongitude()).append(",").append(origin.getLatitude());
            params.put("origin", originBuilder.toString());

            LatLng destination = options.getDestination();
            if (destination == null) {
                LKMapSDKLog.e(TAG, "Destination is null, please check");
            } else {
                StringBuilder destinationBuilder = new StringBuilder();
                destinationBuilder.append(destination.getLongitude()).append(",").append(destination.getLatitude());
                params.put("destination", destinationBuilder.toString());

                List<LatLng> wayPoints = options.getWayPoints();
                if (wayPoints != null && !wayPoints.isEmpty()) {
                    StringBuilder wayPointBuilder = new StringBuilder();
                    for (int i = 0; i < wayPoints.size(); i++) {
                        if (wayPoints.get(i) == null) {
                            continue;
                        }
                        wayPointBuilder.append(wayPoints.get(i).getLongitude()).append(",").append(wayPoints.get(i).getLatitude());
                        if (i != wayPoints.size() - 1) {
                            wayPointBuilder.append(";");
                        }
                    }
                    params.put("waypoints", wayPointBuilder.toString());
                }

                // 经纬度类型
                params.put("coord_type", String.valueOf(SDKInitializerImpl.getCoordType().getValue()));

                // 返回坐标类型
                params.put("ret_coordtype", String.valueOf(SDKInitializerImpl.getCoordType().getValue()));

                // 返回路线形状
                params.put("overview", "full");

                // 返回结果是否携带备选路线，1：不需要
                params.put("alternatives", options.isAlternatives() ? "0" : "1");


                // 车辆类型
                params.put("car_type", String.valueOf(options.getCarType()));

                // 车牌号码
                params.put("plate_number", options.getPlateNumber());

                // 算路策略
                params.put("tactics", options.getTactics().getValue());

                // 是否需要导航播报信息
                params.put("instructions", "Text");

                // 是否需要携带路况
                params.put("duration", options.isTrafficDuration() ? "1" : "0");


                //是否返回附加信息
                params.put("annotations", "false");

                //返回格式
                params.put("geometries", "geojson");

                //返回格式
                params.put("output", "json");
            }
        }

        // Sent even when origin or destination was missing, with whatever params holds at this
        // point.
        request(listener, parser, LKNetworkEnv.getDriveRoutePlanDomain());
    }


    /**
     * 室内路线规划。
     */
    public void indoorRoutePlanRequest(IndoorRoutePlanOptions options, OnIndoorRoutePlanResultListener listener) {

        if (options == null) {
            LKMapSDKLog.dforce(TAG, "DrivingRoutePlanOptions is null");
            return;
        }

        if (listener == null) {
            LKMapSDKLog.dforce(TAG, "OnDrivingRoutePlanListener is null");
            return;
        }


        /*
         * 室内规划解析类
         */
        BaseResultParser parser = new IndoorRoutePlanResultParser();
        // Each endpoint becomes five comma-separated fields: longitude, latitude, formatted
        // altitude, floor and bearing.
        IndoorPlanNode origin = options.getStart();
        if (origin == null) {
            LKMapSDKLog.e(TAG, "Origin is null, please check");
        } else {
            // Grouping is off so large altitudes do not gain separators such as "1,234", and the US
            // locale keeps the decimal point on devices whose locale writes "12,5"; either comma
            // would add a field to the comma-separated point. Default formatting keeps at most
            // three fraction digits, so 12.34567 becomes "12.346".
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            format.setGroupingUsed(false);

            // getLocation() must not be null here; getLongitude is called on it directly.
            double originLon = origin.getLocation().getLongitude();
            double originLat = origin.getLocation().getLatitude();
            String start_height = format.format(origin.getAltitude());
            // The floor is appended as is, so a null floor appears as the text "null".
            String start_floor = origin.getFloor();
            double start_bearing = origin.getBearing();

            StringBuilder originBuilder = new StringBuilder();
            // Example: latitude 31.2, longitude 121.5, altitude 5, floor "F2", bearing 90 gives
            // "121.5,31.2,5,F2,90.0"; only the altitude goes through the formatter, and the
            // bearing keeps Double's ".0".
            originBuilder.append(originLon).append(",")
                    .append(originLat).append(",")
                    .append(start_height).append(",")
                    .append(start_floor).append(",")
                    .append(start_bearing);
            params.put("origin", originBuilder.toString());

            IndoorPlanNode destination = options.getEnd();
            if (destination == null) {
                LKMapSDKLog.e(TAG, "Destination is null, please check");
            } else {
                // The destination reuses the formatter built for the origin, so its altitude
                // follows the same rules.
                double destLon = destination.getLocation().getLongitude();
                double destLat = destination.getLocation().getLatitude();
                String end_height = format.format(destination.getAltitude());
                String end_floor = destination.getFloor();
                double end_bearing = destination.getBearing();

                StringBuilder destinationBuilder = new StringBuilder();
                destinationBuilder.append(destLon).append(",")
                        .append(destLat).append(",")
                        .append(end_height).append(",")
                        .append(end_floor).append(",")
                        .append(end_bearing);
                params.put("destination", destinationBuilder.toString());

                // 经纬度类型
                params.put("coord_type", String.valueOf(options.getCoordinateType().getValue()));

                // 返回坐标类型
                params.put("ret_coordtype", String.valueOf(options.getRetCoordinateType().getValue()));

            }
        }
        // Unlike truck and driving, both coordinate types here come from the options rather than
        // the SDK-wide setting.
        request(listener, parser, LKNetworkEnv.getIndoorRoutePlanDomain());
    }

}
