/*
 * Admin screen with two tabs that swap AddPrice1Fragment and AddPrice2Fragment into R.id.fragment.
 * On creation it builds the views, then sends a GET to /receptionv2/maps with the user token and
 * the map_id and city_id held in ParkJsonData. On a successful reply, the response's data object
 * is stored in MapsJsonData and the first tab is selected, which shows the first fragment. No
 * fragment is shown until that reply arrives. The title bar's right button gets a label only while
 * the second tab is active, and it opens AdminAddPriceRecordActivity.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.Administration.view.AddPrice1Fragment;
import com.ixletec.easy.ui.Administration.view.AddPrice2Fragment;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONObject;

public class AdminAddPriceActivity extends BaseActivity implements View.OnClickListener, HttpHandler {
    TitleBarView titleBar;
    LinearLayout view1,view2;
    TextView tvTitle1,tvTitle2;
    View viewLine1,viewLine2;
    /**
     * Request code that httpResponse uses to recognise the park-info reply.
     */
    final int HTTP_PARK_INFO = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_price);
        initUI();
        // initUI runs first so that the views used by setClick exist when the reply comes back.
        sendParkInfo();
    }

    private void sendParkInfo() {
        GetHttpRequest request = new GetHttpRequest(HTTP_PARK_INFO, "/receptionv2/maps", SaveUserData.getInstance(AdminAddPriceActivity.this).getToken());
        request.addParam("map_id", ParkJsonData.getInstance(AdminAddPriceActivity.this).getParkJsonObject("map_id"));
        request.addParam("city_id", ParkJsonData.getInstance(AdminAddPriceActivity.this).getParkJsonObject("city_id"));
        HttpClient.getClient().sendGetMethod(request,this);
    }

    private void initUI() {
        titleBar = findViewById(R.id.titleBar);
        // Cleared because the first tab is the initial one; onClick sets the label again when tabs
        // change.
        titleBar.setRight_button_text("");
        titleBar.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                // Opens the price adjustment record screen.
                startActivity(new Intent(AdminAddPriceActivity.this,AdminAddPriceRecordActivity.class));
            }
        });
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        viewLine1 = findViewById(R.id.viewLine1);
        viewLine2 = findViewById(R.id.viewLine2);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view1:
                setClick(0);
                titleBar.setRight_button_text("");
                break;
            case R.id.view2:
                setClick(1);
                // The label is set only on the second tab and cleared on the first.
                titleBar.setRight_button_text("调价记录");
                break;
        }
    }

    /**
     * num 0 highlights the first tab and any other value highlights the second, then the matching
     * fragment is swapped in.
     */
    private void setClick(int num) {
        if(num == 0){
            tvTitle1.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            viewLine1.setVisibility(View.VISIBLE);
            tvTitle2.setTextColor(ContextCompat.getColor(this, R.color.textBlank));
            viewLine2.setVisibility(View.INVISIBLE);
        }else{
            tvTitle1.setTextColor(ContextCompat.getColor(this, R.color.textBlank));
            viewLine1.setVisibility(View.INVISIBLE);
            tvTitle2.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            viewLine2.setVisibility(View.VISIBLE);
        }
        setFragment(num);
    }

    private void setFragment(int num){
        if(num == 0){
            // A new fragment instance replaces the current one on every call, so tapping the
            // active tab again rebuilds it. commitAllowingStateLoss avoids an exception when this
            // runs after the activity state is saved, for example when the HTTP reply arrives
            // late.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, AddPrice1Fragment.newInstance()).commitAllowingStateLoss();
        }else{
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, AddPrice2Fragment.newInstance()).commitAllowingStateLoss();
        }
    }

    @Override
    public void httpResponse(int requestCode, int statusCode, JSONObject data) {
        // Any other status, or an error value other than 0 (-1 when the field is missing), is
        // ignored, and the screen stays without a fragment.
        if(statusCode == 200 && requestCode == HTTP_PARK_INFO){
            if(data.optInt("error",-1) == 0){
                // optJSONObject gives null when "data" is missing or not an object, and that null
                // is stored as is.
                JSONObject jsonObject = data.optJSONObject("data");
                MapsJsonData.getInstance(this).setMapsJsonObject(jsonObject);
                setClick(0);
            }
        }

    }
}
