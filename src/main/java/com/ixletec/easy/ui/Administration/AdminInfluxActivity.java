/*
 * Edits one influx entry of the shared maps JSON held by MapsJsonData, chosen by the "index"
 * intent extra, with a go side and a back side that share one set of widgets. onCreate fetches the
 * entry, starts background loads of up to four stored pictures into the EditData cache, and picks
 * the first tab from the entry's type. drawUI paints whichever side isGo selects, from influx,
 * go_info, back_info and that cache. Text, terminal and type edits go into influx, coordinates go
 * into go_info or back_info, and pictures stay in EditData. saveData checks the shown side, flags
 * the entry as edited and writes it back at index.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.BitmapUtils;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.imagesTools.ImageLoader3;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.adminDialog.AdminSelect1Dialog;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.image.RoundImageView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for every tappable view, the photo-source callback of
 * SelectPhotoDialog, and the observer that receives the picked map point.
 */
public class AdminInfluxActivity extends BaseActivity implements View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler, ObserverListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_influx);

        // With no extra, entry 0 of map_influx is edited.
        index = getIntent().getIntExtra("index", 0);

        // influx is the object that every later edit writes into, and saveData puts this same
        // object back at index.
        influx = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx").optJSONObject(index);
        go_info = influx.optJSONObject("go_info");
        back_info = influx.optJSONObject("back_info");

        // A missing go_info or back_info is replaced by an empty object put into influx, so the
        // optString reads never hit null and a picked point is kept.
        try {
            if (go_info == null) {
                influx.put("go_info", go_info = new JSONObject());
            }
            if (back_info == null) {
                influx.put("back_info", back_info = new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // initUI must run before the loaders below, because each loader is built with
        // imgSelect1/imgSelect2 and their progress bars, which are still null until then.
        initUI();

        //获取集合点出发图片
        if (!go_info.optString("pic").isEmpty()) {
            ImageLoader3 imageLoader3 = new ImageLoader3(getContext(), imgSelect1, progressBar1);
            //加载图片
            imageLoader3.execute(HttpClient.url + go_info.optString("pic"));
            // Only a non-null bitmap is cached, so on a failed load drawUI shows the add
            // placeholder for that slot. Each load redraws the side shown, as the loader puts its
            // picture into the shared view whichever side it belongs to.
            imageLoader3.setImageLoadHandler(bitmap -> {
                if (bitmap != null) {
                    imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                    EditData.getInstance(getContext()).setGoInfluxBitmap("pic", bitmap);
                    drawUI();
                }
            });
        }
        //获取集合点出发附近地标
        if (!go_info.optString("picds").isEmpty()) {
            // The nearby-landmark picture ("picds") goes to the second slot with progressBar2,
            // while "pic" always uses the first slot.
            ImageLoader3 imageLoader3 = new ImageLoader3(getContext(), imgSelect2, progressBar2);
            //加载图片
            imageLoader3.execute(HttpClient.url + go_info.optString("picds"));
            imageLoader3.setImageLoadHandler(bitmap -> {
                if (bitmap != null) {
                    EditData.getInstance(getContext()).setGoInfluxBitmap("picds", bitmap);
                    drawUI();
                    imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }

        //获取集合点返程图片
        if (!back_info.optString("pic").isEmpty()) {
            // Back-side pictures load into the same two views as the go-side ones, and both sides
            // may load at once.
            ImageLoader3 imageLoader3 = new ImageLoader3(getContext(), imgSelect1, progressBar1);
            //加载图片
            imageLoader3.execute(HttpClient.url + back_info.optString("pic"));
            imageLoader3.setImageLoadHandler(bitmap -> {
                if (bitmap != null) {
                    EditData.getInstance(getContext()).setBackInfluxBitmap("pic", bitmap);
                    drawUI();
                    imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
        //获取集合点返程附近地标图片
        if (!back_info.optString("picds").isEmpty()) {
            ImageLoader3 imageLoader3 = new ImageLoader3(getContext(), imgSelect2, progressBar2);
            //加载图片
            imageLoader3.execute(HttpClient.url + back_info.optString("picds"));
            imageLoader3.setImageLoadHandler(bitmap -> {
                if (bitmap != null) {
                    EditData.getInstance(getContext()).setBackInfluxBitmap("picds", bitmap);
                    drawUI();
                    imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
        //默认选择
        if (influx.optInt("type") == 1) {
            isSelf = true;
            setClick(0);
        } else {
            isSelf = false;
            setClick(1);
        }
    }

    /**
     * Binds every view and listener. Only the title bar's left action does anything, and it closes
     * the screen without saving.
     */
    private void initUI() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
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

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        viewLine1 = findViewById(R.id.viewLine1);
        viewLine2 = findViewById(R.id.viewLine2);

        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);

        radioGroup = findViewById(R.id.radioGroup);
        tvButton1 = findViewById(R.id.tvButton1);
        tvButton2 = findViewById(R.id.tvButton2);

        optTerminal = findViewById(R.id.optTerminal);
        optAddress = findViewById(R.id.optAddress);
        optJWD = findViewById(R.id.optJWD);

        imgSelect1 = findViewById(R.id.imgSelect1);
        imgSelect2 = findViewById(R.id.imgSelect2);

        adminButton = findViewById(R.id.adminButton);

        //删除图片重新上传
        ivDel1 = findViewById(R.id.ivDel1);
        ivDel2 = findViewById(R.id.ivDel2);

        //图片加载进度条
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);

        // optAddress gets no click listener, because its text arrives through
        // setEditChangeInterface below.
        imgSelect1.setOnClickListener(this);
        imgSelect2.setOnClickListener(this);
        optTerminal.setOnClickListener(this);
        optJWD.setOnClickListener(this);
        adminButton.setOnClickListener(this);
        ivDel1.setOnClickListener(this);
        ivDel2.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);

        // Switching the radio button flips isGo, which drawUI, the delete icons, optJWD, saveData,
        // onActivityResult and observerUpData all read to choose the go or back data.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == tvButton1.getId()) {
                isGo = true;
                tvButton1.setChecked(true);
                drawUI();
            }
            if (checkedId == tvButton2.getId()) {
                isGo = false;
                tvButton2.setChecked(true);
                drawUI();
            }
        });

        // Each change is written at once to go_addr or back_addr for the side shown, so switching
        // sides keeps both addresses.
        optAddress.setEditChangeInterface(text -> {
            if (isGo)
                try {
                    influx.put("go_addr", text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            else {
                try {
                    influx.put("back_addr", text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Repaints the screen from data alone, so it can be called after any change. The terminal
     * title is shared by both sides, while the address, the two pictures and the coordinate label
     * come from the side isGo selects.
     */
    private void drawUI() {
        optTerminal.setRightText(influx.optString("title"));
        if (isGo) {
            optAddress.setRightText(influx.optString("go_addr"));

            // A slot with a cached bitmap shows it stretched and reveals its delete icon. An empty
            // slot shows the img_add placeholder centred and hides the icon.
            if (EditData.getInstance(getContext()).getGoInfluxBitmap("pic") != null) {
                ivDel1.setVisibility(View.VISIBLE);
                imgSelect1.setImageBitmap(EditData.getInstance(getContext()).getGoInfluxBitmap("pic"));
                imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgSelect1.setImageResource(R.drawable.img_add);
                imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                ivDel1.setVisibility(View.GONE);
            }

            if (EditData.getInstance(getContext()).getGoInfluxBitmap("picds") != null) {
                ivDel2.setVisibility(View.VISIBLE);
                imgSelect2.setImageBitmap(EditData.getInstance(getContext()).getGoInfluxBitmap("picds"));
                imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgSelect2.setImageResource(R.drawable.img_add);
                imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                ivDel2.setVisibility(View.GONE);
            }

            // The label reads "编辑" only while coordinates exist for this side.
            if (!go_info.optString("glat").isEmpty())
                optJWD.setRightText("编辑");
            else
                optJWD.setRightText("");

        } else {
            // The back side reads back_addr, the back cache and back_info in the same way the go
            // branch reads its own data.
            optAddress.setRightText(influx.optString("back_addr"));

            if (EditData.getInstance(getContext()).getBackInfluxBitmap("pic") != null) {
                ivDel1.setVisibility(View.VISIBLE);
                imgSelect1.setImageBitmap(EditData.getInstance(getContext()).getBackInfluxBitmap("pic"));
                imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgSelect1.setImageResource(R.drawable.img_add);
                imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                ivDel1.setVisibility(View.GONE);
            }

            if (EditData.getInstance(getContext()).getBackInfluxBitmap("picds") != null) {
                ivDel2.setVisibility(View.VISIBLE);
                imgSelect2.setImageBitmap(EditData.getInstance(getContext()).getBackInfluxBitmap("picds"));
                imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgSelect2.setImageResource(R.drawable.img_add);
                imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                ivDel2.setVisibility(View.GONE);
            }
            if (!back_info.optString("glat").isEmpty())
                optJWD.setRightText("编辑");
            else
                optJWD.setRightText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // saveData runs only from the dialog's right button ("确认"). The left button closes the
            // dialog and changes nothing.
            case R.id.adminButton: {
                BafDialog bafDialog = new BafDialog(getContext());
                bafDialog.show();
                bafDialog.setContent("是否保存？");
                bafDialog.setButton("取消", "确认");
                bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogRightHandler() {
                        saveData();
                    }

                    @Override
                    public void dialogLeftHandler() {

                    }
                });
                break;
            }
            // selectImage remembers which slot was tapped until onActivityResult routes the picked
            // picture there.
            case R.id.imgSelect1: {
                selectImage = 0;
                openParkImage();
                break;
            }
            case R.id.imgSelect2: {
                selectImage = 1;
                openParkImage();
                break;
            }
            // Only the cached bitmap for the shown side is cleared, so the next drawUI keeps this
            // slot on the placeholder. The picture of the other side stays.
            case R.id.ivDel1: {
                if (isGo) {
                    EditData.getInstance(this).setGoInfluxBitmap("pic", null);
                    imgSelect1.setImageResource(R.drawable.img_add);
                    imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    EditData.getInstance(this).setBackInfluxBitmap("pic", null);
                    imgSelect1.setImageResource(R.drawable.img_add);
                    imgSelect1.setScaleType(ImageView.ScaleType.CENTER);
                }
                break;
            }
            case R.id.ivDel2: {
                if (isGo) {
                    EditData.getInstance(this).setGoInfluxBitmap("picds", null);
                    imgSelect2.setImageResource(R.drawable.img_add);
                    imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    EditData.getInstance(this).setBackInfluxBitmap("picds", null);
                    imgSelect2.setImageResource(R.drawable.img_add);
                    imgSelect2.setScaleType(ImageView.ScaleType.CENTER);
                }
                break;
            }
            // The observer is registered before the map screen starts so its result can reach
            // observerUpData, which unregisters it again. Coordinates are passed as strings, and
            // they are empty when the side has none yet.
            case R.id.optJWD: {
                ObserverManager.getInstance().add(this);
                if (isGo) {
                    getContext().startActivity(new Intent(getContext(), AdminMapActivity.class)
                            .putExtra("amap_lat", go_info.optString("glat"))
                            .putExtra("amap_lon", go_info.optString("glon")));
                } else {
                    getContext().startActivity(new Intent(getContext(), AdminMapActivity.class)
                            .putExtra("amap_lat", back_info.optString("glat"))
                            .putExtra("amap_lon", back_info.optString("glon")));
                }
                break;
            }
            // The dialog receives the title shown now and the map_air_list array. The chosen
            // entry's title and id go into influx, and because "aid" is shared, one terminal
            // serves both sides.
            case R.id.optTerminal: {
                AdminSelect1Dialog dialog = new AdminSelect1Dialog(getContext(), optTerminal.getRightText(),false);
                dialog.show();
                dialog.setJsonArray(MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("map_air_list"));
                dialog.setAdminSelectHandler(new AdminDialog2Interface() {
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
                break;
            }
            // The two tab views call setClick, which stores type "1" or "2" and repaints.
            case R.id.view1: {
                isSelf = true;
                setClick(0);
                break;
            }
            case R.id.view2: {
                isSelf = false;
                setClick(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the side shown is checked, and the first missing value stops the save with a toast. For
     * example, with isGo true, aid "7" and go_addr empty, the toast "请填写出发地址" shows and nothing is
     * written. Pictures are not written here, since they remain in the EditData cache.
     */
    private void saveData() {
        if (isGo) {
            if (influx.optString("aid").isEmpty()) {
                ToastUtils.show(this, "请选择出发航站楼");
                return;
            }
            if (influx.optString("go_addr").isEmpty()) {
                ToastUtils.show(this, "请填写出发地址");
                return;
            }

        } else {
            if (influx.optString("aid").isEmpty()) {
                ToastUtils.show(this, "请选择返程航站楼");
                return;
            }
            if (influx.optString("back_addr").isEmpty()) {
                ToastUtils.show(this, "请填写出发地址");
                return;
            }
        }

        // Both flags are set to "1" whichever side was checked.
        try {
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
        try {
            // JSONArray.put(index, value) replaces the element at index in map_influx.
            MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx").put(index, influx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ToastUtils.show(getContext(), "保存成功");
        // RESULT_OK is returned only on this path. Leaving through the title bar returns without
        // it.
        setResult(RESULT_OK);
        finish();
    }

    AdminButtonView adminButton;

    //下方编辑区
    AdminOptView optTerminal;
    AdminEditView optAddress;
    AdminOptView optJWD;
    RoundImageView imgSelect1;
    RoundImageView imgSelect2;
    ImageView ivDel1;
    ImageView ivDel2;

    ContentLoadingProgressBar progressBar1;
    ContentLoadingProgressBar progressBar2;

    LinearLayout view1;
    LinearLayout view2;

    View viewLine1;
    View viewLine2;

    TextView tvTitle1;
    TextView tvTitle2;

    RadioGroup radioGroup;
    RadioButton tvButton1;
    RadioButton tvButton2;

    /**
     * influx is the entry being edited, and go_info and back_info are its sub-objects, which are
     * never null after onCreate.
     */
    JSONObject influx;
    JSONObject go_info;
    JSONObject back_info;

    boolean isSelf = true;
    /**
     * true while the go side is shown, false for the back side.
     */
    boolean isGo = true;
    /**
     * 0 for the first picture slot ("pic"), 1 for the second ("picds").
     */
    int selectImage = 0;
    int index = 0;

    /**
     * Tab 0 colours the first title blue, shows its underline and stores type "1". Any other value
     * does the same for the second tab with type "2". The type is stored as a string, and onCreate
     * reads it back with optInt.
     */
    private void setClick(int tab) {
        if (tab == 0) {
            //换字颜色
            tvTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            viewLine1.setVisibility(View.VISIBLE);

            tvTitle2.setTextColor(ContextCompat.getColor(this, R.color.textBlank));
            viewLine2.setVisibility(View.INVISIBLE);

            try {
                influx.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            //换字颜色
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

    //选择图片dialog
    private void openParkImage() {
        // The chosen source comes back through selectPhoto on this activity.
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext());
        selectPhotoDialog.show();
        selectPhotoDialog.setSelectPhotoHandler(this);
    }

    @Override
    public void selectPhoto(int type) {
        if (type == 1)
            SelectPicUtil.getByCamera(this);
        if (type == 2)
            SelectPicUtil.getByAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = SelectPicUtil.onActivityResult(this, requestCode, resultCode, data);
        if (uri != null) {
            Bitmap bitmap = BitmapUtils.ImageSizeCompress(uri, getContext());
            if (selectImage == 0) {
                if (bitmap != null) {
                    imgSelect1.setImageBitmap(bitmap);
                    imgSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (isGo)
                        EditData.getInstance(this).setGoInfluxBitmap("pic", bitmap);
                    else
                        EditData.getInstance(this).setBackInfluxBitmap("pic", bitmap);
                } else {
                    ToastUtils.show(getContext(), "获取图片失败，请联系开发人员 message:bitmap=null");
                }
            }
            if (selectImage == 1) {
                if (bitmap != null) {
                    imgSelect2.setImageBitmap(bitmap);
                    imgSelect2.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (isGo)
                        EditData.getInstance(this).setGoInfluxBitmap("picds", bitmap);
                    else
                        EditData.getInstance(this).setBackInfluxBitmap("picds", bitmap);
                } else {
                    ToastUtils.show(getContext(), "获取图片失败，请联系开发人员 message:bitmap=null");
                }
            }
        }
    }

    @Override
    public void observerUpData(String key, String value) {
        ObserverManager.getInstance().remove(this);
        if (key.equals("map")) {
            String[] strings = value.split(",");
            double longitude = Double.parseDouble(strings[0]);
            double latitude = Double.parseDouble(strings[1]);
            try {
                if (isGo) {
                    go_info.put("glon", longitude);
                    go_info.put("glat", latitude);
                } else {
                    back_info.put("glon", longitude);
                    back_info.put("glat", latitude);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sets the label directly without a full drawUI, which matches what drawUI would show
            // now that glat is set.
            optJWD.setRightText("编辑");
        }
    }
}
