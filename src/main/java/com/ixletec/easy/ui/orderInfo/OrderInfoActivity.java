/*
 * Loads one order by the id passed in the intent, spreads it over several child views and moves
 * the order along its statuses. onCreate sends a GET. httpResponse stores the "data" object, works
 * out whether a finish photo exists, and calls drawUI. When the status is "pick_sure", drawUI
 * either submits at once for a zero amount or shows a collection dialog whose callback calls
 * sendSubmit. The GET and the PUT use the same path and the same callback, told apart by their
 * request codes. Activity results and destruction are passed on to the voucher view.
 */
package com.ixletec.easy.ui.orderInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.Constant;
import com.ixletec.easy.dialog.CollectionCodeDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PutHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.orderInfo.view.OrderButtonView;
import com.ixletec.easy.ui.orderInfo.view.OrderInfoView;
import com.ixletec.easy.ui.orderInfo.view.OrderMoneyView;
import com.ixletec.easy.ui.orderInfo.view.OrderRemarkView;
import com.ixletec.easy.ui.orderInfo.view.OrderTimeView;
import com.ixletec.easy.ui.orderInfo.view.RenBaoOrderVoucher;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity implements HttpHandler, OrderButtonView.OrderButtonViewHandler {

    /**
     * Starts empty and is replaced by each successful load. sendSubmit reads "order" from it, so a
     * submit depends on an earlier load having filled it.
     */
    JSONObject jsonData = new JSONObject();
    /**
     * Request codes handed to each request and returned to httpResponse, which uses them to tell a
     * load from a submit.
     */
    final int HTTP_SELF_INFO = 1;
    final int HTTP_SUBMIT = 2;
    /**
     * Status values: sendSubmit moves "pick_appoint" to "pick_sure" and any other status to
     * "finish".
     */
    final String PICK_APPOINT = "pick_appoint";
    final String PICK_SURE = "pick_sure";
    LoadingDialog loadingDialog;
    String orderID = "";
    OrderInfoView orderInfoView;
    OrderTimeView orderTimeView;
    OrderMoneyView orderMoneyView;
    OrderButtonView orderButtonView;
    OrderRemarkView orderRemarkView;
    RenBaoOrderVoucher renBaoOrderVoucher;
    public boolean isQingXiCarNumber = true;
    /**
     * Recomputed on every successful load; it is true only if some "photo" entry has step
     * "finish".
     */
    public boolean hasFinishPhoto = false;
    public HashMap<Integer,String> voucherID = new HashMap<>();
    public HashMap<Integer,Boolean> voucherHaveLocation = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        orderID = getIntent().getStringExtra("orderID");
        // Created before initUI and sendOrderInfo because sendOrderInfo shows it right away.
        loadingDialog = new LoadingDialog(this);
        initUI();
        sendOrderInfo();
    }

    private void initUI(){
        TitleBarView barView = findViewById(R.id.barView);
        barView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The right title button reloads the order.
                sendOrderInfo();
            }

            @Override
            public void onCenterClick() {

            }
        });

        orderInfoView = findViewById(R.id.orderInfoView);
        orderTimeView = findViewById(R.id.orderTimeView);
        orderMoneyView = findViewById(R.id.orderMoneyView);
        orderRemarkView = findViewById(R.id.orderRemarkView);
        orderButtonView = findViewById(R.id.orderButtonView);
        renBaoOrderVoucher = findViewById(R.id.renBaoOrderVoucher);
        // Lets the button view call orderButtonHandler, which reloads the order.
        orderButtonView.setOrderButtonViewHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(renBaoOrderVoucher != null)
        {
            // Every result is passed on, whatever its request code; this activity does not handle
            // results itself.
            renBaoOrderVoucher.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(renBaoOrderVoucher != null){
            renBaoOrderVoucher.onDestroy();
        }
    }

    //获取订单详情
    private void sendOrderInfo(){
        // Every request shows the dialog. httpResponse dismisses it first, whatever the status
        // code.
        loadingDialog.show();
        GetHttpRequest request = new GetHttpRequest(HTTP_SELF_INFO,"/receptionv2/task2",
                SaveUserData.getInstance(this).getToken());
        request.addParam("from","self");
        request.addParam("id",orderID);
        HttpClient.getClient().sendGetMethod(request,this);
    }

    @Override
    public void httpResponse(int requestCode, int stateCode, JSONObject json) {
        // Dismissed on every response. Non-200 responses then end here with no message.
        loadingDialog.dismiss();
        if(stateCode == 200){
            if(requestCode == HTTP_SELF_INFO){
                // -1 is the default, so a response with no "error" field counts as a failure.
                if(json.optInt("error",-1) == 0){
                    jsonData = json.optJSONObject("data");
                    // Reset before the scan so a value from an earlier load cannot carry over.
                    hasFinishPhoto = false;
                    JSONArray array = jsonData.optJSONArray("photo");
                    if(array != null){
                        for(int i = 0;i < array.length();i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Stops at the first match. Example: photo
                            // [{"step":"park"},{"step":"finish"}] becomes true at i = 1.
                            if(object.optString("step").equals("finish")){
                                hasFinishPhoto = true;
                                break;
                            }
                        }
                    }
                    drawUI();
                }
                else{
                    ToastUtils.show(this,"数据异常");
                }
            }
            // Reloading after a submit redraws the screen. If the status is then "pick_sure",
            // drawUI starts payment collection again. A refused submit is not reloaded, so a zero
            // amount is not submitted over and over.
            if(requestCode == HTTP_SUBMIT){
                if(json.optInt("error",-1) == 0){
                    sendOrderInfo();
                }
                else{
                    ToastUtils.show(this,"数据异常");
                }
            }
        }
    }

    private void drawUI(){
        orderInfoView.setJsonData(jsonData);
        orderTimeView.setJsonData(jsonData);
        orderMoneyView.setJsonData(jsonData);
        orderButtonView.setJsonData(jsonData,this);


        // The voucher view is shown and filled only when the order source equals
        // Constant.SH_REN_BAO; otherwise it is hidden.
        if(jsonData.optJSONObject("order").optString("order_source").equals(Constant.SH_REN_BAO)){
            renBaoOrderVoucher.setVisibility(View.VISIBLE);
            renBaoOrderVoucher.setJsonData(jsonData,this);
        }else{
            renBaoOrderVoucher.setVisibility(View.GONE);
        }

        // The remark view is hidden when "customer_remark" is missing or empty.
        if(jsonData.optJSONObject("order").optString("customer_remark").isEmpty()){
            orderRemarkView.setVisibility(View.GONE);
        }
        else{
            orderRemarkView.setVisibility(View.VISIBLE);
            orderRemarkView.setJsonData(jsonData);
        }

        // The action buttons are hidden once the order is finished.
        if(jsonData.optJSONObject("order").optString("order_status").equals("finish")){
            orderButtonView.setVisibility(View.GONE);
        }
        else{
            orderButtonView.setVisibility(View.VISIBLE);
        }

        // The amount due depends on the source: "xqpark" orders use charge.total_money and others
        // use charge.to_be_price. Each is read with optInt, so a missing value counts as 0.
        if(jsonData.optJSONObject("order").optString("order_status").equals(PICK_SURE)){
            if(jsonData.optJSONObject("order").optString("order_source").equals("xqpark")){
                float money = jsonData.optJSONObject("charge").optInt("total_money");
                if(money == 0){
                    // A zero amount skips the dialog. For example, a missing to_be_price gives 0,
                    // and the order is submitted as "finish" with all three amounts set to "0".
                    sendSubmit(0,0);
                }else{
                    CollectionCodeDialog codeDialog = new CollectionCodeDialog(this);
                    codeDialog.show();
                    codeDialog.setJsonData(money,jsonData.optJSONObject("order").optString("id"));
                    // The dialog's chosen pay type and amount go straight to sendSubmit.
                    codeDialog.setCollectionCodeHandler((payType, payMoney) -> sendSubmit(payType,payMoney));
                }
            }
            else{
                float money = jsonData.optJSONObject("charge").optInt("to_be_price");
                if(money == 0){
                    sendSubmit(0,0);
                }else{
                    CollectionCodeDialog codeDialog = new CollectionCodeDialog(this);
                    codeDialog.show();
                    codeDialog.setJsonData(money,jsonData.optJSONObject("order").optString("id"));
                    codeDialog.setCollectionCodeHandler((payType, payMoney) -> sendSubmit(payType,payMoney));
                }
            }
        }
    }

    //type 0 不需要扫描二维码、等于1为微信支付,等于2为支付宝
    private void sendSubmit(int type,float money){
        loadingDialog.show();
        JSONObject jsonOrder = jsonData.optJSONObject("order");
        PutHttpRequest request = new PutHttpRequest(HTTP_SUBMIT,"/receptionv2/task2",
                SaveUserData.getInstance(this).getToken());
        request.addParam("from","self");
        request.addParam("id",jsonOrder.optString("id"));
        request.addParam("park_place",jsonOrder.optString("park_place"));// 停车地点
        // A "pick_appoint" order is only moved to "pick_sure" and sends no money fields. Any other
        // status sends "finish" together with the three amount fields.
        if(jsonOrder.optString("order_status").equals(PICK_APPOINT)){
            request.addParam("order_status",PICK_SURE);
        }else{
            request.addParam("order_status","finish");
            request.addParam("payee_remark","");
            // Only types 0, 1 and 2 add amount fields. Example: type 2 with money 30 sends
            // alipay_receive_money "30.0" and "0" for the other two.
            if(type == 0){
                request.addParam("wechat_receive_money",String.valueOf(0));
                request.addParam("receive_money",String.valueOf(0));
                request.addParam("alipay_receive_money",String.valueOf(0));
            }
            if(type == 1){
                request.addParam("wechat_receive_money",String.valueOf(money));
                request.addParam("receive_money",String.valueOf(0));
                request.addParam("alipay_receive_money",String.valueOf(0));
            }
            if(type == 2){
                request.addParam("alipay_receive_money",String.valueOf(money));
                request.addParam("receive_money",String.valueOf(0));
                request.addParam("wechat_receive_money",String.valueOf(0));
            }
        }
        // The reply reaches httpResponse under HTTP_SUBMIT.
        HttpClient.getClient().sendPutMethod(request,this);
    }

    @Override
    public void orderButtonHandler() {
        sendOrderInfo();
    }
}
