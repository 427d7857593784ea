package com.ixletec.easy.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, for an Activity or a Fragment.
 * Each camera capture writes to its own file in the external cache dir (the cache dir if there
 * is none), so an earlier picture is never overwritten.
 */
public class SelectPicUtil {
    public static final int REQUEST_CAMERA = 0x1101;
    public static final int REQUEST_ALBUM = 0x1102;

    private static int captures;
    private static File cameraFile;

    /** The file of the last camera capture asked for. */
    public static File getCameraFile(Context context) {
        if (cameraFile == null) {
            cameraFile = newCameraFile(context);
        }
        return cameraFile;
    }

    private static File newCameraFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "camera_" + System.currentTimeMillis() + "_" + (++captures) + ".jpg");
    }

    private static Intent cameraIntent(Context context) {
        cameraFile = newCameraFile(context);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        return intent;
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static void getByCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity), REQUEST_CAMERA);
    }

    public static void getByCamera(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext()), REQUEST_CAMERA);
    }

    public static void getByAlbum(Activity activity) {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    public static void getByAlbum(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    public static Uri onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return result(activity, requestCode, resultCode, data);
    }

    public static Uri onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        return result(fragment.requireContext(), requestCode, resultCode, data);
    }

    /** The picture's Uri, or null when the result is not ours or was cancelled. */
    private static Uri result(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            return Uri.fromFile(getCameraFile(context));
        }
        if (requestCode == REQUEST_ALBUM && data != null) {
            return data.getData();
        }
        return null;
    }

    /**
     * File path of uri. A content Uri without a file path is copied into the cache dir first.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
