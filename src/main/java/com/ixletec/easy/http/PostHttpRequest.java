/*
 * Collects named values for a POST and turns them into either a JSON text body (getJson) or a form
 * body (builder). HttpClient's sendPostMethod and sendPostMethodForm decide which one is used.
 */
package com.ixletec.easy.http;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostHttpRequest {

    private int id;
    /**
     * A HashMap, so a repeated key replaces the earlier value and the output order is not the
     * order of the addParam calls.
     */
    private HashMap<String, Object> maps = new HashMap<>();

    /**
     * 访问接口地址
     */
    private String appendUrl;
    private String accountToken;

    public PostHttpRequest(int id, String appendUrl, String accountToken) {
        this.id = id;

        this.accountToken = accountToken;
        this.appendUrl = appendUrl;
    }

    public PostHttpRequest(int id, String appendUrl) {
        this(id, appendUrl, null);
    }

    public PostHttpRequest addParam(String key, String value) {
        maps.put(key, value);
        return this;
    }

    public PostHttpRequest addParam(String key, JSONArray jsonArray) {
        maps.put(key, jsonArray);
        return this;
    }

    public PostHttpRequest addParam(String key, JSONObject jsonObject) {
        maps.put(key, jsonObject);
        return this;
    }

    /**
     * Numbers are stored as strings, so in the JSON body 5 becomes "5" and 1.5f becomes "1.5".
     */
    public PostHttpRequest addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public PostHttpRequest addParam(String key, float value) {
        return addParam(key, String.valueOf(value));
    }

    public String getParamList() {
        return maps.toString();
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
     * JSONArray and JSONObject values stay nested, so addParam("list", new JSONArray()) gives
     * {"list":[]}.
     */
    public RequestBody getJson() {
        return RequestBody.create(MediaType.parse("application/octet-stream"), new JSONObject(maps).toString());
    }


    /**
     * Each value is sent as its toString(), so a JSONObject or JSONArray value becomes its JSON
     * text inside a form field.
     */
    public FormBody.Builder builder() {
        FormBody.Builder formBody = new FormBody.Builder();
        Iterator<String> it = maps.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            formBody.add(key, maps.get(key).toString());
        }
        return formBody;
    }
}
