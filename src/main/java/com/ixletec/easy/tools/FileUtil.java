package com.ixletec.easy.tools;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** The one file the plate camera writes and recognition reads. */
    public static File getSaveFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "pic.jpg");
    }
}
