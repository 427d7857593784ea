package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixletec.easy.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fee breakdown of an order, from the whole data object of the order detail (order, charge,
 * payment). Amounts arrive in cents and are shown in yuan, as OrderMoneyView shows them.
 */
public class ExpenseDetailsDialog extends Dialog {

    TextView tvContent;

    public ExpenseDetailsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expense_details_dialog);
        // The views exist only after this runs, so setJsonData is called after show().
        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.tvClose).setOnClickListener(v -> dismiss());
    }

    /**
     * One line per item. TIME orders first get the parking duration. xqpark orders list
     * xqpark_actual_money, xqpark_prepay_money and total_money; the others list
     * before_discount_total_price, each payment entry by its key and to_be_price.
     */
    public void setJsonData(JSONObject jsonData) {
        JSONObject order = jsonData.optJSONObject("order");
        JSONObject charge = jsonData.optJSONObject("charge");
        JSONObject payment = jsonData.optJSONObject("payment");
        StringBuilder sb = new StringBuilder();

        if (order != null && order.optString("charge_type").equals("TIME")) {
            sb.append("停车时长：").append(order.optString("park_day")).append("天")
                    .append(order.optString("park_hour")).append("小时")
                    .append(order.optString("park_minute")).append("分钟\n");
        }
        if (charge != null) {
            if (order != null && order.optString("order_source").equals("xqpark")) {
                sb.append("实收：").append(yuan(charge.optInt("xqpark_actual_money"))).append("\n");
                sb.append("已收：").append(yuan(charge.optInt("xqpark_prepay_money"))).append("\n");
                sb.append("待收：").append(yuan(charge.optInt("total_money")));
            } else {
                sb.append("应收：").append(yuan(charge.optInt("before_discount_total_price"))).append("\n");
                if (payment != null) {
                    Iterator<String> iterator = payment.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject object = payment.optJSONObject(key);
                        if (object != null) {
                            sb.append("已收（").append(key).append("）：").append(yuan(object.optInt("pay_amount"))).append("\n");
                        }
                    }
                }
                sb.append("待收：").append(yuan(charge.optInt("to_be_price")));
            }
        }
        tvContent.setText(sb.toString());
    }

    /**
     * 1550 cents gives "¥15.5".
     */
    private String yuan(int cents) {
        return "¥" + cents / 100.0f;
    }
}
