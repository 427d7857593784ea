/*
 * Shows order counts for a staff member under two filters: a top radio group picks all orders or
 * finished ones (index 0 or 1), and a second group picks one of four tabs. Each change calls
 * sendList, which maps the pair of index and tab to one order_status value and posts it with the
 * saved token. httpResponse then rebuilds the shared lists array from the keys of the returned
 * data object and refreshes the adapter built over that same list. The starting filter comes from
 * the "index" extra of the launching intent, and a loading dialog stays up from each request until
 * its reply.
 */
package com.ixletec.easy.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ixletec.easy.ui.me.adapter.MyOrderTimeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderTimeActivity extends BaseActivity implements View.OnClickListener, RecyclerViewInterface, HttpHandler {

    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    TextView tvCount;

    /**
     * 进出时上面的的按钮
     */
    RadioButton radioButtonAll;
    RadioButton radioButtonFinish;

    RecyclerView recyclerView;

    RadioGroup radioGroupTitle;
    RadioGroup radioGroupTitle2;

    /**
     * Request code passed with each post and checked in httpResponse, so only replies to sendList
     * fill the list.
     */
    final int HTTP_NUMBER = 1;

    /**
     * Status values sent when index is 0, one per tab of the second group, in tab order 0 to 3.
     */
    final String ALL_NOW_PARK = "all_now_park";
    final String ALL_NOW_PICK = "all_now_pick";
    final String ALL_LAST_PARK = "all_last_park";
    final String ALL_LAST_PICK = "all_last_pick";

    /**
     * Status values sent for any non-zero index, again in tab order 0 to 3.
     */
    final String NOW_PARK = "now_park";
    final String NOW_PICK = "now_pick";
    final String LAST_PARK = "last_park";
    final String LAST_PICK = "last_pick";

    /**
     * Backing list handed to the adapter at construction; httpResponse clears and refills this
     * same object and then notifies the adapter, so it must not be replaced by a new list.
     */
    ArrayList<JSONObject> lists = new ArrayList<>();
    MyOrderTimeAdapter adapter = new MyOrderTimeAdapter(lists);

    /**
     * 0是全部; 1是已结束
     */
    int index = 0;

    LoadingDialog dialog;

    /**
     * Records the status of the last request built by sendList; a tab outside 0 to 3 leaves it
     * unchanged.
     */
    String order_status = ALL_NOW_PARK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_time);

        // A missing extra falls back to 0, the all-orders filter.
        index = getIntent().getIntExtra("index", 0);

        dialog = new LoadingDialog(this);
        initUI();
    }

    private void initUI() {

        findViewById(R.id.ivClose).setOnClickListener(this);

        radioGroupTitle = findViewById(R.id.radioGroupTitle);
        radioButtonAll = findViewById(R.id.radioButtonAll);
        radioButtonFinish = findViewById(R.id.radioButtonFinish);

        radioGroupTitle2 = findViewById(R.id.radioGroupTitle2);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        radioButton3 = findViewById(R.id.radioButton3);
        radioButton4 = findViewById(R.id.radioButton4);
        tvCount = findViewById(R.id.tvCount);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerItemInterface(this);

        //设置默认值
        if (index == 0) {
            radioButtonAll.setChecked(true);
            sendList(0);
        } else {
            radioButtonFinish.setChecked(true);
            sendList(0);
        }

        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioButtonAll.getId()) {
                    radioButtonAll.setChecked(true);
                    index = 0;
                    // Returns the second group to its first tab whenever the top filter changes,
                    // matching the sendList(0) that follows.
                    radioButton1.setChecked(true);
                    sendList(0);
                }
                if (checkedId == radioButtonFinish.getId()) {
                    radioButtonFinish.setChecked(true);
                    index = 1;
                    radioButton1.setChecked(true);
                    sendList(0);
                }
            }
        });

        radioGroupTitle2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four tab buttons map to tab numbers 0 to 3 in sendList.
                if (checkedId == radioButton1.getId()) {
                    radioButton1.setChecked(true);
                    sendList(0);
                }
                if (checkedId == radioButton2.getId()) {
                    radioButton2.setChecked(true);
                    sendList(1);
                }
                if (checkedId == radioButton3.getId()) {
                    radioButton3.setChecked(true);
                    sendList(2);
                }
                if (checkedId == radioButton4.getId()) {
                    radioButton4.setChecked(true);
                    sendList(3);
                }
            }
        });
    }

    private void sendList(int tab) {
        // The dialog is dismissed at the top of httpResponse, whatever the reply code.
        dialog.show();
        PostHttpRequest request = new PostHttpRequest(
                HTTP_NUMBER,
                "/receptionv2/Staff",
                SaveUserData.getInstance(this).getToken());

        // Picks the status from index and tab: index 1 with tab 2 sends LAST_PARK, while index 0
        // with tab 2 sends ALL_LAST_PARK. A tab outside 0 to 3 adds no order_status parameter at
        // all.
        if (index == 0) {
            if (tab == 0) {
                request.addParam("order_status", ALL_NOW_PARK);
                order_status = ALL_NOW_PARK;
            } else if (tab == 1) {
                request.addParam("order_status", ALL_NOW_PICK);
                order_status = ALL_NOW_PICK;
            } else if (tab == 2) {
                request.addParam("order_status", ALL_LAST_PARK);
                order_status = ALL_LAST_PARK;
            } else if (tab == 3) {
                request.addParam("order_status", ALL_LAST_PICK);
                order_status = ALL_LAST_PICK;
            }
        } else {
            if (tab == 0) {
                request.addParam("order_status", NOW_PARK);
                order_status = NOW_PARK;
            } else if (tab == 1) {
                request.addParam("order_status", NOW_PICK);
                order_status = NOW_PICK;
            } else if (tab == 2) {
                request.addParam("order_status", LAST_PARK);
                order_status = LAST_PARK;
            } else if (tab == 3) {
                request.addParam("order_status", LAST_PICK);
                order_status = LAST_PICK;
            }
        }
        HttpClient.getClient().sendPostMethod(request, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void httpResponse(int requestCode, int code, JSONObject body) {
        dialog.dismiss();
        // The list is emptied before the reply code is checked, so a failed or rejected request
        // leaves an empty list while tvCount keeps the previous total.
        lists.clear();
        adapter.notifyDataSetChanged();

        if (code == 200) {

            if (requestCode == HTTP_NUMBER) {

                // A missing error field reads as 0 here and counts as success.
                int error = body.optInt("error");

                if (error == 0) {
                    JSONObject jsonObject = body.optJSONObject("data");
                    if (jsonObject != null) {
                        int total = jsonObject.optInt("total");
                        tvCount.setText("当前数量:" + total + "单");
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // Each key of the inner data object becomes one row holding the key
                            // and its value as a string; keys whose value reads as "0" are
                            // skipped. For data {"a":"3","b":0}, only a row for a with value 3 is
                            // added.
                            Iterator<String> iterator = data.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = data.optString(key);
                                if (!value.equals("0")) {
                                    // isCheck is false under the all-orders filter and true under
                                    // the finished filter; the adapter receives it with each row.
                                    if (index == 0) {
                                        JSONObject row = new JSONObject();
                                        try {
                                            row.put("key", key);
                                            row.put("value", value);
                                            row.put("isCheck", false);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        lists.add(row);
                                    } else {
                                        JSONObject row = new JSONObject();
                                        try {
                                            row.put("key", key);
                                            row.put("value", value);
                                            row.put("isCheck", true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        lists.add(row);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Row callbacks from the adapter are accepted but do nothing on this screen.
     */
    @Override
    public void recyclerItemForIndex(int index, JSONObject jsonObject) {

    }

    @Override
    public void recyclerItemForButton(JSONObject jsonObject) {

    }

}
