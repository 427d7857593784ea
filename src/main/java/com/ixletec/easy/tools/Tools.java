/*
 * Static helpers for opening the dialer, reading the app's version name, checking runtime
 * permissions and playing a short sound. The four permission methods share one pattern. Each
 * builds a fixed permission array and collects the entries not yet granted. If any are missing, it
 * requests the whole array with the caller's request code and returns false, and the caller must
 * handle the answer in its Activity's onRequestPermissionsResult. If none are missing, it returns
 * true.
 */
package com.ixletec.easy.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

import java.util.ArrayList;
import java.util.List;

public class Tools {




    /**
     * ACTION_DIAL only fills the number into the dialer and does not place the call.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * it.
     */
    public static void call(Context context, String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }





    //获取版本号
    public static String getVersionName(Context context){
        // Looks up this app's own package. The returned version stays the empty string if the
        // lookup throws NameNotFoundException.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version="";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it shows the
     * system request and returns false before the user has answered.
     */
    public static boolean checkPermissionForStorage(Activity mContext, int request_code){

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        List<String> mPermissionList = new ArrayList<>();

        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0){
            // The full array is requested, not just mPermissionList, so already granted entries
            // also appear in the result arrays.
            ActivityCompat.requestPermissions(mContext, permissions,request_code);
            return false;
        }else return true;

    }


    /**
     * Both CAMERA and storage must be granted for true. For example, if only CAMERA is missing,
     * both are still requested.
     */
    public static boolean openCamera(Activity mContext, int request_code) {


        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        List<String> mPermissionList = new ArrayList<>();

        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0){
            ActivityCompat.requestPermissions(mContext, permissions,request_code);
            return false;
        }else return true;


    }





    /**
     * Same check and request as checkPermissionForStorage.
     */
    public static boolean openWriteExternalStorage(Activity mContext, int request_code) {


        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        List<String> mPermissionList = new ArrayList<>();

        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0){
            ActivityCompat.requestPermissions(mContext, permissions,request_code);
            return false;
        }else return true;


    }




    /**
     * Each call creates its own player for the raw resource msg2, so calls in quick succession
     * play overlapping sounds. Every player is released in its own completion callback.
     */
    public static void playSound(Context context){
        final MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.msg2);
        mMediaPlayer.start();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mpp) {
                if(mMediaPlayer!=null){
                    // 释放MediaPlayer
                    mMediaPlayer.release();
                }
            }
        });
    }


    /*打开定位权限*/
    public static boolean openLocation(Activity mContext, int request_code) {


        // True only when both fine and coarse location are granted; otherwise both are requested.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        List<String> mPermissionList = new ArrayList<>();

        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0){
            ActivityCompat.requestPermissions(mContext, permissions,request_code);
            return false;
        }else return true;


    }


}
