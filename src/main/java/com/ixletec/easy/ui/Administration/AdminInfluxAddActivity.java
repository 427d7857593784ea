/*
 * Builds one new influx entry as a JSONObject and appends it to the shared maps detail when the
 * user confirms. Two tabs set the entry's type ("1" or "2"). A radio pair switches between the go
 * and back direction, and that direction picks which address key, coordinate object and pair of
 * stored bitmaps the shared widgets read and write. drawUI repaints the address field and both
 * image slots whenever the tab or direction changes. Coordinates come back through observerUpData
 * after AdminMapActivity opens, and photos through onActivityResult after the photo dialog.
 * saveData checks the current direction, then appends the entry and finishes with RESULT_OK.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.adminDialog.AdminSelect1Dialog;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.image.RoundImageView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminInfluxAddActivity extends BaseActivity implements View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler, ObserverListener {

    TextView tvTitle1, tvTitle2;
    View viewLine1, viewLine2;
    LinearLayout view1, view2;
    AdminOptView optJWD, optTerminal;
    AdminEditView optAddress;
    RoundImageView imgSelect1, imgSelect2;
    AdminButtonView adminButton;
    RadioGroup radioGroup;
    RadioButton tvButton1, tvButton2;
    boolean isSelf = true;
    /**
     * Direction flag: true for go, false for back. Address edits, coordinate writes, map extras,
     * photo storage and validation all read it when their event fires, so each one follows the
     * direction chosen at that moment.
     */
    boolean isGo = true;
    /**
     * Which image slot the next photo result fills: 0 is imgSelect1 (EditData key "pic") and 1 is
     * imgSelect2 ("picds"). It is set just before the photo dialog opens and read in
     * onActivityResult.
     */
    int  selectImage = 0;
    /**
     * The entry being built. saveData appends this same object to the shared map_influx array, so
     * every handler fills it in place.
     */
    JSONObject influx = new JSONObject();
    /**
     * Coordinate holders for each direction. initData puts them into influx by reference, so glon
     * and glat written later by observerUpData appear inside the saved entry without being put
     * again.
     */
    JSONObject go_info = new JSONObject();
    JSONObject back_info = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_influx);
        // initUI must run first, because initData ends in setClick, which calls drawUI on the
        // views found there.
        initUI();
        initData();
    }

    private void initUI() {
        //获取titleBar组建 且设置监听
        TitleBarView titleBarView = this.findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                AdminInfluxAddActivity.this.finish();
            }

            @Override
            public void onCenterClick() {
            }

            @Override
            public void onRightClick() {
            }
        });

        view1 = this.findViewById(R.id.view1);
        view2 = this.findViewById(R.id.view2);
        viewLine1 = this.findViewById(R.id.viewLine1);
        viewLine2 = this.findViewById(R.id.viewLine2);
        tvTitle1 = this.findViewById(R.id.tvTitle1);
        tvTitle2 = this.findViewById(R.id.tvTitle2);
        optJWD = this.findViewById(R.id.optJWD);
        radioGroup = this.findViewById(R.id.radioGroup);
        tvButton1 = this.findViewById(R.id.tvButton1);
        tvButton2 = this.findViewById(R.id.tvButton2);
        optTerminal = this.findViewById(R.id.optTerminal);
        optAddress = this.findViewById(R.id.optAddress);
        imgSelect1 = this.findViewById(R.id.imgSelect1);
        imgSelect2 = this.findViewById(R.id.imgSelect2);
        adminButton = this.findViewById(R.id.adminButton);

        //点击事件
        imgSelect1.setOnClickListener(this);
        imgSelect2.setOnClickListener(this);
        optTerminal.setOnClickListener(this);
        adminButton.setOnClickListener(this);
        optJWD.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);

        // Only the direction flag changes here. drawUI then refills the address text and both
        // images for the chosen direction, so switching back shows what was entered before.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == tvButton1.getId()) {
                isGo = true;
                tvButton1.setChecked(true);
            }
            if(checkedId == tvButton2.getId()) {
                isGo = false;
                tvButton2.setChecked(true);
            }
            drawUI();
        });

        // Each edit goes straight into influx under the key for the current direction. Text typed
        // before a switch stays under the earlier key, and drawUI puts it back in the field when
        // that direction is chosen again.
        optAddress.setEditChangeInterface(s -> {
            if(isGo) {
                try {
                    influx.put("go_addr", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    influx.put("back_addr", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts on the first tab with type "1" and the park's map_id. setClick(0) then paints the tab
     * highlight and the initial empty image slots.
     */
    private void initData() {
        isSelf = true;
        try {
            influx.put("type", "1");
            influx.put("map_id", ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
            influx.put("go_info", go_info);
            influx.put("back_info", back_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setClick(0);
    }

    /**
     * The two branches differ only in their keys and EditData getters. A null bitmap means no
     * photo has been picked for that slot in that direction, so the add icon is shown centred
     * instead of a stretched image.
     */
    private void drawUI() {
        if(isGo) {
            optAddress.setRightText(influx.optString("go_addr"));
            Bitmap picBitmap = EditData.getInstance(this).getGoInfluxBitmap("pic");
            Bitmap picdsBitmap = EditData.getInstance(this).getGoInfluxBitmap("picds");
            if(picBitmap != null) {
                imgSelect1.setImageBitmap(picBitmap);
                imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                imgSelect1.setImageResource(R.drawable.img_add);
            }

            if(picdsBitmap != null) {
                imgSelect2.setImageBitmap(picdsBitmap);
                imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                imgSelect2.setImageResource(R.drawable.img_add);
            }
        }
        else {
            optAddress.setRightText(influx.optString("back_addr"));
            Bitmap picBitmap = EditData.getInstance(this).getBackInfluxBitmap("pic");
            Bitmap picdsBitmap = EditData.getInstance(this).getBackInfluxBitmap("picds");
            if(picBitmap != null) {
                imgSelect1.setImageBitmap(picBitmap);
                imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                imgSelect1.setImageResource(R.drawable.img_add);
            }

            if(picdsBitmap != null) {
                imgSelect2.setImageBitmap(picdsBitmap);
                imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                imgSelect2.setImageResource(R.drawable.img_add);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The slot index must be set before the dialog opens, because the photo result arrives
            // later in onActivityResult with no other sign of which slot was tapped.
            case R.id.imgSelect1: {
                selectImage = 0;
                openParkImage();
            }
            break;
            case R.id.imgSelect2: {
                selectImage = 1;
                openParkImage();
            }
            break;
            // Saving happens only on the dialog's right button; the left button closes it and
            // changes nothing.
            case R.id.adminButton: {
                BafDialog bafDialog = new BafDialog(this.getContext());
                bafDialog.show();
                bafDialog.setContent("是否保存？");
                bafDialog.setButton("取消","确认");
                bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogLeftHandler() {

                    }

                    @Override
                    public void dialogRightHandler() {
                        saveData();
                    }
                });
            }
            break;
            case R.id.optJWD: {
                // Tools.openLocation, called with request code 1001, decides whether to go on. The
                // activity registers as an observer before opening the map, so the point picked
                // there returns through observerUpData. The current direction's glat and glon go
                // along as extras; optString gives empty strings until a location has been chosen.
                boolean isGPS = Tools.openLocation(this, 1001);
                if(isGPS) {
                    ObserverManager.getInstance().add(this);
                    if (isGo) {
                        this.getContext().startActivity(new Intent(this.getContext(), AdminMapActivity.class)
                                .putExtra("amap_lat", go_info.optString("glat"))
                                .putExtra("amap_lon", go_info.optString("glon")));
                    } else {
                        this.getContext().startActivity(new Intent(this.getContext(), AdminMapActivity.class)
                                .putExtra("amap_lat", back_info.optString("glat"))
                                .putExtra("amap_lon", back_info.optString("glon")));
                    }
                }
                else {
                    ToastUtils.show(this.getContext(),"请打开权限");
                }
            }
            break;
            case R.id.optTerminal: {
                // The choices come from map_air_list in the shared maps data. The picked item's
                // title and id are stored as title and aid, which both directions share, and aid
                // is what saveData checks.
                AdminSelect1Dialog adminSelect1Dialog = new AdminSelect1Dialog(this.getContext(), optTerminal.getRightText(), false);
                adminSelect1Dialog.show();
                adminSelect1Dialog.setJsonArray(MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("map_air_list"));
                adminSelect1Dialog.setAdminSelectHandler(new AdminDialog2Interface() {
                    @Override
                    public void adminDialogInterface(JSONObject jsonObject) {
                        optTerminal.setRightText(jsonObject.optString("title"));
                        try {
                            influx.put("title", jsonObject.optString("title"));
                            influx.put("aid", jsonObject.optString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
            // The tabs only change the type field and the highlight; the go/back direction stays
            // as it was.
            case R.id.view1: {
                isSelf = true;
                setClick(0);
            }
            break;
            case R.id.view2: {
                isSelf = false;
                setClick(1);
            }
            break;
        }
    }

    /**
     * Validation covers only the current direction: aid plus go_addr when going, aid plus
     * back_addr when returning. Any empty value shows a toast and returns before anything is
     * stored. For example, with isGo true, a terminal picked and no address typed,
     * optString("go_addr") returns "" and the save stops at the second check.
     */
    private void saveData() {
        if(isGo) {
            if(influx.optString("aid").isEmpty()) {
                ToastUtils.show(this,"请选择出发航站楼");
                return;
            }
            if(influx.optString("go_addr").isEmpty()) {
                ToastUtils.show(this,"请填写出发地址");
                return;
            }
        }
        else {
            if(influx.optString("aid").isEmpty()) {
                ToastUtils.show(this,"请选择返程航站楼");
                return;
            }
            if(influx.optString("back_addr").isEmpty()) {
                ToastUtils.show(this,"请填写出发地址");
                return;
            }
        }

        try {
            // Both flags are set to "1" whichever direction was filled in.
            influx.put("back_influx", "1");
            influx.put("go_influx", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            influx.put("app_edit", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Appending to the shared maps_detail.map_influx array is the only storage step. The list
        // screen rebuilds its adapter from that array when it receives RESULT_OK, and its initData
        // creates map_influx when it is missing.
        MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx").put(influx);
        ToastUtils.show(this, "保存成功");
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Index 0 selects the first tab and sets type "1"; any other index selects the second and sets
     * type "2". The unselected underline becomes INVISIBLE rather than GONE, so it keeps its space
     * and the layout does not shift.
     */
    private void setClick(int index) {
        if(index == 0) {
            tvTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            viewLine1.setVisibility(View.VISIBLE);
            tvTitle2.setTextColor(ContextCompat.getColor(this, R.color.textBlank));
            viewLine2.setVisibility(View.INVISIBLE);
            try {
                influx.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            tvTitle1.setTextColor(ContextCompat.getColor(this, R.color.textBlank));
            viewLine1.setVisibility(View.INVISIBLE);
            tvTitle2.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            viewLine2.setVisibility(View.VISIBLE);
            try {
                influx.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        drawUI();
    }



    /**
     * The dialog reports the user's choice back through selectPhoto on this activity.
     */
    private void openParkImage() {
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this.getContext());
        selectPhotoDialog.show();
        selectPhotoDialog.setSelectPhotoHandler(this);
    }

    @Override
    public void selectPhoto(int type) {
        // Type 1 opens the camera and type 2 the album; any other value does nothing. Either path
        // hands over to SelectPicUtil, and its result returns through onActivityResult.
        if(type == 1) {//照相机
            SelectPicUtil.getByCamera(this);
        }

        if(type == 2) {//相册
            SelectPicUtil.getByAlbum(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //获取图片处理
        Uri imageUri = SelectPicUtil.onActivityResult(this, requestCode, resultCode, data);
        // SelectPicUtil turns the result into a Uri. A null Uri, such as from a cancelled pick,
        // skips all the image handling below.
        File imageFile = imageUri == null ? null : new File(SelectPicUtil.getImageAbsolutePath(this, imageUri));

        Bitmap compressedImageBitmap = null;
        if (imageUri != null) {
            try {
                    // The picked file is shrunk to fit within 320 by 240 as a JPEG at quality 70.
                    // If this throws, the bitmap stays null and the toast below is shown.
                    compressedImageBitmap = new Compressor(this.getContext())
                            .setMaxWidth(320)
                            .setMaxHeight(240)
                            .setQuality(70)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToBitmap(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bitmap is shown at once and also stored in EditData for the current direction,
            // so drawUI can restore it after a tab or direction switch.
            if(selectImage == 0) {
                if(compressedImageBitmap != null) {
                    imgSelect1.setImageBitmap(compressedImageBitmap);
                    imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(isGo) {
                        EditData.getInstance(this).setGoInfluxBitmap("pic", compressedImageBitmap);
                    }
                    else {
                        EditData.getInstance(this).setBackInfluxBitmap("pic", compressedImageBitmap);
                    }
                }
                else {
                    ToastUtils.show(this.getContext(),"获取图片失败，请联系开发人员 message:bitmap=null");
                }
            }

            if(selectImage == 1) {
                if(compressedImageBitmap != null) {
                    imgSelect2.setImageBitmap(compressedImageBitmap);
                    imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(isGo) {
                        EditData.getInstance(this).setGoInfluxBitmap("picds", compressedImageBitmap);
                    }
                    else {
                        EditData.getInstance(this).setBackInfluxBitmap("picds", compressedImageBitmap);
                    }
                }
                else {
                    ToastUtils.show(this.getContext(),"获取图片失败，请联系开发人员 message:bitmap=null");
                }
            }
        }
    }

    //广播
    @Override
    public void observerUpData(String action, String value) {
        // The activity unregisters on any notification, so each visit to the map delivers at most
        // one result. The next tap on optJWD registers it again.
        ObserverManager.getInstance().remove(this);
        if(action.equals("map")) {
            ObserverManager.getInstance().remove(this);
            // The value is read as "lon,lat": "121.47,31.23" gives lon 121.47 and lat 31.23. The
            // pair goes into go_info or back_info, whichever matches the current direction.
            String[] strings = value.split(",");
            double lon = Double.parseDouble(strings[0]);
            double lat = Double.parseDouble(strings[1]);
            try {
                if (isGo) {
                    go_info.put("glon", lon);
                    go_info.put("glat", lat);
                } else {
                    back_info.put("glon", lon);
                    back_info.put("glat", lat);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The row text changes to show that a location is now set.
            optJWD.setRightText("编辑");
        }
    }

}
