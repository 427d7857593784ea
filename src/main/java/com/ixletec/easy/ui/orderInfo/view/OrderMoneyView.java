/*
 * Shows an order's money card: amount due, amount paid, amount still to collect, and a paid or
 * unpaid stamp. setJsonData keeps the whole response and picks a drawing path by order_source.
 * xqpark orders read xqpark-specific charge fields, while all others sum the payment entries.
 * Integer amounts are shown divided by 100 after a ¥ sign. Tapping the description opens
 * ExpenseDetailsDialog with the same stored response, so setJsonData must run first.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundRelativeLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.ExpenseDetailsDialog;

import java.util.Iterator;

import org.json.JSONObject;

public class OrderMoneyView extends RoundRelativeLayout {

    TextView tvPayable,tvPaid,tvWaitPay,tvDesc;
    ImageView ivIcon;
    /**
     * Kept so the description tap can pass the same data to ExpenseDetailsDialog.
     */
    JSONObject jsonData;

    public OrderMoneyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.order_money_view,this,true);
        initUI();
    }

    public OrderMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_money_view,this,true);
        initUI();
    }

    private void initUI() {
        tvPayable=findViewById(R.id.tvPayable);
        tvPaid=findViewById(R.id.tvPaid);
        tvWaitPay=findViewById(R.id.tvWaitPay);
        tvDesc=findViewById(R.id.tvDesc);
        ivIcon=findViewById(R.id.ivIcon);
        tvDesc.setOnClickListener(v->{
            openDescMoney();
        });
    }

    public void setJsonData(JSONObject jsonData){
        this.jsonData=jsonData;
        JSONObject jsonObject=jsonData.optJSONObject("order");
        String orderSource=jsonObject.optString("order_source");
        if(orderSource.equals("xqpark")){
            drawXiaoQiang();
        }else{
            drawSelf();
        }
    }

    private void drawSelf(){
        JSONObject charge=jsonData.optJSONObject("charge");
        JSONObject payment=jsonData.optJSONObject("payment");
        if(charge!=null){

            //应收
            float payable=charge.optInt("before_discount_total_price");
            // Float division keeps the fraction: 12345 shows as ¥123.45.
            tvPayable.setText("¥"+payable/100.0f);

            //已收
            if(payment!=null){
                // Adds the pay_amount of every object in payment, whatever its key; an entry
                // without pay_amount adds 0. Without a payment object, tvPaid keeps its previous
                // text.
                Iterator iterator=payment.keys();
                int total=0;
                while (iterator.hasNext()){
                    String key=(String)iterator.next();
                    JSONObject object=payment.optJSONObject(key);
                    int pay_amount=object.optInt("pay_amount");
                    total+=pay_amount;
                }
                tvPaid.setText("¥"+total/100.0f);
            }

            //待收
            float notPaid=charge.optInt("to_be_price");
            tvWaitPay.setText("¥"+notPaid/100.0f);

            final String status=jsonData.optJSONObject("order").optString("order_status");
            // The stamp shows only for pick_sure, payment_sure and finish.
            if(status.equals("pick_sure")||
                    status.equals("payment_sure")||
                    status.equals("finish")){
                ivIcon.setVisibility(VISIBLE);
            }else{
                ivIcon.setVisibility(GONE);
            }

            // The stamp uses the paid image when nothing is left to collect or the order is
            // finished, else the unpaid one. For example, to_be_price 500 with pick_sure gives the
            // unpaid image.
            if(notPaid==0||status.equals("finish")){
                ivIcon.setImageResource(R.drawable.img_ypay);
            }else{
                ivIcon.setImageResource(R.drawable.img_dpay);
            }

        }
    }

    private void drawXiaoQiang(){
        JSONObject charge=jsonData.optJSONObject("charge");
        JSONObject payment=jsonData.optJSONObject("payment");
        // Without a "charge" object nothing in this card is updated, as in drawSelf.
        if(charge==null){
            return;
        }

        //实收
        int total=charge.optInt("xqpark_actual_money");
        tvPayable.setText("¥"+total/100.0f);

        //已收
        int prepaid=charge.optInt("xqpark_prepay_money");
        tvPaid.setText("¥"+prepaid/100.0f);

        //待收
        int total_money=charge.optInt("total_money");
        tvWaitPay.setText("¥"+total_money/100.0f);

        final String status=jsonData.optJSONObject("order").optString("order_status");
        if(status.equals("pick_sure")||
                status.equals("payment_sure")||
                status.equals("finish")){
            ivIcon.setVisibility(VISIBLE);
        }else{
            ivIcon.setVisibility(GONE);
        }

        // total_money plays the part of to_be_price here, matching the amount OrderButtonView
        // passes to its collection dialog for xqpark orders.
        if(total_money==0||status.equals("finish")){
            ivIcon.setImageResource(R.drawable.img_ypay);
        }else{
            ivIcon.setImageResource(R.drawable.img_dpay);
        }

    }

    private void openDescMoney() {
        ExpenseDetailsDialog expenseDetailsDialog = new ExpenseDetailsDialog(getContext());
        expenseDetailsDialog.show();
        expenseDetailsDialog.setJsonData(jsonData);
    }

}
