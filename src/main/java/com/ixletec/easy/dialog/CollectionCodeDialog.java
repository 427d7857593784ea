package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixletec.easy.R;

/**
 * Collects the outstanding amount of an order. The attendant picks how the customer paid:
 * WeChat (payType 1) or Alipay (payType 2); the dialog closes and hands back the pay type with the
 * amount it was given. Cancel only closes.
 */
public class CollectionCodeDialog extends Dialog {

    TextView tvMoney, tvOrderId, tvWeChat, tvAlipay, tvCancel;
    float money;
    String orderId;

    public CollectionCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collection_code_dialog);
        // The views exist only after this runs, so setJsonData is called after show().
        tvMoney = findViewById(R.id.tvMoney);
        tvOrderId = findViewById(R.id.tvOrderId);
        tvWeChat = findViewById(R.id.tvWeChat);
        tvAlipay = findViewById(R.id.tvAlipay);
        tvCancel = findViewById(R.id.tvCancel);

        tvWeChat.setOnClickListener(v -> collect(1));
        tvAlipay.setOnClickListener(v -> collect(2));
        tvCancel.setOnClickListener(v -> dismiss());
    }

    private void collect(int payType) {
        dismiss();
        if (collectionCodeHandler != null) {
            collectionCodeHandler.collectionCode(payType, money);
        }
    }

    /**
     * money is in cents as the server sends it and is shown in yuan: 1550 shows "¥15.5".
     */
    public void setJsonData(float money, String orderId) {
        this.money = money;
        this.orderId = orderId;
        tvMoney.setText("¥" + money / 100.0f);
        tvOrderId.setText("订单号：" + orderId);
    }

    //////////////////////// 接口 ////////////////////////
    /**
     * payType 1 = WeChat, 2 = Alipay; money is the amount given to setJsonData, unchanged.
     */
    public interface CollectionCodeHandler {
        void collectionCode(int payType, float money);
    }

    CollectionCodeHandler collectionCodeHandler;

    public void setCollectionCodeHandler(CollectionCodeHandler handler) {
        collectionCodeHandler = handler;
    }
}
