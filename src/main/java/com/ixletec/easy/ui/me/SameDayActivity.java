/*
 * Fetches a simple order list once when the screen opens: sendStock sends a GET with the saved
 * token, and httpResponse shows the total and binds a new SameDayAdapter to the returned data
 * array.
 */
package com.ixletec.easy.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.LoadingDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.me.adapter.SameDayAdapter;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SameDayActivity extends BaseActivity implements HttpHandler {

    /**
     * Request code matched in httpResponse.
     */
    final int HTTP_STOCK = 1;

    RecyclerView recyclerView;
    TextView tvCount;
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_day);

        dialog = new LoadingDialog(this);

        initUI();
        sendStock();
    }

    private void initUI() {

        TitleBarView titleBarView = findViewById(R.id.titleBarView);
        titleBarView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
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

        recyclerView = findViewById(R.id.recyclerView);
        // No adapter is set here; the list stays empty until a successful reply creates one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCount = findViewById(R.id.tvCount);

    }

    private void sendStock() {

        // Shown until httpResponse dismisses it, which happens for every reply before any checks.
        dialog.show();

        GetHttpRequest request = new GetHttpRequest(
                HTTP_STOCK,
                "/receptionv2/SimpleOrder",
                SaveUserData.getInstance(this).getToken());

        HttpClient.getClient().sendGetMethod(request, this);

    }

    @Override
    public void httpResponse(int requestCode, int code, JSONObject body) {

        // Only a 200 reply carries a body; then the "error" field decides.
        dialog.dismiss();

        if (requestCode == HTTP_STOCK && code == 200) {

            // A missing error field reads as -1, so only an explicit 0 counts as success.
            int error = body.optInt("error", -1);

            if (error == 0) {

                int total = body.optJSONObject("data").optInt("total");
                tvCount.setText("订单总数：" + total);

                // A fresh adapter is attached for each successful reply; if the data array is
                // absent, the view keeps whatever adapter it had.
                JSONArray jsonArray = body.optJSONObject("data").optJSONArray("data");
                if (jsonArray != null) {
                    SameDayAdapter adapter = new SameDayAdapter(jsonArray);
                    recyclerView.setAdapter(adapter);
                }

            }

        }

    }

}
