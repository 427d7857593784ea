/*
 * Shows the read-only daily price sheet: it inflates a fixed layout, caches its nine price rows
 * and one label, and left-aligns every row once at construction. setMapFeeMeal then fills them
 * from a fee JSON object. The label comes from charge_type in the shared MapsJsonData singleton,
 * not from the argument. Each amount is divided by 100 before display, and zero or missing amounts
 * leave their row untouched.
 */
package com.ixletec.easy.ui.Administration.editPrice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminPriceView;

import org.json.JSONObject;

//24小时计费
public class EditPriceDayView extends RelativeLayout {

    /**
     * Rows for days one to seven, the value after day seven (base_cost) and the cap (top_cost),
     * filled only by setMapFeeMeal.
     */
    public AdminPriceView priceDay1;
    public AdminPriceView priceDay2;
    public AdminPriceView priceDay3;
    public AdminPriceView priceDay4;
    public AdminPriceView priceDay5;
    public AdminPriceView priceDay6;
    public AdminPriceView priceDay7;
    public AdminPriceView priceDay7After;
    public AdminPriceView priceTopView;
    TextView tvDay;


    public EditPriceDayView(Context context) {
        super(context);
        // Attaches the layout's children to this view, so the findViewById calls in initUI can
        // only succeed after this line.
        LayoutInflater.from(context).inflate(R.layout.edit_price_24_view, this, true);
        initUI();
    }

    public EditPriceDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_price_24_view, this, true);
        initUI();
    }


    private void initUI() {
        priceDay1 = findViewById(R.id.priceDay1);
        priceDay2 = findViewById(R.id.priceDay2);
        priceDay3 = findViewById(R.id.priceDay3);
        priceDay4 = findViewById(R.id.priceDay4);
        priceDay5 = findViewById(R.id.priceDay5);
        priceDay6 = findViewById(R.id.priceDay6);
        priceDay7 = findViewById(R.id.priceDay7);
        priceDay7After = findViewById(R.id.priceDay7After);
        priceTopView = findViewById(R.id.priceTopView);
        tvDay = findViewById(R.id.tvDay);
        // Every row, the cap row included, is switched to left gravity once here rather than at
        // each update.
        priceDay1.setGravityLeft();
        priceDay2.setGravityLeft();
        priceDay3.setGravityLeft();
        priceDay4.setGravityLeft();
        priceDay5.setGravityLeft();
        priceDay6.setGravityLeft();
        priceDay7.setGravityLeft();
        priceDay7After.setGravityLeft();
        priceTopView.setGravityLeft();

    }

    /**
     * The "meal" object and MapsJsonData's "maps_detail" object must both exist, or the chained
     * calls below throw a NullPointerException.
     */
    public void setMapFeeMeal(JSONObject jsonObject) {
        JSONObject meal = jsonObject.optJSONObject("meal");
        String charge_type = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type");
        // Only "DAY" and "HOUR" change the label; any other charge_type keeps the layout's text.
        if (charge_type.equals("DAY")) {
            tvDay.setText("自然日计费");
        }
        if (charge_type.equals("HOUR")) {
            tvDay.setText("24小时计费");
        }
        // optInt gives 0 for a missing key, so absent and zero prices are both skipped; 2550
        // displays as 25 because the division is on ints.
        if (meal.optInt("day1") != 0)
            priceDay1.setPriceTitle(meal.optInt("day1") / 100);
        if (meal.optInt("day2") != 0)
            priceDay2.setPriceTitle(meal.optInt("day2") / 100);
        if (meal.optInt("day3") != 0)
            priceDay3.setPriceTitle(meal.optInt("day3") / 100);
        if (meal.optInt("day4") != 0)
            priceDay4.setPriceTitle(meal.optInt("day4") / 100);
        if (meal.optInt("day5") != 0)
            priceDay5.setPriceTitle(meal.optInt("day5") / 100);
        if (meal.optInt("day6") != 0)
            priceDay6.setPriceTitle(meal.optInt("day6") / 100);
        if (meal.optInt("day7") != 0)
            priceDay7.setPriceTitle(meal.optInt("day7") / 100);
        // base_cost and top_cost come from the outer object, not from "meal".
        if (jsonObject.optInt("base_cost") != 0)
            priceDay7After.setPriceTitle(jsonObject.optInt("base_cost") / 100);
        if (jsonObject.optInt("top_cost") != 0)
            priceTopView.setPriceTitle(jsonObject.optInt("top_cost") / 100);
    }


}
