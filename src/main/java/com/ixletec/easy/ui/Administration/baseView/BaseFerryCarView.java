/*
 * Provides a form section that edits the ferry-car settings inside the shared "maps_detail" object
 * held by the MapsJsonData singleton. Every text field and the yes/no radio group write straight
 * into that object as the user types or checks, so the view keeps no copy of the values.
 * setMapJson(is_add) must run after construction to choose a button and fill the fields: add mode
 * seeds is_ferry as "0", and edit mode reads the stored values. The fee and introduction items
 * open a rich-text dialog that saves HTML back into the same object. The influx item launches
 * AdminInfluxListActivity and waits for an "addInflux" observer callback.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.ui.Administration.AdminInfluxListActivity;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.adminDialog.AdminEditPriceDialog;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminItemView;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFerryCarView extends RoundLinearLayout implements View.OnClickListener, ObserverListener {
    AdminItemView chargeDesc;
    AdminOptView conjunctionView;
    public AdminEditView editJianGe, editHuaFei, editJuLi, editShuoMing;
    AdminItemView itemJieShao;
    RadioGroup radioGroup;
    RadioButton button1, button2;
    /**
     * Mode recorded by setMapJson and forwarded as the "is_add" extra when the influx list opens.
     * It stays false until setMapJson runs.
     */
    boolean is_add;

    public BaseFerryCarView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become children of this view; initUI
        // relies on that to find them by id. Both constructors follow the same steps.
        LayoutInflater.from(context).inflate(R.layout.base_ferry_car_view, this,
                true);
        initUI();
    }

    public BaseFerryCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_ferry_car_view, this,
                true);
        initUI();
    }

    private void initUI() {
        chargeDesc = findViewById(R.id.chargeDesc);
        conjunctionView = findViewById(R.id.conjunctionView);
        radioGroup = findViewById(R.id.radioGroup);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        editJianGe = findViewById(R.id.editJianGe);
        editHuaFei = findViewById(R.id.editHuaFei);
        editJuLi = findViewById(R.id.editJuLi);
        editShuoMing = findViewById(R.id.editShuoMing);
        itemJieShao = findViewById(R.id.itemJieShao);

        chargeDesc.setOnClickListener(this);
        conjunctionView.setOnClickListener(this);
        itemJieShao.setOnClickListener(this);
        editShuoMing.setInputLength(20);

        // Fires for user taps and also for the setChecked calls in setMapJson whenever the check
        // changes. button1 stores is_ferry "1" and shows the interval, travel and influx rows.
        // button2 stores "0" and hides them. The values are strings, and setMapJson reads them
        // back with optInt, which turns "1" into 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == button1.getId()) {
                    button1.setChecked(true);
                    try {
                        // If maps_detail is absent, optJSONObject yields null and put throws a
                        // NullPointerException, which the broad catch absorbs, so the rows still
                        // toggle but nothing is stored.
                        JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");

                        mapDetailObject.put("is_ferry", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editJianGe.setVisibility(VISIBLE);
                    editHuaFei.setVisibility(VISIBLE);
                    conjunctionView.setVisibility(VISIBLE);
                }
                if (checkedId == button2.getId()) {
                    button2.setChecked(true);
                    editJianGe.setVisibility(GONE);
                    editHuaFei.setVisibility(GONE);
                    conjunctionView.setVisibility(GONE);
                    try {
                        JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");

                        mapDetailObject.put("is_ferry", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Each field writes its raw text under a fixed key on every change: editJianGe to
        // interval_time, editHuaFei to travel_time, editJuLi to map_time and editShuoMing to
        // map_task.
        editJianGe.setEditChangeInterface(s -> {
            try {
                JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");

                mapDetailObject.put("interval_time", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editHuaFei.setEditChangeInterface(s -> {
            try {
                JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                mapDetailObject.put("travel_time", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editJuLi.setEditChangeInterface(s -> {
            try {
                JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                mapDetailObject.put("map_time", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        editShuoMing.setEditChangeInterface(s -> {
            try {
                JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                mapDetailObject.put("map_task", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills the form from maps_detail and records the mode for later clicks. In edit mode the
     * button follows is_ferry, read with optInt, so both "1" and 1 select button1. The item labels
     * are set only where content exists.
     */
    public void setMapJson(boolean is_add) {
        this.is_add = is_add;
        if (is_add) {
            // jsonObject and mapDetailObject both refer to the same maps_detail instance, so the
            // is_ferry put below is visible through jsonObject too.
            JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            try {
                JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                mapDetailObject.put("is_ferry", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Checking button2 also triggers the group listener when the check changes, which
            // writes "0" a second time and hides the same rows.
            button2.setChecked(true);
            editJianGe.setVisibility(GONE);
            editHuaFei.setVisibility(GONE);
            conjunctionView.setVisibility(GONE);

            // optString returns "" for a missing key, so on a fresh object these fields start
            // blank.
            editJuLi.setRightText(jsonObject.optString("map_time"));
            editJianGe.setRightText(jsonObject.optString("interval_time"));
            editHuaFei.setRightText(jsonObject.optString("travel_time"));
            itemJieShao.setRightText("编辑");
            chargeDesc.setRightText("编辑");
        } else {
            JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
            if (jsonObject.optInt("is_ferry") == 1) {
                button1.setChecked(true);

                editJianGe.setVisibility(VISIBLE);
                editHuaFei.setVisibility(VISIBLE);
                conjunctionView.setVisibility(VISIBLE);
            } else {
                button2.setChecked(true);
                editJianGe.setVisibility(GONE);
                editHuaFei.setVisibility(GONE);
                conjunctionView.setVisibility(GONE);
            }
            editJianGe.setRightText(jsonObject.optString("interval_time"));
            editHuaFei.setRightText(jsonObject.optString("travel_time"));
            editJuLi.setRightText(jsonObject.optString("map_time"));

            // map_task may hold HTML. fromHtml drops the markup, so a stored "<b>Hi</b>" shows as
            // "Hi".
            String content = jsonObject.optString("map_task");
            Spanned span = Html.fromHtml(content);
            editShuoMing.setRightText(span.toString());
            // The label is set only when map_infos holds text; a missing key reads as "" and
            // leaves the item unchanged.
            if (!jsonObject.optString("map_infos").isEmpty()) {
                itemJieShao.setRightText("编辑");
            }
            if (!jsonObject.optString("map_marker").isEmpty()) {
                chargeDesc.setRightText("编辑");
            }
            // Only the presence of the array counts: an empty map_influx array still gets the
            // label.
            if (jsonObject.optJSONArray("map_influx") != null) {
                conjunctionView.setRightText("编辑");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chargeDesc:
                // The dialog is filled from the current map_marker each time, so reopening it
                // shows the last saved HTML.
                AdminEditPriceDialog dialog = new AdminEditPriceDialog(getContext());
                dialog.show();
                dialog.setTitle("费用说明");
                JSONObject jsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                String content = jsonObject.optString("map_marker");
                dialog.setContentForH5(content);
                // On save, the plain string is wrapped in a SpannableString and converted by
                // Html.toHtml. Plain text is therefore stored escaped and wrapped in paragraph
                // markup, not as the raw string.
                dialog.setEditSaveHandler(s -> {
                    try {
                        String html = Html.toHtml(new SpannableString(s));
                        JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                        mapDetailObject.put("map_marker", html);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                break;
            case R.id.conjunctionView:
                // Registers before launching. The registration lasts until an "addInflux" callback
                // arrives, and observerUpData then removes it.
                ObserverManager.getInstance().add(this);
                getContext().startActivity(new Intent(getContext(), AdminInfluxListActivity.class).putExtra("is_add", is_add));
                break;
            // Follows the same dialog pattern as the fee item, but reads and writes map_infos.
            case R.id.itemJieShao:
                AdminEditPriceDialog dialogjieshao = new AdminEditPriceDialog(getContext());
                dialogjieshao.show();
                dialogjieshao.setTitle("车场介绍");
                JSONObject jsonObjectjieshao = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                String mapInfos = jsonObjectjieshao.optString("map_infos");
                dialogjieshao.setContentForH5(mapInfos);
                dialogjieshao.setEditSaveHandler(s -> {
                    String html = Html.toHtml(new SpannableString(s));
                    try {
                        JSONObject mapDetailObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail");
                        mapDetailObject.put("map_infos", html);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                break;
        }
    }

    @Override
    public void observerUpData(String key, String content) {
        // Other keys are ignored and leave this view registered. The content argument is not used.
        if (key.equals("addInflux")) {
            ObserverManager.getInstance().remove(this);
            conjunctionView.setRightText("编辑");
        }
    }
}
