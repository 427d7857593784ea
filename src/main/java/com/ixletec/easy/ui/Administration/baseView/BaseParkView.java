/*
 * Provides a form section for the park title, address, phone numbers and coordinate. Each text
 * field writes into "maps_detail" through MapsJsonData on every change. setMapJson(isAdd,
 * activity) must run before the coordinate item is clicked, because the activity it stores is
 * passed to the location permission check. Picking a coordinate opens AdminMapActivity at the last
 * raw point. The "map" observer callback then parses "lng,lat", converts the point, and stores
 * both the converted and raw pairs.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.roundview.RoundLinearLayout;
import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.util.mapapi.CoordinateConverter;
import com.ixletec.easy.R;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.Administration.AdminMapActivity;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParkView extends RoundLinearLayout implements View.OnClickListener, ObserverListener {

    /**
     * Set only by setMapJson and null until then. It is handed to Tools.openLocation with request
     * code 1001.
     */
    Activity activity;
    public AdminOptView optJWD;
    public AdminEditView editParkAddress, editParkTitle, editPhone, editStandbyPhone;


    boolean isAdd;

    public BaseParkView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_park_view, this,
                true);
        initUI();
    }

    public BaseParkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_park_view, this, true);
        initUI();
    }

    private void initUI() {
        optJWD = findViewById(R.id.optJWD);
        editParkAddress = findViewById(R.id.editParkAddress);
        editParkTitle = findViewById(R.id.editParkTitle);
        editPhone = findViewById(R.id.editPhone);
        editStandbyPhone = findViewById(R.id.editStandbyPhone);

        optJWD.setOnClickListener(this);

        editPhone.setInputTypeNumber();
        editPhone.setInputLength(11);
        editStandbyPhone.setInputTypeNumber();
        editStandbyPhone.setInputLength(11);

        // Field-to-key mapping: editParkTitle writes map_title, editParkAddress writes
        // map_address, editPhone writes map_phone and editStandbyPhone writes map_standby_phone.
        editParkTitle.setEditChangeInterface(s -> {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_title", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editParkAddress.setEditChangeInterface(s -> {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_address", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editPhone.setEditChangeInterface(s -> {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_phone", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editStandbyPhone.setEditChangeInterface(s -> {
            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_standby_phone", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void setMapJson(boolean isAdd, Activity activity) {
        this.isAdd = isAdd;
        this.activity = activity;
        if (isAdd) {
            // Add mode only sets a prompt on the coordinate item. Nothing is written to
            // maps_detail until the user types or picks a point.
            optJWD.setRightText("请选择经纬度");
        } else {
            JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail");
            editParkTitle.setRightText(jsonObject.optString("map_title"));
            editParkAddress.setRightText(jsonObject.optString("map_address"));
            optJWD.setRightText("编辑");
            editPhone.setRightText(jsonObject.optString("map_phone"));
            editStandbyPhone.setRightText(jsonObject.optString("map_standby_phone"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.optJWD) {
            // Registration and launch happen only when openLocation returns true. Otherwise a
            // toast is shown and no callback is awaited.
            if (Tools.openLocation(activity, 1001)) {
                ObserverManager.getInstance().add(this);

                JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail");
                // Passes the previously stored raw amap pair. optString gives "" for each missing
                // key, as on a first pick in add mode.
                getContext().startActivity(new Intent(getContext(), AdminMapActivity.class)
                        .putExtra("amap_lat",jsonObject.optString("amap_lat"))
                        .putExtra("amap_lon",jsonObject.optString("amap_lon")));
            } else {
                ToastUtils.show(getContext(), "请打开权限");
            }

        }

    }

    @Override
    public void observerUpData(String key, String content) {
        // Unregisters on any key, so one click handles one callback.
        ObserverManager.getInstance().remove(this);
        if (key.equals("map")) {
            // The content must be "lng,lat" with longitude first. For example, "116.40,39.91"
            // gives lng 116.40 and lat 39.91. Text that is not numeric, or that lacks the comma,
            // throws from the parsing below.
            String[] sp = content.split(",");
            double lng = Double.parseDouble(sp[0]);
            double lat = Double.parseDouble(sp[1]);

            // LatLng takes latitude first, the reverse of the order in content.
            LatLng sourceLatLng = new LatLng(lat, lng);
            // GCJ-02 to BD-09
            LatLng desLatLng = new CoordinateConverter().convert(sourceLatLng, CoordType.GCJ02, CoordType.BD09LL);
            try {
                // map_lon and map_lat get the converted values. amap_lon and amap_lat keep the raw
                // input, which is what onClick sends back to AdminMapActivity next time. All four
                // are stored as doubles.
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_lon", desLatLng.longitude);
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("map_lat",  desLatLng.latitude);
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("amap_lon",  lng);
                MapsJsonData.getInstance(getContext()).getMapsJsonObject("maps_detail").put("amap_lat",  lat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            optJWD.setRightText("获取成功");
        }
    }
}
