/*
 * Builds one new manager entry in memory and adds it to the map's manager list. The user picks a
 * type with three radio buttons and picks a person from map_manager_list, which comes from
 * MapsJsonData. onCreate reads is_add, then initUI binds the views and listeners, then initData
 * seeds the entry. initUI must run first because initData checks button1 and sets the adapter on
 * those views. Tapping a row fills in aid and title, and saving appends the entry to
 * maps_detail.map_managers and closes the screen; the save path sends no request.
 */
package com.ixletec.easy.ui.Administration;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AdminTeamAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminParkTeamAddActivity extends BaseActivity implements View.OnClickListener, HttpHandler, RecyclerItemInterface {

    RadioGroup radioGroup;
    RadioButton button1,button2,button3;
    RoundTextView tvSave;
    RecyclerView recyclerView;
    AdminTeamAdapter adapter;
    /**
     * Request code that httpResponse acts on; no other code is handled.
     */
    final int HTTP_SUBMIT = 1;
    /**
     * Entry under construction. It may end up holding type, map_id, city_id, aid, title and
     * create_time, and this same object is appended on save.
     */
    JSONObject manager = new JSONObject();

    /**
     * Comes from the "is_add" intent extra and defaults to false when the extra is absent; when
     * false, initData copies map_id from ParkJsonData.
     */
    boolean is_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_park_team_add);

        is_add = getIntent().getBooleanExtra("is_add",false);

        initUI();

        initData();
    }

    /**
     * Seeds the entry with type "0" to match the button checked first, adds map_id unless is_add
     * is set, then adds city_id.
     */
    private void initData() {
        button1.setChecked(true);
        try {
            manager.put("type","0");
            if(!is_add){
                manager.put("map_id", ParkJsonData.getInstance(AdminParkTeamAddActivity.this).getParkJsonObject("map_id"));
            }
            // A missing city only triggers a warning here and city_id is stored as an empty
            // string; onClick checks again and refuses to save.
            if(MapsJsonData.getInstance(AdminParkTeamAddActivity.this).getMapsJsonObject("maps_detail").optString("map_city").isEmpty()){
                ToastUtils.show(this,"缺少城市信息，请先添加城市信息");
            }
            manager.put("city_id",MapsJsonData.getInstance(AdminParkTeamAddActivity.this).getMapsJsonObject("maps_detail").optString("map_city"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears isCheck on every row of the list so no earlier selection shows; the adapter below
        // draws from that same list.
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").length(); i++) {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new AdminTeamAdapter(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list"));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewItem(this);
    }

    private void initUI() {

        TitleBarView titleBarView = findViewById(R.id.titleBar);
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

        radioGroup = findViewById(R.id.radioGroup);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);


        tvSave = findViewById(R.id.tvSave);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each button maps to a type string: button1 to "0", button2 to "1", button3 to
                // "2". The edit screen writes these as ints instead.
                if (checkedId == button1.getId()) {
                    button1.setChecked(true);
                    try {
                        manager.put("type","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (checkedId == button2.getId()) {
                    button2.setChecked(true);
                    try {
                        manager.put("type","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (checkedId == button3.getId()) {
                    button3.setChecked(true);
                    try {
                        manager.put("type","2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tvSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saving needs a city; without one it shows the warning and stays open.
            case R.id.tvSave:

                if(MapsJsonData.getInstance(AdminParkTeamAddActivity.this).getMapsJsonObject("maps_detail").optString("map_city").isEmpty()){
                    ToastUtils.show(this,"缺少城市信息，请先添加城市信息");
                    break;
                }
                try {
                    // The timestamp is taken at save time in yyyy-MM-dd HH:mm:ss format.
                    manager.put("create_time", DateUtils.getCurTime("yyyy-MM-dd HH:mm:ss"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // maps_detail must already hold a map_managers array. If no row was tapped, the
                // appended entry has no aid or title keys.
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").put(manager);

                finish();

                break;
        }
    }

    @Override
    public void httpResponse(int requestCode, int resultCode, JSONObject response) {
        // Only HTTP 200 responses are looked at. A missing "error" field reads as -1, so it counts
        // as a failure and the server's message is shown.
        if (resultCode == 200) {
            switch (requestCode) {
                case HTTP_SUBMIT:
                    int error = response.optInt("error", -1);
                    if (error == 0) {
                        ToastUtils.show(this, "操作完成");
                        finish();
                    } else {
                        ToastUtils.show(this, response.optString("message"));
                    }
                    break;
            }
        }
    }

    /**
     * Keeps a single selection: every isCheck is set to false, then the tapped row is set to true.
     * For example, tapping row 2 after row 0 leaves only row 2 checked and replaces the entry's
     * aid and title.
     */
    @Override
    public void recyclerItemForIndex(int index) {
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").length(); i++) {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(index).put("isCheck", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(index);


        try {
            // aid and title are copied as strings, so a numeric aid is stored here as its text
            // form.
            manager.put("aid", obj.optString("aid"));
            manager.put("title", obj.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Redraw the whole list so the row that was checked before loses its mark.
        adapter.notifyDataSetChanged();
    }
}
