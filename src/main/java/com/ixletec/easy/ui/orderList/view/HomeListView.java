/*
 * A RelativeLayout that inflates a list screen with a search bar, a refreshable order list and a
 * count banner. It loads pages of orders from the orderList endpoint and sends status changes to
 * task2. Every request names this view as its handler, so all answers arrive in httpResponse and
 * are told apart by the HTTP_LIST or HTTP_SUBMIT tag. Fields shared across calls hold the state:
 * page, the accumulated orderList, the orderType filter, the active search phone and the status of
 * the last pressed button. Refresh, search and a finished submit reset page and list before asking
 * again, while load more advances page.
 */
package com.ixletec.easy.ui.orderList.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerViewInterface;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PutHttpRequest;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.me.MeActivity;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.ui.orderList.adapter.OrderItemAdapter;
import com.ixletec.easy.widget.search.SearchView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListView extends RelativeLayout implements HttpHandler, SearchView.SearchViewHandler, RecyclerViewInterface {

    /**
     * Set only by sendList, then reused by refresh, load more and the reload after a submit.
     */
    String orderType;

    SearchView searchView;
    RecyclerView recyclerView;
    OrderItemAdapter adapter;
    SmartRefreshLayout smartRefresh;
    LoadingDialog loadingDialog;

    final String ALL_ORDER = "all_order";//全部订单
    final String PARK_APPOINT = "park_appoint";//停车预约
    final String PICK_APPOINT = "pick_appoint";//取车预约
    final String PICK_SURE = "pick_sure";//取车确认

    /**
     * Each tag is given to its request and comes back as the tag argument of httpResponse.
     */
    final int HTTP_LIST = 1;
    final int HTTP_SUBMIT = 2;

    /**
     * Holds the orders of every page loaded so far. A reset replaces it with a new empty instance,
     * and httpResponse takes that empty length as the sign to build a new adapter over it.
     */
    JSONArray orderList = new JSONArray();

    /**
     * Pages are numbered from 1; load more increments page before asking, and a failed load more
     * takes it back.
     */
    int page = 1;

    /**
     * Written by recyclerItemForButton on each press and read later by sendSubmit and by the
     * submit branch of httpResponse.
     */
    String order_status = "";

    /**
     * The phone of the search shown, or "" when the list shows orderType.
     */
    String phone = "";

    TextView tvCount;

    public HomeListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_list_view, this, true);
        initUI();
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_list_view, this, true);
        initUI();
    }

    private void initUI() {

        tvCount = findViewById(R.id.tvCount);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        searchView = findViewById(R.id.searchView);
        searchView.setSearchViewHandler(this);
        smartRefresh = findViewById(R.id.smartRefresh);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        smartRefresh.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        smartRefresh.setRefreshFooter(classicsFooter);
        smartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            orderList = new JSONArray();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            sendList(orderType);
        });
        // Pages are appended, so page 3 adds its orders after those of pages 1 and 2. The pages of
        // a phone search stay within the search.
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            page = page + 1;
            if (phone.isEmpty()) {
                sendList(orderType);
            } else {
                sendAllList(phone);
            }
        });

        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * Resets the paging state and shows the loading dialog but sends nothing, so callers follow it
     * with sendList, which shows no dialog of its own.
     */
    public void clearData() {
        page = 1;
        orderList = new JSONArray();
        loadingDialog.show();
    }

    /**
     * Records the filter and clears phone so later load-more pages stay in this filter, and sends
     * every other filter parameter empty.
     */
    public void sendList(String type) {
        orderType = type;
        phone = "";
        GetHttpRequest getHttpRequest = new GetHttpRequest(HTTP_LIST, "/Receptionv2/orderList", SaveUserData.getInstance(getContext()).getToken());
        getHttpRequest.addParam("park_id", SaveUserData.getInstance(getContext()).getParkID());
        getHttpRequest.addParam("order_status", type);
        getHttpRequest.addParam("page", page);
        getHttpRequest.addParam("service_type", "");
        getHttpRequest.addParam("time_condition", "");
        getHttpRequest.addParam("begin_time", "");
        getHttpRequest.addParam("end_time", "");
        getHttpRequest.addParam("order_source", "");
        getHttpRequest.addParam("level_id", "");
        getHttpRequest.addParam("phone", "");
        HttpClient.getClient().sendGetMethod(getHttpRequest, this);
    }

    /**
     * Phone search always queries all statuses. Load more asks the next page of the same search;
     * refresh goes through sendList, so it uses orderType without the phone.
     */
    private void sendAllList(String phone) {
        this.phone = phone;
        loadingDialog.show();
        GetHttpRequest getHttpRequest = new GetHttpRequest(HTTP_LIST, "/Receptionv2/orderList", SaveUserData.getInstance(getContext()).getToken());
        getHttpRequest.addParam("park_id", SaveUserData.getInstance(getContext()).getParkID());
        getHttpRequest.addParam("order_status", ALL_ORDER);
        getHttpRequest.addParam("page", page);
        getHttpRequest.addParam("service_type", "");
        getHttpRequest.addParam("time_condition", "");
        getHttpRequest.addParam("begin_time", "");
        getHttpRequest.addParam("end_time", "");
        getHttpRequest.addParam("order_source", "");
        getHttpRequest.addParam("level_id", "");
        getHttpRequest.addParam("phone", phone);
        HttpClient.getClient().sendGetMethod(getHttpRequest, this);
    }

    @Override
    public void httpResponse(int tag, int code, JSONObject response) {

        // Each answer closes whichever indicator is running before its data is used, so a failed
        // request never leaves the footer, header or dialog spinning.
        if (smartRefresh.isLoading()) {
            smartRefresh.finishLoadMore();
            // A page that failed is asked for again by the next load more.
            if (tag == HTTP_LIST && (code != 200 || response.optInt("error", -1) != 0)) {
                page = page - 1;
            }
        }
        if (smartRefresh.isRefreshing()) {
            smartRefresh.finishRefresh();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Any code other than 200 only closes the indicators above, leaving the list and page as
        // they were.
        if (code == 200) {
            if (tag == HTTP_LIST && response.optInt("error", -1) == 0) {
                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("data");
                JSONObject jsonObject = response.optJSONObject("data");

                if (jsonArray != null) {
                    boolean newList = orderList.length() == 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        orderList.put(jsonArray.optJSONObject(i));
                    }
                    // A page that starts the list gets a new adapter over the whole accumulated
                    // list, with the click interface set on it again. Later pages only notify it,
                    // so the list keeps its scroll position.
                    if (newList || recyclerView.getAdapter() == null) {
                        adapter = new OrderItemAdapter(orderList, jsonObject);
                        recyclerView.setAdapter(adapter);
                        adapter.setRecyclerViewInterface(this);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Without an order array the adapter is removed, and the null-adapter check
                    // above then makes the next page build a new one.
                    recyclerView.setAdapter(null);
                }

                // The banner shows the server's total, e.g. "total":37 gives a count of 37, and a
                // message posted for 5000 ms later hides it again.
                int count = response.optJSONObject("data").optInt("total");
                tvCount.setText("当前共有" + count + "条订单");
                tvCount.setVisibility(VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 5000);
            }
            // order_status still holds the status read when the button was pressed, and it picks
            // the toast, shown only when the server made the change. The list then reloads from
            // page 1 with the current filter.
            if (tag == HTTP_SUBMIT) {
                if (order_status.equals(PARK_APPOINT) && response.optInt("error", -1) == 0) {
                    ToastUtils.show(getContext(), "停车成功");
                }
                if (order_status.equals(PICK_APPOINT) && response.optInt("error", -1) == 0) {
                    ToastUtils.show(getContext(), "取车成功");
                }
                clearData();
                sendList(orderType);
            }
        }
    }

    /**
     * Every message is handled the same way by hiding tvCount, so the message's what value does
     * not matter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            tvCount.setVisibility(GONE);
        }
    };


    @Override
    public void searchViewForFaceHandler() {
        // Opens MeActivity from the search bar's face button, gated by ClickUtil.isValid with the
        // search view id.
        if (ClickUtil.isValid(R.id.searchView)) {
            getContext().startActivity(new Intent(getContext(), MeActivity.class));
        }
    }

    /**
     * Resets paging without the dialog of clearData. An empty query returns to the orderType list,
     * and any other text searches that phone across all statuses.
     */
    @Override
    public void searchViewForPhoneHandler(String str) {
        page = 1;
        orderList = new JSONArray();
        if (str.isEmpty()) {
            sendList(orderType);
        } else {
            sendAllList(str);
        }
    }

    @Override
    public void recyclerItemForIndex(int position, JSONObject jsonObject) {
        getContext().startActivity(new Intent(getContext(), OrderInfoActivity.class)
                .putExtra("orderID", jsonObject.optString("order_id")));
    }

    @Override
    public void recyclerItemForButton(JSONObject jsonObject) {
        order_status = jsonObject.optString("order_status");
        String id = jsonObject.optString("order_id");
        if (order_status.equals(PARK_APPOINT) || order_status.equals(PICK_APPOINT)) {
            BafDialog bafDialog = new BafDialog(getContext());
            bafDialog.show();
            bafDialog.setButton("取消", "确定");
            bafDialog.setContent(StatusUtils.getButtonStatus(order_status));
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogLeftHandler() {

                }

                @Override
                public void dialogRightHandler() {
                    sendSubmit(id);
                }
            });
        }
        if (order_status.equals(PICK_SURE) || order_status.equals("payment_sure")) {
            getContext().startActivity(new Intent(getContext(), OrderInfoActivity.class).putExtra("orderID", id));
        }
    }

    /**
     * Sends the order as finished with the money under the field chosen by type. For example, type
     * 2 with 12.5 sends alipay_receive_money "12.5" and the other two as "0", while a type other
     * than 1 or 2 sends no money fields.
     */
    private void sendSubmit(String id, int type, float money) {
        loadingDialog.show();
        PutHttpRequest putHttpRequest = new PutHttpRequest(HTTP_SUBMIT, "/receptionv2/task2",
                SaveUserData.getInstance(getContext()).getToken());
        putHttpRequest.addParam("from", "self");
        putHttpRequest.addParam("id", id);
        putHttpRequest.addParam("park_place", "");
        putHttpRequest.addParam("order_status", "finish");
        putHttpRequest.addParam("payee_remark", "");

        if (type == 1) {
            putHttpRequest.addParam("wechat_receive_money", String.valueOf(money));
            putHttpRequest.addParam("receive_money", String.valueOf(0));
            putHttpRequest.addParam("alipay_receive_money", String.valueOf(0));
        }
        if (type == 2) {
            putHttpRequest.addParam("alipay_receive_money", String.valueOf(money));
            putHttpRequest.addParam("receive_money", String.valueOf(0));
            putHttpRequest.addParam("wechat_receive_money", String.valueOf(0));
        }

        HttpClient.getClient().sendPutMethod(putHttpRequest, this);
    }

    /**
     * Maps the pressed status to the next one: park_appoint sends park, pick_appoint sends
     * pick_sure, and pick_sure sends finish with all money fields "0". Any other status sends no
     * order_status at all.
     */
    private void sendSubmit(String id) {
        loadingDialog.show();
        PutHttpRequest putHttpRequest = new PutHttpRequest(HTTP_SUBMIT, "/receptionv2/task2",
                SaveUserData.getInstance(getContext()).getToken());
        putHttpRequest.addParam("from", "self");
        putHttpRequest.addParam("id", id);
        putHttpRequest.addParam("park_place", "");
        if (order_status.equals(PARK_APPOINT)) {
            putHttpRequest.addParam("order_status", "park");
        }
        if (order_status.equals(PICK_APPOINT)) {
            putHttpRequest.addParam("order_status", "pick_sure");
        }
        if (order_status.equals(PICK_SURE)) {
            putHttpRequest.addParam("order_status", "finish");
            putHttpRequest.addParam("payee_remark", "");
            putHttpRequest.addParam("wechat_receive_money", String.valueOf(0));
            putHttpRequest.addParam("receive_money", String.valueOf(0));
            putHttpRequest.addParam("alipay_receive_money", String.valueOf(0));
        }
        HttpClient.getClient().sendPutMethod(putHttpRequest, this);
    }
}
