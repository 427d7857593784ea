/*
 * Lists the influx entries kept in the shared maps detail and lets the user add, edit or delete
 * them. Add and edit open another activity with request code 1000, and a RESULT_OK from it
 * rebuilds the adapter from the shared array. Delete asks for confirmation, removes the entry from
 * the shared array, redraws the list, and posts a delete marker to the server, whose reply only
 * triggers a toast. Leaving through the back key or the title's left button notifies observers
 * with "addInflux".
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AddConjunctionAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInfluxListActivity extends BaseActivity implements View.OnClickListener, RecyclerItemInterface5, HttpHandler{
    RecyclerView recyclerView;
    RoundTextView tvAdd;
    boolean is_add;
    /**
     * Request tag passed to PostHttpRequest and matched in httpResponse to pick out delete
     * replies.
     */
    final int HTTP_DEL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_influx_list);
        is_add = this.getIntent().getBooleanExtra("is_add", true);
        initUI();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ObserverManager.getInstance().notifyObserver("addInflux","");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit launch with 1000, so RESULT_OK from either one reloads the list.
        if (requestCode == 1000) {
            if(resultCode == RESULT_OK) {
                initData();
            }
        }
    }

    private void initUI() {
        //获取titleBar组建 且设置监听
        TitleBarView titleBarView = this.findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                ObserverManager.getInstance().notifyObserver("addInflux","");
                AdminInfluxListActivity.this.finish();
            }

            @Override
            public void onCenterClick() {
            }

            @Override
            public void onRightClick() {
                AdminInfluxListActivity.this.startActivityForResult(new Intent(AdminInfluxListActivity.this.getContext(), AdminInfluxAddActivity.class),1000);
            }
        });

        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvAdd = this.findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(this);
    }

    /**
     * The adapter receives the shared array itself, so entries appended by the add screen show
     * once a new adapter is set. When the array is missing, an empty one is created for later
     * appends and the list gets no adapter.
     */
    private  void initData() {
        JSONArray jsonArray = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx");
        if(jsonArray == null) {
            try {
                MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").put("map_influx", new JSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recyclerView.setAdapter(null);
        }
        else {
            AddConjunctionAdapter addConjunctionAdapter = new AddConjunctionAdapter(jsonArray);
            recyclerView.setAdapter(addConjunctionAdapter);
            addConjunctionAdapter.setRecyclerItemHandler(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAdd: {
                startActivityForResult(new Intent(this.getContext(), AdminInfluxAddActivity.class),1000);
            }
            break;
        }
    }

    @Override
    public void recyclerItemForIndex(int index, int state) {
        //state:0删除，其他编辑
        if(state == 0) {//删除
            // The entry is read before the dialog opens. The confirm handler drops it from the
            // shared list and sends its delete.
            JSONObject influx = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx").optJSONObject(index);
            BafDialog bafDialog = new BafDialog(this.getContext());
            bafDialog.show();
            bafDialog.setContent("是否要删除吗？");
            bafDialog.setButton("取消","确认");
            bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogLeftHandler() {

                }

                @Override
                public void dialogRightHandler() {
                    // Dropped from the shared list too, so it neither stays shown nor is sent again.
                    MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_influx").remove(index);
                    initData();
                    sendDel(influx);
                }
            });
        }
        else {
            startActivityForResult(new Intent(this, AdminInfluxActivity.class).putExtra("index", index),1000);
        }
    }

    /**
     * Sends only a delete marker (`is_del` 1) for the entry, identified by aid, type and id.
     */
    private void sendDel(JSONObject object) {
        // Body shape: map_detail holds map_influx as a one-element array containing the marker. It
        // is sent with map_type map_info, map_state 1 and the park's map_id.
        JSONObject map_detail = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject delInflux = new JSONObject();
        try {
            delInflux.put("map_type", "map_info");
            delInflux.put("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
            delInflux.put("city_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("city_id"));
            delInflux.put("aid",  object.optString("aid"));
            delInflux.put("type",  object.optString("type"));
            delInflux.put("id",  object.optString("id"));
            delInflux.put("is_del", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(delInflux);

        try {
            map_detail.put("map_influx",   jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request carries the saved user token, and its reply reaches httpResponse tagged
        // HTTP_DEL.
        PostHttpRequest postHttpRequest = new PostHttpRequest(HTTP_DEL, "/receptionv2/maps", SaveUserData.getInstance(this.getContext()).getToken());
        postHttpRequest.addParam("map_type", "map_info");
        postHttpRequest.addParam("map_state", "1");
        postHttpRequest.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        postHttpRequest.addParam("map_detail", map_detail);
        HttpClient.getClient().sendPostMethod(postHttpRequest, this);
    }

    @Override
    public void httpResponse(int requestType, int statusCode, JSONObject data) {
        // Only a 200 reply to the delete request whose error field is 0 shows the completion
        // toast. A missing error field counts as -1, and any other outcome shows nothing, since
        // the entry is already gone from the local list.
        if (statusCode == 200) {
            if (requestType == HTTP_DEL) {
                if (data.optInt("error", -1) == 0) {
                    ToastUtils.show(getContext(), "操作完成");
                }
            }
        }
    }
}
