/*
 * Receives a request's id, its status code and the JSON body, which is non-null only when the code
 * is 200.
 */
package com.ixletec.easy.http;

import org.json.JSONObject;

public interface HttpHandler {
    void httpResponse(int id, int code, JSONObject jsonObject);
}
