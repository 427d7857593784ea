/*
 * Loads one parking lot's base information from the server, lets the section views show and edit
 * it, checks required fields, and posts the edited detail back. onCreate reads the "is_add" extra,
 * clears the shared edit flag, binds the views and sends a GET request. httpResponse stores the
 * reply in MapsJsonData, resets it to defaults when adding a lot, and makes sure map_charge holds
 * the default charge entry before every section view reads it through setMapJson. The bottom
 * button either validates and moves on to AdminEditImageActivity (add mode) or asks for
 * confirmation and then validates and posts (edit mode). A successful post finishes the screen and
 * clears the cached bitmaps, and the EditData edit flag decides whether a back press must be
 * confirmed.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.BitmapUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.baseView.BaseChargeTypeView;
import com.ixletec.easy.ui.Administration.baseView.BaseFerryCarView;
import com.ixletec.easy.ui.Administration.baseView.BaseParkTeamView;
import com.ixletec.easy.ui.Administration.baseView.BaseParkView;
import com.ixletec.easy.ui.Administration.baseView.BaseServiceView;
import com.ixletec.easy.ui.Administration.baseView.BaseSupplementMsmView;
import com.ixletec.easy.ui.Administration.baseView.BaseTerminalView;
import com.ixletec.easy.ui.Administration.baseView.BaseVisiableView;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.Administration.view.AdminStateView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车场基础信息界面
 */
public class AdminBaseMainActivity extends BaseActivity implements View.OnClickListener, HttpHandler {
    /**
     * Request codes handed to GetHttpRequest and PostHttpRequest and passed back to httpResponse
     * as requestCode, which is how the switch there tells the load reply from the save reply; the
     * two values must stay different.
     */
    final int HTTP_PARK_INFO = 1;
    final int HTTP_SAVE_BASE = 2;

    /**
     * The section views below are all looked up in initUI, which onCreate runs before
     * sendParkInfo, so they are bound before a reply reaches httpResponse and calls setMapJson on
     * them.
     */
    AdminStateView adminStateView;//状态栏
    BaseParkView baseParkView;//车场信息
    BaseVisiableView baseVisiable;//是否上线
    BaseChargeTypeView baseChargeTypeView;//计费类型
    BaseTerminalView baseTerminalView;//航站楼信息
    BaseFerryCarView baseFerryCarView;//接驳车
    BaseParkTeamView baseParkTeamView;//车场管家
    BaseSupplementMsmView baSesupplementMsmView;//补充信息
    BaseServiceView baseServiceView;//车场服务
    AdminButtonView buttonView;

    /**
     * True when a new lot is being created, from the "is_add" intent extra (false if absent). It
     * selects the query parameters in sendParkInfo, the default reset in httpResponse, the button
     * and state-bar mode, what the button does in onClick, and it is passed on to
     * AdminEditImageActivity.
     */
    boolean is_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_base_main);
        is_add = getIntent().getBooleanExtra("is_add",false);
        // Starts with the shared edit flag false, so a back press finishes at once until onClick
        // sets the flag to true.
        EditData.getInstance(this).setBaseEditValue(false);
        ActivityStack.getScreenManager().pushActivity(this);
        // initUI has to run before sendParkInfo because the reply handler writes into the views
        // that initUI binds.
        initUI();
        sendParkInfo();

        // Add mode shows the state bar and puts the button into its "next" state. Edit mode hides
        // the bar and uses the submit state.
        if (is_add){
            adminStateView.setVisibility(View.VISIBLE);
            buttonView.setButtonNextStatus();
        }else {
            buttonView.setButtonSubmitStatus();
            adminStateView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // The edit flag is true once onClick has run in either mode. In that case only the
        // dialog's right button finishes the activity, and the left button leaves the screen open.
        boolean baseEdit = EditData.getInstance(this).getBaseEditValue();
        if (baseEdit){
            BafDialog bafDialog = new BafDialog(this);
            bafDialog.show();
            bafDialog.setContent("有信息已修改，确认放弃吗？");
            bafDialog.setButton("取消","确认");
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogLeftHandler() {

                }

                @Override
                public void dialogRightHandler() {
                    finish();
                }
            });
        }else {
            finish();
        }
    }

    /**
     * The title bar's left click is routed to onBackPressed, so it goes through the same
     * unsaved-change check as the system back key. The center and right clicks do nothing.
     */
    private void initUI() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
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


        adminStateView = findViewById(R.id.adminStateView);
        baseParkView = findViewById(R.id.baseParkView);
        baseChargeTypeView = findViewById(R.id.baseChargeTypeView);
        baseTerminalView = findViewById(R.id.baseTerminalView);
        baseFerryCarView = findViewById(R.id.baseFerryCarView);
        baseParkTeamView = findViewById(R.id.baseParkTeamView);
        baSesupplementMsmView = findViewById(R.id.baSesupplementMsmView);
        baseServiceView = findViewById(R.id.baseServiceView);
        buttonView = findViewById(R.id.buttonView);
        baseVisiable = findViewById(R.id.baseVisiable);

        // buttonView is the only view registered with this activity as its click listener, which
        // is why onClick handles a single id.
        buttonView.setOnClickListener(this);

    }

    /**
     * Sends a GET to "/receptionv2/maps" with the saved token. In add mode only the user's city_id
     * is sent. In edit mode map_id and city_id come from ParkJsonData. The reply comes back
     * through httpResponse with HTTP_PARK_INFO.
     */
    private void sendParkInfo() {
        GetHttpRequest request = new GetHttpRequest(HTTP_PARK_INFO,"/receptionv2/maps", SaveUserData.getInstance(this).getToken());
        if (is_add){
            request.addParam("city_id",SaveUserData.getInstance(this).getCityID());
        }else {
            request.addParam("map_id", ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
            request.addParam("city_id",ParkJsonData.getInstance(this).getParkJsonObject("city_id"));
        }

        HttpClient.getClient().sendGetMethod(request,this);
    }


    /**
     * In add mode the edit flag is set before validation, so a later back press asks for
     * confirmation even when validation stops here. If isPrompt finds a gap it returns, otherwise
     * AdminEditImageActivity opens with is_add. In edit mode a confirmation dialog is shown first,
     * and its right button sets the flag and calls sendEditMessage, which validates again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonView:
                if (is_add){
                    EditData.getInstance(getContext()).setBaseEditValue(true);
                    if (isPrompt()){
                        return;
                    }
                    startActivity(new Intent(getContext(), AdminEditImageActivity.class).putExtra("is_add",is_add));
                }else {
                    final BafDialog bafdialog = new BafDialog(getContext());
                    bafdialog.show();
                    bafdialog.setContent("是否提交审核？");
                    bafdialog.setButton("取消","确认");
                    bafdialog.setDialogHandler(new BafDialog.DialogHandler() {
                        @Override
                        public void dialogLeftHandler() {

                        }

                        @Override
                        public void dialogRightHandler() {
                            EditData.getInstance(getContext()).setBaseEditValue(true);
                            sendEditMessage();
                        }
                    });
                }
                break;


        }
    }

    /**
     * 检查必填信息，缺失时提示
     * @return 有缺失信息时返回true
     */
    private boolean isPrompt() {
        // Title, address and both phones are read from the text shown in baseParkView, and every
        // other check reads the stored maps_detail. The checks run in a fixed order and return at
        // the first gap, so each call gives exactly one toast and at most one red field. Example:
        // with a title and an empty address, the address toast appears, the address turns red,
        // true is returned, and the phones are never checked.
        JSONObject mapsDetail = MapsJsonData.getInstance(this).getMapsJsonObject("maps_detail");
        if (baseParkView.editParkTitle.getRightText().isEmpty()){
            ToastUtils.show(getContext(),"请添加停车场名称");
            baseParkView.editParkTitle.setRedText();
            return true;
        }else if (baseParkView.editParkAddress.getRightText().isEmpty()){
            ToastUtils.show(getContext(),"请添加地址导航");
            baseParkView.editParkAddress.setRedText();
            return true;
        }else if (mapsDetail.optString("map_lat").isEmpty()){
            ToastUtils.show(getContext(),"请添加经纬度");
            return true;
        }else if (baseParkView.editPhone.getRightText().isEmpty()){
            ToastUtils.show(getContext(),"请添加接待电话");
            baseParkView.editPhone.setRedText();
            return true;
        }else if (baseParkView.editStandbyPhone.getRightText().isEmpty()){
            ToastUtils.show(getContext(),"请添加备用电话");
            baseParkView.editStandbyPhone.setRedText();
            return true;
        }else if (mapsDetail.optString("park_lot").isEmpty()){
            ToastUtils.show(getContext(),"请添加车场属性");
            return true;
        }else if (mapsDetail.optString("charge_type").isEmpty()){
            ToastUtils.show(getContext(),"请添加计费类型");
            return true;
        }else if (mapsDetail.optJSONArray("map_sites") == null || mapsDetail.optJSONArray("map_sites").length() == 0){
            ToastUtils.show(getContext(),"请添加场景");
            baseTerminalView.parkChangJing.setRedText();
            return true;
        }

        boolean is_air = false;
        boolean is_train = false;
        //判断场景是否包含机场、高铁
        for (int i = 0; i < mapsDetail.optJSONArray("map_sites").length(); i++) {
            if (mapsDetail.optJSONArray("map_sites").optString(i).equals("1")){
                is_air = true;
            }
            if (mapsDetail.optJSONArray("map_sites").optString(i).equals("2")){
                is_train = true;
            }
        }

        if (is_air && mapsDetail.optString("airport_id").isEmpty()){
            ToastUtils.show(getContext(),"请添加机场字典");
            baseTerminalView.changZhanZiDian1.setRedText();
            return true;
        }

        if (is_train && mapsDetail.optString("train_id").isEmpty()){
            ToastUtils.show(getContext(),"请添加高铁字典");
            baseTerminalView.changZhanZiDian2.setRedText();
            return true;
        }

        if (is_air && is_train){
            if (mapsDetail.optString("airport_id").isEmpty()) {
                ToastUtils.show(getContext(),"请添加机场字典");
                baseTerminalView.changZhanZiDian1.setRedText();
                return true;
            }
            if (mapsDetail.optString("train_id").isEmpty()){
                ToastUtils.show(getContext(),"请添加高铁字典");
                baseTerminalView.changZhanZiDian2.setRedText();
                return true;
            }
        }

        // Station ownership and the return terminal are required whatever the scene is, and null
        // and empty arrays again count as missing.
        if (mapsDetail.optJSONArray("map_station") == null || mapsDetail.optJSONArray("map_station").length() == 0){
            ToastUtils.show(getContext(),"请添加场站归属");
            baseTerminalView.stationGuiShuView.setRedText();
            return true;
        }else if (mapsDetail.optJSONArray("map_air") == null || mapsDetail.optJSONArray("map_air").length() == 0){
            ToastUtils.show(getContext(),"请添加返程航站楼");
            baseTerminalView.backTerminalView.setRedText();
            return true;
        }

        // Reached only after every check above has passed, which lets the callers go on to
        // navigate or submit.
        return false;
    }

    /**
     * Validates first, because the edit-mode dialog reaches here without an earlier check. The
     * body is built from the stored maps_detail rather than from the views. It is posted as the
     * map_detail parameter, and the reply comes back with HTTP_SAVE_BASE.
     */
    private void sendEditMessage() {

        if (isPrompt()){
            return;
        }

        JSONObject mapsDetail = MapsJsonData.getInstance(this).getMapsJsonObject("maps_detail");
        // optString puts "" for absent keys. optJSONArray returns null for absent or non-array
        // values, and putting null into an org.json object removes the key, so those fields are
        // left out of the body. map_city comes from the user's saved city, not from maps_detail.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_city",SaveUserData.getInstance(this).getCityID());
            jsonObject.put("map_title",mapsDetail.optString("map_title"));
            jsonObject.put("map_address",mapsDetail.optString("map_address"));
            jsonObject.put("map_lat",mapsDetail.optString("map_lat"));
            jsonObject.put("map_lon",mapsDetail.optString("map_lon"));
            jsonObject.put("amap_lon",mapsDetail.optString("amap_lon"));
            jsonObject.put("amap_lat",mapsDetail.optString("amap_lat"));
            jsonObject.put("map_phone",mapsDetail.optString("map_phone"));
            jsonObject.put("map_standby_phone",mapsDetail.optString("map_standby_phone"));
            jsonObject.put("airport_id",mapsDetail.optString("airport_id"));
            jsonObject.put("train_id",mapsDetail.optString("train_id"));//高铁id
            jsonObject.put("business_id",mapsDetail.optString("business_id"));
            jsonObject.put("park_lot",mapsDetail.optString("park_lot"));
            jsonObject.put("charge_type",mapsDetail.optString("charge_type"));
            jsonObject.put("map_service",mapsDetail.optJSONArray("map_service"));
            jsonObject.put("map_label",mapsDetail.optJSONArray("map_label"));

            // Each charge entry is rebuilt with a fixed set of fields. Keys missing from an entry
            // become "", and map_id is taken from ParkJsonData instead of the entry. Example: an
            // entry without "remark" is sent with remark "". If maps_detail has no map_charge
            // array, no map_charge key is sent at all.
            JSONArray chargeArray = mapsDetail.optJSONArray("map_charge");
            JSONArray charge_array = new JSONArray();
            if (chargeArray != null){
                for (int i = 0; i < chargeArray.length(); i++) {
                    JSONObject chargeObject = new JSONObject();
                    chargeObject.put("id",chargeArray.optJSONObject(i).optString("id"));
                    chargeObject.put("map_id",ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
                    chargeObject.put("charge_id",chargeArray.optJSONObject(i).optString("charge_id"));
                    chargeObject.put("market_price",chargeArray.optJSONObject(i).optString("market_price"));
                    chargeObject.put("strike_price",chargeArray.optJSONObject(i).optString("strike_price"));
                    chargeObject.put("gold_price",chargeArray.optJSONObject(i).optString("gold_price"));
                    chargeObject.put("diamond_price",chargeArray.optJSONObject(i).optString("diamond_price"));
                    chargeObject.put("number",chargeArray.optJSONObject(i).optString("number"));
                    chargeObject.put("hour_num",chargeArray.optJSONObject(i).optString("hour_num"));
                    chargeObject.put("remark",chargeArray.optJSONObject(i).optString("remark"));
                    chargeObject.put("chargetype",chargeArray.optJSONObject(i).optString("chargetype"));
                    chargeObject.put("type",chargeArray.optJSONObject(i).optString("type"));
                    charge_array.put(chargeObject);
                }
                jsonObject.put("map_charge",charge_array);
            }

            //计费类型3开启时才提交帮助电话
            if (mapsDetail.optJSONArray("map_charge") != null){
                // The help phones and map_price "0" are added only when at least one entry is
                // marked isOpen and has charge_id "3". If more than one entry matches, the same
                // values are simply written again. If none match, those keys are missing from the
                // body.
                for (int i = 0; i < mapsDetail.optJSONArray("map_charge").length(); i++) {
                    if (mapsDetail.optJSONArray("map_charge").optJSONObject(i).optBoolean("isOpen")){
                        if (mapsDetail.optJSONArray("map_charge").optJSONObject(i).optString("charge_id").equals("3")){
                            jsonObject.put("map_help_phone",mapsDetail.optString("map_help_phone"));
                            jsonObject.put("standby_help_phone",mapsDetail.optString("standby_help_phone"));
                            jsonObject.put("map_price","0");
                        }
                    }
                }
            }

            // These go/back timing and text fields are copied as strings, so a missing key is sent
            // as "".
            jsonObject.put("is_ferry",mapsDetail.optString("is_ferry"));//是否有接驳车
            jsonObject.put("interval_time",mapsDetail.optString("interval_time"));//接车等待时间
            jsonObject.put("travel_time",mapsDetail.optString("travel_time"));//送车行程时间
            jsonObject.put("map_time",mapsDetail.optString("map_time"));//航站楼距离
            jsonObject.put("map_infos",mapsDetail.optString("map_infos"));
            jsonObject.put("map_marker",mapsDetail.optString("map_marker"));

            //只提交app_edit为true的map_influx项
            JSONArray mapinfluxarray = new JSONArray();
            JSONArray jsonArray = mapsDetail.optJSONArray("map_influx");
            if (jsonArray != null) {
                // Entries without a true app_edit are skipped. Go coordinates are read from the
                // nested go_info object and back coordinates from back_info, and both nested
                // objects use the keys glon and glat.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject influx = jsonArray.optJSONObject(i);
                    if (influx.optBoolean("app_edit")) {
                        JSONObject influxObject = new JSONObject();
                        influxObject.put("map_id", influx.optString("map_id"));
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
                        influxObject.put("id",influx.optString("id"));

                        // The four images come from EditData, not from the influx entry, so every
                        // selected entry gets the same pictures. A null bitmap leaves out both its
                        // Base64 field and its "_ext" field, and each image that is present is
                        // tagged "jpg".
                        Bitmap goBitmap = EditData.getInstance(this).getGoInfluxBitmap("pic");
                        Bitmap goBitmapds = EditData.getInstance(this).getGoInfluxBitmap("picds");
                        Bitmap backBitmap = EditData.getInstance(this).getBackInfluxBitmap("pic");
                        Bitmap backBitmapds = EditData.getInstance(this).getBackInfluxBitmap("picds");

                        if (goBitmap != null){
                            influxObject.put("g_pic", BitmapUtils.Bitmap2StrByBase64(goBitmap));
                            influxObject.put("g_pic_ext", "jpg");
                        }
                        if (goBitmapds != null){
                            influxObject.put("g_picds",BitmapUtils.Bitmap2StrByBase64(goBitmapds));
                            influxObject.put("g_picds_ext","jpg");
                        }
                        if (backBitmap != null){
                            influxObject.put("b_pic",BitmapUtils.Bitmap2StrByBase64(backBitmap));
                            influxObject.put("b_pic_ext","jpg");
                        }
                        if (backBitmapds != null){
                            influxObject.put("b_picds",BitmapUtils.Bitmap2StrByBase64(backBitmapds));
                            influxObject.put("b_picds_ext","jpg");
                        }

                        mapinfluxarray.put(influxObject);
                    }

                }
                // When no entry is selected the map_influx key is left out, rather than sent as an
                // empty array.
                if (mapinfluxarray.length() > 0)
                    jsonObject.put("map_influx", mapinfluxarray);
            }



            // Task, SMS/news flags, message and display settings are copied as strings from
            // maps_detail. map_marker is written a second time here with the same value.
            jsonObject.put("map_task",mapsDetail.optString("map_task"));
            jsonObject.put("is_send_sms",mapsDetail.optString("is_send_sms"));
            jsonObject.put("is_send_news",mapsDetail.optString("is_send_news"));//是否推送
            jsonObject.put("map_message",mapsDetail.optString("map_message"));

            jsonObject.put("map_is_show",mapsDetail.optString("map_is_show"));//是否上线
            jsonObject.put("map_display",mapsDetail.optString("map_display"));
            jsonObject.put("map_start",mapsDetail.optString("map_start"));
            jsonObject.put("map_sort",mapsDetail.optString("map_sort"));
            jsonObject.put("map_marker",mapsDetail.optString("map_marker"));


            //场景
            jsonObject.put("map_site",mapsDetail.optJSONArray("map_sites"));

            jsonObject.put("map_station",mapsDetail.optJSONArray("map_station"));//场站归属
            jsonObject.put("map_terminal",mapsDetail.optJSONArray("map_air"));//返程航站楼

            //车场管家
            jsonObject.put("map_manager",mapsDetail.optJSONArray("map_managers"));

        } catch (JSONException e) {
            // A JSONException only logs. The request below is still sent with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }

        // Posts to the same path as the load. map_type "map_info" and map_state "1" are sent as
        // fixed values, and map_id comes from ParkJsonData.
        PostHttpRequest request = new PostHttpRequest(HTTP_SAVE_BASE,"/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type","map_info");
        request.addParam("map_state","1");
        request.addParam("map_id",ParkJsonData.getInstance(getContext()).getParkJsonObject("map_id"));
        request.addParam("map_detail",jsonObject);
        HttpClient.getClient().sendPostMethod(request,this);
    }

    @Override
    public void httpResponse(int requestCode, int statusCode, JSONObject jsonObject) {
        // Replies with a status other than 200 are ignored without any message. A body without an
        // "error" field reads as -1 and counts as failure.
        if (statusCode == 200){
            switch (requestCode){
                case HTTP_PARK_INFO:
                    if (jsonObject.optInt("error",-1) == 0){
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The whole reply is stored first, because removeNewAddData and the charge
                        // handling below edit maps_detail inside this stored object.
                        MapsJsonData.getInstance(this).setMapsJsonObject(data);
                        if (is_add){
                            //新增车场时重置为默认数据
                            removeNewAddData();
                        }

                        // Every map_charge_list entry gets a charge_id copied from its own id, so
                        // list entries can be matched with map_charge entries by charge_id. The
                        // entry whose id is "1" is kept as the default charge type. If no entry
                        // has id "1", defaultCharge stays an empty object, and that empty object is
                        // what gets added below.
                        JSONObject defaultCharge = new JSONObject();
                        JSONArray chargeListArray = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list");
                        boolean hasDefaultCharge = false;
                        // Writing charge_id changes the list objects held inside the store, so
                        // later readers of map_charge_list also see charge_id. If several entries
                        // have id "1", the last one becomes defaultCharge.
                        for (int i = 0; i < chargeListArray.length(); i++) {
                            try {
                                chargeListArray.optJSONObject(i).put("charge_id",chargeListArray.optJSONObject(i).optString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (chargeListArray.optJSONObject(i).optString("id").equals("1")){
                                defaultCharge = chargeListArray.optJSONObject(i);
                            }
                        }
                        // Three outcomes are possible. A null or empty map_charge is replaced by
                        // an array holding only defaultCharge. A non-empty array gets
                        // defaultCharge appended only when none of its entries has charge_id "1".
                        // Example: [{charge_id:"2"}] becomes [{charge_id:"2"}, default], two
                        // entries. In add mode removeNewAddData leaves map_charge empty, so the
                        // result there is [default].
                        JSONArray charge_array = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");
                        if (charge_array == null){
                            //map_charge为null时，赋值只含默认计费类型的数组
                            JSONArray array = new JSONArray();
                            array.put(defaultCharge);
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_charge",array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {

                            if (charge_array.length() == 0){
                                //map_charge为空时，赋值只含默认计费类型的数组
                                JSONArray array = new JSONArray();
                                array.put(defaultCharge);
                                try {
                                    MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_charge",array);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                //查看charge_array数组是否有默认计费类型
                                for (int i = 0; i < charge_array.length(); i++) {
                                    // Only the presence of charge_id "1" matters here, and
                                    // hasDefaultCharge is never reset inside the loop.
                                    if (charge_array.optJSONObject(i).optString("charge_id").equals("1")){
                                        hasDefaultCharge = true;
                                    }
                                }

                                if (!hasDefaultCharge){
                                    charge_array.put(defaultCharge);
                                }
                            }

                        }

                        // The views are filled only after map_charge has its final form.
                        // baseParkView also receives this activity, while the other views get just
                        // the mode.
                        baseParkView.setMapJson(is_add,this);
                        baseChargeTypeView.setMapJson(is_add);
                        baseTerminalView.setMapJson(is_add);
                        baseServiceView.setMapJson(is_add);
                        baseFerryCarView.setMapJson(is_add);
                        baseParkTeamView.setMapJson(is_add);
                        baSesupplementMsmView.setMapJson(is_add);
                        baseVisiable.setMapJson(is_add);
                    }
                    break;
                // On success the activity finishes and shows a toast, then the four cached influx
                // bitmaps are cleared so a later save does not send them again. On failure the
                // server's "message" text is shown and the screen stays open.
                case HTTP_SAVE_BASE:
                    if (jsonObject.optInt("error",-1) == 0){
                        finish();
                        ToastUtils.show(this,"操作完成");
                        //清空缓存的bitmap
                        EditData.getInstance(this).setGoInfluxBitmap("pic",null);
                        EditData.getInstance(this).setGoInfluxBitmap("picds",null);
                        EditData.getInstance(this).setBackInfluxBitmap("pic",null);
                        EditData.getInstance(this).setBackInfluxBitmap("picds",null);
                    }else {
                        ToastUtils.show(this,jsonObject.optString("message"));
                    }
                    break;
            }
        }
    }

    /**
     * 新增车场时用默认内容重置车场详情
     */
    private void removeNewAddData() {
        // Replaces maps_detail in the stored reply with a new object, so no server values remain
        // in add mode. Arrays start empty, and this lets httpResponse then insert the default
        // charge into map_charge. isPrompt then finds the title, coordinates, scenes and other
        // required fields empty until the user fills them.
        try {
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().put("maps_detail",new JSONObject());
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_managers",new JSONArray());
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_charge",new JSONArray());
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_influx",new JSONArray());

            // getMapFeeMealAdd is called four times, so each meal entry is a separate object. They
            // differ only in park_type, and only the first one, normalMeal, has state "1"; the
            // other three have "0". The array keeps this order.
            JSONArray mainArray = new JSONArray();
            JSONObject normalMeal = getMapFeeMealAdd();
            JSONObject economyMeal = getMapFeeMealAdd();
            JSONObject businessMeal = getMapFeeMealAdd();
            JSONObject specialMeal = getMapFeeMealAdd();
            try {
                normalMeal.put("park_type","p");
                normalMeal.put("state","1");
                economyMeal.put("park_type","t");
                economyMeal.put("state","0");
                businessMeal.put("park_type","s");
                businessMeal.put("state","0");
                specialMeal.put("park_type","f");
                specialMeal.put("state","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mainArray.put(normalMeal);
            mainArray.put(economyMeal);
            mainArray.put(businessMeal);
            mainArray.put(specialMeal);
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_fee_meal",mainArray);

            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_id","");//车场ID
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_title","");//车场名称
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_content","");//车场内容
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_address","");//车场地址
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_phone","");//接待电话
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_standby_phone","");//备用电话
            // Preset text values for distance and the two travel times are shown in the views
            // until the user changes them. map_price starts at "60".
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_time","距离机场2.5公里");//航站楼距离
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_price","60");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_pic","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_photo",new JSONArray());
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("interval_time","20分钟");//接车等待时间
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("travel_time","20分钟");//送车行程时间
            // Both plain texts go through Html.toHtml and are stored as HTML strings under
            // map_marker and map_infos. sendEditMessage later sends these values unchanged unless
            // they are edited.
            SpannableString span = new SpannableString("1.按实际停、取车时间，根据车场计费标准收取\n2.按自然日计费，最后一天超过1点按一天收费\n3.本产品包含停车费、接驳费，无其他额外费用\n退订说明\n订单取消或预支付的订单在取车完成后产生退款时，退还的费用、优惠券、积分将分别退回至各账户中。");
            String marker = Html.toHtml(span);
            SpannableString span2 = new SpannableString("1.24小时全天候运营，仅受理线上预约服务；\n2.提供24小时免费摆渡车接驳服务；\n3.摆渡车随到随发，高峰期15分钟一趟，等待时间不超过20分钟；\n4.场内仅可停放7座以下（含7座）车辆，如同行车辆较多，请在备注中说明。");
            String infos = Html.toHtml(span2);
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_marker",marker);
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_infos",infos);

            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_comment","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_lon","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_lat","");
            // The new lot's city is taken from the saved user data, which is the same source
            // sendEditMessage uses for map_city.
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_city",SaveUserData.getInstance(this).getCityID());
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_task","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_manager","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_sort","");
            // Display-related flags start as "1", "1" and "0", and business_id starts as "1".
            // These values are sent as they are unless a view changes them.
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_is_show","1");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_display","1");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_start","0");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_help_phone","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("standby_help_phone","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("due_charge","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_lot","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_type","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_marker","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("amap_lon","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("amap_lat","");

            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("business_id","1");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_task_second","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_service",new JSONArray());//车场服务
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("train_id","");//高铁
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("charge_type","");//计费类型
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("ext_park_km","");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("car_remark","");//适停车型
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_label","");//标签
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("is_ferry","0");//是否有接驳车
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("channel_help","");
            // Station, return-terminal and scene arrays start empty, which isPrompt treats as
            // missing until the user adds entries.
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_station",new JSONArray());//场站归属
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_air",new JSONArray());//返程航站楼
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_sites",new JSONArray());//场景
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_message","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //新增车场时map_fee_meal的默认条目
    private JSONObject getMapFeeMealAdd(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id","");
            jsonObject.put("map_id","");
            JSONObject mealObject = new JSONObject();
            mealObject.put("day1","0");
            mealObject.put("day2","0");
            mealObject.put("day3","0");
            mealObject.put("day4","0");
            mealObject.put("day5","0");
            mealObject.put("day6","0");
            mealObject.put("day7","0");
            jsonObject.put("meal",mealObject);
            jsonObject.put("top_cost","300000");
            jsonObject.put("base_cost","");
            jsonObject.put("park_type","");
            jsonObject.put("park_num","100");
            jsonObject.put("start_time","");
            jsonObject.put("end_time","");
            jsonObject.put("map_pic","");
            jsonObject.put("map_intro","");
            jsonObject.put("map_label","");
            jsonObject.put("state","");
            jsonObject.put("days","");
            jsonObject.put("map_photo","");
            jsonObject.put("map_border_image","");
            jsonObject.put("park_type_service","");

            JSONObject infoObject = new JSONObject();
            infoObject.put("length","6.0米");
            infoObject.put("breadth","2.7米");
            infoObject.put("height","");
            jsonObject.put("park_type_info",infoObject);

            JSONObject mealtime = new JSONObject();
            mealtime.put("id","");
            mealtime.put("map_id","");
            JSONObject hourobject = new JSONObject();
            hourobject.put("hour1","");
            hourobject.put("hour2","");
            hourobject.put("hour3","");
            hourobject.put("hour4","");
            JSONObject priceobject = new JSONObject();
            priceobject.put("price1","");
            priceobject.put("price2","");
            priceobject.put("price3","");
            priceobject.put("price4","");
            mealtime.put("hour_meal",hourobject);
            mealtime.put("price_meal",priceobject);
            mealtime.put("hour_price_total","");
            mealtime.put("start_date","");
            mealtime.put("end_date","");
            mealtime.put("top_price","");
            mealtime.put("top_cost","");
            mealtime.put("park_type","");
            mealtime.put("free_times","");
            mealtime.put("free_duration","");
            mealtime.put("type","");
            mealtime.put("min_charge_unit","");
            mealtime.put("free_pick_time","");
            jsonObject.put("hour_meal",mealtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
