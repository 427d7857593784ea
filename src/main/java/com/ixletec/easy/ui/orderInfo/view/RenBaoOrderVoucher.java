/*
 * Shows and uploads an order's two voucher photos, slot 0 and slot 1. setJsonData must run first,
 * because it stores the order JSON and the OrderInfoActivity that every later step reads; it also
 * loads finished photos and records their ids in activity.voucherID. Tapping a slot opens
 * SelectPhotoDialog. The picked image returns through onActivityResult, is checked for an EXIF GPS
 * latitude (and, in slot 0, a license plate by OCR), compressed into a preview and posted.
 * httpResponse then stores the returned photo id and shows the preview; selectImage carries the
 * chosen slot through this whole chain.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.dialog.PictureUploadExplainDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpFileRequest;
import com.ixletec.easy.tools.GlideLoadUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情证明
 */
public class RenBaoOrderVoucher extends RelativeLayout implements View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler,HttpHandler {
    ImageView ivPhoto1,ivPhoto2;
    TextView tvTitle, tvUploadExplain, tvDesc1, tvDesc2, tvRenBao,tvOtherDesc;
    JSONObject jsonData;
    OrderInfoActivity activity;
    LoadingDialog dialog;
    /**
     * Request code passed to PostHttpFileRequest and matched in httpResponse to recognise the
     * upload reply.
     */
    final int HTTP_UPLOAD = 101;
    //    0:入库正面照，1：车架号
    int selectImage = 0;
    /**
     * Preview of the most recently picked image. It is set in setUriRenBao, shown in httpResponse
     * and freed in onDestroy.
     */
    Bitmap bitmap;

    public RenBaoOrderVoucher(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.renbao_order_voucher, this, true);
        initUI();
    }

    private void initUI(){
        ivPhoto1 = findViewById(R.id.ivPhoto1);
        ivPhoto2 = findViewById(R.id.ivPhoto2);
        tvTitle = findViewById(R.id.tvTitle);
        tvUploadExplain = findViewById(R.id.tvUploadExplain);
        tvDesc1 = findViewById(R.id.tvDesc1);
        tvDesc2 = findViewById(R.id.tvDesc2);
        tvRenBao = findViewById(R.id.tvRenBao);
        tvOtherDesc = findViewById(R.id.tvOtherDesc);

        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        tvUploadExplain.setOnClickListener(this);

        dialog = new LoadingDialog(getContext());
    }

    /**
     * The title depends on order_status: 泊车凭证 while park_appoint, and 取车凭证 for any other status.
     * Slot 1 always gets the frame-number placeholder image and caption here, before any server
     * photo replaces it.
     */
    public void setJsonData(JSONObject jsonData, OrderInfoActivity activity) {
        this.jsonData = jsonData;
        this.activity = activity;
        JSONObject jsonObject = jsonData.optJSONObject("order");
        JSONArray array = jsonData.optJSONArray("photo");

        if (jsonObject.optString("order_status").equals("park_appoint")) {
            tvTitle.setText("泊车凭证");
        } else {
            tvTitle.setText("取车凭证");
        }

        ivPhoto2.setImageResource(R.drawable.img_cjh);
        tvDesc2.setText("*车架号");
        tvRenBao.setText("*入库正面照、车架号各1张");
        tvOtherDesc.setText("");

        if (array != null) {
            List<JSONObject> photos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Only photos whose step is finish count as vouchers, and their order in the array
                // decides which slot each one fills.
                if(object.optString("step").equals("finish")){
                    photos.add(object);
                }
            }

            // The first finished photo goes to ivPhoto1 and slot 0, the second to ivPhoto2 and
            // slot 1, and any beyond two are ignored. For example, finished photos A, B and C show
            // A and B only. Storing the id lets a later upload send old_pt_id for that slot.
            for (int i = 0; i < photos.size(); i++){
                if (i == 0) {
                    String url = HttpClient.url + "/Uploads/order2/" + photos.get(i).optString("name");
                    GlideLoadUtils.getInstance().glideLoad(getContext(), url, ivPhoto1, R.drawable.img_load_err);
                    activity.voucherID.put(i,photos.get(i).optString("id"));
                }
                if (i == 1) {
                    String url = HttpClient.url + "/Uploads/order2/" + photos.get(i).optString("name");
                    GlideLoadUtils.getInstance().glideLoad(getContext(), url, ivPhoto2, R.drawable.img_load_err);
                    activity.voucherID.put(i, photos.get(i).optString("id"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        JSONObject order = this.jsonData.optJSONObject("order");
        switch (v.getId()) {
            case R.id.ivPhoto1:{
                // No new photo can be picked once the order is both normal and finished. The
                // upload explanation link still opens in that state.
                if (order.optString("order_state").equals("normal") &&
                        (order.optString("order_status").equals("finish")) ){
                    return;
                }

                    SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext());
                    selectPhotoDialog.show();
                    selectPhotoDialog.setSelectPhotoHandler(this);
                    // selectImage is set before any picture can come back, so the result handler
                    // knows which slot the picture fills.
                    selectImage = 0;
                break;
            }
            case R.id.ivPhoto2:{
                if (order.optString("order_state").equals("normal") &&
                        (order.optString("order_status").equals("finish")) ){
                    return;
                }

                SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext());
                selectPhotoDialog.show();
                selectPhotoDialog.setSelectPhotoHandler(this);
                selectImage = 1;
                break;
            }
            case R.id.tvUploadExplain:
                PictureUploadExplainDialog dialog = new PictureUploadExplainDialog(getContext());
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void selectPhoto(int way) {
        // A way of 1 opens the camera and 2 opens the album; any other value does nothing. Both
        // are started from OrderInfoActivity, and the picked image reaches this view only through
        // onActivityResult below.
        if (way == 1) {
            SelectPicUtil.getByCamera(activity);
        }
        if (way == 2) {
            SelectPicUtil.getByAlbum(activity);
        }
    }

    /**
     * Releases the preview bitmap's memory and clears the reference, so the recycled bitmap is not
     * shown again.
     */
    public void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Uri is ignored, leaving both slots unchanged.
        Uri uri = SelectPicUtil.onActivityResult(activity, requestCode, resultCode, data);
        if (uri != null) {
            setUriRenBao(uri);
        }
    }

    private void setUriRenBao(Uri uri){
        JSONObject jsonObject = jsonData.optJSONObject("order");
        final String imgPath = SelectPicUtil.getImageAbsolutePath(activity, uri);

        // Without a file path the pick is dropped silently.
        if (!TextUtils.isEmpty(imgPath)) {
            File imgFile = new File(SelectPicUtil.getImageAbsolutePath(activity, uri));
//                第二张图永远为车架号
            if (selectImage == 0){
                String latitude = null;
                try {
                    // The photo must carry GPS data, so the latitude tag is read from its EXIF
                    // header. If the file cannot be read, latitude stays null and the check below
                    // rejects the photo. The slot's voucherHaveLocation flag ends true only when a
                    // latitude was found.
                    latitude = new ExifInterface(imgPath).getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    activity.voucherHaveLocation.put(selectImage,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (latitude == null){
                    BafDialog bafDialog = new BafDialog(getContext());
                    bafDialog.show();
                    bafDialog.setTitle("上传失败");
                    bafDialog.setContent("图片缺少定位，请重新上传");
                    bafDialog.setButton("确定");
                    activity.voucherHaveLocation.put(selectImage,false);
                    return;
                }

                dialog.show();
                OcrRequestParams param = new OcrRequestParams();
                param.setImageFile(imgFile);
                // Plate recognition runs asynchronously, and the code after this call compresses
                // and uploads without waiting for its result. onResult compares the recognised
                // number with car_license_no and shows an error dialog on a mismatch.
                // isQingXiCarNumber becomes true whenever words_result is present, and false only
                // in onError.
                OCR.getInstance(getContext()).recognizeLicensePlate(param, new OnResultListener<OcrResponseResult>() {
                    @Override
                    public void onResult(OcrResponseResult result) {
                        dialog.dismiss();
                        try {
                            JSONObject resultObject = new JSONObject(result.getJsonRes());
                            JSONObject words_resultJSON = resultObject.optJSONObject("words_result");
                            if (words_resultJSON != null) {
                                if (!words_resultJSON.optString("number").equals(jsonObject.optString("car_license_no"))){
                                    BafDialog bafDialog = new BafDialog(getContext());
                                    bafDialog.show();
                                    bafDialog.setTitle("上传失败");
                                    bafDialog.setContent("车牌号不一致，请重新上传");
                                    bafDialog.setButton("确定");
                                }
                                activity.isQingXiCarNumber =true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(OCRError error) {
                        dialog.dismiss();
                        BafDialog bafDialog = new BafDialog(getContext());
                        bafDialog.show();
                        bafDialog.setTitle("上传失败");
                        bafDialog.setContent("无法解析到车牌号，请重新拍照");
                        bafDialog.setButton("确定");
                        activity.isQingXiCarNumber =false;
                    }
                });
            }

            // Slot 1 gets the same GPS check but no OCR.
            if (selectImage == 1) {
                String latitude = null;
                try {
                    latitude = new ExifInterface(imgPath).getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    activity.voucherHaveLocation.put(selectImage,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (latitude == null){
                    activity.voucherHaveLocation.put(selectImage,false);
                    BafDialog bafDialog = new BafDialog(getContext());
                    bafDialog.show();
                    bafDialog.setTitle("上传失败");
                    bafDialog.setContent("图片缺少定位，请重新上传");
                    bafDialog.setButton("确定");
                    return;
                }
            }

            try {
                // The compressed bitmap (at most 640×480, JPEG quality 50) serves only as the
                // preview. The original imgFile is the file that gets uploaded.
                bitmap = new Compressor(activity)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(50)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(imgFile);
            } catch (IOException e) {
                e.printStackTrace();
                // An earlier photo's bitmap must not stand in for this one.
                bitmap = null;
            }

            // The upload starts only after a successful compression, because httpResponse shows
            // this bitmap in the slot.
            if (bitmap != null) {
                sendUploadPhoto(imgFile);
            } else {
                ToastUtils.show(getContext(), "获取图片失败，请联系开发人员 message:bitmap=null");
            }
        }
    }

    /**
     * Posts the original file as the multipart field photo_data, together with the order id and
     * service type. The loading dialog stays up until httpResponse dismisses it.
     */
    private void sendUploadPhoto(File file) {
        dialog.show();
        JSONObject jsonObject = jsonData.optJSONObject("order");
        PostHttpFileRequest request = new PostHttpFileRequest(HTTP_UPLOAD, "/receptionv2/UploadForm", SaveUserData.getInstance(getContext()).getToken());
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        request.addParam("photo_data", file.getName(), requestBody);
        request.addParam("from", "self");
        request.addParam("post_from_data", "form");
        request.addParam("id", jsonObject.optString("id"));
        // For bj_renbao orders, use_type follows the status: park for park_appoint, pick for
        // pick_appoint, and no use_type for any other status. Every other order source sends
        // finish.
        if (jsonObject.optString("order_source").equals("bj_renbao")){
            if (jsonObject.optString("order_status").equals("park_appoint")){
                request.addParam("use_type", "park");
            }

            if (jsonObject.optString("order_status").equals("pick_appoint")){
                request.addParam("use_type", "pick");
            }
        }else{
            request.addParam("use_type", "finish");
        }
        request.addParam("photo_ext_name", "jpg");
        request.addParam("service_status", jsonObject.optString("service_type"));
        // When the slot already holds a photo id, from setJsonData or an earlier upload, it is
        // sent as old_pt_id. A first upload to an empty slot sends none.
        if (activity.voucherID.containsKey(selectImage)){
            request.addParam("old_pt_id", activity.voucherID.get(selectImage));
        }
        HttpClient.getClient().sendPostMethodFile(request, this);
    }

    /**
     * Http回调函数
     */
    @Override
    public void httpResponse(int requestCode, int responseCode, JSONObject object) {
        // The response writes into whichever slot selectImage names when it arrives, so that field
        // must still hold the uploaded slot. Success needs HTTP 200, an error value of 0 (a
        // missing error counts as -1) and a data object. Its photo_id then replaces the slot's id,
        // and the preview replaces the placeholder caption.
        dialog.dismiss();
        if (responseCode == 200) {
            if (requestCode == HTTP_UPLOAD) {
                int error = object.optInt("error", -1);
                String errorMessage = object.optString("message");
                if (error == 0) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String photo_id = data.optString("photo_id");
                        activity.voucherID.put(selectImage,photo_id);
                        if (selectImage == 0) {
                            ivPhoto1.setImageBitmap(bitmap);
                            tvDesc1.setVisibility(GONE);
                        }

                        if (selectImage == 1) {
                            ivPhoto2.setImageBitmap(bitmap);
                            tvDesc2.setVisibility(GONE);
                        }
                        ToastUtils.show(getContext(), "上传成功");
                    }

                } else {
                    ToastUtils.show(getContext(), "error:" + errorMessage);
                }
            }
        } else if (responseCode == 404) {
            ToastUtils.show(getContext(), "网络异常");
        } else if (responseCode == 408) {
            ToastUtils.show(getContext(), "链接超时");
        } else if (responseCode == 413) {
            ToastUtils.show(getContext(), "图片格式太大，请把照相模式改成最低再尝试");
        } else {
            ToastUtils.show(getContext(), "服务器异常 responseCode：" + responseCode);
        }
    }
}
