/*
 * Fills an order's time card from a JSON response. It reads the nested "order" object and labels
 * the order 临时订单 or 预约订单 by comparing contact_phone with a fixed number. It formats the planned
 * and actual park and pick times as "MM-dd HH:mm". Both constructors inflate order_time_view into
 * this layout and bind the child views before setJsonData can be called. The duration line is
 * built from separate day, hour and minute fields when charge_type is TIME, and from a day count
 * otherwise.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;

import java.text.ParseException;

import org.json.JSONObject;

public class OrderTimeView extends RoundLinearLayout {
    TextView tvServiceType, tvExpectParkTime, tvActualParkTime, tvExpectPickTime, tvActualPickTime, tvTime;
    RelativeLayout viewExpectPark, viewExpectPick;

    public OrderTimeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.order_time_view, this, true);
        initUI();
    }

    public OrderTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.order_time_view, this, true);
        initUI();
    }

    private void initUI(){
        tvServiceType = findViewById(R.id.tvServiceType);
        tvExpectParkTime = findViewById(R.id.tvExpectParkTime);
        tvActualParkTime = findViewById(R.id.tvActualParkTime);
        tvExpectPickTime = findViewById(R.id.tvExpectPickTime);
        tvActualPickTime = findViewById(R.id.tvActualPickTime);
        tvTime = findViewById(R.id.tvTime);
        viewExpectPark = findViewById(R.id.viewExpectPark);
        viewExpectPick = findViewById(R.id.viewExpectPick);
    }

    /**
     * Expects the order data under the key "order". optString yields an empty string for any
     * missing field, so absent values pass through the same comparisons, formatting and fallbacks
     * as present ones.
     */
    public void  setJsonData(JSONObject object){
        JSONObject jsonObject = object.optJSONObject("order");
        String contact_phone = jsonObject.optString("contact_phone");
//        临时订单
        if (contact_phone.equals("13800000000")){
            tvServiceType.setText("临时订单");
            // Temporary orders hide both expected-time rows. The else branch restores them, so the
            // rows' visibility always matches the latest data passed in.
            viewExpectPark.setVisibility(GONE);
            viewExpectPick.setVisibility(GONE);
        }else{
            tvServiceType.setText("预约订单");
            viewExpectPark.setVisibility(VISIBLE);
            viewExpectPick.setVisibility(VISIBLE);
        }

        String plan_park_time = jsonObject.optString("plan_park_time");
        try {
            // When DateUtils.timeToFormat throws ParseException, the catch shows a dash
            // placeholder instead. The same pattern repeats for each of the four times.
            tvExpectParkTime.setText(DateUtils.timeToFormat(plan_park_time, "MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            tvExpectParkTime.setText("————");
        }

        String actual_park_time = jsonObject.optString("actual_park_time");
        try {
            tvActualParkTime.setText(DateUtils.timeToFormat(actual_park_time, "MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            tvActualParkTime.setText("————");
        }

        String plan_pick_time = jsonObject.optString("plan_pick_time");
        try {
//            临时订单
            if (contact_phone.equals("13800000000")){
                tvExpectPickTime.setText("————");
            }else{
                tvExpectPickTime.setText(DateUtils.timeToFormat(plan_pick_time, "MM-dd HH:mm"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            tvExpectPickTime.setText("————");
        }

        String actual_pick_time = jsonObject.optString("actual_pick_time");
        try {
            tvActualPickTime.setText(DateUtils.timeToFormat(actual_pick_time, "MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            tvActualPickTime.setText("————");
        }

        // Example: park_day "1", park_hour "" and park_minute "30" give "1天30分". An empty part is
        // skipped together with its unit, and if all three are empty the text is blank.
        if (jsonObject.optString("charge_type").equals("TIME")){
            String day = jsonObject.optString("park_day");
            String hour = jsonObject.optString("park_hour");
            String minute = jsonObject.optString("park_minute");

            StringBuffer buffer = new StringBuffer();
            if (!day.isEmpty()){
                buffer.append(day);
                buffer.append("天");
            }

            if (!hour.isEmpty()){
                buffer.append(hour);
                buffer.append("小时");
            }

            if (!minute.isEmpty()){
                buffer.append(minute);
                buffer.append("分");
            }

            tvTime.setText(buffer.toString());
        }else{
            // Other charge types show whole days. While the order is still park_appoint, the
            // planned day count is shown; otherwise the recorded park_day is shown. For example,
            // plan_park_day "3" shows "3天".
            if (jsonObject.optString("order_status").equals("park_appoint")){
                tvTime.setText(jsonObject.optString("plan_park_day") + "天");
            }else{
                tvTime.setText(jsonObject.optString("park_day") + "天");
            }
        }
    }
}
