/*
 * Shows and edits the fee settings for each parking-space type of a map, with one tab per entry of
 * maps_detail.map_fee_meal held in the shared MapsJsonData singleton. In add mode the tabs are
 * drawn straight from that data. In edit mode the map is first fetched from /receptionv2/maps,
 * missing hour_meal and price_meal objects are filled in, the result is stored in MapsJsonData,
 * and then the tabs are drawn. Choosing a tab swaps in an AdminPriceFragment for that entry. The
 * bottom button either opens AdminQualificationActivity (add mode) or posts every entry back to
 * the server (edit mode). EditData carries the unsaved-change flag and the per-tab photos between
 * this screen and its fragments.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.ui.Administration.view.AdminPriceFragment;
import com.ixletec.easy.ui.Administration.view.AdminStateView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用
 */
public class AdminEditPriceActivity extends BaseActivity implements HttpHandler, View.OnClickListener {

    /**
     * Request tags given to the GET and POST requests and matched in httpResponse to tell the map
     * load from the save reply.
     */
    final int HTTP_PARK_INFO = 1;
    final int HTTP_SAVE_BASE = 2;

    AdminStateView adminStateView;
    AdminButtonView buttonView;
    RadioGroup radioGroup;
    RadioButton tvButton1, tvButton2, tvButton3, tvButton4;

    /**
     * The four tabs in index order, so that entry i of map_fee_meal is shown by buttons.get(i).
     */
    ArrayList<RadioButton> buttons = new ArrayList<>();

    /**
     * True when creating a new map. It picks local data with a next-step button, or a server load
     * with a submit button.
     */
    boolean is_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_price);

        // The default is the field's own starting value, so a missing extra means edit mode.
        is_add = getIntent().getBooleanExtra("is_add", is_add);

        // Resets the shared EditData state for this screen: sendPriceMessage uploads any bitmap it
        // finds there, and onBackPressed prompts only while the edit flag is true.
        EditData.getInstance(this).clearEditBitmap();
        EditData.getInstance(this).setEditPrice(false);
        ActivityStack.getScreenManager().pushActivity(this);

        // initUI must run first, because initData can reach drawUI, which uses the views and the
        // tab listener found here.
        initUI();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the shared edit flag is set. The right button ("确认")
        // closes the screen and the left button keeps it open.
        if (EditData.getInstance(this).getEditPrice()) {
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

    private void sendParkInfo() {
        // Authenticated GET whose map_id and city_id come from the park data singleton. The reply
        // comes back through httpResponse under HTTP_PARK_INFO.
        GetHttpRequest request = new GetHttpRequest(HTTP_PARK_INFO, "/receptionv2/maps", SaveUserData.getInstance(this).getToken());
        request.addParam("map_id", ParkJsonData.getInstance(this).getParkJsonObject("map_id"));
        request.addParam("city_id", ParkJsonData.getInstance(this).getParkJsonObject("city_id"));

        HttpClient.getClient().sendGetMethod(request, this);
    }

    private void initUI() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                // The title bar's back arrow closes the screen at once, without the unsaved-change
                // prompt used by onBackPressed.
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });


        adminStateView = findViewById(R.id.adminStateView);
        buttonView = findViewById(R.id.buttonView);
        radioGroup = findViewById(R.id.radioGroup);

        tvButton1 = findViewById(R.id.tvButton1);
        tvButton2 = findViewById(R.id.tvButton2);
        tvButton3 = findViewById(R.id.tvButton3);
        tvButton4 = findViewById(R.id.tvButton4);

        buttons.add(tvButton1);
        buttons.add(tvButton2);
        buttons.add(tvButton3);
        buttons.add(tvButton4);

        // Every tab starts hidden. drawUI shows one tab for each fee entry.
        tvButton1.setVisibility(View.GONE);
        tvButton2.setVisibility(View.GONE);
        tvButton3.setVisibility(View.GONE);
        tvButton4.setVisibility(View.GONE);


        // Clears bold on all four tabs, then bolds the checked tab and loads the fragment at the
        // same index. For example, checking tvButton3 loads entry 2.
        radioGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {
            clearBold();

            if (checkId == tvButton1.getId()) {
                tvButton1.setChecked(true);
                tvButton1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setFragment(0);
            }
            if (checkId == tvButton2.getId()) {
                tvButton2.setChecked(true);
                tvButton2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setFragment(1);
            }
            if (checkId == tvButton3.getId()) {
                tvButton3.setChecked(true);
                tvButton3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setFragment(2);
            }
            if (checkId == tvButton4.getId()) {
                tvButton4.setChecked(true);
                tvButton4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setFragment(3);
            }
        });

        buttonView.setOnClickListener(this);
    }

    private void clearBold() {
        tvButton1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void setFragment(int position) {
        // Reads from the singleton at call time, so it sees whatever drawUI and httpResponse last
        // stored there.
        JSONObject object = MapsJsonData.getInstance(this).getMapsJsonObject();

        // position must be an existing index of map_fee_meal; otherwise feeMeal is null.
        JSONObject feeMeal = object.optJSONObject("maps_detail").optJSONArray("map_fee_meal").optJSONObject(position);

        // The entry is handed over as its JSON text together with its index and the mode.
        // commitNowAllowingStateLoss replaces the container synchronously and does not throw if
        // the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, AdminPriceFragment.newInstance(feeMeal.toString(), position, is_add)).commitNowAllowingStateLoss();
    }

    private void submitNextUI() {
        // Moves on to the qualification step in add mode without sending anything. This activity
        // is not finished, so it stays underneath.
        startActivity(new Intent(getContext(), AdminQualificationActivity.class).putExtra("is_add", true));
    }

    /**
     * Only reached from the edit-mode confirm dialog, so the data has already passed through
     * httpResponse's placeholder filling. It builds one object per fee entry, keyed by park_type,
     * and posts them all in a single request.
     */
    private void sendPriceMessage() {
        JSONObject priceObject = MapsJsonData.getInstance(this).getMapsJsonObject();

        JSONArray array = priceObject.optJSONObject("maps_detail").optJSONArray("map_fee_meal");

        JSONObject parkTypes = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = new JSONObject();

            try {
                object.put("park_num", array.optJSONObject(i).optString("park_num"));

                if (array.optJSONObject(i).optJSONObject("park_type_info") != null) {
                    // Prefixes each size with its label, for example length 5.3 becomes
                    // "车位长度：5.3". drawUI strips these labels off again.
                    object.put("length", "车位长度：" + array.optJSONObject(i).optJSONObject("park_type_info").optString("length"));
                    object.put("breadth", "车位宽度：" + array.optJSONObject(i).optJSONObject("park_type_info").optString("breadth"));
                    object.put("height", "车位高度：" + array.optJSONObject(i).optJSONObject("park_type_info").optString("height"));
                } else {
                    // An entry without park_type_info still sends all three size keys, as empty
                    // strings.
                    object.put("length", "");
                    object.put("breadth", "");
                    object.put("height", "");
                }

                JSONArray jsonArray = new JSONArray();
                // optString turns a JSON null into the text "null", so a null value and an empty
                // string both send an empty array. A value such as "1,3" is split on commas into
                // ["1","3"].
                if (array.optJSONObject(i).optString("park_type_service").equals("null")) {
                    object.put("park_type_service", jsonArray);
                } else {
                    if (array.optJSONObject(i).optString("park_type_service").isEmpty()) {
                        object.put("park_type_service", jsonArray);
                    } else {
                        String item = array.optJSONObject(i).optString("park_type_service");
                        String[] strings = item.split(",");

                        for (int j = 0; j < strings.length; j++) {
                            jsonArray.put(strings[j]);
                        }
                        object.put("park_type_service", jsonArray);

                    }
                }

                object.put("state", array.optJSONObject(i).optString("state"));

                // A photo goes only for tabs with a bitmap stored in EditData at the same index.
                // It is sent as Base64 with a fixed "jpg" extension. Other tabs omit both photo
                // keys.
                Bitmap bit = EditData.getInstance(getContext()).getEditPriceBitmap(i);
                if (bit != null) {
                    object.put("map_photo", BitmapUtils.Bitmap2StrByBase64(bit));
                    object.put("map_photo_ext", "jpg");
                }


                // Send hourly fields for "TIME" charging, otherwise the seven day prices plus base
                // and top cost.
                if (MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type").equals("TIME")) {
                    // The hour and price values come from the nested hour_meal.hour_meal and
                    // hour_meal.price_meal objects. optInt turns an empty placeholder price into
                    // 0.
                    object.put("hour1", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("hour_meal").optString("hour1"));
                    object.put("hour2", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("hour_meal").optString("hour2"));
                    object.put("hour3", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("hour_meal").optString("hour3"));
                    object.put("hour4", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("hour_meal").optString("hour4"));

                    object.put("price1", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price1"));
                    object.put("price2", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price2"));
                    object.put("price3", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price3"));
                    object.put("price4", array.optJSONObject(i).optJSONObject("hour_meal").optJSONObject("price_meal").optInt("price4"));

                    // The hourly cap is read from hour_meal.top_cost but sent as hour_top_cost,
                    // which keeps it apart from the daily top_cost key.
                    object.put("hour_top_cost", array.optJSONObject(i).optJSONObject("hour_meal").optInt("top_cost"));
                    object.put("top_price", array.optJSONObject(i).optJSONObject("hour_meal").optInt("top_price"));

                    object.put("start_date", array.optJSONObject(i).optJSONObject("hour_meal").optString("start_date"));
                    object.put("end_date", array.optJSONObject(i).optJSONObject("hour_meal").optString("end_date"));
                    object.put("free_times", array.optJSONObject(i).optJSONObject("hour_meal").optString("free_times"));
                    object.put("free_duration", array.optJSONObject(i).optJSONObject("hour_meal").optString("free_duration"));
                    object.put("min_charge_unit", array.optJSONObject(i).optJSONObject("hour_meal").optString("min_charge_unit"));
                    object.put("free_pick_time", array.optJSONObject(i).optJSONObject("hour_meal").optString("free_pick_time"));
                } else {

                    // Day prices come from the entry's meal object, but base_cost and top_cost are
                    // read from the entry itself.
                    object.put("day1", array.optJSONObject(i).optJSONObject("meal").optInt("day1"));
                    object.put("day2", array.optJSONObject(i).optJSONObject("meal").optInt("day2"));
                    object.put("day3", array.optJSONObject(i).optJSONObject("meal").optInt("day3"));
                    object.put("day4", array.optJSONObject(i).optJSONObject("meal").optInt("day4"));
                    object.put("day5", array.optJSONObject(i).optJSONObject("meal").optInt("day5"));
                    object.put("day6", array.optJSONObject(i).optJSONObject("meal").optInt("day6"));
                    object.put("day7", array.optJSONObject(i).optJSONObject("meal").optInt("day7"));
                    object.put("base_cost", array.optJSONObject(i).optInt("base_cost"));
                    object.put("top_cost", array.optJSONObject(i).optInt("top_cost"));
                }

                // Entries that share a park_type overwrite each other, so only the last one is
                // sent.
                parkTypes.put(array.optJSONObject(i).optString("park_type"), object);
            } catch (JSONException e) {
                // A JSONException abandons only the current entry, because the put into parkTypes
                // is skipped. The loop then goes on to the next entry.
                e.printStackTrace();
            }

        }
        // The reply comes back through httpResponse under HTTP_SAVE_BASE. On success the screen
        // closes.
        PostHttpRequest request = new PostHttpRequest(HTTP_SAVE_BASE, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        request.addParam("map_state", "3");
        // map_id is read here through the park object's optString, while sendParkInfo passes it
        // through getParkJsonObject("map_id").
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        request.addParam("park_type", parkTypes);

        HttpClient.getClient().sendPostMethod(request, this);
    }

    private void initData() {
        // Add mode draws right away from data already in MapsJsonData. Edit mode draws only once
        // the park-info reply has arrived.
        if (is_add) {
            adminStateView.setVisibility(View.VISIBLE);
            buttonView.setButtonNextStatus();
            drawUI();
        } else {
            adminStateView.setVisibility(View.GONE);
            buttonView.setButtonSubmitStatus();
            sendParkInfo();
        }
    }

    @Override
    public void httpResponse(int tag, int stateCode, JSONObject jsonObject) {
        // Replies with any status other than 200 are dropped without feedback.
        if (stateCode == 200) {
            if (tag == HTTP_PARK_INFO) {
                // A missing "error" field defaults to -1, so it is treated as a failure and the
                // server message is shown.
                int error = jsonObject.optInt("error", -1);
                if (error == 0) {
                    JSONObject object = jsonObject.optJSONObject("data");

                    // Patches each fee entry in place inside the reply before it is stored.
                    for (int i = 0; i < object.optJSONObject("maps_detail").optJSONArray("map_fee_meal").length(); i++) {
                        JSONObject feeMeal = object.optJSONObject("maps_detail").optJSONArray("map_fee_meal").optJSONObject(i);
                        // Fill in a missing hour_meal or price_meal with empty placeholders, so
                        // the chained optJSONObject calls in sendPriceMessage never reach null.
                        // This assumes every entry already has a "hour_meal" object. Empty price
                        // strings later read as 0 through optInt.
                        if (feeMeal.optJSONObject("hour_meal").optJSONObject("hour_meal") == null) {
                            JSONObject hourMeal;
                            try {
                                hourMeal = new JSONObject();
                                hourMeal.put("hour1", "");
                                hourMeal.put("hour2", "");
                                hourMeal.put("hour3", "");
                                hourMeal.put("hour4", "");
                                feeMeal.optJSONObject("hour_meal").put("hour_meal", hourMeal);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (feeMeal.optJSONObject("hour_meal").optJSONObject("price_meal") == null) {
                            JSONObject priceMeal;
                            try {
                                priceMeal = new JSONObject();
                                priceMeal.put("price1", "");
                                priceMeal.put("price2", "");
                                priceMeal.put("price3", "");
                                priceMeal.put("price4", "");
                                feeMeal.optJSONObject("hour_meal").put("price_meal", priceMeal);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // The whole reply "data" object replaces the shared map data. It must be
                    // stored before drawUI, because drawUI and setFragment read it from the
                    // singleton.
                    MapsJsonData.getInstance(this).setMapsJsonObject(object);

                    drawUI();
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }

            if (tag == HTTP_SAVE_BASE) {
                int error = jsonObject.optInt("error", -1);
                if (error == 0) {
                    // Success closes the screen. A failure shows the server message and leaves the
                    // screen open.
                    ToastUtils.show(getContext(), "操作成功");
                    finish();
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }
        }
    }

    private void drawUI() {
        // Reads the entries from the singleton, either as loaded in add mode or as stored by
        // httpResponse.
        JSONArray array = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_fee_meal");

        for (int i = 0; i < array.length(); i++) {
            String type = array.optJSONObject(i).optString("park_type");

            if (i == 0) {
                // Each tab label is the text StatusUtils.getParkLotType2 returns for the entry's
                // park_type.
                tvButton1.setText(StatusUtils.getParkLotType2(type));
            }

            if (i == 1) {
                tvButton2.setText(StatusUtils.getParkLotType2(type));
            }

            if (i == 2) {
                tvButton3.setText(StatusUtils.getParkLotType2(type));
            }

            if (i == 3) {
                tvButton4.setText(StatusUtils.getParkLotType2(type));
            }

            buttons.get(i).setVisibility(View.VISIBLE);
        }

        // Undo the labels that sendPriceMessage adds, so the fragment edits bare values. For
        // example "车位长度：5.3" splits on the full-width colon into "5.3". If nothing follows the
        // colon, the split gives one part and the stored value is left as it is. Breadth and
        // height are only handled when length is non-empty. An entry without park_type_info gets
        // an empty one, which the tab's editor reads and fills.
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optJSONObject("park_type_info") == null) {
                try {
                    array.optJSONObject(i).put("park_type_info", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String length = array.optJSONObject(i).optJSONObject("park_type_info").optString("length");
            String breadth = array.optJSONObject(i).optJSONObject("park_type_info").optString("breadth");
            String height = array.optJSONObject(i).optJSONObject("park_type_info").optString("height");

            if (!length.isEmpty()) {

                if (length.contains("车位长度")) {
                    String[] strings = length.split("：");
                    if (strings.length > 1) {
                        try {
                            // Keeps only the text after the first full-width colon. For example,
                            // "车位长度：5.3" is stored as "5.3".
                            array.optJSONObject(i).optJSONObject("park_type_info").put("length", strings[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Writes back the optString result, so a numeric length such as 5.3 is now
                        // stored as the string "5.3".
                        array.optJSONObject(i).optJSONObject("park_type_info").put("length", length);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (breadth.contains("车位宽度")) {
                    String[] strings = breadth.split("：");
                    if (strings.length > 1) {
                        try {
                            array.optJSONObject(i).optJSONObject("park_type_info").put("breadth", strings[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // As with length, an unlabelled breadth is stored back as its string form.
                        array.optJSONObject(i).optJSONObject("park_type_info").put("breadth", breadth);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (height.contains("车位高度")) {
                    String[] strings = height.split("：");
                    if (strings.length > 1) {
                        try {
                            array.optJSONObject(i).optJSONObject("park_type_info").put("height", strings[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // As with length, an unlabelled height is stored back as its string form.
                        array.optJSONObject(i).optJSONObject("park_type_info").put("height", height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Opens on the first tab. This needs at least one fee entry, or setFragment(0) gets no
        // object.
        tvButton1.setChecked(true);
        tvButton1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setFragment(0);
    }

    @Override
    public void onClick(View view) {
        // Both modes show the same "save first" prompt and act only on the right button. Add mode
        // moves to the next step without saving, and edit mode posts the prices.
        if (view.getId() == R.id.buttonView) {
            if (is_add) {
                BafDialog dialog = new BafDialog(this);
                dialog.show();
                dialog.setContent("请先保存再提交");
                dialog.setButton("取消", "确认");
                dialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogRightHandler() {
                        submitNextUI();
                    }

                    @Override
                    public void dialogLeftHandler() {
                    }
                });
            } else {

                BafDialog dialog = new BafDialog(this);
                dialog.show();
                dialog.setContent("请先保存再提交");
                dialog.setButton("取消", "确认");
                dialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogRightHandler() {
                        sendPriceMessage();

                    }

                    @Override
                    public void dialogLeftHandler() {
                    }
                });
            }
        }
    }
}
