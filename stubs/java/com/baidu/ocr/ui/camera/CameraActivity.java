// Stand-in for CameraActivity of Baidu's Android OCR SDK UI module (com.baidu.ocr.ui.camera), which
// no registry serves. No camera here: it finishes at once with RESULT_OK when a picture already
// exists at the "outputFilePath" extra, else with RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("outputFilePath");
        setResult(path != null && new File(path).isFile() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
