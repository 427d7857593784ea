/*
 * Provides a form section for two notification switches and the park manager list, stored in the
 * "maps_detail" object of MapsJsonData. Each radio group writes a number into that object whenever
 * its check changes: is_send_sms takes 1 or 0 and is_send_news takes 1 or 2. setMapJson must run
 * after construction to choose buttons and, in edit mode, to show the manager titles. Tapping the
 * manager item opens AdminParkTeamActivity with the mode and waits for a "manager" observer
 * callback, which rebuilds the titles from map_managers.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixletec.easy.R;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.ui.Administration.AdminParkTeamActivity;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParkTeamView extends LinearLayout implements View.OnClickListener, ObserverListener {

    RadioButton button1, button2, button3, button4;

    /**
     * Mode from setMapJson, passed as the "is_add" extra to the manager screen. It stays false
     * until setMapJson runs.
     */
    boolean is_add;

    AdminItemView adminParkTeam;
    RadioGroup radioGroup1, radioGroup2;

    public BaseParkTeamView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_park_team_view, this,
                true);
        initUI();
    }

    public BaseParkTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_park_team_view, this,
                true);
        initUI();
    }

    private void initUI() {
        adminParkTeam = findViewById(R.id.adminParkTeam);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup2 = findViewById(R.id.radioGroup2);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);

        // Taps routed through the item's recycler-view listener go to the same onClick path, so
        // they open the manager screen too.
        adminParkTeam.setRecyclerViewOnClickListener(view -> {
            onClick(adminParkTeam);
        });

        adminParkTeam.setOnClickListener(this);

        // The values are stored as ints. setMapJson compares them through optString, which renders
        // int 1 as "1", so both int and string forms match.
        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            if (checkedId == button1.getId()) {
                button1.setChecked(true);
                try {
                    mapDetailObject.put("is_send_sms", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (checkedId == button2.getId()) {
                button2.setChecked(true);
                try {
                    mapDetailObject.put("is_send_sms", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // For the news switch, button3 stores 1 and button4 stores 2.
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            if (checkedId == button3.getId()) {
                button3.setChecked(true);
                try {
                    mapDetailObject.put("is_send_news", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (checkedId == button4.getId()) {
                button4.setChecked(true);
                try {
                    mapDetailObject.put("is_send_news", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In add mode, checking the buttons fires the listeners first. The puts that follow run
     * afterwards, so is_send_sms 1 and is_send_news 2, the buttons shown, are the values left in
     * maps_detail.
     */
    public void setMapJson(boolean is_add) {
        this.is_add = is_add;
        if (is_add) {
            JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            button1.setChecked(true);
            button4.setChecked(true);
            try {
                jsonObject.put("is_send_sms", 1);
                jsonObject.put("is_send_news", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            // Only a value that renders as "1" checks button1. Anything else, including a missing
            // key, checks button2.
            if (jsonObject.optString("is_send_sms").equals("1")) {
                button1.setChecked(true);
            } else {
                button2.setChecked(true);
            }
            // As the listener stores them, only "1" checks button3. Any other value, including a
            // missing key, checks button4.
            if (jsonObject.optString("is_send_news").equals("1")) {
                button3.setChecked(true);
            } else {
                button4.setChecked(true);
            }

            // Edit mode expects map_managers to be an array of objects, each with a title.
            // optJSONArray returns null if the key is absent.
            JSONArray map_managers = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers");
            // Builds a comma-joined string and a parallel array of titles. For example, titles A
            // and B give "A,B" and ["A","B"].
            StringBuffer buffer = new StringBuffer();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < map_managers.length(); i++) {
                buffer.append(map_managers.optJSONObject(i).optString("title"));
                buffer.append(",");

                jsonArray.put(map_managers.optJSONObject(i).optString("title"));
            }

            // Removes the trailing comma. An empty manager list leaves "".
            if (buffer.length() > 0) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }
            adminParkTeam.setRightText(buffer.toString());
            // Both setRightText overloads are called, one with the joined text and one with the
            // title array.
            adminParkTeam.setRightText(jsonArray);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adminParkTeam:
                ObserverManager.getInstance().add(this);
                getContext().startActivity(new Intent(getContext(), AdminParkTeamActivity.class).putExtra("is_add", is_add));
                break;
        }
    }

    @Override
    public void observerUpData(String key, String content) {
        // Unregisters on any key, so only the first callback after a click is handled. Only
        // "manager" refreshes the titles.
        ObserverManager.getInstance().remove(this);
        if (key.equals("manager")) {
            // Re-reads map_managers from the shared object and ignores the content argument. The
            // joining steps match those in setMapJson.
            JSONArray map_managers = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_managers");
            StringBuffer buffer = new StringBuffer();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < map_managers.length(); i++) {
                buffer.append(map_managers.optJSONObject(i).optString("title"));
                buffer.append(",");
                jsonArray.put(map_managers.optJSONObject(i).optString("title"));
            }

            if (buffer.length() > 0) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }
            adminParkTeam.setRightText(buffer.toString());
            adminParkTeam.setRightText(jsonArray);
        }
    }
}
