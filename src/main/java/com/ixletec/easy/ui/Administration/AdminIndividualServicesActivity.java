/*
 * Lets the user choose which charge entries apply to the map held in the shared MapsJsonData JSON
 * object. On start, initUI matches the full charge list (map_charge_list) against the saved
 * selection (maps_detail.map_charge). It marks the matches with isOpen and shows the list in a
 * RecyclerView through IndividualAdapter. Each item callback, and the back press, rebuild
 * maps_detail.map_charge from the entries whose isOpen is true. Leaving the screen notifies the
 * "service" observer. All state is changed in place on the singleton's JSON, so other screens see
 * it directly.
 */
package com.ixletec.easy.ui.Administration;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.ui.Administration.adapter.IndividualAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminIndividualServicesActivity extends BaseActivity implements View.OnClickListener, RecyclerItemInterface {
    RoundTextView tvSubmit;
    RecyclerView recyclerView;
    /**
     * Holds the same array stored under map_charge_list in the shared JSON, so isOpen flags set
     * here are the ones the adapter and onBackPressed read; only initUI assigns it.
     */
    JSONArray map_charge_list ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_services);
        initUI();
    }

    private void initUI() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onRightClick() {
            }
            @Override
            public void onLeftClick() {
                // This exit does not rebuild maps_detail.map_charge; recyclerItemForIndex keeps
                // that array current instead.
                ObserverManager.getInstance().notifyObserver("service","");
                AdminIndividualServicesActivity.this.finish();
            }
            @Override
            public void onCenterClick() {

            }
        });
        tvSubmit = findViewById(R.id.tvSubmit);
        recyclerView = findViewById(R.id.recyclerView);
        tvSubmit.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // mapCharge is the saved selection, whose entries are keyed by charge_id, while
        // map_charge_list is the full catalogue keyed by id.
        JSONArray mapCharge = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");
         map_charge_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list");
        if (mapCharge != null) {
            // Ids are compared as optString values, so a numeric 2 and a string "2" both match.
            // Example: with list ids 1, 2, 3 and a selection holding charge_id 2, only the second
            // list entry gets isOpen true, and that selection entry takes its title.
            for (int i = 0; i < map_charge_list.length(); i++) {
                String chargeId = map_charge_list.optJSONObject(i).optString("id");
                for (int j = 0; j < mapCharge.length(); j++) {
                    if (mapCharge.optJSONObject(j) != null ) {
                        if (mapCharge.optJSONObject(j).optString("charge_id").equals(chargeId)){
                            try {
                                mapCharge.optJSONObject(j).put("title", map_charge_list.optJSONObject(i).optString("title"));
                                map_charge_list.optJSONObject(i).put("isOpen", true);
                                mapCharge.optJSONObject(j).put("isOpen", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            try {
                // Stores the array back under its own key; the flags were already set on its
                // objects in place.
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().put("map_charge_list", map_charge_list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IndividualAdapter adapter = new IndividualAdapter(map_charge_list);
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(this);
        }else {
            // With no saved selection, nothing is marked here, so the list shows with whatever
            // flags it was loaded with.
            IndividualAdapter adapter = new IndividualAdapter(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list"));
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Keeps only flagged entries, in list order, as the new selection; if none are
            // flagged, map_charge becomes an empty array rather than being removed.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < map_charge_list.length(); i++) {
                if (map_charge_list.optJSONObject(i).optBoolean("isOpen")){
                    jsonArray.put(map_charge_list.optJSONObject(i));
                }
            }

            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_charge",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tells observers registered under "service" that the selection has been stored, so they
        // can reread the shared data.
        ObserverManager.getInstance().notifyObserver("service","");

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {

            JSONArray mapCharge = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");

            if (mapCharge != null) {
                for (int j = 0; j < mapCharge.length(); j++) {
                    mapCharge.optJSONObject(j).optString("charge_id").equals(3);
                }

            }
        }
    }

    @Override
    public void recyclerItemForIndex(int index) {
        JSONObject chargeEntry = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list").optJSONObject(index);
        try {
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list").put(index,chargeEntry);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // collect the entries switched on into maps_detail.map_charge
        JSONArray jsonArray = new JSONArray();
        // Recomputed from the whole list after every item callback, so maps_detail.map_charge
        // matches the flags even when the user leaves through the title bar, which skips the
        // rebuild.
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list").length(); i++) {
            if (MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list").optJSONObject(i).optBoolean("isOpen")){
                jsonArray.put( MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list").optJSONObject(i));
            }
        }


        try {
            // put replaces any earlier map_charge array under maps_detail.
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_charge",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
