/*
 * Sends a GET request built from a base address and ordered parameters, and parses the reply as a
 * JSON object. doGet encodes the query on the calling thread and reports an encoding failure there
 * at once. It then runs execute on a new daemon thread. There, HTTP status, I/O and JSON failures
 * go to onFailed and a parsed body goes to onSuccess, both on that background thread. Callers must
 * switch threads themselves before touching views.
 */
package com.lk.mapsdk.base.platform.mapapi.lknetwork;

import com.lk.mapsdk.base.platform.mapapi.util.LKMapSDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 GET 方式请求地图服务，应答为 JSON 对象。请求在单独的线程上执行，回调也在该线程上
 */
public class LKJsonRequest {

    private static final String TAG = "LKJsonRequest";

    /**
     * Used as both the connect and the read timeout. A stalled server fails after about ten
     * seconds at either stage, and the SocketTimeoutException is reported as NETWORK_ERROR.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;

    /** 调用方都传 2，含义未见使用，仅保存 */
    private final int requestType;

    /**
     * The iteration order of this map is the order of the query parameters.
     */
    private final LinkedHashMap<String, Object> params;

    public LKJsonRequest(String url, int requestType, LinkedHashMap<String, Object> params) {
        this.url = url;
        this.requestType = requestType;
        this.params = params;
    }

    /**
     * 参数按放入顺序拼成查询串：值为 null 的参数不发送，集合以逗号连接，其余取 String.valueOf
     */
    public void doGet(final LKNetWorkCallback<JSONObject> callback) {
        final String requestUrl;
        try {
            // The only IOException buildUrl can throw is UnsupportedEncodingException from
            // URLEncoder, and it is reported before any thread starts.
            requestUrl = buildUrl();
        } catch (IOException e) {
            callback.onFailed(new LKNetWorkError(NetWorkConstant.NetWorkResponseState.INNER_ERROR, e.toString()));
            return;
        }
        Thread thread = new Thread(() -> execute(requestUrl, callback), TAG);
        // A daemon thread, so a request still in progress does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private String buildUrl() throws IOException {
        StringBuilder sb = new StringBuilder(url);
        // An address that already has a query is extended: "a?x=1" with {k: v} gives "a?x=1&k=v".
        // Otherwise the first pair starts with '?'.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                String text;
                // A collection is joined before encoding: [1, 2, 3] becomes "1,2,3" and is then
                // sent as "1%2C2%2C3".
                if (value instanceof Collection) {
                    StringBuilder joined = new StringBuilder();
                    for (Object item : (Collection<?>) value) {
                        if (joined.length() > 0) {
                            joined.append(',');
                        }
                        joined.append(item);
                    }
                    text = joined.toString();
                } else {
                    text = String.valueOf(value);
                }
                // URLEncoder uses form encoding, so a space in a key or value is sent as '+'.
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(text, "UTF-8"));
                separator = '&';
            }
        }
        return sb.toString();
    }

    private void execute(String requestUrl, LKNetWorkCallback<JSONObject> callback) {
        JSONObject response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            // A status of 500 or above counts as a server error. Any other status outside 200 to
            // 299, such as 404, counts as a request error.
            if (code >= 500) {
                callback.onFailed(new LKNetWorkError(NetWorkConstant.NetWorkResponseState.SERVER_ERROR, "HTTP " + code));
                return;
            }
            if (code < 200 || code >= 300) {
                callback.onFailed(new LKNetWorkError(NetWorkConstant.NetWorkResponseState.REQUEST_ERROR, "HTTP " + code));
                return;
            }
            // The body is always decoded as UTF-8, whatever charset the response header names.
            String body = readBody(connection.getInputStream());
            // 空应答按空对象交给解析类，由解析类判定为无结果
            response = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (IOException e) {
            LKMapSDKLog.dforce(TAG, "request failed: " + requestUrl, e);
            callback.onFailed(new LKNetWorkError(NetWorkConstant.NetWorkResponseState.NETWORK_ERROR, e.toString()));
            return;
        } catch (JSONException e) {
            LKMapSDKLog.dforce(TAG, "response is not a JSON object", e);
            callback.onFailed(new LKNetWorkError(NetWorkConstant.NetWorkResponseState.INNER_ERROR, e.toString()));
            return;
        } finally {
            // Runs on every path, including the early returns. In the failure paths the callback
            // has already run by now, while success is reported only after the connection is
            // closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when the status was 2xx and the body parsed as a JSON object.
        callback.onSuccess(response);
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered before decoding, so a multi-byte character split across
            // two reads still decodes correctly.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}
