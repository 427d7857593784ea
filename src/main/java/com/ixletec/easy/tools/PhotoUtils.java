package com.ixletec.easy.tools;

import android.content.Context;
import android.content.Intent;

public class PhotoUtils {
    /**
     * File path of the picture a SelectPicUtil request returned: the picked Uri, or the camera
     * file when the camera sends no Uri back.
     */
    public static String getPhotoPath(Intent data, Context context) {
        if (data != null && data.getData() != null) {
            return SelectPicUtil.getImageAbsolutePath(context, data.getData());
        }
        return SelectPicUtil.getCameraFile(context).getAbsolutePath();
    }
}
