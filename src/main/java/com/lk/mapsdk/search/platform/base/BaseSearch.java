/*
 * Base for search requests: subclasses fill the params map and call sendRequest, which sends a
 * JSON GET request to the given address. The inner callback gives the reply, or a built error
 * object on failure, to the parser's parseResult. It then posts notifyListener with that result
 * through the handler.
 */
package com.lk.mapsdk.search.platform.base;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKJsonRequest;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetWorkCallback;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetWorkError;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.NetWorkConstant;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.WeakHandler;
import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;
import com.lk.mapsdk.search.mapapi.base.SearchResult;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索的请求基类
 */
public abstract class BaseSearch {
    public final WeakHandler handler = new WeakHandler();

    /**
     * One map per instance, kept across calls; whatever it holds when sendRequest runs is sent as
     * the query.
     */
    public LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public BaseResultParser parser;

    public Object listener;

    /**
     * 通过网络接口获取请求数据
     * @param listener 监听器
     * @param parser 结果解析类
     * @param domain 请求地址
     */
    public void sendRequest(Object listener, BaseResultParser parser, String domain) {
        if (listener == null || parser == null) {
            LKMapSDKLog.dforce("BaseSearch", "Listener or Parser is null, must be applied");
            return;
        }

        // Listener and parser are stored on the instance, and each request's callback keeps the
        // ones they held when it was made, so a later request does not take over its result.
        this.listener = listener;
        this.parser = parser;

        // The callback is created after the fields above are set, so it picks up this request's
        // listener and parser.
        new LKJsonRequest(domain,
                2,
                params).doGet(new SearchRequestCallback());
    }


    /**
     * 检索的请求回调
     */
    public class SearchRequestCallback implements LKNetWorkCallback<JSONObject> {
        private final BaseResultParser parser = BaseSearch.this.parser;
        private final Object listener = BaseSearch.this.listener;

        @Override
        public void onFailed(LKNetWorkError error) {
            NetWorkConstant.NetWorkResponseState errorState = error.getState(); // 错误信息格式枚举详见NetWorkResponseState
            handleFailedCallbackResult(errorState);
        }

        @Override
        public void onSuccess(JSONObject dataJson) {
            handleSuccessCallbackResult(dataJson);
        }


        /**
         * 返回失败时处理的方法
         * @param errorState 错误类型
         */
        private void handleFailedCallbackResult(NetWorkConstant.NetWorkResponseState errorState) {
            // Puts the state's string form, unquoted, into the SDK_Search shape that checkResponse
            // reads, which org.json parses leniently; if parsing still fails, the stack trace is
            // printed and the listener is not called.
            String errorResponse = "{SDK_Search:{ResponseStateError:" + errorState + "}}";
            try {
                SearchResult searchResult = parser.parseResult(new JSONObject(errorResponse));
                handler.post(() -> parser.notifyListener(searchResult, listener));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 返回正确时处理的方法
         * @param dataJson 返回的结果
         */
        private void handleSuccessCallbackResult(JSONObject dataJson) {
            // Parsing runs in the callback itself; only the notifyListener call is posted through
            // the handler.
            final SearchResult searchResult = parser.parseResult(dataJson);

            handler.post(() -> parser.notifyListener(searchResult, listener));
        }
    }

    /**
     * 将坐标类型改为为对应的字符串
     * @param type 初始化的坐标类型
     * @return 返回类型
     */
    public String toCoordParam(CoordType type) {
        // Maps the coordinate type to its query value: WGS84 to "1", GCJ02 to "2", BD09LL to "3",
        // and anything else, including null, to null.
        if (CoordType.WGS84 == type) {
            return "1";
        } else if (CoordType.GCJ02 == type) {
            return "2";
        } else if (CoordType.BD09LL == type) {
            return "3";
        } else {
            return null;
        }
    }

}
