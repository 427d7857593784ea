/*
 * Profile screen showing the user's name, phone and order counts, with entries to settings, park
 * management, feedback, a phone call and logout. onCreate registers with ActivityCollector, binds
 * views, then sends two POST requests back to back. Both share one loading dialog and one
 * httpResponse callback, which tells the replies apart by request code. Logout blanks the stored
 * token and password, finishes every collected activity and opens the login screen.
 */
package com.ixletec.easy.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.ActivityCollector;
import com.ixletec.easy.common.Constant;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.Administration.ParkAdministrationActivity;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.ui.setting.SettingActivity;
import com.ixletec.easy.widget.image.CircleImageView;
import com.ixletec.easy.widget.item.BAFSettingItem;

import org.json.JSONObject;

public class MeActivity extends BaseActivity implements View.OnClickListener, HttpHandler {
    /**
     * Request codes that let httpResponse tell apart the two replies sent from onCreate.
     */
    final int HTTP_INFO = 1, HTTP_NUMBER = 2;

    RelativeLayout viewPerson;
    TextView tvName, tvPhone;
    BAFSettingItem settingFeedBack, settingPhone, setting, parkMananger;
    TextView tvExit;
    LoadingDialog dialog;
    LinearLayout viewSuccess, viewSameDay;
    CircleImageView ivHead;
    TextView tvMonthPark1, tvMonthPark2, tvTest;

    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Registering here lets logout's ActivityCollector.finishAll close this screen together
        // with the others.
        ActivityCollector.addActivity(this);
        initUI();
        // Both requests show the same dialog, and whichever reply arrives first dismisses it.
        sendUserInfo();
        sendNumber();
    }

    private void initUI() {
        viewPerson = findViewById(R.id.viewPerson);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        settingFeedBack = findViewById(R.id.settingFeedBack);
        settingPhone = findViewById(R.id.settingPhone);
        tvExit = findViewById(R.id.tvExit);

        viewSuccess = findViewById(R.id.viewSuccess);
        viewSameDay = findViewById(R.id.viewSameDay);

        ivHead = findViewById(R.id.ivHead);

        tvMonthPark1 = findViewById(R.id.tvMonthPark1);
        tvMonthPark2 = findViewById(R.id.tvMonthPark2);
        tvTest = findViewById(R.id.tvTest);

        ivBack = findViewById(R.id.ivBack);

        setting = findViewById(R.id.setting);
        parkMananger = findViewById(R.id.parkMananger);

        viewPerson.setOnClickListener(this);
        settingFeedBack.setOnClickListener(this);
        settingPhone.setOnClickListener(this);
        tvExit.setOnClickListener(this);

        viewSuccess.setOnClickListener(this);
        viewSameDay.setOnClickListener(this);

        ivBack.setOnClickListener(this);

        setting.setOnClickListener(this);
        parkMananger.setOnClickListener(this);

        dialog = new LoadingDialog(this);

        // tvTest is shown only when the base URL equals one specific address; otherwise it takes
        // no space.
        if (Constant.URL_BASE.equals("http://www.valet-service.example")) {
            tvTest.setVisibility(View.VISIBLE);
        } else {
            tvTest.setVisibility(View.GONE);
        }
    }

    /**
     * The "info" type asks for profile data, which httpResponse hands to drawInfo.
     */
    private void sendUserInfo() {
        dialog.show();
        PostHttpRequest request = new PostHttpRequest(HTTP_INFO, "/receptionv2/valet",
                SaveUserData.getInstance(this).getToken());
        request.addParam("type", "info");
        HttpClient.getClient().sendPostMethod(request, this);
    }

    /**
     * Asks for order counts; the reply fills tvMonthPark1 and tvMonthPark2.
     */
    private void sendNumber() {
        dialog.show();
        PostHttpRequest request = new PostHttpRequest(HTTP_NUMBER, "/receptionv2/Staff",
                SaveUserData.getInstance(this).getToken());
        request.addParam("order_status", "order_number");
        HttpClient.getClient().sendPostMethod(request, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

            case R.id.parkMananger:
                startActivity(new Intent(this, ParkAdministrationActivity.class));
                break;

            case R.id.settingFeedBack:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.settingPhone:
                // Dials a fixed number through Tools.call.
                Tools.call(this, "4000000000");
                break;

            // A confirm dialog guards logout: the left button does nothing, and the right one logs
            // out.
            case R.id.tvExit:
                BafDialog bafDialog = new BafDialog(this);
                bafDialog.show();
                bafDialog.setTitleAndContent("提示", "是否退出登录？");
                bafDialog.setButton("取消", "确认");
                bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
                    @Override
                    public void dialogLeftHandler() {

                    }

                    @Override
                    public void dialogRightHandler() {
                        // Credentials are cleared before the activities are closed and the login
                        // screen is opened.
                        SaveUserData.getInstance(MeActivity.this).setToken("");
                        SaveUserData.getInstance(MeActivity.this).setPass("");
                        ActivityCollector.finishAll();
                        startActivity(new Intent(MeActivity.this, LoginActivity.class));
                    }
                });
                break;

            case R.id.viewSuccess:
                // ClickUtil.isValid gates each view id separately; the two entries open the same
                // screen with index 0 or 1.
                if (ClickUtil.isValid(R.id.viewSuccess))
                    startActivity(new Intent(this, MyOrderTimeActivity.class).putExtra("index", 0));
                break;

            case R.id.viewSameDay:
                if (ClickUtil.isValid(R.id.viewSameDay))
                    startActivity(new Intent(this, MyOrderTimeActivity.class).putExtra("index", 1));
                break;

            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void httpResponse(int requestCode, int responseCode, JSONObject response) {
        dialog.dismiss();
        // Replies other than 200 only dismiss the dialog and show nothing.
        if (responseCode == 200) {
            if (requestCode == HTTP_INFO) {
                int error = response.optInt("error", -1);
                if (error == 0) {
                    drawInfo(response.optJSONObject("data"));
                } else if (error == 4) {
                    ToastUtils.show(MeActivity.this, "您的账号禁用了，请联系客服");
                    finish();
                    startActivity(new Intent(MeActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.show(MeActivity.this, response.optString("message"));
                }
            }
            if (requestCode == HTTP_NUMBER) {
                int error = response.optInt("error", -1);
                if (error == 0) {
                    JSONObject object = response.optJSONObject("data");
                    if (object != null) {
                        // Missing keys read as 0; for example park_numbers 3 and pick_numbers 2
                        // show "5" in tvMonthPark1.
                        int monthPark = object.optInt("park_numbers");
                        int monthPickup = object.optInt("pick_numbers");

                        int allPark = object.optInt("all_park_numbers");
                        int allPickup = object.optInt("all_pick_numbers");

                        tvMonthPark1.setText((monthPark + monthPickup) + "");
                        tvMonthPark2.setText((allPark + allPickup) + "");
                    }
                }
            }
        }
    }

    /**
     * optString yields an empty string for a missing key, so absent fields clear the text views.
     */
    private void drawInfo(JSONObject data) {
        String name = data.optString("name");
        String phone = data.optString("phone");
        tvName.setText(name);
        tvPhone.setText(phone);
    }
}
