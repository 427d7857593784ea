/*
 * Fills an order summary card from the "order" object of a response: licence plate, member level,
 * status text, source, phone and car colour. setJsonData also stores contact_phone, which the call
 * icon's listener reads, so a call always uses the number from the latest data. The fixed number
 * 13800000000 is treated as having no contact: the phone shows as dashes, the call icon is hidden,
 * and a tap gives a toast instead of dialling.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.common.Constant;
import com.ixletec.easy.tools.ColorUtil;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.StringUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;

import org.json.JSONObject;

public class OrderInfoView extends RoundLinearLayout {

    TextView tvCarLicense, tvLevel, tvStatus, tvPhone, tvFrom, tvColor;
    ImageView tvCall;
    /**
     * Starts empty so the call listener can compare it even before setJsonData runs.
     */
    String callPhone = "";

    public OrderInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.order_info_view, this, true);
        initUI();
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_info_view, this, true);
        initUI();
    }

    private void initUI() {
        tvCarLicense = findViewById(R.id.tvCarLicense);
        tvLevel = findViewById(R.id.tvLevel);
        tvStatus = findViewById(R.id.tvStatus);
        tvPhone = findViewById(R.id.tvPhone);
        tvFrom = findViewById(R.id.tvFrom);
        tvCall = findViewById(R.id.tvCall);
        tvColor = findViewById(R.id.tvColor);
        tvCall.setOnClickListener(v -> {
            if (callPhone.equals("13800000000")) {
                ToastUtils.show(getContext(), "临时订单没有联系方式");
            } else {
                Tools.call(getContext(), callPhone);
            }
        });
    }

    public void setJsonData(JSONObject data) {
        final JSONObject order = data.optJSONObject("order");

        callPhone = order.optString("contact_phone");

        tvCarLicense.setText(order.optString("car_license_no"));
        tvLevel.setText(order.optString("level_name") + "会员");
        tvStatus.setText(StatusUtils.getOrderStatus2(order.optString("order_status")));
        tvFrom.setText(order.optString("source"));

        // Orders from Constant.SH_REN_BAO get a red source label; other sources keep the current
        // text colour.
        if (order.optString("order_source").equals(Constant.SH_REN_BAO))
            tvFrom.setTextColor(ContextCompat.getColor(getContext(), R.color.red_f51648));

        if (callPhone.equals("13800000000")) {
            tvPhone.setText("————");
            tvCall.setVisibility(GONE);
            // Level is hidden only for the no-contact number with level 普通. In the other branch,
            // tvLevel's visibility is left as it was.
            if (order.optString("level_name").equals("普通")) {
                tvLevel.setVisibility(GONE);
            } else {
                tvLevel.setVisibility(VISIBLE);
            }
        } else {
            // If StringUtils.replaceStr throws, the phone text is cleared rather than the whole
            // update failing.
            try {
                tvPhone.setText(StringUtils.replaceStr(callPhone));
            } catch (Exception ex) {
                tvPhone.setText("");
            }
            tvCall.setVisibility(VISIBLE);
        }

        String car_color = order.optString("car_color");
        if (car_color.isEmpty()) {
            tvColor.setVisibility(GONE);
        } else {
            tvColor.setVisibility(VISIBLE);
            // ColorUtil.getColor turns the colour name into a string for Color.parseColor, which
            // throws if it cannot parse it.
            tvColor.setBackgroundColor(Color.parseColor(ColorUtil.getColor(car_color)));
            tvColor.setText(car_color);
            // Only 白色 (white) switches the text to black; other colours keep the text colour set
            // earlier.
            if (car_color.equals("白色")) {
                tvColor.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }

    }

}
