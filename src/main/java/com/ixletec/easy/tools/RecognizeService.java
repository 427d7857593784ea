/*
 * Sends an image file to the OCR service's licence plate recognizer and hands back the outcome as
 * one string. recognizeLicensePlate builds the request from the file path. Both the success and
 * the error callback post to a Handler on the main looper, so the listener runs on the main thread
 * whether it gets the JSON reply or an error text.
 */
package com.ixletec.easy.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Plate recognition through the OCR service. The listener gets, on the main thread, the OCR
 * JSON (words_result.number holds the plate) or, on failure, "[code]message".
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recognizeLicensePlate(Context ctx, String filePath, final ServiceListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeLicensePlate(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                handler.post(() -> listener.onResult(result.getJsonRes()));
            }

            @Override
            public void onError(OCRError error) {
                // Errors reach the same onResult as successes: code 5 with message "x" arrives as
                // "[5]x", so a listener can tell an error apart by its leading '['.
                handler.post(() -> listener.onResult("[" + error.getErrorCode() + "]" + error.getMessage()));
            }
        });
    }
}
