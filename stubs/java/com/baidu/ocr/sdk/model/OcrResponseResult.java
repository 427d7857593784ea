// Stand-in for OcrResponseResult of Baidu's Android OCR SDK (com.baidu.ocr.sdk.model), which no
// registry serves: the recognition answer as the service's JSON text.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
