/*
 * Collects string values for a PUT. HttpClient.sendPutMethod sends getJson() as the body, along
 * with this request's id, token and path.
 */
package com.ixletec.easy.http;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PutHttpRequest {

    private int id;

    private String appendUrl;
    private String accountToken;
    /**
     * HashMap: a repeated key keeps only the last value, and key order is not insertion order.
     */
    private HashMap<String, String> maps = new HashMap<>();

    public PutHttpRequest(int id, String appendUrl, String accountToken) {
        this.id = id;
        this.accountToken = accountToken;
        this.appendUrl = appendUrl;
    }

    public PutHttpRequest(int id, String appendUrl) {
        this(id, appendUrl, null);
    }

    public PutHttpRequest addParam(String key, String value) {
        maps.put(key, value);
        return this;
    }

    public PutHttpRequest addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public int getId() {
        return id;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getAppendUrl() {
        return appendUrl;
    }

    /**
     * Every value is a JSON string, so addParam("n",5) gives {"n":"5"}.
     */
    public RequestBody getJson() {
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), new JSONObject(maps).toString());
    }


}
