/*
 * Shows the action buttons at the bottom of an order screen and drives the order's status changes
 * on the server. setJsonData reads order.order_status and uses it to pick the left button's label
 * and colour and whether the right button shows. Clicks later read the same stored JSON, so
 * setJsonData must be called before any button is pressed. The left button opens a confirmation or
 * payment dialog that ends in sendSubmit, which checks flags on the owning OrderInfoActivity and
 * sends a PUT. The right button sends a GET to roll the status back, and httpResponse handles both
 * replies by request code.
 */
package com.ixletec.easy.ui.orderInfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;
import com.ixletec.easy.common.Constant;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.CollectionCodeDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PutHttpRequest;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;

import org.json.JSONObject;

/**
 * Acts as its own click listener and HTTP callback, so both buttons and both requests route back
 * into this one instance.
 */
public class OrderButtonView extends RelativeLayout implements View.OnClickListener, HttpHandler {

    TextView tvLeft;
    TextView tvRight;

    /**
     * Whole response given to setJsonData; jsonOrderData is its "order" child. Both are read again
     * at click time and when a reply arrives, so a later setJsonData changes what those steps do.
     */
    JSONObject jsonData;
    JSONObject jsonOrderData;
    /**
     * Shown before the submit PUT and dismissed when any reply arrives; the back-status GET does
     * not show it.
     */
    LoadingDialog loadingDialog;
    /**
     * Owning screen: sendSubmit reads its voucher maps and flags, and a successful park or payment
     * submit finishes it.
     */
    OrderInfoActivity baseActivity;

    /**
     * Request codes sent with each request and handed back to httpResponse to tell the two calls
     * apart.
     */
    final int HTTP_SUBMIT = 1;
    final int HTTP_BACK_STATUS = 2;
    /**
     * Status values compared with order.order_status; any status other than the two appointment
     * ones falls into the red, two-button branch of setJsonData.
     */
    final String PARK_APPOINT = "park_appoint";
    final String PICK_APPOINT = "pick_appoint";
    final String PICK_SURE = "pick_sure";

    /**
     * Optional callback, null until set. It is called after a successful pick submit and after
     * every back-status reply with HTTP 200, so the owner can reload.
     */
    OrderButtonViewHandler orderButtonViewHandler;

    public OrderButtonView(Context context) {
        super(context);
        // Inflating with attachToRoot true makes tvLeft and tvRight children of this view, so
        // initUI can find them.
        LayoutInflater.from(context).inflate(R.layout.order_button_view, this, true);
        initUI();
    }

    public OrderButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_button_view, this, true);
        initUI();
    }

    private void initUI() {
        loadingDialog = new LoadingDialog(getContext());
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public void setJsonData(JSONObject jsonData, OrderInfoActivity orderInfoActivity) {
        this.baseActivity = orderInfoActivity;
        this.jsonData = jsonData;

        // optJSONObject returns null when "order" is absent and the next line would then throw, so
        // the response must contain an order object.
        jsonOrderData = jsonData.optJSONObject("order");
        String order_status = jsonOrderData.optString("order_status");
        // Park appointments show a single blue button. Pick appointments and every other status
        // also show the right "未进场" (not entered) button, with a green or red left button
        // respectively.
        if (order_status.equals(PARK_APPOINT)) {
            tvLeft.setText(StatusUtils.getOrderStatus(order_status));
            tvLeft.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_4180e9));
            tvLeft.setVisibility(VISIBLE);
            tvRight.setVisibility(GONE);
        } else if (order_status.equals(PICK_APPOINT)) {
            tvLeft.setText(StatusUtils.getOrderStatus(order_status));
            tvRight.setText("未进场");
            tvLeft.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
            tvLeft.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_28bb8e));
        } else {
            tvLeft.setText(StatusUtils.getOrderStatus(order_status));
            tvRight.setText("未进场");
            tvLeft.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
            tvLeft.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_f51648));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button passes its own id to ClickUtil.isValid, and the tap is handled only when
        // that returns true.
        if (id == R.id.tvLeft) {
            if (ClickUtil.isValid(R.id.tvLeft)) {
                clickButton();
            }
        } else if (id == R.id.tvRight) {
            if (ClickUtil.isValid(R.id.tvRight))
                clickBackStatus();
        }
    }

    private void clickButton() {
        // Reads the status again from the stored order, so it reflects the data from the latest
        // setJsonData.
        String order_status = jsonOrderData.optString("order_status");
        // Both appointment statuses only ask for confirmation and then submit with payType 0;
        // sendSubmit turns them into park and pick_sure.
        if (order_status.equals(PARK_APPOINT)) {
            BafDialog bafDialog = new BafDialog(getContext());
            bafDialog.show();
            bafDialog.setButton("取消", "确定");
            bafDialog.setContent(StatusUtils.getButtonStatus(PARK_APPOINT));
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogRightHandler() {
                    sendSubmit(0, 0);
                }

                @Override
                public void dialogLeftHandler() {

                }
            });
        } else if (order_status.equals(PICK_APPOINT)) {
            BafDialog bafDialog = new BafDialog(getContext());
            bafDialog.show();
            bafDialog.setButton("取消", "确定");
            bafDialog.setContent(StatusUtils.getButtonStatus(PICK_APPOINT));
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogRightHandler() {
                    sendSubmit(0, 0);
                }

                @Override
                public void dialogLeftHandler() {

                }
            });
        } else if (order_status.equals(PICK_SURE) || order_status.equals("payment_sure")) {
            JSONObject charge = jsonData.optJSONObject("charge");
            // A to_be_price of 0 means nothing is outstanding, so only a confirmation is asked.
            // sendSubmit(0, 0) then sends all received amounts as 0.
            if (charge.optInt("to_be_price") == 0) {
                BafDialog bafDialog = new BafDialog(getContext());
                bafDialog.show();
                bafDialog.setTitleAndContent("提示", "已经支付，是否要结束订单？");
                bafDialog.setButton("取消", "确定");
                bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogRightHandler() {
                        sendSubmit(0, 0);
                    }

                    @Override
                    public void dialogLeftHandler() {

                    }
                });
            } else {
                // With money still due, the collection dialog gets the amount and order id and
                // returns a pay type and amount, which go straight to sendSubmit.
                CollectionCodeDialog dialog = new CollectionCodeDialog(getContext());
                dialog.show();

                JSONObject orderData = jsonData.optJSONObject("order");
                JSONObject chargeData = jsonData.optJSONObject("charge");

                //如果是小强车场，
                if (orderData.optString("order_source").equals("xqpark")) {
                    dialog.setJsonData(chargeData.optInt("total_money"), jsonOrderData.optString("id"));
                } else {
                    dialog.setJsonData(chargeData.optInt("to_be_price"), jsonOrderData.optString("id"));
                }
                dialog.setCollectionCodeHandler(((payType, payMoney) -> {
                    sendSubmit(payType, payMoney);
                }));
            }
        }
    }

    private void clickBackStatus() {
        // Captured as finals because the dialog callback runs later and sends these values.
        final String order_status = jsonOrderData.optString("order_status");
        final String order_id = jsonOrderData.optString("id");
        BafDialog bafDialog = new BafDialog(getContext());
        bafDialog.show();
        bafDialog.setTitle("提示");
        // Only pick_appoint and pick_sure set a message; the title and buttons are the same for
        // every status.
        if (order_status.equals(PICK_APPOINT)) {
            bafDialog.setContent("确定车辆没有进场吗？");
        }
        if (order_status.equals(PICK_SURE)) {
            bafDialog.setContent("确定车辆没有离场吗？");
        }
        bafDialog.setButton("取消", "确定");
        bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
            @Override
            public void dialogRightHandler() {
                // The GET reports back to this view's httpResponse under HTTP_BACK_STATUS,
                // carrying the current status and order id.
                GetHttpRequest getHttpRequest = new GetHttpRequest(HTTP_BACK_STATUS, "/Receptionv2/backStatus", SaveUserData.getInstance(getContext()).getToken());
                getHttpRequest.addParam("order_status", order_status);
                getHttpRequest.addParam("order_id", order_id);
                HttpClient.getClient().sendGetMethod(getHttpRequest, OrderButtonView.this);
            }

            @Override
            public void dialogLeftHandler() {

            }
        });
    }

    private void sendSubmit(int payType, float payMoney) {

        // Extra checks apply only to orders from Constant.SH_REN_BAO. A failed check shows a toast
        // and returns before the loading dialog or request.
        JSONObject orderData = jsonData.optJSONObject("order");
        boolean isSetRenbao = orderData.optString("order_source").equals(Constant.SH_REN_BAO);

        if (isSetRenbao) {
            //判断地理位置
            if (baseActivity.voucherHaveLocation.containsKey(0) && baseActivity.voucherHaveLocation.get(0)) {

            } else {
                if (baseActivity.voucherHaveLocation.containsKey(0) && !baseActivity.voucherHaveLocation.get(0)) {
                    ToastUtils.show(getContext(), "上传的图片没有地理位置，请重新上传");
                    return;
                }
            }

            //判断地理位置
            if (baseActivity.voucherHaveLocation.containsKey(1) && baseActivity.voucherHaveLocation.get(1)) {

            } else {
                if (baseActivity.voucherHaveLocation.containsKey(1) && !baseActivity.voucherHaveLocation.get(1)) {
                    ToastUtils.show(getContext(), "上传的图片没有地理位置，请重新上传");
                    return;
                }
            }

            //判断车牌号
            if (!baseActivity.isQingXiCarNumber) {
                ToastUtils.show(getContext(), "车牌号不清晰，请重新上传");
                return;
            }

            //判断凭证
            if (baseActivity.hasFinishPhoto)
                ;
            else {
                // At least one voucher id is required unless hasFinishPhoto is set.
                if (baseActivity.voucherID.size() < 1) {
                    ToastUtils.show(getContext(), "请添加上海人保取车凭证");
                    return;
                }
            }
        }

        // From here on, every order source is handled the same way.
        loadingDialog.show();
        PutHttpRequest putHttpRequest = new PutHttpRequest(HTTP_SUBMIT, "/receptionv2/task2", SaveUserData.getInstance(getContext()).getToken());
        putHttpRequest.addParam("from", "self");
        putHttpRequest.addParam("id", jsonOrderData.optString("id"));
        putHttpRequest.addParam("park_place", jsonOrderData.optString("park_place"));
        // The next status comes from the current one: park_appoint becomes park, pick_appoint
        // becomes pick_sure, and anything else becomes finish and also sends the money fields.
        if (jsonOrderData.optString("order_status").equals("park_appoint"))
            putHttpRequest.addParam("order_status", "park");
        else if (jsonOrderData.optString("order_status").equals("pick_appoint"))
            putHttpRequest.addParam("order_status", "pick_sure");
        else {
            putHttpRequest.addParam("order_status", "finish");
            putHttpRequest.addParam("payee_remark", "");
            // payType 0 sends all three amounts as 0. Type 1 puts payMoney under
            // wechat_receive_money and type 2 under alipay_receive_money, with the other two set
            // to 0. For example, type 2 with 35.5 sends alipay_receive_money "35.5". Any other
            // payType adds none of the three.
            if (payType == 0) {
                putHttpRequest.addParam("wechat_receive_money", String.valueOf(0));
                putHttpRequest.addParam("receive_money", String.valueOf(0));
                putHttpRequest.addParam("alipay_receive_money", String.valueOf(0));
            }
            if (payType == 1) {
                putHttpRequest.addParam("wechat_receive_money", String.valueOf(payMoney));
                putHttpRequest.addParam("receive_money", String.valueOf(0));
                putHttpRequest.addParam("alipay_receive_money", String.valueOf(0));
            }
            if (payType == 2) {
                putHttpRequest.addParam("alipay_receive_money", String.valueOf(payMoney));
                putHttpRequest.addParam("receive_money", String.valueOf(0));
                putHttpRequest.addParam("wechat_receive_money", String.valueOf(0));
            }
        }
        // pt_id joins the voucher ids of slots 0 and 1 with commas. Ids 12 and 34 give "12,34,",
        // trimmed to "12,34"; only slot 1 holding 34 gives "34"; no slots give an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (baseActivity.voucherID.containsKey(0)) {
            stringBuffer.append(baseActivity.voucherID.get(0));
            stringBuffer.append(",");
        }
        if (baseActivity.voucherID.containsKey(1)) {
            stringBuffer.append(baseActivity.voucherID.get(1));
            stringBuffer.append(",");
        }

        if (stringBuffer.length() > 1) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        putHttpRequest.addParam("pt_id", stringBuffer.toString());
        HttpClient.getClient().sendPutMethod(putHttpRequest, this);
    }

    @Override
    public void httpResponse(int requestCode, int httpStatus, JSONObject response) {
        // The loading dialog closes before any check, so it also closes on replies that are not
        // 200.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // A reply whose HTTP status is not 200 shows nothing and calls no handler.
        if (httpStatus == 200) {
            if (requestCode == HTTP_SUBMIT) {
                // Success means response.error equals 0; a missing error field counts as -1 and
                // fails.
                if (response.optInt("error", -1) == 0) {
                    // The status is read again from jsonOrderData, which still holds the value
                    // from before the change. Park and payment close the activity, while a pick
                    // hands control to the handler so the screen can reload.
                    String status = jsonOrderData.optString("order_status");
                    if (status.equals(PARK_APPOINT)) {
                        ToastUtils.show(getContext(), "停车成功");
                        baseActivity.finish();
                    }
                    if (status.equals(PICK_APPOINT)) {
                        ToastUtils.show(getContext(), "取车成功");
                        if (orderButtonViewHandler != null) {
                            orderButtonViewHandler.orderButtonHandler();
                        }
                    }
                    if (status.equals(PICK_SURE) || status.equals("payment_sure")) {
                        ToastUtils.show(getContext(), "支付完成");
                        baseActivity.finish();
                    }
                } else {
                    ToastUtils.show(getContext(), "状态修改失败");
                }
            }
            // Back-status replies notify the handler whether or not the server reported success.
            if (requestCode == HTTP_BACK_STATUS) {
                if (response.optInt("error", -1) == 0) {
                    ToastUtils.show(getContext(), "状态修改成功");
                } else {
                    ToastUtils.show(getContext(), "状态修改失败");
                }
                if (orderButtonViewHandler != null) {
                    orderButtonViewHandler.orderButtonHandler();
                }
            }
        }
    }

    /**
     * Implemented by the owner to refresh after a status change.
     */
    public interface OrderButtonViewHandler {
        void orderButtonHandler();
    }

    public void setOrderButtonViewHandler(OrderButtonViewHandler orderButtonViewHandler) {
        this.orderButtonViewHandler = orderButtonViewHandler;
    }
}
