/*
 * Gathers text fields and file parts into a multipart form builder created in the constructor.
 * HttpClient.sendPostMethodFile builds it into the POST body and uses this request's id, token and
 * path.
 */
package com.ixletec.easy.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostHttpFileRequest {

    private int id;

    private String appendUrl;
    private String accountToken;


    private MultipartBody.Builder multipartBuilder;

    public PostHttpFileRequest(int id, String appendUrl) {
        this(id, appendUrl, null);
    }

    public PostHttpFileRequest(int id, String appendUrl, String accountToken) {
        this.id = id;
        this.accountToken = accountToken;
        this.appendUrl = appendUrl;
        multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    /**
     * Parts keep the order in which they are added. Adding a key twice sends two parts rather than
     * replacing the first.
     */
    public PostHttpFileRequest addParam(String key, String fileName, RequestBody body) {
        multipartBuilder.addFormDataPart(key, fileName, body);
        return this;
    }


    /**
     * @param key   表单字段名
     * @param value 字段值
     */
    public PostHttpFileRequest addParam(String key, String value) {
        multipartBuilder.addFormDataPart(key, value);
        return this;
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
     * Returns the builder itself, so parts added later still change what a later build() produces.
     */
    public MultipartBody.Builder getMultipartBuilder() {
        return multipartBuilder;
    }
}
