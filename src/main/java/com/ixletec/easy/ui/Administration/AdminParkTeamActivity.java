/*
 * Lists the park's managers from the shared map JSON and lets the user open, add or remove them.
 * The is_add intent flag picks the mode. In both modes the list edits the map_managers array held
 * by MapsJsonData in place. Only the normal mode asks for confirmation before a removal and
 * reports it to the server through sendDel. onResume rebuilds the list each time, and server
 * replies arrive in httpResponse, matched by the request type given to the request.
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
import com.ixletec.easy.ui.Administration.adapter.AdminParkTeamAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminParkTeamActivity extends BaseActivity implements View.OnClickListener, HttpHandler {

    RoundTextView tvAdd;
    RecyclerView recyclerView;
    /**
     * Set by the caller; false selects the confirm-and-delete mode, and the value is passed on to
     * the add screen.
     */
    boolean is_add;
    /**
     * Request type for the delete call; httpResponse uses it to recognise that reply.
     */
    final int HTTP_DEL = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_park_team);
        is_add = getIntent().getBooleanExtra("is_add",false);
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the observer under "manager", with an empty payload, that this screen closed.
        ObserverManager.getInstance().notifyObserver("manager", "");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume instead of once in onCreate, so the list is rebuilt from the shared
        // data after the edit or add screen returns.
        if (is_add) {
            initAddData();
        }else {
            initData();
        }
    }
    private void initUI(){
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        tvAdd = findViewById(R.id.tvAdd);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        tvAdd.setOnClickListener(this);
    }

    /**
     * A row type of 0 opens the editor for that index. Any other type asks for confirmation, then
     * drops the row from the shared list and sends a delete request.
     */
    private void initData(){
        JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject();
        JSONObject maps_detail = jsonObject.optJSONObject("maps_detail");
        // This array comes from the shared MapsJsonData object; the same array is given to the
        // adapter and changed by the removals below.
        JSONArray jsonArray = maps_detail.optJSONArray("map_managers");
        if (jsonArray!=null) {
            AdminParkTeamAdapter adapter = new AdminParkTeamAdapter(jsonArray);
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(new RecyclerItemInterface5() {
                @Override
                public void recyclerItemForIndex(int index,int type) {
                    // Read before any removal: after remove(index), that index points to the next
                    // row, and sendDel needs this row's ids.
                    JSONObject obj = jsonArray.optJSONObject(index);
                    if (type ==0) {
                        Intent intent = new Intent(AdminParkTeamActivity.this,AdminParkTeamEditActivity.class);
                        intent.putExtra("index",index);
                        startActivity(intent);
                    }else {
                        BafDialog bafDialog = new BafDialog(AdminParkTeamActivity.this);
                        bafDialog.show();
                        bafDialog.setContent("是否要删除吗？");
                        bafDialog.setButton("取消","确认");
                        bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                            @Override
                            public void dialogRightHandler() {
                                // The row is removed locally before the server answers; a failed
                                // request only shows its message and does not put the row back.
                                jsonArray.remove(index);
                                adapter.notifyDataSetChanged();
                                sendDel(obj);
                            }

                            @Override
                            public void dialogLeftHandler() {

                            }
                        });

                    }
                }
            });
        }
    }
    /**
     * Shows the same list as initData but for add mode: a removal happens at once, with no
     * confirmation and no server request.
     */
    private void initAddData(){
        JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject();
        JSONObject maps_detail = jsonObject.optJSONObject("maps_detail");
        JSONArray jsonArray = maps_detail.optJSONArray("map_managers");
        if (jsonArray!=null) {
            AdminParkTeamAdapter adapter = new AdminParkTeamAdapter(jsonArray);
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(new RecyclerItemInterface5() {
                @Override
                public void recyclerItemForIndex(int index,int type) {
                    JSONObject obj = jsonArray.optJSONObject(index);
                    if (type ==0) {
                        Intent intent = new Intent(AdminParkTeamActivity.this,AdminParkTeamEditActivity.class);
                        intent.putExtra("index",index);
                        startActivity(intent);
                    }else {
                        jsonArray.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Builds a one-entry map_manager array that marks this manager with is_del 1. It takes map_id
     * and city_id from ParkJsonData and aid, id and type from the row; missing row fields become
     * empty strings through optString.
     */
    final void sendDel(JSONObject obj) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        JSONObject delManager = new JSONObject();
        try {
            delManager.put("map_type", "map_info");
            delManager.put("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject("map_id"));
            delManager.put("city_id", ParkJsonData.getInstance(getContext()).getParkJsonObject("city_id"));
            delManager.put("aid", obj.optString("aid"));
            delManager.put("id", obj.optString("id"));
            delManager.put("type", obj.optString("type"));
            delManager.put("is_del", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(delManager);
        try {
            jsonObject.put("map_manager", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted with the user's saved token; map_id is sent both at the top level and inside the
        // entry.
        PostHttpRequest postHttpRequest = new PostHttpRequest(HTTP_DEL, "/receptionv2/maps",
                SaveUserData.getInstance(getContext()).getToken());
        postHttpRequest.addParam("map_type", "map_info");
        postHttpRequest.addParam("map_state","1");
        postHttpRequest.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject("map_id"));
        postHttpRequest.addParam("map_detail", jsonObject);
        HttpClient.getClient().sendPostMethod(postHttpRequest, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAdd) {
            Intent intent = new Intent(AdminParkTeamActivity.this,AdminParkTeamAddActivity.class);
            // The add screen receives the same mode flag this screen was opened with.
            intent.putExtra("is_add",is_add);
            startActivity(intent);
        }
    }

    @Override
    public void httpResponse(int requestType, int resultCode, JSONObject jsonObject) {
        // Replies other than 200, and other request types, are ignored without any feedback.
        if (resultCode == 200) {
            if (requestType == HTTP_DEL){
                // A missing error field defaults to -1, so a body without it shows the server
                // message instead of the success toast.
                int error = jsonObject.optInt("error",-1);
                if (error == 0) {
                    ToastUtils.show(getContext(),"操作完成");
                }else {
                    ToastUtils.show(this,jsonObject.optString("message"));
                }
            }
        }
    }

}
