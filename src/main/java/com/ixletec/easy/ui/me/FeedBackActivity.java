/*
 * Collects a feedback text and up to two photos and posts them as one multipart request. Tapping
 * an image slot stores its index in selectImageType and opens a photo-source dialog. That dialog
 * calls back selectPhoto, which starts the camera or album, and onActivityResult then decodes a
 * reduced bitmap, saves a copy and fills that slot's path and bitmap. The second slot appears only
 * after the first is filled. Submitting attaches every filled slot, and httpResponse closes the
 * loading dialog and finishes the screen on success.
 */
package com.ixletec.easy.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundRelativeLayout;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpFileRequest;
import com.ixletec.easy.tools.BitmapUtils;
import com.ixletec.easy.tools.PhotoUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
        HttpHandler, SelectPhotoDialog.SelectPhotoHandler {
    /**
     * Request code passed with the submit request and matched in httpResponse to route the reply.
     */
    final int HTTP_SUBMIT = 1;

    LoadingDialog dialog;

    ImageView img1, img2;
    RoundRelativeLayout viewPic2;

    /**
     * Index 0 belongs to img1 and index 1 to img2; both arrays are indexed by selectImageType.
     */
    Bitmap[] bitmaps = new Bitmap[2];
    /**
     * An empty string marks an unfilled slot, and sendSubmit skips those, so untouched slots are
     * never uploaded.
     */
    String[] paths = new String[]{"", ""};

    /**
     * Slot that the next picked photo fills; onClick sets it before the dialog opens and
     * onActivityResult reads it.
     */
    int selectImageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        dialog = new LoadingDialog(this);
        initUI();
        initPermission();
    }

    /**
     * If any of the three permissions is not granted, the whole array is requested under
     * REQUEST_STATE, not only the missing ones; the answer arrives in onRequestPermissionsResult.
     */
    private void initPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> mPermissionList = new ArrayList<>();
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_STATE);
        }
    }

    /**
     * Field initialisers run at construction, so this code is already set when onCreate calls
     * initPermission.
     */
    final int REQUEST_STATE = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_STATE == requestCode) {
            boolean anyDenied = false;
            // A single denied entry is enough for the toast; an empty grantResults array shows
            // nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    anyDenied = true;
                }
            }
            if (anyDenied) {
                ToastUtils.show(FeedBackActivity.this,
                        "获取权限失败，可能导致部分功能无法使用，请在应用管理开启权限", 1500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each stored bitmap is recycled once the activity is destroyed; the array is then set to
        // null so a second pass skips the loop.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
            bitmaps = null;
        }
    }

    private void initUI() {
        TitleBarView barView = findViewById(R.id.barView);
        barView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        findViewById(R.id.tvSubmit).setOnClickListener(this);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        viewPic2 = findViewById(R.id.viewPic2);
        // INVISIBLE keeps the second slot's layout space; onActivityResult makes it visible once
        // slot 0 holds a photo.
        viewPic2.setVisibility(View.INVISIBLE);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request or result code is checked, so any result carrying an Intent is treated as a
        // picked photo; a null Intent leaves both slots unchanged.
        if (data == null) {
            ToastUtils.show(this, "照片获取失败");
            return;
        }

        String path = PhotoUtils.getPhotoPath(data, this);

        // A null bitmap means the image could not be decoded, and the slot keeps its previous
        // content.
        Bitmap bitmap = BitmapUtils.getSmallBitmap(path, 500, 800);
        if (bitmap == null) {
            ToastUtils.show(this, "图片设置无效");
            return;
        }

        // The original file name is reused for the saved copy, and the copy's path, not the picked
        // one, is what sendSubmit uploads.
        File file = new File(path);
        //保存bitmap
        String filePath = BitmapUtils.saveBitmapToFile(this, bitmap, file.getName());
        paths[selectImageType] = filePath;
        bitmaps[selectImageType] = bitmap;

        // Filling slot 0 reveals the second slot; filling slot 1 only updates img2.
        if (selectImageType == 0) {
            img1.setImageBitmap(bitmap);
            viewPic2.setVisibility(View.VISIBLE);
        } else {
            img2.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img1:
                selectImageType = 0;
                openPhoto();
                break;

            case R.id.img2:
                selectImageType = 1;
                openPhoto();
                break;

            case R.id.tvSubmit:
                sendSubmit();
                break;
        }
    }

    /**
     * The handler is set right after show, and the dialog reports the chosen source through
     * selectPhoto.
     */
    private void openPhoto() {
        SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.show();
        dialog.setSelectPhotoHandler(this);
    }

    /**
     * The loading dialog shown here is dismissed by httpResponse; the text is sent as typed, empty
     * or not.
     */
    private void sendSubmit() {
        dialog.show();

        EditText etInput = findViewById(R.id.etInput);

        PostHttpFileRequest request = new PostHttpFileRequest(HTTP_SUBMIT, "/receptionv2/Reveal",
                SaveUserData.getInstance(this).getToken());

        // Each filled slot becomes an image/jpeg part named by its slot index; with only slot 1
        // filled, just photo_data[1] is sent.
        for (int i = 0; i < paths.length; i++) {
            if (!paths[i].equals("")) {
                File file = new File(paths[i]);
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("image/jpeg"), file);
                String fileName = file.getName();
                request.addParam("photo_data[" + i + "]", fileName, requestBody);
            }
        }

        request.addParam("content", etInput.getText().toString());
        // One extension value is sent for all photos, whatever their source format.
        request.addParam("photo_ext_name", "jpg");

        HttpClient.getClient().sendPostMethodFile(request, this);
    }

    @Override
    public void httpResponse(int requestCode, int responseCode, JSONObject response) {
        dialog.dismiss();
        // Only a 200 reply with error 0 finishes the screen; other errors show the server message,
        // and 404, 408 and other codes each get their own toast.
        if (responseCode == 200) {
            switch (requestCode) {
                case HTTP_SUBMIT:
                    if (response.optInt("error", -1) == 0) {
                        ToastUtils.show(this, "提交成功");
                        finish();
                    } else {
                        ToastUtils.show(this, "提交失败：" + response.optString("message"));
                    }
                    break;
            }
        } else if (responseCode == 404) {
            ToastUtils.show(this, "网络异常");
        } else if (responseCode == 408) {
            ToastUtils.show(this, "链接超时");
        } else {
            ToastUtils.show(this, "服务器异常 responseCode：" + responseCode);
        }
    }

    @Override
    public void selectPhoto(int type) {
        // Type 1 opens the camera and type 2 the album; any other value does nothing.
        if (type == 1) {
            SelectPicUtil.getByCamera(FeedBackActivity.this);
        }
        if (type == 2) {
            SelectPicUtil.getByAlbum(FeedBackActivity.this);
        }
    }
}
