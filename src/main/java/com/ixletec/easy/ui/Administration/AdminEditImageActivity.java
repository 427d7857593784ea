/*
 * Edits a parking lot's images: one cover image in ivSelect1 and up to 15 list photos in a
 * three-column grid. With the intent extra is_add, the grid starts empty and the button moves on
 * to AdminEditPriceActivity. Otherwise the activity first GETs the map info, caches it in
 * MapsJsonData, and fills the cover and slots from "maps_detail"; the button then posts the images
 * after a confirmation. Choosing an image goes through SelectPhotoDialog and SelectPicUtil.
 * Because the result arrives later in onActivityResult, isOpenPark and index record which target
 * it fills. The EditData singleton holds shared state: its upload flag drives the discard prompt
 * on back, and its bitmap map supplies the list photos that sendUploadHead encodes.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.BitmapUtils;
import com.ixletec.easy.tools.GlideLoadUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AdminEditImageAdapter;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.Administration.view.AdminStateView;
import com.ixletec.easy.widget.image.RoundImageView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEditImageActivity extends BaseActivity implements HttpHandler, View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler, RecyclerItemInterface5 {
    RecyclerView recyclerView;
    AdminEditImageAdapter adminEditImageAdapter;
    AdminButtonView buttonView;
    AdminStateView stateView;
    RoundImageView ivSelect1;
    LoadingDialog loadingDialog;
    /**
     * Read from the intent in onCreate, falling back to the field's default false, and chooses
     * between the add flow and the edit flow.
     */
    boolean is_add;
    final int HTTP_UPLOAD = 1;
    final int HTTP_PARK_INFO = 2;
    /**
     * True after a tap on the cover, false after a tap on a grid slot; setUri uses it to decide
     * where the next image goes.
     */
    boolean isOpenPark = false;

    /**
     * Cover bitmap. It stays null until the background load in drawUI finishes or the user picks
     * an image, and the button refuses to continue while it is null.
     */
    Bitmap mapBorderImage;
    int index = 0;
    /**
     * One entry per grid position, holding a server URL or a local file path; null marks an empty
     * slot, and 15 positions are available.
     */
    String[] photoSlots = new String[15];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_image);
        is_add = getIntent().getBooleanExtra("is_add",is_add);

        ActivityStack.getScreenManager().pushActivity(this);
        // Resets the shared EditData state before anything is drawn, so an upload flag or bitmaps
        // left by an earlier screen don't carry into this one.
        EditData.getInstance(this).setUploadImage(false);
        loadingDialog = new LoadingDialog(this);
        EditData.getInstance(this).getBitmaps().clear();
        initUI();

        if (is_add) {
            stateView.setVisibility(View.VISIBLE);
            buttonView.setButtonNextStatus();
            drawUI();
        } else {
            stateView.setVisibility(View.GONE);
            buttonView.setButtonSubmitStatus();
            sendMapsInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set whenever a picked image is processed in setUri and cleared by the
        // button. While it is set, leaving asks for confirmation.
        if (EditData.getInstance(this).getUploadImage()) {
            BafDialog dialog = new BafDialog(this);
            dialog.show();
            dialog.setContent("有信息已修改，确认放弃吗？");
            dialog.setButton("取消", "确认");
            dialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogRightHandler() {
                    finish();
                }

                @Override
                public void dialogLeftHandler() {

                }
            });
        } else {
            finish();
        }
    }

    private void sendMapsInfo() {
        loadingDialog.show();
        GetHttpRequest request = new GetHttpRequest(HTTP_PARK_INFO, "/receptionv2/maps", SaveUserData.getInstance(this).getToken());
        // map_id and city_id come from the park singleton, which must already be filled before
        // this screen opens.
        request.addParam("map_id", ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
        request.addParam("city_id", ParkJsonData.getInstance(this).getParkJsonObject("city_id"));
        HttpClient.getClient().sendGetMethod(request, this);
    }

    private void initUI() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        buttonView = findViewById(R.id.buttonView);
        stateView = findViewById(R.id.stateView);
        ivSelect1 = findViewById(R.id.ivSelect1);
        recyclerView = findViewById(R.id.recyclerView);

        buttonView.setOnClickListener(this);
        ivSelect1.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void httpResponse(int type, int status, JSONObject jsonObject) {
        // The spinner is dismissed for every reply, including non-200 status, so a failed request
        // doesn't leave it showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (status == 200) {
            if (type == HTTP_UPLOAD) {
                if (jsonObject.optInt("error", -1) == 0) {
                    finish();
                    ToastUtils.show(getContext(), "操作完成");
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }

            if (type == HTTP_PARK_INFO) {
                if (jsonObject.optInt("error", -1) == 0) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    // The cached object must be stored before drawUI, because edit mode reads
                    // "maps_detail" back from MapsJsonData.
                    MapsJsonData.getInstance(this).setMapsJsonObject(object);
                    drawUI();
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }
        }
    }


    private void drawUI() {

        if (is_add) {
            adminEditImageAdapter = new AdminEditImageAdapter(this, photoSlots);
            recyclerView.setAdapter(adminEditImageAdapter);
            adminEditImageAdapter.setRecyclerItemHandler(this);

        } else {
            // 获取该页的所有信息
            JSONObject object = MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail");
            // 第一张停车场主页显示
            if (!object.optString("map_border_image").isEmpty()) {
                // Server image paths are relative and get the HttpClient.url prefix, the same way
                // as the list photos below.
                final String borderImageUrl = HttpClient.url + object.optString("map_border_image");
                // Shows the cover through Glide with img_upload as the placeholder; the bitmap
                // needed for uploading is fetched separately below.
                GlideLoadUtils.getInstance().glideLoad(this, borderImageUrl, ivSelect1, R.drawable.img_upload);
                ivSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                // submit().get() blocks, so the bitmap is fetched off the main thread. Until it
                // arrives, mapBorderImage stays null and the button rejects submission.
                new Thread(() -> {
                    try {
                        mapBorderImage = Glide.with(getContext()).asBitmap().load(borderImageUrl).submit().get();
                        EditData.getInstance(AdminEditImageActivity.this).setBorderImage(mapBorderImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }

            // 停车场列表显示
            JSONArray array = object.optJSONArray("map_photo");
            // Photo i goes into slot i, so map_photo must hold no more than the 15 slots in
            // photoSlots. Empty and "0" entries leave their slot null, which keeps later photos at
            // their own positions.
            for (int i = 0; i < array.length(); i++) {
                if (!array.optString(i).isEmpty() && !array.optString(i).equals("0")) {
                    photoSlots[i] = HttpClient.url + array.optString(i);
                }
            }
            // setUri and recyclerItemForIndex later write into photoSlots and call
            // notifyDataSetChanged on this adapter to redraw.
            adminEditImageAdapter = new AdminEditImageAdapter(this, photoSlots);
            recyclerView.setAdapter(adminEditImageAdapter);
            adminEditImageAdapter.setRecyclerItemHandler(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelect1:
                // Marks the cover as the target of the next picked image.
                isOpenPark = true;
                openParkImage();
                break;

            case R.id.buttonView:
                // Clears the changed flag when the button is pressed.
                EditData.getInstance(this).setUploadImage(false);
                // In edit mode this also rejects a press made before the background cover load has
                // finished.
                if (mapBorderImage == null) {
                    ToastUtils.show(this, "请添加停车场图片");
                    return;
                }

                // List photos are counted from EditData's bitmap map, not from photoSlots, so a
                // slot filled only with a path doesn't satisfy this check.
                if (EditData.getInstance(this).getBitmaps().size() == 0) {
                    ToastUtils.show(this, "请添加停车场列表图片");
                    return;
                }
                if (is_add) {
                    // Add mode doesn't upload here; it carries is_add to the price step.
                    startActivity(new Intent(getContext(), AdminEditPriceActivity.class).putExtra("is_add", is_add));
                } else {
                    BafDialog dialog = new BafDialog(getContext());
                    dialog.show();
                    dialog.setContent("是否提交审核？");
                    dialog.setButton("取消", "确认");
                    dialog.setDialogHandler(new BafDialog.DialogHandler() {
                        @Override
                        public void dialogRightHandler() {
                            sendUploadHead();
                        }

                        @Override
                        public void dialogLeftHandler() {

                        }
                    });
                }
                break;
        }
    }

    private void openParkImage() {
        SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.show();
        dialog.setSelectPhotoHandler(this);
    }

    @Override
    public void selectPhoto(int type) {
        // 1 opens the camera, 2 opens the album, and any other value does nothing.
        if (type == 1) {
            SelectPicUtil.getByCamera(this);
        }
        if (type == 2) {
            SelectPicUtil.getByAlbum(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectPicUtil turns the activity result into an image Uri; only a non-null Uri is
        // processed.
        Uri uri = SelectPicUtil.onActivityResult(this, requestCode, resultCode, data);
        if (uri != null) {
            setUri(uri);
        }
    }


    private void setUri(Uri uri) {
        // The flag is set before compression, so the back prompt appears even if compressing
        // fails.
        EditData.getInstance(this).setUploadImage(true);
        final String path = SelectPicUtil.getImageAbsolutePath(this, uri);
        File image = new File(SelectPicUtil.getImageAbsolutePath(this, uri));

        Bitmap uploadBitmap = null;
        try {
            // Scales the image to fit 320×240 as JPEG at quality 70, with output in the public
            // Pictures directory. Any exception leaves uploadBitmap null, and the image is then
            // dropped.
            uploadBitmap = new Compressor(getContext()).
                    setMaxWidth(320).
                    setMaxHeight(240).
                    setQuality(70).
                    setCompressFormat(Bitmap.CompressFormat.JPEG).
                    setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath()).
                    compressToBitmap(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uploadBitmap != null) {
            // A cover pick keeps the compressed bitmap for upload. A grid pick stores only the
            // original file path in the slot chosen by the last grid tap.
            if (this.isOpenPark) {
                if (uploadBitmap != null) {
                    mapBorderImage = uploadBitmap;
                    ivSelect1.setImageBitmap(mapBorderImage);
                    ivSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                    EditData.getInstance(this).setBorderImage(mapBorderImage);
                } else {
                    ToastUtils.show(this, "获取图片失败，请联系开发人员 message:bitmap=null");
                }

            } else {
                photoSlots[index] = path;
                adminEditImageAdapter.notifyDataSetChanged();
            }

        }

    }

    private void sendUploadHead() {
        loadingDialog.show();
        PostHttpRequest request = new PostHttpRequest(HTTP_UPLOAD, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        // map_state "2" marks this post as the submission. The cover is sent as Base64 with a
        // fixed "jpg" extension.
        request.addParam("map_state", "2");
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));

        // 上传第一张主页图
        request.addParam("map_border_image", BitmapUtils.Bitmap2StrByBase64(mapBorderImage));
        request.addParam("map_border_image_ext", "jpg");
        // 上传其他图片
        // 将数据转为JSONArray 类型
        JSONArray jsonArray = new JSONArray();
        // Each list photo becomes an object with Base64 "pic" and "pic_ext" "jpg". Upload order
        // follows the bitmap map's key iteration order, not the grid order.
        for (Integer key : EditData.getInstance(this).getBitmaps().keySet()) {
            Bitmap bitmap = EditData.getInstance(this).getBitmaps().get(key);
            try {
                JSONObject object = new JSONObject();
                object.put("pic", BitmapUtils.Bitmap2StrByBase64(bitmap));
                object.put("pic_ext", "jpg");
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.addParam("map_photo_data", jsonArray);
        }
        // 上传网络
        HttpClient.getClient().sendPostMethod(request, this);
    }

    @Override
    public void recyclerItemForIndex(int index, int type) {
        // Type 0 picks an image for the tapped slot; type 1 clears it.
        if (type == 0) {
            isOpenPark = false;
            this.index = index;
            openParkImage();
        }

        if (type == 1) {
            photoSlots[index] = null;

            // The int index is autoboxed to an Integer key, so this removes the bitmap stored for
            // the same grid position.
            EditData.getInstance(this).getBitmaps().remove(index);
            adminEditImageAdapter.notifyDataSetChanged();

        }
    }
}
