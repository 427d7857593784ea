/*
 * Collects four qualification images (contract, ID card front and back, licence) for a parking map
 * and posts them to "/receptionv2/maps", either as part of creating a whole new park or as a
 * resubmission for an existing one. The "is_add" intent extra picks the mode. Add mode waits for
 * the user; edit mode first fetches the park with a GET, stores the reply in MapsJsonData and
 * downloads the stored images into the four ImageViews and Bitmap fields. Tapping an image records
 * its slot in selectImage and opens a camera/album chooser, and onActivityResult compresses the
 * picked file into that slot's Bitmap. The submit button requires all four Bitmaps and a dialog
 * confirmation, then posts either the full park assembled from the MapsJsonData and EditData
 * singletons or only the images, and httpResponse routes each reply by its request type constant.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.BitmapUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.imagesTools.ImageLoader3;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.Administration.view.AdminStateView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: view clicks, the photo-source choice from SelectPhotoDialog, and
 * HTTP replies. Every request here passes this activity as its handler, so all replies arrive in
 * httpResponse.
 */
public class AdminQualificationActivity extends BaseActivity implements View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler, HttpHandler {
    /**
     * Request type ids are given to each request and come back as the type argument of
     * httpResponse. They must stay distinct so a reply reaches the right branch: 1 is the
     * image-only resubmit, 2 is the full add, 3 is the park fetch.
     */
    final int HTTP_UPLOAD = 1;
    final int HTTP_ADD_PARK = 2;
    final int HTTP_PARK_INFO = 3;
    /**
     * Read from the "is_add" extra with the field's own default as fallback, so a missing extra
     * means edit mode (false).
     */
    boolean is_add;
    AdminStateView adminStateView;
    AdminButtonView buttonView;
    LoadingDialog loadingDialog;

    ImageView imgIcon1, imgIcon2, imgIcon3, imgIcon4;

    /**
     * One Bitmap per qualification slot. Each stays null until the user picks a file or a download
     * for that slot finishes, and the submit button refuses to send while any of them is null.
     */
    Bitmap contract, idCard, idCardBack, license;
    /**
     * Slot index set by onClick just before the chooser opens and read by setUri when the result
     * arrives: 0 contract, 1 ID front, 2 ID back, 3 licence. Values outside 0–3 change nothing in
     * setUri.
     */
    int selectImage = 0;

    /**
     * Set only when a local image is picked, not when images are downloaded, and cleared after a
     * successful resubmit. While true, the back key asks for confirmation before leaving.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_qualification);
        // Must be read before initData runs, since it decides whether park info is fetched.
        is_add = getIntent().getBooleanExtra("is_add", is_add);
        loadingDialog = new LoadingDialog(this);
        initUI();
        initData();
        // Registers the activity with ActivityStack, whose clearAllActivity is called after a
        // successful add.
        ActivityStack.getScreenManager().pushActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Only a local pick sets isEdit, so leaving after merely viewing downloaded images closes
        // without a prompt. The left-button handler is empty, so only the right button finishes
        // the activity.
        if (isEdit) {
            BafDialog bafDialog = new BafDialog(this);
            bafDialog.show();
            bafDialog.setContent("有信息已修改，确认放弃吗？");
            bafDialog.setButton("取消", "确认");
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogLeftHandler() {

                }

                @Override
                public void dialogRightHandler() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Sends the park's map_id and city_id from ParkJsonData. The reply goes to the HTTP_PARK_INFO
     * branch, which replaces the MapsJsonData content and calls drawUI. The loading dialog shown
     * here is dismissed at the top of httpResponse.
     */
    private void sendParkInfo() {
        loadingDialog.show();
        GetHttpRequest request = new GetHttpRequest(HTTP_PARK_INFO, "/receptionv2/maps", SaveUserData.getInstance(this).getToken());
        request.addParam("map_id", ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
        request.addParam("city_id", ParkJsonData.getInstance(this).getParkJsonObject("city_id"));
        HttpClient.getClient().sendGetMethod(request, this);
    }

    /**
     * Depends on initUI having already looked up buttonView and adminStateView. Both modes set the
     * button's submit status; only edit mode hides the state view and starts the park-info
     * request.
     */
    private void initData() {
        if (is_add) {
            adminStateView.setVisibility(View.VISIBLE);
            buttonView.setButtonSubmitStatus();
        } else {
            adminStateView.setVisibility(View.GONE);
            buttonView.setButtonSubmitStatus();
            sendParkInfo();
        }
    }

    private void initUI() {
        buttonView = findViewById(R.id.buttonView);
        adminStateView = findViewById(R.id.adminStateView);
        imgIcon1 = findViewById(R.id.imgIcon1);
        imgIcon2 = findViewById(R.id.imgIcon2);
        imgIcon3 = findViewById(R.id.imgIcon3);
        imgIcon4 = findViewById(R.id.imgIcon4);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        // The title-bar back action finishes directly, without the discard confirmation that
        // onBackPressed shows when isEdit is true.
        titleBar.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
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
        // All five views share onClick, which dispatches on the view id.
        buttonView.setOnClickListener(this);
        imgIcon1.setOnClickListener(this);
        imgIcon2.setOnClickListener(this);
        imgIcon3.setOnClickListener(this);
        imgIcon4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonView:
                // Checks run in slot order and return at the first gap, so only one missing image
                // is reported at a time. For example, with contract and licence both missing, only
                // the contract message appears.
                if (contract == null) {
                    ToastUtils.show(this, "请添加合同图片");
                    return;
                }
                if (idCard == null) {
                    ToastUtils.show(this, "请添加身份证正面");
                    return;
                }
                if (idCardBack == null) {
                    ToastUtils.show(this, "请添加身份证背面");
                    return;
                }
                if (license == null) {
                    ToastUtils.show(this, "请添加营业执照");
                    return;
                }
                // Add mode posts the whole park through sendAddPark, while edit mode posts only
                // the four images through sendSubmit. Neither request is sent unless the dialog's
                // right button is pressed.
                if (is_add) {
                    BafDialog dialog = new BafDialog(getContext());
                    dialog.show();
                    dialog.setContent("是否上线该车场？");
                    dialog.setButton("取消", "确认");
                    dialog.setDialogHandler(new BafDialog.DialogHandler() {
                        @Override
                        public void dialogLeftHandler() {

                        }

                        @Override
                        public void dialogRightHandler() {
                            sendAddPark();
                        }
                    });
                } else {
                    BafDialog dialog = new BafDialog(getContext());
                    dialog.show();
                    dialog.setContent("是否提交审核？");
                    dialog.setButton("取消", "确认");
                    dialog.setDialogHandler(new BafDialog.DialogHandler() {
                        @Override
                        public void dialogLeftHandler() {

                        }

                        @Override
                        public void dialogRightHandler() {
                            sendSubmit();
                        }
                    });
                }
                break;
            // Each image view stores its slot index (0–3) before opening the chooser; setUri later
            // uses that index to decide which Bitmap and view receive the picked image.
            case R.id.imgIcon1:
                selectImage = 0;
                openParkImage();
                break;
            case R.id.imgIcon2:
                selectImage = 1;
                openParkImage();
                break;
            case R.id.imgIcon3:
                selectImage = 2;
                openParkImage();
                break;
            case R.id.imgIcon4:
                selectImage = 3;
                openParkImage();
                break;
        }
    }

    /**
     * Submits the new park with its details, photos, fee settings and qualification images.
     */
    private void sendAddPark() {
        // The loading dialog stays up until httpResponse dismisses it for the HTTP_ADD_PARK reply.
        loadingDialog.show();
        PostHttpRequest request = new PostHttpRequest(HTTP_ADD_PARK, "/receptionv2/maps",
                SaveUserData.getInstance(getContext()).getToken());
        // map_type and map_state are fixed here. map_state carries a different value from the one
        // sendSubmit sends for an existing park.
        request.addParam("map_type", "map_info");
        request.addParam("map_state", "7");

        // The draft the earlier editing screens left in MapsJsonData. Because optString returns ""
        // for an absent key, missing draft fields are sent as empty strings instead of being
        // omitted; business_id alone falls back to "1".
        JSONObject draft = MapsJsonData.getInstance(this).getMapsJsonObject("maps_detail");

        JSONObject mapDetail = new JSONObject();
        try {
            mapDetail.put("map_city", SaveUserData.getInstance(this).getCityID());
            mapDetail.put("map_title", draft.optString("map_title"));
            mapDetail.put("map_address", draft.optString("map_address"));
            mapDetail.put("map_lat", draft.optString("map_lat"));
            mapDetail.put("map_lon", draft.optString("map_lon"));
            mapDetail.put("amap_lon", draft.optString("amap_lon"));
            mapDetail.put("amap_lat", draft.optString("amap_lat"));
            mapDetail.put("map_phone", draft.optString("map_phone"));
            mapDetail.put("map_standby_phone", draft.optString("map_standby_phone"));
            mapDetail.put("airport_id", draft.optString("airport_id"));
            mapDetail.put("train_id", draft.optString("train_id"));
            mapDetail.put("business_id", draft.optString("business_id", "1"));
            mapDetail.put("park_lot", draft.optString("park_lot"));
            mapDetail.put("charge_type", draft.optString("charge_type"));
            mapDetail.put("map_service", draft.optJSONArray("map_service"));
            mapDetail.put("map_label", draft.optJSONArray("map_label"));
            // Each charge entry is rebuilt with a fixed set of eleven keys, so any other keys in
            // the draft entry, such as the isOpen flag read below, are not sent. When the draft
            // has no map_charge array, the key is left out of map_detail entirely.
            JSONArray charges = draft.optJSONArray("map_charge");
            JSONArray array = new JSONArray();
            if (charges != null) {
                for (int i = 0; i < charges.length(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("id", charges.optJSONObject(i).optString("id"));
                    object.put("charge_id", charges.optJSONObject(i).optString("charge_id"));
                    object.put("market_price", charges.optJSONObject(i).optString("market_price"));
                    object.put("strike_price", charges.optJSONObject(i).optString("strike_price"));
                    object.put("gold_price", charges.optJSONObject(i).optString("gold_price"));
                    object.put("diamond_price", charges.optJSONObject(i).optString("diamond_price"));
                    object.put("number", charges.optJSONObject(i).optString("number"));
                    object.put("hour_num", charges.optJSONObject(i).optString("hour_num"));
                    object.put("remark", charges.optJSONObject(i).optString("remark"));
                    object.put("chargetype", charges.optJSONObject(i).optString("chargetype"));
                    object.put("type", charges.optJSONObject(i).optString("type"));
                    array.put(object);
                }
                mapDetail.put("map_charge", array);
            }
            // The two help phone numbers are added only when some charge entry has isOpen true and
            // charge_id "3". optBoolean yields false for a missing flag, and if several entries
            // match, the same two values are simply put again.
            if (draft.optJSONArray("map_charge") != null) {
                for (int i = 0; i < draft.optJSONArray("map_charge").length(); i++) {
                    if (draft.optJSONArray("map_charge").optJSONObject(i).optBoolean("isOpen") &&
                            draft.optJSONArray("map_charge").optJSONObject(i)
                                    .optString("charge_id").equals("3")) {
                        mapDetail.put("map_help_phone", draft.optString("map_help_phone"));
                        mapDetail.put("standby_help_phone", draft.optString("standby_help_phone"));
                    }
                }
            }
            mapDetail.put("is_ferry", draft.optString("is_ferry"));
            mapDetail.put("interval_time", draft.optString("interval_time"));
            mapDetail.put("travel_time", draft.optString("travel_time"));
            mapDetail.put("map_time", draft.optString("map_time"));
            mapDetail.put("map_infos", draft.optString("map_infos"));
            mapDetail.put("map_marker", draft.optString("map_marker"));
            // 接送信息：只提交在应用中编辑过的条目
            JSONArray jsonArray = new JSONArray();
            JSONArray influxArray = draft.optJSONArray("map_influx");
            if (influxArray != null) {
                for (int i = 0; i < influxArray.length(); i++) {
                    JSONObject influx = influxArray.optJSONObject(i);
                    if (influx.optBoolean("app_edit")) {
                        JSONObject influxObject = new JSONObject();
                        influxObject.put("aid", influx.optString("aid"));
                        influxObject.put("type", influx.optString("type"));
                        influxObject.put("go_influx", influx.optString("go_influx"));
                        influxObject.put("go_addr", influx.optString("go_addr"));
                        influxObject.put("back_influx", influx.optString("back_influx"));
                        influxObject.put("back_addr", influx.optString("back_addr"));
                        influxObject.put("glon", influx.optJSONObject("go_info").optString("glon"));
                        influxObject.put("glat", influx.optJSONObject("go_info").optString("glat"));
                        influxObject.put("blon", influx.optJSONObject("back_info").optString("glon"));
                        influxObject.put("blat", influx.optJSONObject("back_info").optString("glat"));
                        Bitmap goBitmap = EditData.getInstance(this).getGoInfluxBitmap("pic");
                        Bitmap goBitmapds = EditData.getInstance(this).getGoInfluxBitmap("picds");
                        Bitmap backBitmap = EditData.getInstance(this).getBackInfluxBitmap("pic");
                        Bitmap backBitmapds = EditData.getInstance(this).getBackInfluxBitmap("picds");
                        if (goBitmap != null) {
                            influxObject.put("g_pic", BitmapUtils.Bitmap2StrByBase64(goBitmap));
                            influxObject.put("g_pic_ext", "jpg");
                        }
                        if (goBitmapds != null) {
                            influxObject.put("g_picds", BitmapUtils.Bitmap2StrByBase64(goBitmapds));
                            influxObject.put("g_picds_ext", "jpg");
                        }
                        if (backBitmap != null) {
                            influxObject.put("b_pic", BitmapUtils.Bitmap2StrByBase64(backBitmap));
                            influxObject.put("b_pic_ext", "jpg");
                        }
                        if (backBitmapds != null) {
                            influxObject.put("b_picds", BitmapUtils.Bitmap2StrByBase64(backBitmapds));
                            influxObject.put("b_picds_ext", "jpg");
                        }
                        jsonArray.put(influxObject);
                    }
                }
                // map_influx is sent only when at least one entry was copied; otherwise the key is
                // absent from map_detail.
                if (jsonArray.length() > 0) {
                    mapDetail.put("map_influx", jsonArray);
                }
            }
            mapDetail.put("map_task", draft.optString("map_task"));
            mapDetail.put("is_send_sms", draft.optString("is_send_sms"));
            mapDetail.put("is_send_news", draft.optString("is_send_news"));
            mapDetail.put("map_message", draft.optString("map_message"));
            mapDetail.put("map_is_show", draft.optString("map_is_show"));
            mapDetail.put("map_display", draft.optString("map_display"));
            mapDetail.put("map_start", draft.optString("map_start"));
            // map_sort is always sent as "0", whatever the draft holds.
            mapDetail.put("map_sort", "0");
            mapDetail.put("map_marker", draft.optString("map_marker"));
            // Several draft keys are renamed on the way out: map_sites becomes map_site, map_air
            // becomes map_terminal and map_managers becomes map_manager. optJSONArray puts null
            // when a draft array is missing.
            mapDetail.put("map_site", draft.optJSONArray("map_sites"));
            mapDetail.put("map_station", draft.optJSONArray("map_station"));
            mapDetail.put("map_terminal", draft.optJSONArray("map_air"));
            mapDetail.put("map_manager", draft.optJSONArray("map_managers"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.addParam("map_detail", mapDetail);

        try {
            // The border image and each bitmap in EditData's getBitmaps map are Base64-encoded.
            // Each map bitmap becomes an entry {pic, pic_ext "jpg"}, in the map's key iteration
            // order. An exception caught by the outer handler skips every photo parameter not yet
            // added.
            request.addParam("map_border_image", BitmapUtils.Bitmap2StrByBase64(EditData.getInstance(this).getMapBorderImage()));
            request.addParam("map_border_image_ext", "jpg");
            JSONArray imgArray = new JSONArray();
            Iterator<Integer> iterator = EditData.getInstance(this).getBitmaps().keySet().iterator();

            while (iterator.hasNext()) {
                Integer key = iterator.next();
                Bitmap bitmap = EditData.getInstance(this).getBitmaps().get(key);
                try {
                    JSONObject data = new JSONObject();
                    data.put("pic", BitmapUtils.Bitmap2StrByBase64(bitmap));
                    data.put("pic_ext", "jpg");
                    imgArray.put(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            request.addParam("map_photo_data", imgArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // park_type gets one entry per map_fee_meal element, keyed by that element's park_type
        // string. Because JSONObject.put replaces values, a repeated park_type keeps only the last
        // entry. The three dimensions are sent as text with a label string in front of the draft
        // value.
        JSONObject park_type = new JSONObject();
        JSONArray array = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail")
                .optJSONArray("map_fee_meal");
        for (int j = 0; j < array.length(); j++) {
            JSONObject temp = array.optJSONObject(j);

            JSONObject feeMeal = new JSONObject();
            try {
                feeMeal.put("park_num", temp.optString("park_num"));
                feeMeal.put("length", "车位长度：" + temp.optJSONObject("park_type_info").optString("length"));
                feeMeal.put("breadth", "车位宽度：" + temp.optJSONObject("park_type_info").optString("breadth"));
                feeMeal.put("height", "车位高度：" + temp.optJSONObject("park_type_info").optString("height"));
                JSONArray serviceArray = new JSONArray();
                // The comma-separated service string becomes a JSON array, so "1,3" is sent as
                // ["1","3"]. An empty string gives an empty array rather than omitting the key.
                if (!temp.optString("park_type_service").isEmpty()) {
                    String[] split = temp.optString("park_type_service").split(",");
                    for (int s = 0; s < split.length; s++) {
                        serviceArray.put(split[s]);
                    }
                    feeMeal.put("park_type_service", serviceArray);
                } else {
                    feeMeal.put("park_type_service", serviceArray);
                }
                feeMeal.put("state", temp.optString("state"));
                // Only state "1" sends real prices. Any other state sends every price field as "0"
                // and the dates as "". charge_type "TIME" selects the hourly field set; any other
                // value selects the seven-day field set with base and top cost.
                if (!temp.optString("state").equals("1")) {
                    if (MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail")
                            .optString("charge_type").equals("TIME")) {
                        feeMeal.put("hour1", "0");
                        feeMeal.put("hour2", "0");
                        feeMeal.put("hour3", "0");
                        feeMeal.put("hour4", "0");

                        feeMeal.put("price1", "0");
                        feeMeal.put("price2", "0");
                        feeMeal.put("price3", "0");
                        feeMeal.put("price4", "0");

                        feeMeal.put("hour_top_cost", "0");
                        feeMeal.put("top_price", "0");
                        feeMeal.put("start_date", "");
                        feeMeal.put("end_date", "");
                        feeMeal.put("free_times", "0");
                        feeMeal.put("free_duration", "0");
                        feeMeal.put("min_charge_unit", "0");
                        feeMeal.put("free_pick_time", "0");

                    } else {
                        feeMeal.put("day1", "0");
                        feeMeal.put("day2", "0");
                        feeMeal.put("day3", "0");
                        feeMeal.put("day4", "0");
                        feeMeal.put("day5", "0");
                        feeMeal.put("day6", "0");
                        feeMeal.put("day7", "0");

                        feeMeal.put("base_cost", "0");
                        feeMeal.put("top_cost", "0");
                    }
                } else {
                    // The price photo is looked up by j, the element's position in map_fee_meal,
                    // so EditData's price photos must be keyed by the same positions. It is added
                    // only when present.
                    Bitmap photo = EditData.getInstance(getContext()).getEditPriceBitmap(j);
                    if (photo != null) {
                        feeMeal.put("map_photo", BitmapUtils.Bitmap2StrByBase64(photo));
                        feeMeal.put("map_photo_ext", "jpg");
                    }
                    if (MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail")
                            .optString("charge_type").equals("TIME")) {
                        // Hourly values are read from hour_meal.hour_meal and
                        // hour_meal.price_meal. optInt gives 0 for a missing or non-numeric value,
                        // so hour1 "abc" is sent as 0. The entry's top_cost goes out as
                        // hour_top_cost, and free_times is sent as a string while the neighbouring
                        // fields are ints.
                        feeMeal.put("hour1", temp.optJSONObject("hour_meal").optJSONObject("hour_meal").optInt("hour1"));
                        feeMeal.put("hour2", temp.optJSONObject("hour_meal").optJSONObject("hour_meal").optInt("hour2"));
                        feeMeal.put("hour3", temp.optJSONObject("hour_meal").optJSONObject("hour_meal").optInt("hour3"));
                        feeMeal.put("hour4", temp.optJSONObject("hour_meal").optJSONObject("hour_meal").optInt("hour4"));

                        feeMeal.put("price1", temp.optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price1"));
                        feeMeal.put("price2", temp.optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price2"));
                        feeMeal.put("price3", temp.optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price3"));
                        feeMeal.put("price4", temp.optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price4"));

                        feeMeal.put("hour_top_cost", temp.optJSONObject("hour_meal").optInt("top_cost"));
                        feeMeal.put("top_price", temp.optJSONObject("hour_meal").optInt("top_price"));

                        feeMeal.put("start_date", temp.optJSONObject("hour_meal").optString("start_date"));
                        feeMeal.put("end_date", temp.optJSONObject("hour_meal").optString("end_date"));

                        feeMeal.put("free_times", temp.optJSONObject("hour_meal").optString("free_times"));
                        feeMeal.put("free_duration", temp.optJSONObject("hour_meal").optInt("free_duration"));


                        feeMeal.put("min_charge_unit", temp.optJSONObject("hour_meal").optInt("min_charge_unit"));
                        feeMeal.put("free_pick_time", temp.optJSONObject("hour_meal").optInt("free_pick_time"));

                    } else {
                        // Day prices are read from the entry's "meal" object, while base_cost and
                        // top_cost come from the entry itself. Missing values become 0 through
                        // optInt.
                        feeMeal.put("day1", temp.optJSONObject("meal").optInt("day1"));
                        feeMeal.put("day2", temp.optJSONObject("meal").optInt("day2"));
                        feeMeal.put("day3", temp.optJSONObject("meal").optInt("day3"));
                        feeMeal.put("day4", temp.optJSONObject("meal").optInt("day4"));
                        feeMeal.put("day5", temp.optJSONObject("meal").optInt("day5"));
                        feeMeal.put("day6", temp.optJSONObject("meal").optInt("day6"));
                        feeMeal.put("day7", temp.optJSONObject("meal").optInt("day7"));

                        feeMeal.put("base_cost", temp.optInt("base_cost"));
                        feeMeal.put("top_cost", temp.optInt("top_cost"));
                    }
                }
                try {
                    park_type.put(temp.optString("park_type"), feeMeal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.addParam("park_type", park_type);

        // onClick has already ensured that all four Bitmaps are non-null before sendAddPark can
        // run. Each image is sent Base64-encoded with a matching "_ext" parameter of "jpg".
        try {
            request.addParam("contract", BitmapUtils.Bitmap2StrByBase64(contract));
            request.addParam("id_card", BitmapUtils.Bitmap2StrByBase64(idCard));
            request.addParam("id_card_back", BitmapUtils.Bitmap2StrByBase64(idCardBack));
            request.addParam("license", BitmapUtils.Bitmap2StrByBase64(license));

            request.addParam("contract_ext", "jpg");
            request.addParam("id_card_ext", "jpg");
            request.addParam("id_card_back_ext", "jpg");
            request.addParam("license_ext", "jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply arrives in httpResponse as HTTP_ADD_PARK.
        HttpClient.getClient().sendPostMethod(request, this);
    }

    /**
     * Resubmits only the four qualification images for the existing park, identified by the map_id
     * held in ParkJsonData. No park detail is sent, and unlike sendAddPark, the encoding calls
     * here are not wrapped in a try block.
     */
    private void sendSubmit() {
        loadingDialog.show();
        PostHttpRequest request = new PostHttpRequest(HTTP_UPLOAD, "/receptionv2/maps",
                SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        request.addParam("map_state", "4");
        request.addParam("contract", BitmapUtils.Bitmap2StrByBase64(contract));
        request.addParam("id_card", BitmapUtils.Bitmap2StrByBase64(idCard));
        request.addParam("id_card_back", BitmapUtils.Bitmap2StrByBase64(idCardBack));
        request.addParam("license", BitmapUtils.Bitmap2StrByBase64(license));

        request.addParam("contract_ext", "jpg");
        request.addParam("id_card_ext", "jpg");
        request.addParam("id_card_back_ext", "jpg");
        request.addParam("license_ext", "jpg");

        HttpClient.getClient().sendPostMethod(request, this);
    }

    /**
     * selectImage has already been set by onClick. The dialog reports the user's choice back
     * through selectPhoto.
     */
    private void openParkImage() {
        SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.show();
        dialog.setSelectPhotoHandler(this);
    }

    @Override
    public void selectPhoto(int which) {
        if (which == 1) {
            SelectPicUtil.getByCamera(this);
        }
        if (which == 2) {
            SelectPicUtil.getByAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectPicUtil turns the activity result into a Uri. When it returns null, no slot
        // changes.
        Uri uri = SelectPicUtil.onActivityResult(this, requestCode, resultCode, data);
        if (uri != null) {
            setUri(uri);
        }
    }

    private void setUri(Uri uri) {
        // isEdit is set before compression, so a pick counts as an edit even if compression fails.
        // The image is compressed to at most 320×240 as JPEG at quality 70, with output placed in
        // the public Pictures directory. If compression throws, bitmap stays null.
        final File actualImage = new File(SelectPicUtil.getImageAbsolutePath(this, uri));
        isEdit = true;
        Bitmap bitmap = null;
        try {
            bitmap = new Compressor(getContext())
                    .setMaxWidth(320)
                    .setMaxHeight(240)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .compressToBitmap(actualImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot chosen in onClick receives the result. A null bitmap from failed compression
        // replaces any earlier image in that slot, and submit will then report the slot as
        // missing.
        if (selectImage == 0) {
            contract = bitmap;
            imgIcon1.setImageBitmap(bitmap);
            imgIcon1.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (selectImage == 1) {
            idCard = bitmap;
            imgIcon2.setImageBitmap(bitmap);
            imgIcon2.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (selectImage == 2) {
            idCardBack = bitmap;
            imgIcon3.setImageBitmap(bitmap);
            imgIcon3.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (selectImage == 3) {
            license = bitmap;
            imgIcon4.setImageBitmap(bitmap);
            imgIcon4.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public void httpResponse(int type, int code, JSONObject res) {
        // The loading dialog is dismissed first for every reply, whatever its type or code.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // For code 200, the error value defaults to -1 when absent, so a reply with no error field
        // counts as a failure and its message is shown. Code 413 gets a too-large message; any
        // other code is shown as a number.
        if (code == 200) {
            if (type == HTTP_UPLOAD) {
                int error = res.optInt("error", -1);
                if (error == 0) {
                    // isEdit is cleared before finishing so the success path leaves without the
                    // back-key confirmation.
                    isEdit = false;
                    ToastUtils.show(getContext(), "操作完成");
                    finish();
                } else {
                    ToastUtils.show(this, res.optString("message"));
                }
            }
            if (type == HTTP_ADD_PARK) {
                int error = res.optInt("error", -1);
                if (error == 0) {
                    // On success, the three draft singletons are cleared and
                    // ActivityStack.clearAllActivity is called. This branch does not call finish
                    // itself.
                    EditData.getInstance(this).clear();
                    MapsJsonData.getInstance(this).clear();
                    ParkJsonData.getInstance(this).clear();
                    ToastUtils.show(getContext(), "操作完成，请等待审核");
                    ActivityStack.getScreenManager().clearAllActivity();
                } else {
                    ToastUtils.show(this, res.optString("message"));
                }
            }
            if (type == HTTP_PARK_INFO) {
                int error = res.optInt("error", -1);
                if (error == 0) {
                    JSONObject data = res.optJSONObject("data");
                    // The fetched data replaces the whole MapsJsonData content, and drawUI then
                    // reads maps_detail.map_qual from it.
                    MapsJsonData.getInstance(this).setMapsJsonObject(data);
                    drawUI();
                } else {
                    ToastUtils.show(this, res.optString("message"));
                }
            }
        } else if (code == 413) {
            ToastUtils.show(this, "上传的图片太大了");
        } else {
            ToastUtils.show(this, "responseCode：" + code);
        }
    }

    private void drawUI() {
        // When map_qual is absent, nothing is loaded, the slots stay null, and submit will ask for
        // images. Otherwise each stored path is appended to HttpClient.url and loaded into the
        // matching ImageView.
        JSONObject qual = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail")
                .optJSONObject("map_qual");
        if (qual != null) {
            String contract_url = HttpClient.url + qual.optString("contract");
            String idCard_url = HttpClient.url + qual.optString("id_card");
            String idCardBack_url = HttpClient.url + qual.optString("id_card_back");
            String license_url = HttpClient.url + qual.optString("license");

            ImageLoader3 contractLoader = new ImageLoader3(this, imgIcon1, null);
            contractLoader.execute(contract_url);
            // The handler stores each downloaded Bitmap in its slot field. That lets a resubmit
            // without new picks upload the downloaded images again, while isEdit stays false.
            contractLoader.setImageLoadHandler(new ImageLoader3.ImageLoadHandler() {
                @Override
                public void imageLoadHandler(Bitmap bitmap) {
                    contract = bitmap;
                    imgIcon1.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });

            ImageLoader3 idCardLoader = new ImageLoader3(this, imgIcon2, null);
            idCardLoader.execute(idCard_url);
            idCardLoader.setImageLoadHandler(new ImageLoader3.ImageLoadHandler() {
                @Override
                public void imageLoadHandler(Bitmap bitmap) {
                    idCard = bitmap;
                    imgIcon2.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });

            ImageLoader3 idCardBackLoader = new ImageLoader3(this, imgIcon3, null);
            idCardBackLoader.execute(idCardBack_url);
            idCardBackLoader.setImageLoadHandler(new ImageLoader3.ImageLoadHandler() {
                @Override
                public void imageLoadHandler(Bitmap bitmap) {
                    idCardBack = bitmap;
                    imgIcon3.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });

            ImageLoader3 licenseLoader = new ImageLoader3(this, imgIcon4, null);
            licenseLoader.execute(license_url);
            licenseLoader.setImageLoadHandler(new ImageLoader3.ImageLoadHandler() {
                @Override
                public void imageLoadHandler(Bitmap bitmap) {
                    license = bitmap;
                    imgIcon4.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
    }
}
