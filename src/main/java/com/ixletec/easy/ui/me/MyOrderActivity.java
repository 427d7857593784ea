/*
 * Lists orders for the status and date passed in through the Intent extras orderStatus and
 * dateTime. onCreate reads the extras, binds views and sends one POST. httpResponse rebuilds the
 * source map, installs a new adapter over the returned array and shows the total count. Tapping an
 * item opens OrderInfoActivity with that item's order_id.
 */
package com.ixletec.easy.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerViewInterface;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.ui.orderList.adapter.OrderItemSuccessAdapter;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements HttpHandler, RecyclerViewInterface {
    final int HTTP_LIST = 1;

    RecyclerView orderList;
    /**
     * Key-to-value pairs copied from order_source_list, rebuilt on each successful reply.
     */
    HashMap<String, String> orderSourceList = new HashMap<>();
    ArrayList<JSONObject> lists = new ArrayList<>();
    LoadingDialog loadingDialog;
    TextView tvNumber;
    String orderStatus, dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Both extras are sent unchanged as request parameters in setCurListUI.
        orderStatus = getIntent().getStringExtra("orderStatus");
        dateTime = getIntent().getStringExtra("dateTime");
        loadingDialog = new LoadingDialog(this);
        initUI();
        setCurListUI();
    }

    private void initUI() {
        tvNumber = findViewById(R.id.tvNumber);
        orderList = findViewById(R.id.orderList);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        TitleBarView titleBarView = findViewById(R.id.tabView);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void setCurListUI() {
        loadingDialog.show();

        PostHttpRequest request = new PostHttpRequest(HTTP_LIST,
                "/receptionv2/Staff", SaveUserData.getInstance(this).getToken());
        request.addParam("order_status", orderStatus);
        request.addParam("datetime", dateTime);
        HttpClient.getClient().sendPostMethod(request, this);
    }

    @Override
    public void httpResponse(int requestCode, int responseCode, JSONObject response) {
        loadingDialog.dismiss();
        // Cleared on every reply, including failed ones, before the response code is checked.
        lists.clear();
        if (responseCode == 200) {
            switch (requestCode) {
                case HTTP_LIST:
                    // A non-zero error, or a reply other than 200, leaves the adapter and count
                    // label as they were.
                    if (response.optInt("error", -1) == 0) {
                        JSONObject object = response.optJSONObject("data");
                        // With no data object, total is 0 and the label still updates to show zero
                        // orders.
                        int total = object != null ? object.optInt("total") : 0;

                        if (object != null) {
                            orderSourceList.clear();
                            JSONObject orderSourceData = object.optJSONObject("order_source_list");
                            if (orderSourceData != null) {
                                // Every key is stored with its value read through optString.
                                Iterator<String> orderSources = orderSourceData.keys();
                                while (orderSources.hasNext()) {
                                    String key = orderSources.next();
                                    String value = orderSourceData.optString(key);
                                    orderSourceList.put(key, value);
                                }
                            }

                            JSONArray array = object.optJSONArray("data");
                            if (array != null) {
                                // The adapter receives the JSON array directly, with the data
                                // object as its second argument. If "data" holds no array, the
                                // previous adapter stays in place.
                                OrderItemSuccessAdapter adapter =
                                        new OrderItemSuccessAdapter(array, object);
                                orderList.setAdapter(adapter);
                                // Registering this activity routes item taps to
                                // recyclerItemForIndex.
                                adapter.setRecyclerViewInterface(this);
                            }
                        }
                        tvNumber.setText("订单数量：" + total + "单");
                    }
                    break;
            }
        }
    }

    @Override
    public void recyclerItemForIndex(int i, JSONObject jsonObject) {
        // A missing order_id is sent as an empty string extra.
        startActivity(new Intent(this, OrderInfoActivity.class)
                .putExtra("orderID", jsonObject.optString("order_id")));
    }

    @Override
    public void recyclerItemForButton(JSONObject jsonObject) {

    }
}
