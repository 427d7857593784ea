/*
 * Shows the customer's remark from a response's "order" object in a single text view. setJsonData
 * reads the value from that object directly, so the object must be present.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.flyco.roundview.RoundRelativeLayout;
import com.ixletec.easy.R;

import org.json.JSONObject;

public class OrderRemarkView extends RoundRelativeLayout {

    TextView tvRemark;

    public OrderRemarkView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.order_remark_view,this,true);
        initUI();
    }

    public OrderRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_remark_view,this,true);
        initUI();
    }

    private void initUI() {
        tvRemark=findViewById(R.id.tvRemark);
    }

    public void setJsonData(JSONObject jsonData){
        JSONObject jsonObject=jsonData.optJSONObject("order");
        // optString gives an empty string when customer_remark is missing, which clears the view.
        tvRemark.setText(jsonObject.optString("customer_remark"));
    }
}
