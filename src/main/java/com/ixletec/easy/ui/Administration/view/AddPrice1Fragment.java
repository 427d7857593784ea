/*
 * Shows the current map's enabled fee entries as up to four tabs and lets the user submit them.
 * onViewCreated reads map_fee_meal from MapsJsonData and copies each entry whose state is "1" into
 * limitTime. It labels one radio button per entry and gives limitTime to AdminPriceAdapter as
 * pages of a horizontal list that cannot be swiped. Choosing a tab scrolls to its page and bolds
 * its label. Submitting posts a park_type keyed object built from limitTime, and httpResponse
 * shows a toast on error 0.
 */
package com.ixletec.easy.ui.Administration.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AdminPriceAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPrice1Fragment extends Fragment implements View.OnClickListener, HttpHandler {

    /**
     * Request code given to PostHttpRequest and matched in httpResponse to pick out the save
     * reply.
     */
    final int HTTP_SAVE = 1;
    RadioGroup radioGroup;
    RadioButton tvButton1;
    RadioButton tvButton2;
    RadioButton tvButton3;
    RadioButton tvButton4;
    AdminButtonView buttonView;
    RecyclerView recyclerView;

     /**
      * Holds the enabled fee entries in display order: entry i is page i of the adapter and is
      * shown by the (i+1)-th radio button.
      */
     JSONArray limitTime = new JSONArray();



    public static AddPrice1Fragment newInstance() {
        return new AddPrice1Fragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_price1, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioGroup = view.findViewById(R.id.radioGroup);
        tvButton1 = view.findViewById(R.id.tvButton1);
        tvButton2 = view.findViewById(R.id.tvButton2);
        tvButton3 = view.findViewById(R.id.tvButton3);
        tvButton4 = view.findViewById(R.id.tvButton4);


        buttonView = view.findViewById(R.id.buttonView);
        recyclerView = view.findViewById(R.id.recyclerView);
        buttonView.setOnClickListener(this);
        buttonView.setButtonSubmitStatus();
        // All four tabs start hidden, and the loop below reveals one per enabled entry, so unused
        // buttons stay gone.
        tvButton1.setVisibility(View.GONE);
        tvButton2.setVisibility(View.GONE);
        tvButton3.setVisibility(View.GONE);
        tvButton4.setVisibility(View.GONE);
        // Each check change resets every label to normal, then bolds the checked button and
        // scrolls the list to that button's page, 0 to 3.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            clearBold();
            if (checkedId == tvButton1.getId()) {
                tvButton1.setChecked(true);
                recyclerView.scrollToPosition(0);

                tvButton1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }
            if (checkedId == tvButton2.getId()) {
                tvButton2.setChecked(true);
                recyclerView.scrollToPosition(1);

                tvButton2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }
            if (checkedId == tvButton3.getId()) {
                tvButton3.setChecked(true);
                recyclerView.scrollToPosition(2);
                tvButton3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }
            if (checkedId == tvButton4.getId()) {
                tvButton4.setChecked(true);
                recyclerView.scrollToPosition(3);
                tvButton4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }
        });
        // This runs after the listener is registered, so a change in check state passes through it
        // and button 1 starts bold.
        tvButton1.setChecked(true);



        // Both scroll directions are refused, so the user cannot swipe between pages and only the
        // radio listener's scrollToPosition calls change the page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // MapsJsonData must already hold an object with maps_detail before this view is created;
        // when map_fee_meal is absent jsonArray is null, no adapter is set and all tabs stay
        // hidden.
        JSONArray jsonArray = MapsJsonData
                .getInstance(getContext()).getMapsJsonObject()
                .optJSONObject("maps_detail").optJSONArray("map_fee_meal");


        List<RadioButton> parkTypeButton = new ArrayList<>();
        parkTypeButton.add(tvButton1);
        parkTypeButton.add(tvButton2);
        parkTypeButton.add(tvButton3);
        parkTypeButton.add(tvButton4);
        // Reset on each view creation so entries from an earlier view are not added again.
        limitTime = new JSONArray();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {
                // Only entries whose state string is exactly "1" are kept; for states "1","0","1",
                // entries 0 and 2 become buttons 1 and 2 and pages 0 and 1.
                if (jsonArray.optJSONObject(i).optString("state").equals("1")) {
                    // The n-th enabled entry drives button n and is page n of the adapter, so at
                    // most four entries may be enabled.
                    parkTypeButton.get(limitTime.length()).
                            setText(StatusUtils.getParkLotType2(jsonArray.optJSONObject(i).optString("park_type")));
                    parkTypeButton.get(limitTime.length()).setVisibility(View.VISIBLE);
                    limitTime.put(jsonArray.optJSONObject(i));
                }

            }


            AdminPriceAdapter adapter = new AdminPriceAdapter(getContext(), limitTime);
            recyclerView.setAdapter(adapter);
        }

    }
   /**
    * Runs before the checked button is bolded, so at most one label is bold.
    */
   private void clearBold() {
        tvButton1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvButton4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

    }
    private void sendSaveMessage() {
        // Keyed by park_type, so when two entries share a park_type only the later one is kept.
        JSONObject parkTypes = new JSONObject();
        for (int i = 0; i < limitTime.length(); i++) {
            JSONObject object = limitTime.optJSONObject(i);
            try {
                JSONObject entry = new JSONObject();
                // A 10-character value is read as seconds and gets "000" appended to make
                // milliseconds, so "1700000000" becomes 1700000000000. A value of "0" means no
                // date and is sent as an empty string. Any other value, including a missing one
                // that optLong reads as 0, is passed on as milliseconds.
                if (object.optString("start_time").length() == 10) {
                    entry.put("start_time",DateUtils.stampToTime(Long.parseLong(object.optString("start_time")+"000"), "yyyy-MM-dd"));
                } else if (object.optString("start_time").equals("0")) {
                    entry.put("start_time", "");
                } else {
                    entry.put("start_time",DateUtils.stampToTime(object.optLong("start_time"), "yyyy-MM-dd"));
                }
                // end_time follows the same three cases as start_time.
                if (object.optString("end_time").length() == 10) {
                    entry.put("end_time", DateUtils.stampToTime(Long.parseLong(object.optString("end_time")+"000"), "yyyy-MM-dd"));
                } else if (object.optString("end_time").equals("0")) {
                    entry.put("end_time", "");
                } else {
                    entry.put("end_time",DateUtils.stampToTime(object.optLong("end_time"), "yyyy-MM-dd"));
                }

                // The lock fields are copied as strings, and a missing one becomes an empty string
                // through optString.
                entry.put("order_lock_state", object.optString("order_lock_state"));
                entry.put("level3_order_lock", object.optString("level3_order_lock"));
                entry.put("order_lock_text", object.optString("order_lock_text"));
                parkTypes.put(object.optString("park_type"), entry);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The save goes to /receptionv2/maps with the user's stored token, and the fixed map_type
        // and map_state values and the park_type object are sent as parameters.
        PostHttpRequest request = new PostHttpRequest(HTTP_SAVE,
                "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        request.addParam("map_state", "5");
        // optString gives an empty map_id when ParkJsonData has none.
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        request.addParam("park_type", parkTypes);
        HttpClient.getClient().sendPostMethod(request, this);

    }


    @Override
    public void httpResponse(int requestCode, int statusCode, JSONObject response) {
        // Only HTTP 200 replies are looked at, and the toast appears only when error is 0; a
        // missing error field counts as -1, so failures show nothing.
        if (statusCode == 200) {
            switch (requestCode) {
                case HTTP_SAVE:
                    if (response.optInt("error", -1) == 0) {
                        ToastUtils.show(getContext(), "操作完成");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonView:
                sendSaveMessage();
                break;
        }
    }
}
