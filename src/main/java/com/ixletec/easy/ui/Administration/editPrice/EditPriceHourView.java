/*
 * Shows hourly pricing: four hour/price rows, a start and end date, two caps and four free-use
 * settings, all read by setMapFeeMeal from a nested "hour_meal" object. Amounts are divided by 100
 * before display, and the four free-use fields are shown as the raw strings. Tapping either date
 * label opens a year-month-day picker. The picked date is written back to that label and then
 * passed to an optional EditPriceHourDate listener, so the host learns of user edits, while dates
 * set by setMapFeeMeal are never reported.
 */
package com.ixletec.easy.ui.Administration.editPrice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.widget.admin.AdminHourView;
import com.ixletec.easy.widget.admin.AdminPriceView;
import com.ixletec.easy.widget.admin.AdminPriceView2;
import com.ixletec.easy.widget.pickTime.DatePickDialog;
import com.ixletec.easy.widget.pickTime.bean.DateType;

import org.json.JSONObject;

public class EditPriceHourView extends RelativeLayout implements View.OnClickListener {

    /**
     * The two date labels, which are both display and tap targets.
     */
    public TextView tvRightStart;
    public TextView tvRightEnd;
    public AdminHourView hourView1;
    public AdminHourView hourView2;
    public AdminHourView hourView3;
    public AdminHourView hourView4;
    public AdminPriceView priceTopView;
    public AdminPriceView priceTopView2;
    public AdminPriceView2 priceTopView3;
    public AdminPriceView2 priceTopView4;
    public AdminPriceView priceTopView5;
    public AdminPriceView priceTopView6;


    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout file.
     */
    public EditPriceHourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_price_hour_view, this, true);
        initAttr(context, attrs);
    }

    /**
     * Besides caching the child views, this registers this view as the click handler for both date
     * labels; no attributes are read despite the parameters.
     */
    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        hourView1 = findViewById(R.id.hourView1);
        hourView2 = findViewById(R.id.hourView2);
        hourView3 = findViewById(R.id.hourView3);
        hourView4 = findViewById(R.id.hourView4);
        priceTopView = findViewById(R.id.priceTopView);
        priceTopView2 = findViewById(R.id.priceTopView2);
        priceTopView3 = findViewById(R.id.priceTopView3);
        priceTopView4 = findViewById(R.id.priceTopView4);
        priceTopView5 = findViewById(R.id.priceTopView5);
        priceTopView6 = findViewById(R.id.priceTopView6);
        tvRightStart = findViewById(R.id.tvRightStart);
        tvRightEnd = findViewById(R.id.tvRightEnd);
        tvRightStart.setOnClickListener(this);
        tvRightEnd.setOnClickListener(this);
    }


    /**
     * jsonObject must hold a "hour_meal" object, because meal is used without a null check further
     * down.
     */
    public void setMapFeeMeal(JSONObject jsonObject) {
        JSONObject meal = jsonObject.optJSONObject("hour_meal");
        JSONObject hour_meal = meal.optJSONObject("hour_meal");
        JSONObject price_meal = meal.optJSONObject("price_meal");
        // All four hour rows are left unchanged unless both the hour and price sub-objects are
        // present.
        if (price_meal != null && hour_meal != null) {
            // A zero or missing price shows the hour with an empty price; otherwise the price is
            // divided by 100, so 1299 shows as 12.
            if (price_meal.optInt("price1") == 0) {
                hourView1.setLeftAndRightText(hour_meal.optString("hour1"), "");
            } else {
                hourView1.setLeftAndRightText(hour_meal.optString("hour1"), price_meal.optInt("price1") / 100);
            }
            if (price_meal.optInt("price2") == 0) {
                hourView2.setLeftAndRightText(hour_meal.optString("hour2"), "");
            } else {
                hourView2.setLeftAndRightText(hour_meal.optString("hour2"), price_meal.optInt("price2") / 100);
            }
            if (price_meal.optInt("price3") == 0) {
                hourView3.setLeftAndRightText(hour_meal.optString("hour3"), "");
            } else {
                hourView3.setLeftAndRightText(hour_meal.optString("hour3"), price_meal.optInt("price3") / 100);
            }
            if (price_meal.optInt("price4") == 0) {
                hourView4.setLeftAndRightText(hour_meal.optString("hour4"), "");
            } else {
                hourView4.setLeftAndRightText(hour_meal.optString("hour4"), price_meal.optInt("price4") / 100);
            }
        }
        // A start_date that is missing, empty or "0" clears both labels, even when end_date has a
        // value.
        if (meal.optString("start_date").isEmpty() || meal.optString("start_date").equals("0")) {
            tvRightStart.setText("");
            tvRightEnd.setText("");
        } else {
            // The dark text colour is only set here, so clearing the labels keeps whatever colour
            // they had before.
            tvRightStart.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            tvRightEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            tvRightStart.setText(meal.optString("start_date"));
            tvRightEnd.setText(meal.optString("end_date"));
        }
        // A zero cap leaves the row unchanged, while a value such as 5000 shows as 50.
        if (meal.optInt("top_cost", 0) != 0) {
            priceTopView.setPriceTitle(meal.optInt("top_cost", 0) / 100);
        }
        if (meal.optInt("top_price", 0) != 0) {
            priceTopView2.setPriceTitle(meal.optInt("top_price", 0) / 100);
        }
        // These four are written every time, even when missing, in which case optString supplies
        // an empty string.
        priceTopView3.setPriceTitle(meal.optString("free_times"));
        priceTopView4.setPriceTitle(meal.optString("free_duration"));
        priceTopView5.setPriceTitle(meal.optString("min_charge_unit"));
        priceTopView6.setPriceTitle(meal.optString("free_pick_time"));
    }

    /**
     * Both cases build an identical picker and differ only in which label and listener method
     * receive the date.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRightStart:
                DatePickDialog dialog1 = new DatePickDialog(getContext());
                //设置上下年分限制
                dialog1.setYearLimt(3);
                //设置标题
                dialog1.setTitle("选择时间");
                //设置类型
                dialog1.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog1.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog1.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog1.setOnSureLisener(date -> {
                    // The date is formatted as yyyy-MM-dd first, and the listener receives the
                    // label's text, which is that same string.
                    tvRightStart.setText(DateUtils.dateToString(date, "yyyy-MM-dd"));
                    if (editPriceHourDate != null) {
                        editPriceHourDate.editPriceHourStart(tvRightStart.getText().toString());
                    }
                });
                dialog1.show();
                break;
            // The end date is not checked against the start date, so any order is accepted.
            case R.id.tvRightEnd:
                DatePickDialog dialog2 = new DatePickDialog(getContext());
                //设置上下年分限制
                dialog2.setYearLimt(3);
                //设置标题
                dialog2.setTitle("选择时间");
                //设置类型
                dialog2.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog2.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog2.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog2.setOnSureLisener(date -> {
                    tvRightEnd.setText(DateUtils.dateToString(date, "yyyy-MM-dd"));
                    if (editPriceHourDate != null) {
                        editPriceHourDate.editPriceHourEnd(tvRightEnd.getText().toString());
                    }
                });
                dialog2.show();
                break;
        }
    }

    /**
     * Host callback invoked only after a date is confirmed in a picker, carrying the yyyy-MM-dd
     * text.
     */
    public interface EditPriceHourDate {
        void editPriceHourStart(String date);

        void editPriceHourEnd(String date);
    }

    /**
     * May stay null, and every call site checks for that.
     */
    EditPriceHourDate editPriceHourDate;

    public void setEditPriceHourDate(EditPriceHourDate editPriceHourDate) {
        this.editPriceHourDate = editPriceHourDate;
    }
}
