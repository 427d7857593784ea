/*
 * Shows and edits three selection rows (parking labels, service facilities and individual charge
 * services) whose data lives in the shared maps JSON held by the MapsJsonData singleton.
 * setMapJson fills the rows in one of two ways. In add mode it picks the first three catalog
 * labels and services as defaults and writes their ids into maps_detail. In edit mode it resolves
 * the ids already stored in maps_detail to catalog titles. Clicking a row opens a selection dialog
 * whose callback rewrites both the row text and the matching id array in maps_detail, except the
 * individual-service row, which starts another activity and waits for an observer notification to
 * rebuild itself from maps_detail.map_charge. sendSingleMessage builds a map_charge payload and
 * posts it, and httpResponse shows a toast when the server reports error 0.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.observer.ObserverListener;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.AdminIndividualServicesActivity;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.adminDialog.AdminSelect2Dialog;
import com.ixletec.easy.ui.adminDialog.AdminSelect3Dialog;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP handler and observer, so the same instance receives dialog
 * clicks, the submit response and the update sent back from the individual-services screen.
 */
public class BaseServiceView extends RoundLinearLayout implements View.OnClickListener, HttpHandler, ObserverListener {

    /**
     * Each row shows two forms of the selection: a comma-joined title string set with setRightText
     * and a JSONArray of titles set with setRightText2.
     */
    AdminOptView optLabelView, selectService, optIndividualService;
    boolean is_add;

    /**
     * Tag passed to PostHttpRequest and compared in httpResponse to recognise the reply to the
     * charge submission.
     */
    final int HTTP_SUBMIT_SERVICE = 1;


    /**
     * The layout is inflated into this view before initUI, because initUI looks the rows up among
     * the inflated children.
     */
    public BaseServiceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_servcie_view, this, true);
        initUI();
    }

    /**
     * Layout-inflation path; it runs the same inflate-then-initUI sequence as the code
     * constructor, so both paths end with wired rows.
     */
    public BaseServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_servcie_view, this, true);
        initUI();
    }

    private void initUI() {
        selectService = findViewById(R.id.selectService);
        optIndividualService = findViewById(R.id.optIndividualService);
        optLabelView = findViewById(R.id.optLabelView);

        selectService.setOnClickListener(this);
        optIndividualService.setOnClickListener(this);
        optLabelView.setOnClickListener(this);

        // Taps on a row's inner list are forwarded to onClick with the row itself, so onClick's
        // switch on the row id handles both kinds of tap the same way.
        selectService.setRecyclerViewOnClickListener(v -> onClick(selectService));
        optIndividualService.setRecyclerViewOnClickListener(v -> onClick(optIndividualService));
        optLabelView.setRecyclerViewOnClickListener(v -> onClick(optLabelView));
    }


    /**
     * Expects the maps object to contain maps_detail and the catalog arrays; is_add selects
     * between seeding defaults and showing stored choices.
     */
    public void setMapJson(boolean is_add) {
        this.is_add = is_add;
        if (is_add) {
            // Add mode pre-selects catalog labels instead of reading existing choices.
            JSONArray mapsJsonArray = MapsJsonData.getInstance(getContext()).getMapsJsonArray("map_label_list");
            StringBuffer stringBuffer = new StringBuffer();
            JSONArray jsonArray_id = new JSONArray();
            JSONArray jsonArray_title = new JSONArray();
            for (int i = 0; i < mapsJsonArray.length(); i++) {
                // Only indices 0 to 2 are taken; with five labels whose titles are A to E, the row
                // shows "A,B,C" and the ids of those three are kept.
                if (i < 3) {
                    stringBuffer.append(mapsJsonArray.optJSONObject(i).optString("title"));
                    stringBuffer.append(",");
                    jsonArray_id.put(mapsJsonArray.optJSONObject(i).optString("id"));
                    jsonArray_title.put(mapsJsonArray.optJSONObject(i).optString("title"));
                }
            }
            // Drops the trailing comma left by the loop; an empty buffer is left as is.
            if (stringBuffer.length() > 0) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }


            try {
                // Writes the default ids back into maps_detail so later code reading map_label
                // sees the same selection the row displays; a JSONException is only printed.
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_label", jsonArray_id);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            optLabelView.setRightText(stringBuffer.toString());
            optLabelView.setRightText2(jsonArray_title);

            // Services follow the label pattern, but the catalog comes from the maps object's
            // map_service_list rather than getMapsJsonArray.
            JSONArray maps_service_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_service_list");
            StringBuffer serviceBuffer = new StringBuffer();
            JSONArray service_jsonArray_id = new JSONArray();
            JSONArray service_jsonArray_title = new JSONArray();
            for (int i = 0; i < maps_service_list.length(); i++) {
                if (i < 3) {
                    serviceBuffer.append(maps_service_list.optJSONObject(i).optString("title"));
                    serviceBuffer.append(",");
                    service_jsonArray_id.put(maps_service_list.optJSONObject(i).optString("id"));
                    service_jsonArray_title.put(maps_service_list.optJSONObject(i).optString("title"));
                }
            }
            if (serviceBuffer.length() > 0) {
                serviceBuffer.delete(serviceBuffer.length() - 1, serviceBuffer.length());
            }
            selectService.setRightText(serviceBuffer.toString());
            selectService.setRightText2(service_jsonArray_title);

            try {
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_service", service_jsonArray_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringBuffer individualServiceStringBuffer = new StringBuffer();
            JSONArray individualService_jsonArray_title = new JSONArray();

            // Charges get no defaults: only entries already present in maps_detail.map_charge are
            // shown, looked up by charge_id in map_charge_list.
            JSONArray map_charge_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list");
            JSONArray maps_detail_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");

            // When map_charge is absent the individual-service row keeps whatever text it already
            // had.
            if (maps_detail_list != null){
                for (int i = 0; i < maps_detail_list.length(); i++) {
                    for (int i1 = 0; i1 < map_charge_list.length(); i1++) {
                        if (maps_detail_list.optJSONObject(i).optString("charge_id").equals(map_charge_list.optJSONObject(i1).optString("id"))) {
                            // Entries whose charge_id is "1" are matched but never displayed.
                            if (!maps_detail_list.optJSONObject(i).optString("charge_id").equals("1")) {
                                individualServiceStringBuffer.append(map_charge_list.optJSONObject(i1).optString("title"));
                                individualServiceStringBuffer.append(",");
                                individualService_jsonArray_title.put(map_charge_list.optJSONObject(i1).optString("title"));
                            }
                        }
                    }
                }
                if (individualServiceStringBuffer.length() > 0) {
                    individualServiceStringBuffer.delete(individualServiceStringBuffer.length() - 1, individualServiceStringBuffer.length());
                }
                optIndividualService.setRightText(individualServiceStringBuffer.toString());
                optIndividualService.setRightText2(individualService_jsonArray_title);
            }

        } else {
            /*============"车场优势"======================*/
            StringBuffer stringBuffer = new StringBuffer();
            JSONArray jsonArray = new JSONArray();

            // Edit mode: map_label holds plain id strings, read with optString, not objects.
            JSONArray maps_detail_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_label");
            JSONArray maps_label_list = MapsJsonData.getInstance(getContext()).getMapsJsonArray("map_label_list");

            // Output follows the stored id order, not the catalog order; for map_label ["5","2"]
            // with catalog ids 1 to 5 the row shows the title of 5, then the title of 2.
            for (int i = 0; i < maps_detail_list.length(); i++) {
                for (int i1 = 0; i1 < maps_label_list.length(); i1++) {
                    if (maps_detail_list.optString(i).equals(maps_label_list.optJSONObject(i1).optString("id"))) {
                        stringBuffer.append(maps_label_list.optJSONObject(i1).optString("title"));
                        stringBuffer.append(",");
                        jsonArray.put(maps_label_list.optJSONObject(i1).optString("title"));
                    }
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }

            optLabelView.setRightText(stringBuffer.toString());
            optLabelView.setRightText2(jsonArray);

            /*============"选择服务设施"======================*/

            StringBuffer serviceBuffer = new StringBuffer();
            JSONArray serviceTitles = new JSONArray();

            // Same id-to-title resolution for services, using map_service and map_service_list.
            JSONArray maps_detail_service_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_service");
            JSONArray map_service_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_service_list");

            for (int i = 0; i < maps_detail_service_list.length(); i++) {
                for (int i1 = 0; i1 < map_service_list.length(); i1++) {
                    if (maps_detail_service_list.optString(i).equals(map_service_list.optJSONObject(i1).optString("id"))) {
                        serviceBuffer.append(map_service_list.optJSONObject(i1).optString("title"));
                        serviceBuffer.append(",");
                        serviceTitles.put(map_service_list.optJSONObject(i1).optString("title"));
                    }
                }
            }
            if (serviceBuffer.length() > 0) {
                serviceBuffer.delete(serviceBuffer.length() - 1, serviceBuffer.length());
            }
            selectService.setRightText(serviceBuffer.toString());
            selectService.setRightText2(serviceTitles);

            /*============"个性化服务"======================*/
            StringBuffer chargeBuffer = new StringBuffer();
            JSONArray chargeTitles = new JSONArray();

            JSONArray map_charge_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_charge_list");
            // Charges are resolved exactly as in add mode, including the skip of charge_id "1".
            JSONArray maps_detail_charge_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");

            if (maps_detail_charge_list != null){
                for (int i = 0; i < maps_detail_charge_list.length(); i++) {
                    for (int i1 = 0; i1 < map_charge_list.length(); i1++) {
                        if (maps_detail_charge_list.optJSONObject(i).optString("charge_id").equals(map_charge_list.optJSONObject(i1).optString("id"))) {
                            if (!maps_detail_charge_list.optJSONObject(i).optString("charge_id").equals("1")) {
                                chargeBuffer.append(map_charge_list.optJSONObject(i1).optString("title"));
                                chargeBuffer.append(",");
                                chargeTitles.put(map_charge_list.optJSONObject(i1).optString("title"));
                            }
                        }
                    }
                }
                if (chargeBuffer.length() > 0) {
                    chargeBuffer.delete(chargeBuffer.length() - 1, chargeBuffer.length());
                }
                optIndividualService.setRightText(chargeBuffer.toString());
                optIndividualService.setRightText2(chargeTitles);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the row, which is also what the forwarded list taps pass in.
        switch (v.getId()) {

            case R.id.selectService: {
                StringBuffer stringBuffer = new StringBuffer();
                // The dialog receives the row's current comma-joined text so it can show the
                // existing selection.
                AdminSelect3Dialog adminSelectDialog = new AdminSelect3Dialog(getContext(), selectService.getRightText());
                adminSelectDialog.show();
                adminSelectDialog.setTitle("选择服务设施");
                // The dialog lists the full service catalog; its handler receives the chosen
                // catalog objects.
                adminSelectDialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_service_list"));
                // The callback replaces, rather than merges with, the previous selection both on
                // screen and in maps_detail.map_service.
                adminSelectDialog.setAdminSelectHandler(jsonArray -> {
                    JSONArray jsonArray_id = new JSONArray();
                    JSONArray jsonArray_title = new JSONArray();
                    // Ids and titles are appended in the same pass, so position i in both arrays
                    // refers to the same choice.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringBuffer.append(jsonArray.optJSONObject(i).optString("title"));
                        stringBuffer.append(",");

                        jsonArray_id.put(jsonArray.optJSONObject(i).optString("id"));
                        jsonArray_title.put(jsonArray.optJSONObject(i).optString("title"));

                    }
                    if (stringBuffer.length() > 0) {
                        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                    }

                    selectService.setRightText(stringBuffer.toString());
                    selectService.setRightText2(jsonArray_title);

                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_service", jsonArray_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
            break;

            case R.id.optIndividualService: {
                // The observer is registered after the activity is started, so the "service"
                // notification handled in observerUpData reaches this view when that screen
                // reports back.
                Intent intent = new Intent(getContext(), AdminIndividualServicesActivity.class);
                getContext().startActivity(intent);
                ObserverManager.getInstance().add(this);
            }
            break;

            // Same dialog flow as services, but over map_label_list, storing ids under map_label.
            case R.id.optLabelView: {
                StringBuffer stringBuffer = new StringBuffer();
                AdminSelect2Dialog adminSelectDialog = new AdminSelect2Dialog(getContext(), optLabelView.getRightText());
                adminSelectDialog.show();
                adminSelectDialog.setTitle("车场优势");
                adminSelectDialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_label_list"));
                adminSelectDialog.setAdminSelectHandler(jsonArray -> {
                    JSONArray jsonArray_id = new JSONArray();
                    JSONArray jsonArray_title = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringBuffer.append(jsonArray.optJSONObject(i).optString("title"));
                        stringBuffer.append(",");

                        jsonArray_id.put(jsonArray.optJSONObject(i).optString("id"));
                        jsonArray_title.put(jsonArray.optJSONObject(i).optString("title"));

                    }
                    if (stringBuffer.length() > 0) {
                        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                    }
                    optLabelView.setRightText(stringBuffer.toString());
                    optLabelView.setRightText2(jsonArray_title);

                    try {
                        MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_label", jsonArray_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
            break;
        }
    }

    /**
     * Turns selected charge objects into map_charge records and submits them. Both id and
     * charge_id take the item's id, map_id comes from ParkJsonData, and every price and count
     * field is copied with optString, so a missing field becomes an empty string.
     */
    private void sendSingleMessage(JSONArray jsonArray) {
        JSONObject map_detail = new JSONObject();
        JSONArray map_charge = new JSONArray();

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringBuffer.append(jsonArray.optJSONObject(i).optString("title"));
            stringBuffer.append(",");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", jsonArray.optJSONObject(i).optString("id"));
                jsonObject.put("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject("map_id"));
                jsonObject.put("charge_id", jsonArray.optJSONObject(i).optString("id"));
                jsonObject.put("market_price", jsonArray.optJSONObject(i).optString("market_price"));
                jsonObject.put("strike_price", jsonArray.optJSONObject(i).optString("strike_price"));
                jsonObject.put("gold_price", jsonArray.optJSONObject(i).optString("gold_price"));
                jsonObject.put("diamond_price", jsonArray.optJSONObject(i).optString("diamond_price"));
                jsonObject.put("number", jsonArray.optJSONObject(i).optString("number"));
                jsonObject.put("hour_num", jsonArray.optJSONObject(i).optString("hour_num"));
                jsonObject.put("remark", jsonArray.optJSONObject(i).optString("remark"));
                jsonObject.put("chargetype", jsonArray.optJSONObject(i).optString("chargetype"));

                // A record is added only if every put succeeded; on a JSONException that item is
                // skipped and the loop continues.
                map_charge.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        // The row text changes before the request is sent, so it shows the new selection even if
        // the submission later fails.
        optIndividualService.setRightText(stringBuffer.toString());

        try {
            map_detail.put("map_charge", map_charge);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the maps endpoint with the saved user token; the reply comes back to
        // httpResponse tagged HTTP_SUBMIT_SERVICE.
        PostHttpRequest postHttpRequest = new PostHttpRequest(HTTP_SUBMIT_SERVICE, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        postHttpRequest.addParam("map_type", "map_info");
        postHttpRequest.addParam("map_state", "1");
        postHttpRequest.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject("map_id"));
        // map_detail carries only map_charge in this request.
        postHttpRequest.addParam("map_detail", map_detail);
        HttpClient.getClient().sendPostMethod(postHttpRequest, this);
    }

    @Override
    public void httpResponse(int type, int status, JSONObject jsonObject) {
        // Only HTTP 200 with an error field of 0 gives a toast; optInt defaults to -1, so a
        // missing error field counts as failure, and every other outcome is ignored.
        if (status == 200) {
            switch (type) {
                case HTTP_SUBMIT_SERVICE: {
                    int error = jsonObject.optInt("error", -1);
                    if (error == 0) {
                        ToastUtils.show(getContext(), "操作完成");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void observerUpData(String type, String content) {
        // Unregisters before rebuilding, so each click on the individual-service row pairs with
        // one handled notification.
        if (type.equals("service")) {
            ObserverManager.getInstance().remove(this);

            StringBuffer stringBuffer = new StringBuffer();
            JSONArray jsonArray = new JSONArray();

            // Titles are read straight from the map_charge entries here, while setMapJson looks
            // them up in map_charge_list by charge_id.
            JSONArray maps_detail_list = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_charge");
            if (maps_detail_list != null){
                for (int i = 0; i < maps_detail_list.length(); i++) {
                    // Keeps the same rule as setMapJson: an entry with charge_id "1" is left out
                    // of the row.
                    if (!maps_detail_list.optJSONObject(i).optString("charge_id").equals("1")) {
                        stringBuffer.append(maps_detail_list.optJSONObject(i).optString("title"));
                        stringBuffer.append(",");
                        jsonArray.put(maps_detail_list.optJSONObject(i).optString("title"));
                    }
                }
                if (stringBuffer.length() > 0) {
                    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                }
                optIndividualService.setRightText(stringBuffer.toString());
                optIndividualService.setRightText2(jsonArray);
            }
        } 
    }
}
