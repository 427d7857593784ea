/*
 * Holds the Application object in a static field and offers three SDK start-up steps: crash
 * reporting, push registration and the OCR token fetch. onCreate runs none of them, so each starts
 * only when other code calls it.
 */
package com.ixletec.easy;

import android.app.Application;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.ixletec.easy.common.Constant;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Bugly, push and OCR are started again on each login, so each init may run more than once.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static access to instance before this line runs gets null.
        instance = this;
    }

    public void initBugly() {
        CrashReport.setServerUrl(Constant.BUGLY_URL);
        CrashReport.initCrashReport(getApplicationContext(), Constant.BUGLY_APP_ID, false);
    }

    //小米推送注册
    public void initPush() {
        MiPushClient.registerPush(this, Constant.MI_PUSH_APP_ID, Constant.MI_PUSH_APP_KEY);
    }

    //百度OCR获取token, 车牌识别前需要
    public void initOCR() {
        // The token request is asynchronous, so initOCR returns at once and the outcome is only
        // logged. A failure leaves OCR without a token until initOCR runs again.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.i("ocr", "token ok");
            }

            @Override
            public void onError(OCRError error) {
                Log.e("ocr", "token error: " + error.getMessage());
            }
        }, getApplicationContext());
    }
}
