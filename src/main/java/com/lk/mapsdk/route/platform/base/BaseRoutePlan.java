/*
 * Sends one GET request built from the accumulated params and hands the reply to a parser and a
 * listener. Callers fill params, then call request, which stores the listener and parser and
 * starts an LKJsonRequest with an inner callback. The callback captures both when created, has the
 * parser build a result from either the success body or a synthetic SDK_Search error body, and
 * posts notifySearchResult through the WeakHandler.
 */
package com.lk.mapsdk.route.platform.base;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKJsonRequest;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetWorkCallback;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetWorkError;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.NetWorkConstant;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.WeakHandler;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路径规划基类。
 */
public class BaseRoutePlan {

    private static final String TAG = "BaseRoutePlan";

    /**
     * Insertion-ordered query parameters shared by every request made through this instance;
     * nothing here clears them, so keys from an earlier call stay unless overwritten.
     */
    public LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public BaseResultParser parser;

    public final WeakHandler handler = new WeakHandler();
    public Object listener;

    /**
     * 坐标类型转换为 id，未知类型返回 null
     */
    public String getCoordTypeId(CoordType coordType) {
        if (CoordType.WGS84 == coordType) {
            return "1";
        }
        if (CoordType.GCJ02 == coordType) {
            return "2";
        }
        if (CoordType.BD09LL == coordType) {
            return "3";
        }
        // Any other type, including null, maps to null, and callers store that null as the
        // parameter value.
        return null;
    }


    /**
     * A null listener or parser only logs, so no request is sent and nothing is notified. Both are
     * kept on the instance, and each callback keeps the ones they held when its request was made.
     */
    public void request(Object listener, BaseResultParser parser, String url) {

        if (listener == null || parser == null) {
            LKMapSDKLog.dforce(TAG, "Listener or Parser is null, must be applied");
            return;
        }

        this.listener = listener;
        this.parser = parser;


        new LKJsonRequest(url, 2, params).doGet(new RoutePlanRequestCallback());
    }

    public class RoutePlanRequestCallback implements LKNetWorkCallback<JSONObject> {
        /**
         * Copied when the callback is created, so a later request that replaces the outer parser
         * or listener does not redirect this reply.
         */
        private final BaseResultParser parser = BaseRoutePlan.this.parser;
        private final Object listener = BaseRoutePlan.this.listener;

        @Override
        public void onSuccess(JSONObject response) {
            handleSuccessCallbackResult(response);
        }

        // SDK_ResponseStateERROR: INNER_ERROR/NETWORK_ERROR/SERVER_ERROR/REQUEST_ERROR
        @Override
        public void onFailed(LKNetWorkError error) {
            handleFailedCallbackResult(error.getState());
        }

        private void handleFailedCallbackResult(NetWorkConstant.NetWorkResponseState state) {
            // Builds e.g. {SDK_Search:{ResponseStateError:NETWORK_ERROR}} from the state's string
            // form, which org.json accepts unquoted, so failures reach parseSearchResult through
            // the same path as server bodies.
            String responseJsonStr = "{SDK_Search:{ResponseStateError:" + state + "}}";
            try {
                BaseResult result = parser.parseSearchResult(new JSONObject(responseJsonStr));
                // If the JSON cannot be built, the exception is only printed and the listener is
                // never called.
                handler.post(() -> parser.notifySearchResult(result, listener));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void handleSuccessCallbackResult(JSONObject response) {
            BaseResult result = parser.parseSearchResult(response);
            handler.post(() -> parser.notifySearchResult(result, listener));
        }


    }
}
