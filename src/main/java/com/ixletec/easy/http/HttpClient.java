/*
 * Sends GET, JSON POST, form POST, multipart POST and PUT requests through one OkHttp client, and
 * reports each result to an HttpHandler on the Android main thread. Each send method joins the
 * static base url with the request's path and adds headers by its own token rule. It then attaches
 * the request plus its handler to the OkHttp request as the tag. The asynchronous callbacks read
 * that tag back, parse a 200 body into a JSONObject, and pass the id, the code and the JSON or
 * null to callResponse. Transport failures are reported as 404; response-handling errors are
 * reported as 404, or as 408 for multipart uploads.
 */
package com.ixletec.easy.http;

import android.os.Handler;
import android.os.Looper;

import com.ixletec.easy.common.Constant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件名：HttpClient.java
 * 描述：OKhttp框架进一步封装
 */
public class HttpClient {
    public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    //连接超时时间
    public static final int TIMEOUT_SECONDS = 10;
    /**
     * Values for the Accept, Content-Type and If-Match headers. Whether a request gets them
     * depends on the method and on whether a token is present.
     */
    public static final String accept = "application/json";
    public static final String contentType = "multipart/form-data";
    public static final String IfMatch = "2.2";
    /**
     * Public and static, so setUrl or a direct assignment changes the base for all later requests
     * from anywhere. Each send reads it when it builds the URL, giving the base plus the request's
     * path.
     */
    public static String url = Constant.URL_BASE;
    /**
     * The single instance, created lazily by getClient.
     */
    private static HttpClient client;
    /**
     * Shared by every call, so requests use one connection pool and dispatcher. Connect and read
     * each time out after 10 seconds.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so that two threads calling for the first time at once cannot each create an
     * instance.
     */
    public static final synchronized HttpClient getClient() {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }

    /**
     * Private, so every caller shares the instance from getClient().
     */
    private HttpClient() {
    }



    /**
     * Writes the static url, so the change applies to every caller's later requests, not only this
     * one. Returns this for chaining.
     */
    public HttpClient setUrl(String url) {
        HttpClient.url = url;
        return this;
    }

    /**
     * get方法输出
     *
     * @param getHttpRequest get方法实体对象
     * @param httpHandler    返回回调接口 httpResponse()
     */
    public void sendGetMethod(final GetHttpRequest getHttpRequest, HttpHandler httpHandler) {
        // The profile becomes the request tag. The callbacks recover the id and handler with
        // call.request().tag() and a cast, so the tag type must match the cast in each callback.
        final SendGetProfile sendGetProfile = new SendGetProfile(getHttpRequest, httpHandler);
        String token = getHttpRequest.getAccountToken();
        Request request;
        // Without a token the GET carries no extra headers. With one it gets the token header plus
        // Accept, Content-Type and If-Match.
        if (token == null) {
            request = new Request
                    .Builder()
                    .get()
                    .tag(sendGetProfile)
                    .url(url + getHttpRequest.getAppendUrlWithParam())
                    .build();
        } else {
            request = new Request
                    .Builder()
                    .get()
                    .tag(sendGetProfile)
                    .header("token", token)
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", contentType)
                    .addHeader("If-Match", IfMatch)
                    .url(url + getHttpRequest.getAppendUrlWithParam())
                    .build();
        }

        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // every result goes through callResponse to reach the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendGetProfile getProfile = (SendGetProfile) call.request().tag();
                // Timeouts and connection errors have no HTTP code, so they are reported as 404
                // with null JSON.
                callResponse(getProfile.httpHandler, getProfile.getHttpRequest.getId(), 404, null);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                SendGetProfile getProfile = null;
                try {
                    getProfile = (SendGetProfile) call.request().tag();
                    int code = response.code();
                    // Only 200 counts as success. string() reads the whole body, and text that is
                    // not a JSON object throws into the catch below, which reports 404. Any other
                    // code, such as 201 or 500, goes to the else branch and is passed on unchanged
                    // with null JSON.
                    if (code == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        callResponse(getProfile.httpHandler, getProfile.getHttpRequest.getId(), code, object);
                    }
                    else {
                        // The body is not read on this path, so closing the response releases its
                        // connection.
                        response.close();
                        callResponse(getProfile.httpHandler, getProfile.getHttpRequest.getId(), response.code(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getProfile is still null if reading or casting the tag threw. These checks
                    // keep this path from reporting to a missing handler.
                    if (getProfile != null && getProfile.httpHandler != null)
                        callResponse(getProfile.httpHandler, getProfile.getHttpRequest.getId(), 404, null);
                }
            }
        });
    }

    /**
     * Posts the map as JSON text from getJson(). The Accept, Content-Type, If-Match and token
     * headers are added only when a token is present.
     */
    public void sendPostMethod(final PostHttpRequest postHttpRequest, HttpHandler httpHandler) {
        final SendPostProfile sendPostProfile = new SendPostProfile(postHttpRequest, httpHandler);
        String token = postHttpRequest.getAccountToken();
        Request request;
        if (token == null) {
            request = new Request.Builder()
                    .url(url + postHttpRequest.getAppendUrl())
                    .tag(sendPostProfile)
                    .post(postHttpRequest.getJson())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url + postHttpRequest.getAppendUrl())
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", contentType)
                    .addHeader("If-Match", IfMatch)
                    .header("token", token)
                    .tag(sendPostProfile)
                    .post(postHttpRequest.getJson())
                    .build();
        }
        // Same result handling as the GET callbacks: 200 is parsed to JSON, other codes are passed
        // on with null, and failures and exceptions are reported as 404.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendPostProfile sendPostProfile = (SendPostProfile) call.request().tag();
                callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), 404, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SendPostProfile sendPostProfile = null;
                try {
                    sendPostProfile = (SendPostProfile) call.request().tag();
                    int code = response.code();
                    if (code == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), code, object);
                    }
                    else {
                        response.close();
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), response.code(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sendPostProfile != null && sendPostProfile.httpHandler != null)
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), 404, null);
                }
            }
        });
    }

    /**
     * Same as sendPostMethod, except the body is the map form-encoded by builder(), with each
     * value sent as its toString(). Headers are again added only with a token.
     */
    public void sendPostMethodForm(final PostHttpRequest postHttpRequest, HttpHandler httpHandler) {
        final SendPostProfile sendPostProfile = new SendPostProfile(postHttpRequest, httpHandler);
        String token = postHttpRequest.getAccountToken();
        Request request;
        if (token == null) {
            request = new Request.Builder()
                    .url(url + postHttpRequest.getAppendUrl())
                    .tag(sendPostProfile)
                    .post(postHttpRequest.builder().build())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url + postHttpRequest.getAppendUrl())
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", contentType)
                    .addHeader("If-Match", IfMatch)
                    .header("token", token)
                    .tag(sendPostProfile)
                    .post(postHttpRequest.builder().build())
                    .build();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendPostProfile sendPostProfile = (SendPostProfile) call.request().tag();
                callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), 404, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SendPostProfile sendPostProfile = null;
                try {
                    sendPostProfile = (SendPostProfile) call.request().tag();
                    final int code = response.code();
                    if (code == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), code, object);
                    } else {
                        response.close();
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sendPostProfile != null && sendPostProfile.httpHandler != null)
                        callResponse(sendPostProfile.httpHandler, sendPostProfile.postHttpRequest.getId(), 404, null);
                }
            }
        });
    }

    /**
     * Unlike the POST methods, this sends Accept, Content-Type and If-Match even without a token.
     * With a token, it also adds a "put" header holding the multipart/form-data value and the
     * token header. The body is the map as JSON from getJson().
     */
    public void sendPutMethod(final PutHttpRequest putHttpRequest, HttpHandler httpHandler) {
        final SendPutProfile sendPutProfile = new SendPutProfile(putHttpRequest, httpHandler);
        String token = putHttpRequest.getAccountToken();
        Request request;
        if (token == null) {
            request = new Request.Builder()
                    .url(url + putHttpRequest.getAppendUrl())
                    .tag(sendPutProfile)
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", contentType)
                    .addHeader("If-Match", IfMatch)
                    .put(putHttpRequest.getJson())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url + putHttpRequest.getAppendUrl())
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", contentType)
                    .addHeader("If-Match", IfMatch)
                    .addHeader("put", contentType)
                    .header("token", token)
                    .tag(sendPutProfile)
                    .put(putHttpRequest.getJson())
                    .build();
        }
        // Result handling matches the GET callbacks, with 404 for failures and exceptions.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendPutProfile sendPutProfile = (SendPutProfile) call.request().tag();
                callResponse(sendPutProfile.httpHandler, sendPutProfile.putHttpRequest.getId(), 404, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SendPutProfile sendPutProfile = null;
                try {
                    sendPutProfile = (SendPutProfile) call.request().tag();
                    int code = response.code();
                    if (code == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        callResponse(sendPutProfile.httpHandler, sendPutProfile.putHttpRequest.getId(), code, object);
                    } else {
                        response.close();
                        callResponse(sendPutProfile.httpHandler, sendPutProfile.putHttpRequest.getId(), code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sendPutProfile != null && sendPutProfile.httpHandler != null)
                        callResponse(sendPutProfile.httpHandler, sendPutProfile.putHttpRequest.getId(), 404, null);
                }
            }
        });
    }

    /**
     * Accept, Content-Type (set to application/x-www-form-urlencoded) and If-Match are sent in
     * both branches, and the token header only when a token is present. The body is the multipart
     * form built from the request's builder. OkHttp's build() throws if no part was added, so at
     * least one addParam call must come first.
     */
    public void sendPostMethodFile(final PostHttpFileRequest postHttpFileRequest, HttpHandler httpHandler) {

        final SendFileProfile sendFileProfile = new SendFileProfile(postHttpFileRequest, httpHandler);
        String token = postHttpFileRequest.getAccountToken();
        Request request;
        if (token != null) {
            request = new Request.Builder()
                    .url(url + postHttpFileRequest.getAppendUrl())
                    .tag(sendFileProfile)
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("If-Match", IfMatch)
                    .header("token", token)
                    .post(postHttpFileRequest.getMultipartBuilder().build()).build();
        } else {
            request = new Request.Builder().url(url + postHttpFileRequest.getAppendUrl())
                    .tag(sendFileProfile)
                    .addHeader("Accept", accept)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("If-Match", IfMatch)
                    .post(postHttpFileRequest.getMultipartBuilder().build()).build();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendFileProfile sendFileProfile = (SendFileProfile) call.request().tag();
                callResponse(sendFileProfile.httpHandler, sendFileProfile.postHttpFileRequest.getId(), 404, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SendFileProfile sendFileProfile = null;
                try {
                    sendFileProfile = (SendFileProfile) call.request().tag();
                    int code = response.code();
                    if (code == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        callResponse(sendFileProfile.httpHandler, sendFileProfile.postHttpFileRequest.getId(), code, object);
                    } else {
                        response.close();
                        callResponse(sendFileProfile.httpHandler, sendFileProfile.postHttpFileRequest.getId(), code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sendFileProfile != null && sendFileProfile.httpHandler != null)
                        callResponse(sendFileProfile.httpHandler, sendFileProfile.postHttpFileRequest.getId(), 408, null);
                }
            }
        });
    }


    /**
     * http实体类
     */
    private class SendFileProfile {
        /**
         * Set once in the constructor and read back in the callbacks after the tag cast. The three
         * profile classes below follow the same pattern.
         */
        PostHttpFileRequest postHttpFileRequest;
        HttpHandler httpHandler;

        public SendFileProfile(PostHttpFileRequest postHttpFileRequest, HttpHandler httpHandler) {
            this.postHttpFileRequest = postHttpFileRequest;
            this.httpHandler = httpHandler;
        }
    }

    /**
     * Tag type shared by sendPostMethod and sendPostMethodForm, so both sets of callbacks cast to
     * it.
     */
    private class SendPostProfile {
        PostHttpRequest postHttpRequest;
        HttpHandler httpHandler;

        public SendPostProfile(PostHttpRequest postHttpRequest, HttpHandler httpHandler) {
            this.postHttpRequest = postHttpRequest;
            this.httpHandler = httpHandler;
        }
    }

    /**
     * Tag type for sendGetMethod's callbacks.
     */
    private class SendGetProfile {
        GetHttpRequest getHttpRequest;
        HttpHandler httpHandler;

        public SendGetProfile(GetHttpRequest getHttpRequest, HttpHandler httpHandler) {
            this.getHttpRequest = getHttpRequest;
            this.httpHandler = httpHandler;
        }
    }

    private class SendPutProfile {
        PutHttpRequest putHttpRequest;
        HttpHandler httpHandler;

        public SendPutProfile(PutHttpRequest putHttpRequest, HttpHandler httpHandler) {
            this.putHttpRequest = putHttpRequest;
            this.httpHandler = httpHandler;
        }
    }


    /**
     * Posts to the main looper, so the handler runs on the UI thread after the send method has
     * returned. code is the HTTP code, or 404/408 set by this class on failure.
     */
    private void callResponse(final HttpHandler httpHandler, final int id, final int code, final JSONObject jsonObject) {
        // A fresh Handler on the main looper is made each time. Posted results run one at a time
        // on the main thread, in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                httpHandler.httpResponse(id, code, jsonObject);
            }
        });
    }


}
