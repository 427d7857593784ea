// Stand-in for OCRError of Baidu's Android OCR SDK (com.baidu.ocr.sdk.exception), which no registry
// serves: a failed recognition, with a numeric code (the codes StatusUtils.getCarNumberStatus knows)
// and a message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
