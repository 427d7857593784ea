/*
 * Describes one GET call: its id, an optional token and a path, plus a query string built up by
 * addParam. HttpClient.sendGetMethod appends getAppendUrlWithParam() to its base url.
 */
package com.ixletec.easy.http;

public class GetHttpRequest {

    private int id;

    /**
     * 访问接口地址
     */
    private String appendUrl;
    private StringBuffer queryParam;


    private String accountToken;

    public GetHttpRequest(int id, String appendUrl) {
        this(id, appendUrl, null);
    }

    public GetHttpRequest(int id, String appendUrl, String accountToken) {
        this.id = id;
        this.accountToken = accountToken;
        this.appendUrl = appendUrl;
    }

    /**
     * The first call starts the string with "?" and later calls join with "&". Keys and values are
     * not URL-encoded. Example: addParam("a","1") then addParam("b",2) gives "?a=1&b=2".
     */
    public GetHttpRequest addParam(String key, String value) {
        if (queryParam == null) {
            queryParam = new StringBuffer();
            queryParam.append("?");
        } else queryParam.append("&");
        queryParam.append(key);
        queryParam.append("=");
        queryParam.append(value);
        return this;
    }

    public GetHttpRequest addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public int getId() {
        return id;
    }


    public String getAccountToken() {
        return accountToken;
    }

    public String getAppendUrlWithParam() {
        return queryParam == null ? appendUrl : appendUrl + queryParam.toString();
    }
}
