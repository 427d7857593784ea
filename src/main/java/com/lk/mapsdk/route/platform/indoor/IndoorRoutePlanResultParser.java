/*
 * Parses an indoor route response into an IndoorRoutePlanResult split into per-floor steps and
 * delivers it to an OnIndoorRoutePlanResultListener. After base-class validation, a missing or
 * empty steps array sets RESULT_NOT_FOUND; otherwise the totals and each usable step are copied
 * into the result.
 */
package com.lk.mapsdk.route.platform.indoor;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;
import com.lk.mapsdk.route.mapapi.indoor.IndoorRoutePlanResult;
import com.lk.mapsdk.route.mapapi.indoor.OnIndoorRoutePlanResultListener;
import com.lk.mapsdk.route.platform.base.BaseResult;
import com.lk.mapsdk.route.platform.base.BaseResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 室内路线规划结果的解析类。应答：
 * {"status":0,"distance":米,"duration":秒,"steps":[{"floor":"F1","distance":米,"coordinates":[[lon,lat],...]},...]}
 */
public class IndoorRoutePlanResultParser extends BaseResultParser {

    public IndoorRoutePlanResultParser() {
    }

    @Override
    public BaseResult parseSearchResult(JSONObject response) {
        IndoorRoutePlanResult result = new IndoorRoutePlanResult();
        // On rejection the result is returned with totals at 0 and steps null.
        if (!checkSearchResultValidity(result, response.toString())) {
            return result;
        }
        JSONArray stepsArray = response.optJSONArray("steps");
        if (stepsArray == null || stepsArray.length() == 0) {
            LKMapSDKLog.e("IndoorRoutePlanResultParser", "There is no route");
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return result;
        }
        // The totals are read only once steps are known to be present; missing keys give NaN.
        result.distance = response.optDouble("distance");
        result.duration = response.optDouble("duration");
        result.steps = new ArrayList<>();
        for (int i = 0; i < stepsArray.length(); i++) {
            JSONObject stepObj = stepsArray.optJSONObject(i);
            // Null or empty step objects are skipped, so the steps list can be shorter than the
            // array.
            if (stepObj == null || stepObj.length() == 0) {
                continue;
            }
            IndoorRoutePlanResult.Step step = new IndoorRoutePlanResult.Step();
            step.floor = stepObj.optString("floor");
            step.distance = stepObj.optDouble("distance");
            // Coordinate pairs are converted by the base class helper, given null when the step
            // has no coordinates array.
            step.points = parseCoordinatesFromJsonArray(stepObj.optJSONArray("coordinates"));
            result.steps.add(step);
        }
        return result;
    }

    @Override
    public void notifySearchResult(BaseResult result, Object listener) {
        // A null listener or one of another type is only logged, and the result is dropped.
        if (listener instanceof OnIndoorRoutePlanResultListener) {
            ((OnIndoorRoutePlanResultListener) listener).onGetIndoorRoutePlanResult((IndoorRoutePlanResult) result);
        } else {
            LKMapSDKLog.dforce("IndoorRoutePlanResultParser", "Listener is invalid");
        }
    }
}
