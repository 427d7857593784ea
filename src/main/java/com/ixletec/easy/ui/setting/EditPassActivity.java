/*
 * Screen for changing the signed-in user's password. The confirm button reads both password fields
 * and posts them with the saved token in one request. Because the activity passes itself as the
 * handler, the reply arrives in httpResponse, which turns it into toasts. A successful change
 * closes this screen and opens the login screen.
 */
package com.ixletec.easy.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONObject;

public class EditPassActivity extends BaseActivity implements HttpHandler, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pass);
        // initUI must run after setContentView, because the findViewById calls inside it need the
        // inflated layout.
        initUI();
    }

    private void initUI() {
        TitleBarView barView = findViewById(R.id.barView);
        // Only the left title-bar button acts, finishing the screen; the center and right
        // callbacks do nothing.
        barView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        RoundTextView tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvOk is the only view registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.tvOk) {
            sendEditPass();
        }
    }

    private void sendEditPass() {
        EditText etNew1 = findViewById(R.id.etNew1);
        EditText etNew2 = findViewById(R.id.etNew2);

        // The request id 1 comes back as requestType in httpResponse, which only reads replies for
        // id 1. The token stored by SaveUserData authenticates the call.
        PostHttpRequest httpRequest = new PostHttpRequest(1, "/receptionv2/valet",
                SaveUserData.getInstance(this).getToken());
        httpRequest.addParam("type", "cipher");
        // Both fields are sent as typed, with no local check that they match or are non-empty. The
        // server's error code decides the feedback.
        httpRequest.addParam("password", etNew1.getText().toString());
        httpRequest.addParam("confirmpass", etNew2.getText().toString());
        HttpClient.getClient().sendPostMethod(httpRequest, this);
    }


    @Override
    public void httpResponse(int requestType, int responseCode, JSONObject responseJson) {
        if (responseCode == 200) {
            if (requestType == 1) {
                // A reply without "error" gives -1, which matches no branch, so no toast appears.
                int error = responseJson.optInt("error", -1);
                if (error == 0) {
                    ToastUtils.show(this, "修改成功");
                    // Finishing before starting LoginActivity removes this screen from the back
                    // stack after a successful change.
                    finish();
                    startActivity(new Intent(EditPassActivity.this, LoginActivity.class));
                } else if (error == 12) {
                    ToastUtils.show(this, "密码必传");
                } else if (error == 13) {
                    ToastUtils.show(this, "密码和确认密码不一致");
                } else if (error == 14) {
                    ToastUtils.show(this, "密码修改失败");
                }
            }
        } else if (responseCode == 404) {
            ToastUtils.show(this, "网络异常");
        } else if (responseCode == 408) {
            ToastUtils.show(this, "链接超时");
        } else {
            ToastUtils.show(this, "服务器异常 responseCode：" + responseCode);
        }
    }
}
