/*
 * Edits one entry of the map's price-adjustment list, picked by the "index" intent extra. The
 * entry comes from the cached MapsJsonData object. initData fills the form from that entry, and
 * four toggle buttons stand for the enabled park-lot types. Pickers, radio groups and the week
 * dialog then update the activity's string fields and the parkLots flags. On confirmed submit,
 * sendSaveMessage rebuilds the entry as JSON and posts it with the session token, and httpResponse
 * shows a toast only when the server reports success.
 */
package com.ixletec.easy.ui.Administration;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.adminDialog.AdminSelect2Dialog;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.pickTime.DatePickDialog;
import com.ixletec.easy.widget.pickTime.OnSureLisener;
import com.ixletec.easy.widget.pickTime.bean.DateType;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddPriceEditActivity extends BaseActivity implements View.OnClickListener, HttpHandler {

    /**
     * Starts validation, then opens a confirmation dialog; the POST goes out only when the
     * dialog's right button is pressed.
     */
    RoundTextView tvSubmit;

    /**
     * Up to four park-lot toggles; button i always mirrors parkLots entry i, and buttons without
     * an entry stay GONE so they cannot be clicked.
     */
    RoundTextView tvButton1;
    RoundTextView tvButton2;
    RoundTextView tvButton3;
    RoundTextView tvButton4;

    AdminOptView optStartTime;
    AdminOptView optBeginTime;
    AdminOptView optEndTime;
    AdminOptView optWeek;

    EditText etInputMony;

    RadioButton tvButtonHelpMoney;
    RadioButton tvButtonCarMoney;
    RadioGroup radioGroup;
    RadioButton rbPlus;
    RadioButton rbSub;

    RadioGroup radioGroup2;

    /**
     * Request tag passed to PostHttpRequest and matched again in httpResponse to recognise the
     * save reply.
     */
    final int HTTP_SAVE = 1;

    /**
     * Filled in initUI in the fixed order button1..button4, so list position equals the parkLots
     * index used by setButton and onClick.
     */
    ArrayList<RoundTextView> tvButtons = new ArrayList<>();
    /**
     * One JSONObject per enabled fee-meal park type, holding park_type, park_type_title and the
     * boolean is_open toggled by the buttons.
     */
    ArrayList<JSONObject> parkLots = new ArrayList<>();

    /**
     * The adjust_price_list entry being edited; its "id" is sent back with the save so the server
     * can match the record.
     */
    JSONObject adjust;

    /**
     * Effective time, start day and end day as formatted strings; null means the user has not
     * picked one yet, which isSave rejects.
     */
    String act_start_time;
    String start_time;
    String end_time;

    /**
     * Defaults used until initData copies the entry's values; act_type becomes "2" when any
     * weekday is chosen and "1" otherwise, and money_type "1" means plus and "2" minus.
     */
    String act_type = "1";
    String service_type = "1";
    String money_type = "1";

    /**
     * Position in adjust_price_list, read from the intent with 0 as default.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_price_edit);

        // initUI must run before initData, because initData fills tvButtons and sets the views
        // that initUI looks up.
        index = getIntent().getIntExtra("index", 0);
        initUI();
        initData();
    }

    private void initUI() {
        tvButton1 = findViewById(R.id.tvButton1);
        tvButton2 = findViewById(R.id.tvButton2);
        tvButton3 = findViewById(R.id.tvButton3);
        tvButton4 = findViewById(R.id.tvButton4);
        radioGroup2 = findViewById(R.id.radioGroup2);
        tvButtonCarMoney = findViewById(R.id.tvButtonCarMoney);
        tvButtonHelpMoney = findViewById(R.id.tvButtonHelpMoney);
        optStartTime = findViewById(R.id.optStartTime);
        optBeginTime = findViewById(R.id.optBeginTime);
        optEndTime = findViewById(R.id.optEndTime);
        optWeek = findViewById(R.id.optWeek);
        tvSubmit = findViewById(R.id.tvSubmit);
        radioGroup = findViewById(R.id.radioGroup);
        rbPlus = findViewById(R.id.rbPlus);
        rbSub = findViewById(R.id.rbSub);
        etInputMony = findViewById(R.id.etInputMony);

        tvSubmit.setOnClickListener(this);
        tvButton1.setOnClickListener(this);
        tvButton2.setOnClickListener(this);
        tvButton3.setOnClickListener(this);
        tvButton4.setOnClickListener(this);
        optWeek.setOnClickListener(this);

        // Each picker passes a type code (0 effective, 1 start, 2 end) so the shared fromTime
        // callback knows which field to store.
        optStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTime(optStartTime, 0);
            }
        });
        optBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTime(optBeginTime, 1);
            }
        });
        optEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTime(optEndTime, 2);
            }
        });
        tvButtons.add(tvButton1);
        tvButtons.add(tvButton2);
        tvButtons.add(tvButton3);
        tvButtons.add(tvButton4);

        // Hidden until initData finds a matching park type, so unused slots never show.
        tvButton1.setVisibility(View.GONE);
        tvButton2.setVisibility(View.GONE);
        tvButton3.setVisibility(View.GONE);
        tvButton4.setVisibility(View.GONE);

        // Keeps service_type in sync with the radio choice: "1" for the car-money button and "2"
        // for the help-money button; initData's setChecked calls also pass through here.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == tvButtonCarMoney.getId()) {
                    service_type = "1";
                }
                if (checkedId == tvButtonHelpMoney.getId()) {
                    service_type = "2";
                }
            }
        });

        // Checked before the listener is attached, so money_type keeps its default "1" without a
        // callback.
        rbPlus.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the sign buttons onto money_type; initData checks one of them after
                // loading, and that change passes through here with the same value.
                if (checkedId == rbPlus.getId()) {
                    rbPlus.setChecked(true);
                    money_type = "1";
                }
                if (checkedId == rbSub.getId()) {
                    rbSub.setChecked(true);
                    money_type = "2";
                }

            }
        });

        TitleBarView titleBar = findViewById(R.id.titleBar);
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

    }

    /**
     * Returns false at the first missing input and shows a toast for it. Only null counts as unset
     * here, so strings copied from the entry by initData pass even when empty. The amount must be
     * non-empty text, but its content is not checked.
     */
    private boolean isSave() {
        if (act_start_time == null) {
            ToastUtils.show(getContext(), "请选则生效时间");
            return false;
        }

        if (start_time == null) {
            ToastUtils.show(getContext(), "请选则开始时间");
            return false;
        }

        if (end_time == null) {
            ToastUtils.show(getContext(), "请选则结束时间");
            return false;
        }

        if (end_time == null) {
            ToastUtils.show(getContext(), "请选则结束时间");
            return false;
        }

        if (etInputMony.getText().toString().isEmpty()) {
            ToastUtils.show(getContext(), "请输入价格");
            return false;
        }

        return true;
    }

    /**
     * The picker offers only year, month and day. On confirm, the date is formatted by type: the
     * effective time keeps the Date's own clock fields, the start pattern fixes 00:00:00, and the
     * end pattern fixes 23:59:59. With that, a start of 2020-05-01 and an end of 2020-05-03 cover
     * whole days. The formatted string is stored in the matching field and shown on the row.
     */
    private void fromTime(AdminOptView optView, int type) {
        DatePickDialog dialog = new DatePickDialog(getContext());
        //设置上下年分限制
        dialog.setYearLimt(3);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (type == 0) {
                    act_start_time = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
                    optView.setRightText(act_start_time);
                }

                if (type == 1) {
                    start_time = DateUtils.dateToString(date, "yyyy-MM-dd 00:00:00");
                    optView.setRightText(start_time);
                }

                if (type == 2) {
                    end_time = DateUtils.dateToString(date, "yyyy-MM-dd 23:59:59");
                    optView.setRightText(end_time);
                }

            }
        });

        dialog.show();
    }

    /**
     * Resets the button colours first, then rebuilds parkLots from the fee meals and copies the
     * entry's fields into the form.
     */
    private void initData() {
        clearButton();
        JSONArray map_fee_meal_info = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_fee_meal");
        adjust = MapsJsonData.getInstance(AdminAddPriceEditActivity.this).getMapsJsonObject().optJSONArray("adjust_price_list").optJSONObject(index);

        // optString gives the literal text "null" when lot_type is JSON null; in that case
        // parkLots stays empty and all four buttons stay hidden.
        if (!adjust.optString("lot_type").equals("null")) {

            // Example: lot_type "1,3" and a meal with park_type "3". At j=0 the ids differ and
            // is_open becomes false; at j=1 they match, is_open becomes true and the loop breaks.
            String[] lot_type_id = adjust.optString("lot_type").split(",");
            for (int i = 0; i < map_fee_meal_info.length(); i++) {
                // Only fee meals whose state is "1" become buttons, so button order follows the
                // order of the enabled meals in map_fee_meal.
                if (map_fee_meal_info.optJSONObject(i).optString("state").equals("1")) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("park_type", map_fee_meal_info.optJSONObject(i).optString("park_type"));
                        object.put("park_type_title", StatusUtils.getParkLotType(map_fee_meal_info.optJSONObject(i).optString("park_type")));
                        for (int j = 0; j < lot_type_id.length; j++) {
                            if (lot_type_id[j].equals(map_fee_meal_info.optJSONObject(i).optString("park_type"))) {
                                object.put("is_open", true);
                                break;
                            } else {
                                object.put("is_open", false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    parkLots.add(object);
                }
            }
        }

        // Reveals one button per parkLots entry, labels it from the park type and highlights the
        // ones already enabled in the entry.
        for (int i = 0; i < parkLots.size(); i++) {
            JSONObject object = parkLots.get(i);
            tvButtons.get(i).setVisibility(View.VISIBLE);
            tvButtons.get(i).setText(StatusUtils.getParkLotType2(object.optString("park_type")));
            if (object.optBoolean("is_open")) {
                setButton(i);
            }
        }

        if (adjust != null) {
            act_type = adjust.optString("act_type");
            // 服务类型 1,加价收费金额 2，加价付费引导
            service_type = adjust.optString("service_type");
            // The amount and its sign are read from money/money_type for service type "1" and from
            // help_money/help_money_type otherwise. The same single input and sign group serve
            // both.
            if (service_type.equals("1")) {
                money_type = adjust.optString("money_type");
                etInputMony.setText(adjust.optString("money"));
                tvButtonCarMoney.setChecked(true);
            } else {
                etInputMony.setText(adjust.optString("help_money"));
                money_type = adjust.optString("help_money_type");
                tvButtonHelpMoney.setChecked(true);
            }

            // 金额符号 1正  2负
            if (money_type.equals("1")) {
                rbPlus.setChecked(true);
            } else {
                rbSub.setChecked(true);
            }


            // The fields are overwritten with the stored strings, so the pickers are needed only
            // when a value changes.
            optStartTime.setRightText(adjust.optString("act_start_time"));
            optBeginTime.setRightText(adjust.optString("start_time"));
            optEndTime.setRightText(adjust.optString("end_time"));

            act_start_time = adjust.optString("act_start_time");
            start_time = adjust.optString("start_time");
            end_time = adjust.optString("end_time");

            // Builds the week label from week1..week7; a non-empty value marks the day. For
            // example, week1 and week3 set give "周一,周三" once the trailing comma is removed. This
            // label is later parsed back by sendSaveMessage.
            StringBuffer stringBuffer = new StringBuffer();
            if (adjust.optJSONObject("week") != null) {
                JSONObject week = adjust.optJSONObject("week");

                if (!week.optString("week1").isEmpty()) {
                    stringBuffer.append("周一");
                    stringBuffer.append(",");
                }

                if (!week.optString("week2").isEmpty()) {
                    stringBuffer.append("周二");
                    stringBuffer.append(",");
                }

                if (!week.optString("week3").isEmpty()) {
                    stringBuffer.append("周三");
                    stringBuffer.append(",");
                }

                if (!week.optString("week4").isEmpty()) {
                    stringBuffer.append("周四");
                    stringBuffer.append(",");
                }

                if (!week.optString("week5").isEmpty()) {
                    stringBuffer.append("周五");
                    stringBuffer.append(",");
                }

                if (!week.optString("week6").isEmpty()) {
                    stringBuffer.append("周六");
                    stringBuffer.append(",");
                }

                if (!week.optString("week7").isEmpty()) {
                    stringBuffer.append("周日");
                    stringBuffer.append(",");
                }

                if (stringBuffer.length() > 0) {
                    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                }

                optWeek.setRightText(stringBuffer.toString());
            }
        }

    }

    /**
     * The toggle cases flip the is_open flag for their index, then repaint only that button; the
     * index is safe because the button is visible only when the entry exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optWeek:
                openWeek();
                break;
            case R.id.tvSubmit:
                if (isSave()) {
                    // Validation runs before the dialog, so an incomplete form never reaches the
                    // confirmation step.
                    BafDialog dialog = new BafDialog(getContext());
                    dialog.show();
                    dialog.setContent("是否提交审核？");
                    dialog.setButton("取消", "确认");
                    dialog.setDialogHandler(new BafDialog.DialogHandler() {
                        @Override
                        public void dialogRightHandler() {
                            sendSaveMessage();
                        }

                        @Override
                        public void dialogLeftHandler() {

                        }
                    });
                }
                break;
            case R.id.tvButton1:
                try {
                    parkLots.get(0).put("is_open", !parkLots.get(0).optBoolean("is_open"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setButton(0);
                break;
            case R.id.tvButton2:
                try {
                    parkLots.get(1).put("is_open", !parkLots.get(1).optBoolean("is_open"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setButton(1);
                break;
            case R.id.tvButton3:
                try {
                    parkLots.get(2).put("is_open", !parkLots.get(2).optBoolean("is_open"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setButton(2);
                break;
            case R.id.tvButton4:
                try {
                    parkLots.get(3).put("is_open", !parkLots.get(3).optBoolean("is_open"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setButton(3);
                break;
        }

    }

    /**
     * Builds seven options, each holding a display title and a key equal to its position whose
     * value is the weekN name. The current label is passed in as the existing selection.
     */
    private void openWeek() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object1 = new JSONObject();
            object1.put("title", "周一");
            object1.put("0", "week1");
            jsonArray.put(object1);

            JSONObject object2 = new JSONObject();
            object2.put("title", "周二");
            object2.put("1", "week2");
            jsonArray.put(object2);

            JSONObject object3 = new JSONObject();
            object3.put("title", "周三");
            object3.put("2", "week3");
            jsonArray.put(object3);

            JSONObject object4 = new JSONObject();
            object4.put("title", "周四");
            object4.put("3", "week4");
            jsonArray.put(object4);

            JSONObject object5 = new JSONObject();
            object5.put("title", "周五");
            object5.put("4", "week5");
            jsonArray.put(object5);

            JSONObject object6 = new JSONObject();
            object6.put("title", "周六");
            object6.put("5", "week6");
            jsonArray.put(object6);

            JSONObject object7 = new JSONObject();
            object7.put("title", "周日");
            object7.put("6", "week7");
            jsonArray.put(object7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdminSelect2Dialog dialog = new AdminSelect2Dialog(getContext(), optWeek.getRightText(), true);
        dialog.show();
        dialog.setTitle("选择周循环");
        dialog.setJsonArray(jsonArray);
        // The callback receives the chosen options and joins their titles with commas. Any
        // selection sets act_type to "2"; an empty one sets "1" and clears the label.
        dialog.setAdminSelectHandler(new AdminDialogInterface() {
            @Override
            public void adminDialogInterface(JSONArray jsonArray) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    stringBuffer.append(data.optString("title"));
                    stringBuffer.append(",");
                }
                if (stringBuffer.length() > 0) {
                    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                    act_type = "2";
                } else {
                    act_type = "1";
                }

                optWeek.setRightText(stringBuffer.toString());

            }
        });
    }

    /**
     * 清除所有按钮状态
     */
    private void clearButton() {
        for (int i = 0; i < tvButtons.size(); i++) {
            tvButtons.get(i).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backGroundGrey));
            tvButtons.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
        }
    }

    /**
     * Paints button index from its parkLots flag: open gets the blue text, light background and
     * bold style, closed gets the grey style.
     */
    private void setButton(int index) {
        if (parkLots.get(index).optBoolean("is_open")) {
            tvButtons.get(index).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F5F9FE));
            tvButtons.get(index).setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            tvButtons.get(index).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvButtons.get(index).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backGroundGrey));
            tvButtons.get(index).setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            tvButtons.get(index).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Builds the adjust_price payload from the current form state. If a JSONException occurs, the
     * request is still sent with whatever was put before it.
     */
    private void sendSaveMessage() {
        JSONObject object = new JSONObject();

        try {
            // Only enabled park types are sent, as a JSON array rather than the comma string that
            // was read in.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < parkLots.size(); i++) {
                if (parkLots.get(i).optBoolean("is_open")) {
                    jsonArray.put(parkLots.get(i).optString("park_type"));
                }
            }
            object.put("lot_type", jsonArray);
            object.put("act_type", act_type);
            object.put("service_type", service_type);
            object.put("act_start_time", act_start_time);
            object.put("start_time", start_time);
            object.put("end_time", end_time);

            // Mirrors the split used in initData: the sign and amount go under money_type/money
            // for service "1", and under help_money_type/help_money for anything else.
            if (service_type.equals("1")) {
                object.put("money_type", money_type);
                object.put("money", etInputMony.getText().toString());
            } else {
                object.put("help_money_type", money_type);
                object.put("help_money", etInputMony.getText().toString());
            }

            // Turns the displayed week label back into flags. Only selected days get "1" and the
            // others are omitted. An empty label splits to one empty string, which matches no day,
            // so no week key is added.
            String[] week = optWeek.getRightText().split(",");
            for (int i = 0; i < week.length; i++) {
                if (week[i].equals("周一")) {
                    object.put("week1", "1");
                }
                if (week[i].equals("周二")) {
                    object.put("week2", "1");
                }
                if (week[i].equals("周三")) {
                    object.put("week3", "1");
                }
                if (week[i].equals("周四")) {
                    object.put("week4", "1");
                }
                if (week[i].equals("周五")) {
                    object.put("week5", "1");
                }
                if (week[i].equals("周六")) {
                    object.put("week6", "1");
                }
                if (week[i].equals("周日")) {
                    object.put("week7", "1");
                }
            }
            object.put("id", adjust.optString("id"));
            object.put("is_del", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Posts with the saved login token. map_id comes from the cached park data and not from
        // the adjust entry.
        PostHttpRequest httpRequest = new PostHttpRequest(HTTP_SAVE, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        httpRequest.addParam("map_type", "map_info");
        httpRequest.addParam("map_state", "6");
        httpRequest.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        httpRequest.addParam("adjust_price", object);
        HttpClient.getClient().sendPostMethod(httpRequest, this);
    }

    /**
     * Shows the completion toast only for the save request with HTTP 200 and an "error" value of
     * 0. A missing "error" defaults to -1, and any other outcome is ignored silently. The activity
     * stays open either way.
     */
    @Override
    public void httpResponse(int type, int returnCode, JSONObject responseJson) {
        if (returnCode == 200 && type == HTTP_SAVE) {
            if (responseJson.optInt("error", -1) == 0) {
                ToastUtils.show(getContext(), "操作完成");
            }
        }

    }
}
