// Stand-in for AccessToken of Baidu's Android OCR SDK (com.baidu.ocr.sdk.model), which no registry
// serves: the token OCR.initAccessToken hands out. No cloud service is asked; the stand-in issues
// a local token.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
