/*
 * Edits in place one existing entry of maps_detail.map_managers, the one at the "index" intent
 * extra. initData shows the stored type on the radio buttons and marks the row of map_manager_list
 * whose aid matches the entry. Changing a radio button or tapping a row writes straight into that
 * entry, so saving has nothing left to write: it only shows a toast telling the user to submit
 * from the basic-info page, then closes. initUI must run before initData because initData uses the
 * views it binds.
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
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AdminTeamAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminParkTeamEditActivity extends BaseActivity implements View.OnClickListener, HttpHandler, RecyclerItemInterface {

    RadioGroup radioGroup;
    RadioButton button1,button2,button3;
    RoundTextView tvSave;
    RecyclerView recyclerView;
    AdminTeamAdapter adapter;
    final int HTTP_SUBMIT = 1;
    /**
     * Position in map_managers of the entry being edited; it is 0 when the extra is absent, and
     * every write on this screen goes to this entry.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_park_team_edit);

        index = getIntent().getIntExtra("index", 0);

        initUI();

        initData();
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

        // Writes type as an int straight into the entry, so the change takes effect at once.
        // Leaving with the title bar's back button does not undo it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == button1.getId()) {
                    button1.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).put("type", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (checkedId == button2.getId()) {
                    button2.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (checkedId == button3.getId()) {
                    button3.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).put("type", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        tvSave.setOnClickListener(this);

    }

    private void initData() {
        // optInt gives 0 when type is missing and parses numeric strings, so a "1" stored by the
        // add screen reads as 1. A value outside 0 to 2 leaves no button checked by this code.
        int type = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).optInt("type");

        // The listener is already attached, so checking a different button here also fires it,
        // which rewrites type as an int (a stored "1" becomes 1).
        if (type == 0) {
            button1.setChecked(true);
        }
        if (type == 1) {
            button2.setChecked(true);
        }
        if (type == 2) {
            button3.setChecked(true);
        }

        // aid values are compared as ints, so a string "12" in the entry matches 12 in the list. A
        // missing or non-numeric aid reads as 0 and matches any list row whose aid also reads as
        // 0. Every other row is cleared.
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").length(); i++) {
            if (MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).optInt("aid") == MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).optInt("aid")) {
                try {
                    MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).put("isCheck", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).put("isCheck", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter = new AdminTeamAdapter(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list"));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewItem(this);
    }

    /**
     * Nothing is stored here, since the radio listener and recyclerItemForIndex have already
     * written the entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSave:
                ToastUtils.show(getContext(),"修改成功,请在基本信息页点击提交审核");
                finish();
                break;
        }
    }

    @Override
    public void httpResponse(int requestCode, int resultCode, JSONObject response) {
        // Only error 0 on HTTP 200 is acted on; it shows a toast but leaves the screen open, and
        // any other result is ignored.
        if (resultCode == 200) {
            switch (requestCode) {
                case HTTP_SUBMIT:
                    int error = response.optInt("error", -1);
                    if (error == 0) {
                        ToastUtils.show(this, "操作完成");
                    }
                    break;
            }
        }
    }

    @Override
    public void recyclerItemForIndex(int position) {
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").length(); i++) {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(i).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(position).put("isCheck", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_manager_list").optJSONObject(position);

        try {
            // aid and title are copied as strings and overwrite the entry's earlier person.
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).put("aid", obj.optString("aid"));
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers").optJSONObject(index).put("title", obj.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Redraw the whole list so the row that was checked before loses its mark.
        adapter.notifyDataSetChanged();


    }
}
