// Stand-in for OnResultListener of Baidu's Android OCR SDK (com.baidu.ocr.sdk), which no registry
// serves: the callback of the OCR stand-in, called on the main looper.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
