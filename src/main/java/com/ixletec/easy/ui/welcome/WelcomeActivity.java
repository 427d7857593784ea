/*
 * Launch screen that decides where the user goes next. Until the privacy flag is stored, it shows
 * a consent dialog and queues nothing. After consent it waits briefly, then either opens login or
 * signs in with the saved phone and password. mHandler carries the choice: what 1 means go to
 * login, and any other value calls sendToHome. Every path that continues ends by finishing this
 * activity and starting LoginActivity or HomeActivity.
 */
package com.ixletec.easy.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.PrivacyPolicyDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.ui.orderList.HomeActivity;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * The Handler is created when the activity is constructed, so its delayed messages run on the
     * main thread, where starting activities is allowed.
     */
    Handler mHandler = new Handler(message -> {
        if (message.what == 1) {
            finish();
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        } else {
            sendToHome();
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // When consent has not been stored, nothing is queued until the user answers the dialog.
        if (!SaveUserData.getInstance(this).getPrivacyPolicy()) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
            dialog.show();
            dialog.setPrivacyPolicyHandler(new PrivacyPolicyDialog.PrivacyPolicyHandler() {
                @Override
                public void privacyPolicyOkOnClick() {
                    // Accepting in the first dialog records consent and always goes to login after
                    // 1000 ms, even if a password is saved.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 1000);
                    SaveUserData.getInstance(WelcomeActivity.this).setPrivacyPolicy(true);
                }

                @Override
                public void privacyPolicyCancelOnClick() {
                    // Declining does not close the screen directly; it opens a second prompt
                    // instead.
                    openCloseDialog();
                }
            });
        } else {
            // An empty saved password rules out auto sign-in, so login follows after 2000 ms.
            // Otherwise what 2 fires after 1400 ms and calls sendToHome.
            if (SaveUserData.getInstance(this).getPass().isEmpty()) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 2000);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                mHandler.sendMessageDelayed(msg, 1400);
            }
        }
    }

    private void openCloseDialog() {
        BafDialog dialog = new BafDialog(this);
        dialog.show();
        dialog.setTitle("温馨提示");
        dialog.setButton("不同意", "同意");
        dialog.setContent("需要同意《个人信息保护指引》后我们才能继续为您提供服务");
        dialog.setDialogHandler(new BafDialog.DialogHandler() {
            @Override
            public void dialogLeftHandler() {
                // Declining again finishes the activity without opening any other screen.
                finish();
            }

            @Override
            public void dialogRightHandler() {
                // Agreeing here stores consent and then makes the same password-based choice and
                // delays as onCreate's consented branch.
                SaveUserData.getInstance(WelcomeActivity.this).setPrivacyPolicy(true);
                if (SaveUserData.getInstance(WelcomeActivity.this).getPass().isEmpty()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 2000);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    mHandler.sendMessageDelayed(msg, 1400);
                }
            }
        });
    }

    private void sendToHome() {
        // No token is sent, because this call is what obtains one.
        PostHttpRequest httpRequest = new PostHttpRequest(1, "/receptionv2/login");
        httpRequest.addParam("phone", SaveUserData.getInstance(this).getPhone());
        httpRequest.addParam("password", SaveUserData.getInstance(this).getPass());
        HttpClient.getClient().sendPostMethod(httpRequest, new HttpHandler() {
            @Override
            public void httpResponse(int requestType, int responseCode, JSONObject responseJson) {
                if (responseCode == 200) {
                    // A missing "error" gives -1 and leads to the login screen, just like any
                    // other non-zero code or a non-200 response.
                    int error = responseJson.optInt("error", -1);
                    if (error == 0) {
                        // The "data" string is stored as the token, which later requests such as
                        // the password change in EditPassActivity read back through SaveUserData.
                        String token = responseJson.optString("data");
                        SaveUserData.getInstance(WelcomeActivity.this).setToken(token);
                        finish();
                        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                    } else {
                        finish();
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                } else {
                    finish();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
