/*
 * Compound view that lets the user pick one parking lot from a horizontal list and one charge type
 * from three radio buttons, storing both directly in the shared map JSON held by MapsJsonData.
 * setMapJson must run first. It seeds the isCheck flags of park_lot_list, creates an
 * AdminBaseParkLotAdapter over that same array and registers this view as its item handler, then
 * either writes defaults (add) or selects the stored values (edit). Item taps come back through
 * recyclerItemForIndex, which leaves only the tapped entry checked and copies its id into
 * maps_detail.park_lot, while radio changes write maps_detail.charge_type.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.Administration.adapter.AdminBaseParkLotAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;

import org.json.JSONException;

public class BaseChargeTypeView extends RoundLinearLayout implements RecyclerItemInterface {
    RecyclerView recyclerView;
    RadioButton buttonType1, buttonType2, buttonType3;
    RadioGroup radioGroup2;
    boolean is_add;
    AdminBaseParkLotAdapter adapter;

    /**
     * Both constructors inflate base_charge_type_view into this layout before initUI, because
     * initUI looks up the children that inflate adds.
     */
    public BaseChargeTypeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_charge_type_view, this, true);
        initUI();
    }

    public BaseChargeTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_charge_type_view, this, true);
        initUI();
    }

    private void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        buttonType1 = findViewById(R.id.buttonType1);
        buttonType2 = findViewById(R.id.buttonType2);
        buttonType3 = findViewById(R.id.buttonType3);
        radioGroup2 = findViewById(R.id.radioGroup2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The lot list scrolls sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each radio button maps to a fixed charge_type value: buttonType1 writes "DAY",
        // buttonType2 "HOUR" and buttonType3 "TIME"; any other checked id writes nothing.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == buttonType1.getId()) {
                    buttonType1.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("charge_type", "DAY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (checkedId == buttonType2.getId()) {
                    buttonType2.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("charge_type", "HOUR");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (checkedId == buttonType3.getId()) {
                    buttonType3.setChecked(true);
                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("charge_type", "TIME");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When is_add is true, a new map is being prepared: the first lot is preselected and the
     * charge type defaults to "DAY". When it is false, the selection already saved in maps_detail
     * is restored. In both cases the adapter is rebuilt on park_lot_list itself, so the isCheck
     * flags set here are in the data it shows.
     */
    public void setMapJson(boolean is_add) {
        this.is_add = is_add;
        if (is_add) {
            //添加
            for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").length(); i++) {
                try {
                    // Index 0 is marked checked because add mode never needs a tap to choose it,
                    // and maps_detail.park_lot is then set to the same entry so the flag and the
                    // stored id agree. This expects park_lot_list to hold at least one entry.
                    if (i == 0) {
                        //第一个不用选择也需要置为select true
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).put("isCheck", true);
                    } else {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).put("isCheck", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter = new AdminBaseParkLotAdapter(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list"));
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(this);
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_lot", MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(0).optString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //默认 按天收费
            buttonType1.setChecked(true);
            // charge_type is written explicitly as well, because checking buttonType1 fires the
            // radio listener only when its checked state actually changes.
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("charge_type", "DAY");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            //修改
            String park_lot = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("park_lot");
            //先确定值
            for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").length(); i++) {
                try {
                    // Every entry whose id equals the saved park_lot is checked and all others are
                    // cleared; if no id matches, no lot appears selected.
                    if (park_lot.equals(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).optString("id"))) {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).put("isCheck", true);
                    } else {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).put("isCheck", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter = new AdminBaseParkLotAdapter(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list"));
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(this);


            //收费类型
            String charge_type = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type");
            // These checks also fire the radio listener, which writes the same value back; a
            // charge_type other than "DAY", "HOUR" or "TIME" leaves every button as it was.
            if (charge_type.equals("DAY")) {
                buttonType1.setChecked(true);
            }
            if (charge_type.equals("HOUR")) {
                buttonType2.setChecked(true);
            }
            if (charge_type.equals("TIME")) {
                buttonType3.setChecked(true);
            }


        }
    }

    /**
     * Single selection is kept by clearing every isCheck flag before setting the tapped one. For
     * example, a tap on entry 2 after entry 0 leaves only entry 2 checked, and
     * maps_detail.park_lot then holds entry 2's id. The adapter is told the whole data set
     * changed, so the previous selection is redrawn too. This relies on setMapJson having created
     * the adapter.
     */
    @Override
    public void recyclerItemForIndex(int index) {
        //先全部置为false
        for (int i = 0; i < MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").length(); i++) {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(i).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(index).put("isCheck", true);
            String id = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("park_lot_list").optJSONObject(index).optString("id");
            MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("park_lot", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

}
