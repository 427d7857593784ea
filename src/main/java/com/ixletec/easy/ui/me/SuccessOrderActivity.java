/*
 * Lists finished orders for the saved park in pages, with pull-to-refresh and load-more on a
 * SmartRefreshLayout. Every fetch goes through sendList, which sends the current page number with
 * fixed filters; refresh resets page to 1 and starts a new orderList, while load-more increments
 * page. httpResponse first closes whichever indicator is active, then appends the page's items to
 * orderList and either builds or notifies the adapter. Tapping a row opens OrderInfoActivity for
 * that order's id.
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
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.ui.orderList.adapter.OrderItemAdapter;
import com.ixletec.easy.widget.titleBar.TitleBarView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuccessOrderActivity extends BaseActivity implements HttpHandler, RecyclerViewInterface {


    /**
     * Request code matched in httpResponse.
     */
    final int HTTP_LIST = 1;
    RecyclerView recyclerView;
    TextView tvCount;
    LoadingDialog loadingDialog;
    /**
     * Accumulates every loaded page; a length of 0 marks the next reply as the start of a new
     * list.
     */
    JSONArray orderList = new JSONArray();

    OrderItemAdapter adapter;

    SmartRefreshLayout smartRefresh;

    /**
     * Page number sent with each request, starting at 1; refresh resets it and a failed load-more
     * rolls it back.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_order);

        loadingDialog = new LoadingDialog(this);
        initUI();
        // Only the first load shows the dialog; refresh and load-more rely on the layout's own
        // header and footer.
        loadingDialog.show();
        sendList();
    }

    private void initUI() {
        TitleBarView titleBarView = findViewById(R.id.titleBarView);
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

        tvCount = findViewById(R.id.tvCount);
        smartRefresh = findViewById(R.id.smartRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefresh.setRefreshHeader(new ClassicsHeader(this));
        smartRefresh.setRefreshFooter(new ClassicsFooter(this));
        smartRefresh.setOnRefreshListener(layout -> {
            page = 1;
            // A new empty array replaces the old one, so the next reply counts as a new list and
            // builds a fresh adapter.
            orderList = new JSONArray();
            // adapter is only created once a list response has arrived
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            sendList();
        });

        smartRefresh.setOnLoadMoreListener(layout -> {
            page++;
            sendList();
        });
    }

    private void sendList() {

        GetHttpRequest request = new GetHttpRequest(
                HTTP_LIST,
                "/Receptionv2/orderList",
                SaveUserData.getInstance(this).getToken());

        request.addParam("park_id", SaveUserData.getInstance(this).getParkID());
        // Only finished orders are requested; the other filters are sent empty.
        request.addParam("order_status", "is_finish");
        request.addParam("page", page);
        request.addParam("service_type", "");
        request.addParam("time_condition", "");
        request.addParam("begin_time", "");
        request.addParam("end_time", "");
        request.addParam("order_source", "");
        request.addParam("level_id", "");
        request.addParam("phone", "");

        HttpClient.getClient().sendGetMethod(request, this);

    }

    @Override
    public void httpResponse(int requestCode, int code, JSONObject body) {
        // Indicators are closed before the reply is checked, so the spinner stops on failure too.
        if (smartRefresh.isLoading()) {
            smartRefresh.finishLoadMore();
            // A page that failed is asked for again by the next load-more.
            if (code != 200 || body.optInt("error", -1) != 0) {
                page--;
            }
        }

        if (smartRefresh.isRefreshing()) {
            smartRefresh.finishRefresh();
        }

        // The dialog is only up for the first load, hence the isShowing check.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (code == 200) {

            if (requestCode == HTTP_LIST) {

                // A missing error field reads as -1 and is treated as failure.
                int error = body.optInt("error", -1);

                if (error == 0) {

                    int total = body.optJSONObject("data").optInt("total");
                    tvCount.setText("订单总数：" + total );

                    JSONArray jsonArray = body.optJSONObject("data").optJSONArray("data");
                    JSONObject data = body.optJSONObject("data");
                    if (jsonArray != null) {
                        // Each page is appended to orderList. A page that starts the list builds a
                        // new adapter over the accumulated array along with the outer data object;
                        // later pages only notify it, so the list keeps its scroll position. After
                        // pages 1 and 2 of 10 items each, the adapter holds 20.
                        boolean newList = orderList.length() == 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            orderList.put(jsonArray.optJSONObject(i));
                        }
                        // The adapter is also rebuilt when the view has none, as after a reply
                        // without a data array detached it.
                        if (newList || recyclerView.getAdapter() == null) {
                            adapter = new OrderItemAdapter(orderList,data);
                            recyclerView.setAdapter(adapter);
                            adapter.setRecyclerViewInterface(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A reply with no data array detaches the adapter from the view; the next
                        // page with items then builds a new one.
                        recyclerView.setAdapter(null);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }


                }

            }

        }

    }

    @Override
    public void recyclerItemForIndex(int index, JSONObject jsonObject) {
        // Opens the detail screen, passing the row's order_id as the "orderID" extra.
        startActivity(new Intent(this, OrderInfoActivity.class).putExtra("orderID", jsonObject.optString("order_id")));
    }

    @Override
    public void recyclerItemForButton(JSONObject jsonObject) {

    }
}
