/*
 * Turns a batch route response into a BatchRoutePlanResult and hands it to an
 * OnBatchRoutePlanListener. parseSearchResult validates the response through the base class, then
 * reads both matrices with parseMatrix and reports RESULT_NOT_FOUND when the distance matrix is
 * absent or empty. notifySearchResult then delivers the result only if the listener has the
 * matching type.
 */
package com.lk.mapsdk.route.platform.batchroute;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.route.mapapi.base.RouteConstants;
import com.lk.mapsdk.route.mapapi.batchroute.BatchRoutePlanResult;
import com.lk.mapsdk.route.mapapi.batchroute.OnBatchRoutePlanListener;
import com.lk.mapsdk.route.platform.base.BaseResult;
import com.lk.mapsdk.route.platform.base.BaseResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量算路结果的解析类。应答：{"status":0,"distances":[[米,...],...],"durations":[[秒,...],...]}，
 * 行为起点，列为终点
 */
public class BatchRoutePlanResultParser extends BaseResultParser {

    public BatchRoutePlanResultParser() {
    }

    @Override
    public BaseResult parseSearchResult(JSONObject response) {
        BatchRoutePlanResult result = new BatchRoutePlanResult();
        // Validation works on the JSON text; on rejection the result is returned with both
        // matrices still null.
        if (!checkSearchResultValidity(result, response.toString())) {
            return result;
        }
        double[][] distances = parseMatrix(response.optJSONArray("distances"));
        if (distances == null) {
            LKMapSDKLog.e("BatchRoutePlanResultParser", "There is no route");
            result.setRoutePlanStatusCode(RouteConstants.RoutePlanStatusCode.ROUTE_PLAN_STATUS_CODE_RESULT_NOT_FOUND);
            return result;
        }
        result.setDistances(distances);
        // Durations are not required: a missing or empty array leaves them null while the status
        // stays success.
        result.setDurations(parseMatrix(response.optJSONArray("durations")));
        return result;
    }

    /**
     * Returns null for a missing or empty outer array. A row that is not an array becomes a
     * zero-length row and a non-numeric cell becomes NaN, so [[1,"x"],5] yields {{1.0, NaN}, {}}.
     */
    private double[][] parseMatrix(JSONArray rows) {
        if (rows == null || rows.length() == 0) {
            return null;
        }
        double[][] matrix = new double[rows.length()][];
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            matrix[i] = new double[row == null ? 0 : row.length()];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = row.optDouble(j);
            }
        }
        return matrix;
    }

    @Override
    public void notifySearchResult(BaseResult result, Object listener) {
        // A null listener or one of another type is only logged, and the result is dropped.
        if (listener instanceof OnBatchRoutePlanListener) {
            ((OnBatchRoutePlanListener) listener).onGetBatchRoutePlanResult((BatchRoutePlanResult) result);
        } else {
            LKMapSDKLog.dforce("BatchRoutePlanResultParser", "Listener is invalid");
        }
    }
}
