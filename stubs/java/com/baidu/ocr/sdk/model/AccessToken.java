// Stand-in for AccessToken of Baidu's Android OCR SDK (com.baidu.ocr.sdk.model), which no registry
// serves: the token OCR.initAccessToken hands out. No cloud service is asked, and no caller reads
// the token, so it holds nothing.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
