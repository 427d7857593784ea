// Stand-in for OcrRequestParams of Baidu's Android OCR SDK (com.baidu.ocr.sdk.model), which no
// registry serves: the picture to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
