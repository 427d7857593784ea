/*
 * Signs the user in. onCreate refills the form from the phone and password kept by SaveUserData
 * and runs the app-wide Bugly, push and OCR setup. A tap on buttonLogin posts both fields to
 * /receptionv2/login through HttpClient, with this activity as the HttpHandler. httpResponse
 * closes the loading dialog; on HTTP 200 with error 0 it stores the returned token, password and
 * phone and moves on to HomeActivity, and any other outcome shows a toast. A tap on tvLianXi dials
 * a fixed number through Tools.call.
 */
package com.ixletec.easy.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.MyApplication;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StringUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.orderList.HomeActivity;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpHandler {

    TextView buttonLogin;

    EditText etPhone;
    EditText etPass;

    TextView tvLianXi;

    /**
     * The request code sent with the login POST; httpResponse matches it to recognise the reply.
     */
    final int LOGIN = 1;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingDialog = new LoadingDialog(this);
        initUI();

        String phone = SaveUserData.getInstance(this).getPhone();
        String pass = SaveUserData.getInstance(this).getPass();
        // The form is prefilled only when a phone was saved, and the password is restored along
        // with it.
        if (!phone.isEmpty()) {
            etPhone.setText(phone);
            etPass.setText(pass);
        }

        MyApplication.instance.initBugly();
        MyApplication.instance.initPush();
        MyApplication.instance.initOCR();

    }

    private void initUI() {
        buttonLogin = findViewById(R.id.buttonLogin);
        tvLianXi = findViewById(R.id.tvLianXi);
        etPass = findViewById(R.id.etPass);
        etPhone = findViewById(R.id.etPhone);

        buttonLogin.setOnClickListener(this);
        tvLianXi.setOnClickListener(this);

        // Passes the label's own text, the bounds 6 and 12 and blue_4180e9 to StringUtils, then
        // shows the returned span in place of the plain text.
        SpannableStringBuilder spannableStringBuilder = StringUtils.getCharSequenceBuilder(tvLianXi.getText().toString(), 6, 12, ContextCompat.getColor(this,R.color.blue_4180e9));
        tvLianXi.setText(spannableStringBuilder);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                // ClickUtil.isValid decides, per button id, whether this tap may send a request.
                if (ClickUtil.isValid(R.id.buttonLogin)) {
                    sendLogin();
                }
                break;
            case R.id.tvLianXi:
                Tools.call(this,"4000000000");
                break;
        }
        
    }

    private void sendLogin() {
        // Shown here and dismissed first thing in httpResponse, so it closes whatever the HTTP
        // outcome.
        loadingDialog.show();
        PostHttpRequest request = new PostHttpRequest(LOGIN,"/receptionv2/login");
        request.addParam("phone",etPhone.getText().toString());
        request.addParam("password",etPass.getText().toString());
        HttpClient.getClient().sendPostMethod(request,this);
        
    }

    @Override
    public void httpResponse(int requestCode, int responseCode, JSONObject jsonObject) {
        loadingDialog.dismiss();
        if (responseCode == 200) {
            if (requestCode == LOGIN) {
                // A missing "error" field reads as -1, which falls to the last branch and shows
                // the raw code and message.
                int error = jsonObject.optInt("error",-1);
                String msg = jsonObject.optString("message");
                if (error == 0) {
                    String token = jsonObject.optString("data");
                    SaveUserData.getInstance(this).setToken(token);
                    // These are the values onCreate reads back to prefill the form next time.
                    SaveUserData.getInstance(this).setPass(etPass.getText().toString());
                    SaveUserData.getInstance(this).setPhone(etPhone.getText().toString());
                    // finish() takes the login screen off the back stack, so Back from
                    // HomeActivity does not return here.
                    finish();
                    startActivity(new Intent(this, HomeActivity.class));
                } else if (error == 10) {
                    ToastUtils.show(this,"手机号码格式错误");
                } else if (error == 11) {
                    ToastUtils.show(this,"密码错误");
                } else if (error == 12) {
                    ToastUtils.show(this,"账户已被禁用");
                } else {
                    ToastUtils.show(this,"error:" + error + "  msg:" + msg);
                }
            }
        } else if (responseCode == 404) {
            // Non-200 statuses are reported by code: 404 and 408 get their own messages, and any
            // other status is shown with its number.
            ToastUtils.show(this,"网络异常");
        } else if (responseCode == 408) {
            ToastUtils.show(this,"链接超时");
        } else {
            ToastUtils.show(this,"服务器异常 responseCode："+responseCode);
        }

    }
}
