/*
 * Reuses DrivingRoutePlanResultParser.parseRoutes, since truck responses share the driving format,
 * and differs only in the result type it creates and the listener type it accepts. Passing the
 * TruckRoutePlanResult to parseRoutes makes any RESULT_NOT_FOUND status land on the truck result.
 */
package com.lk.mapsdk.route.platform.truck;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.truck.OnTruckRoutePlanListener;
import com.lk.mapsdk.route.mapapi.truck.TruckRoutePlanResult;
import com.lk.mapsdk.route.platform.base.BaseResult;
import com.lk.mapsdk.route.platform.driving.DrivingRoutePlanResultParser;

import org.json.JSONObject;

/**
 * 货车路线规划结果的解析类，应答格式与驾车相同
 */
public class TruckRoutePlanResultParser extends DrivingRoutePlanResultParser {

    public TruckRoutePlanResultParser() {
    }

    @Override
    public BaseResult parseSearchResult(JSONObject response) {
        TruckRoutePlanResult result = new TruckRoutePlanResult();
        result.setRoutes(parseRoutes(result, response));
        return result;
    }

    @Override
    public void notifySearchResult(BaseResult result, Object listener) {
        // Only an OnTruckRoutePlanListener receives the result; a driving listener passed here is
        // logged and ignored.
        if (listener instanceof OnTruckRoutePlanListener) {
            ((OnTruckRoutePlanListener) listener).onGetTruckRoutePlanResult((TruckRoutePlanResult) result);
        } else {
            LKMapSDKLog.dforce("TruckRoutePlanResultParser", "Listener is invalid");
        }
    }
}
