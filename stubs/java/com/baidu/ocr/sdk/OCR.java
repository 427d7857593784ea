// Stand-in for OCR of Baidu's Android OCR SDK (com.baidu.ocr.sdk), which no registry serves. No
// cloud OCR here: the plate is read from the picture's own text, the JPEG comment segment (marker
// 0xFFFE) of the image file, and answered on the main looper in the service's JSON shape
// {"words_result":{"number":"<plate>"}}, or as an OCRError when the
// file is missing, is not a readable JPEG or carries no comment.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class OCR {

    // Error codes as listed in StatusUtils.getCarNumberStatus.
    private static final int ERROR_EMPTY_IMAGE = 216200;
    private static final int ERROR_IMAGE_FORMAT = 216201;
    private static final int ERROR_RECOGNIZE = 216630;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        mainHandler.post(() -> listener.onResult(new AccessToken()));
    }

    public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        File file = params.getImageFile();
        try {
            if (file == null || !file.isFile()) {
                throw new OCRError(ERROR_EMPTY_IMAGE, "no picture at " + file);
            }
            String plate = readJpegComment(file);
            if (plate == null || plate.isEmpty()) {
                throw new OCRError(ERROR_RECOGNIZE, "no plate found in the picture");
            }
            JSONObject words = new JSONObject();
            words.put("number", plate);
            JSONObject json = new JSONObject();
            json.put("words_result", words);
            OcrResponseResult result = new OcrResponseResult(json.toString());
            mainHandler.post(() -> listener.onResult(result));
        } catch (OCRError error) {
            mainHandler.post(() -> listener.onError(error));
        } catch (JSONException e) {
            OCRError error = new OCRError(ERROR_RECOGNIZE, e.getMessage());
            mainHandler.post(() -> listener.onError(error));
        }
    }

    /** Walks the JPEG segments up to the image data and returns the trimmed comment text, or null. */
    private static String readJpegComment(File file) throws OCRError {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readUnsignedShort() != 0xFFD8) {
                throw new OCRError(ERROR_IMAGE_FORMAT, "not a JPEG picture");
            }
            while (true) {
                if (in.readUnsignedByte() != 0xFF) {
                    throw new OCRError(ERROR_IMAGE_FORMAT, "broken JPEG segment");
                }
                int marker = in.readUnsignedByte();
                while (marker == 0xFF) {
                    marker = in.readUnsignedByte();
                }
                if (marker == 0xD9 || marker == 0xDA) {
                    return null; // end of image or start of the image data: no comment before it
                }
                if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                    continue; // markers without a length
                }
                int length = in.readUnsignedShort() - 2;
                if (length < 0) {
                    throw new OCRError(ERROR_IMAGE_FORMAT, "broken JPEG segment");
                }
                if (marker == 0xFE) {
                    byte[] text = new byte[length];
                    in.readFully(text);
                    return new String(text, StandardCharsets.UTF_8).trim();
                }
                in.readFully(new byte[length]);
            }
        } catch (IOException e) {
            throw new OCRError(ERROR_IMAGE_FORMAT, "unreadable picture: " + e.getMessage());
        }
    }
}
