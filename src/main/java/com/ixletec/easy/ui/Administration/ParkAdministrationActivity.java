/*
 * Shows the parks linked to the logged-in account as a horizontally snapping card carousel and
 * opens editor screens for the park on the centred card. sendParkList posts the session token, and
 * httpResponse fills the count label, builds the adapter from the "park" array and selects the
 * first park. Each selection is written both to parkJson and to the shared ParkJsonData instance,
 * and the page-change listener later updates the same pair. The editor intents carry only an
 * is_add flag, not park data. Scroll and layout listeners scale the cards so the centred one is
 * full size and its neighbours are 90%.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundRelativeLayout;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.Administration.adapter.AdministrationParkAdapter;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.admin.AdminIconItemView;
import com.ixletec.easy.widget.recyclerPager.RecyclerViewPager;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkAdministrationActivity extends BaseActivity implements View.OnClickListener, HttpHandler, RecyclerItemInterface {
    /**
     * Request flag sent with the list request and echoed back to httpResponse, which uses it to
     * recognise the list reply.
     */
    final int HTTP_LIST = 1;
    RecyclerViewPager recyclerView;
    /**
     * valetJson is the "data" object of the last successful list reply. parkJson is the selected
     * park; it stays null until a reply selects one, and onClick uses that null to block the
     * editor buttons.
     */
    JSONObject valetJson, parkJson;
    AdminIconItemView baseView, qualificationsView, uploadView, configureView, addPriceView;
    TextView tvAll;
    RoundRelativeLayout viewAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_administration);
        initUI();
        // initUI must run first, because httpResponse writes into tvAll and recyclerView.
        sendParkList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a new park is added ParkJsonData is emptied; the list is fetched again so the new
        // park shows and a current park is set.
        if (ParkJsonData.getInstance(this).getParkJsonObject() == null)
            sendParkList();
    }

    private void initUI() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The right title button passes a fixed number string to Tools.call.
                Tools.call(ParkAdministrationActivity.this, "4000000000");
            }

            @Override
            public void onCenterClick() {

            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);

        // The snap helper settles each fling with one card centred, which the scale maths below
        // and the pager's page positions rely on.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = recyclerView.getChildCount();
                // Every card is taken to be as wide as the first visible child. padding is the gap
                // left on each side when one card is centred; with a 1080 px list and 900 px cards
                // it is 90.
                int width = recyclerView.getChildAt(0).getWidth();
                int padding = (recyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往左 从 padding 到 -(v.getWidth()-padding) 的过程中，由大到小
                    if (v.getLeft() <= padding) {
                        float rate;
                        if (v.getLeft() >= padding - v.getWidth()) {
                            // Scale shrinks as a card slides left past the centre. With padding 90
                            // and width 900, left = -360 gives rate (90 + 360) / 900 = 0.5 and
                            // scale 0.95. Any left below -810 clamps rate to 1, giving scale 0.9.
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        //往右 从 padding 到 recyclerView.getWidth()-padding 的过程中，由大到小
                        float rate;
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            // Scale grows from 0.9 at left = 990 (list width minus padding) to 1.0
                            // at left = 90, where rate is (990 - 90) / 900 = 1. A card at left =
                            // 540 gets rate 0.5 and scale 0.95; past 990 the rate is 0.
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 0;
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //布局变化时缩小当前页两侧的item
                if (recyclerView.getChildCount() < 3) {
                    if (recyclerView.getChildAt(1) != null) {
                        // With only two children on screen, on the first page the neighbour is
                        // child 1; otherwise the later card is current and child 0 is the
                        // neighbour.
                        if (recyclerView.getCurrentPosition() == 0) {
                            View v1 = recyclerView.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = recyclerView.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                } else {
                    // With three or more children, child 1 is taken as the centred card, and
                    // children 0 and 2 are its shrunken neighbours.
                    if (recyclerView.getChildAt(0) != null) {
                        View v0 = recyclerView.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.9f);
                    }
                    if (recyclerView.getChildAt(2) != null) {
                        View v2 = recyclerView.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.9f);
                    }
                }
            }
        });

        recyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        // newPosition indexes the same "park" array the adapter was built from, so
                        // page and park stay aligned. Any exception leaves the previous selection
                        // in place.
                        parkJson = valetJson.optJSONArray("park").optJSONObject(newPosition);
                        ParkJsonData.getInstance(ParkAdministrationActivity.this).addParkJsonObject(parkJson);
                    } catch (Exception e) {

                    }
                }
            }
        });

        baseView = findViewById(R.id.baseView);
        qualificationsView = findViewById(R.id.qualificationsView);
        uploadView = findViewById(R.id.uploadView);
        configureView = findViewById(R.id.configureView);
        addPriceView = findViewById(R.id.addPriceView);
        tvAll = findViewById(R.id.tvAll);
        viewAdd = findViewById(R.id.viewAdd);

        baseView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        qualificationsView.setOnClickListener(this);
        configureView.setOnClickListener(this);
        addPriceView.setOnClickListener(this);
        viewAdd.setOnClickListener(this);
    }


    /**
     * Posts type=info to /receptionv2/valet with the saved token. The reply arrives in
     * httpResponse tagged with HTTP_LIST.
     */
    private void sendParkList() {
        PostHttpRequest postHttpRequest = new PostHttpRequest(HTTP_LIST, "/receptionv2/valet", SaveUserData.getInstance(this).getToken());
        postHttpRequest.addParam("type", "info");
        HttpClient.getClient().sendPostMethod(postHttpRequest, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewAdd:
                // Adding a park needs no selection, so this button always opens
                // AdminBaseMainActivity with is_add true.
                startActivity(new Intent(this, AdminBaseMainActivity.class).putExtra("is_add", true));
                break;
            case R.id.baseView:
                // Every editor button below needs a selected park; without one, each shows the
                // same toast instead of opening its screen.
                if (parkJson != null)
                    startActivity(new Intent(this, AdminBaseMainActivity.class).putExtra("is_add", false));
                else
                    ToastUtils.show(getContext(), "没有关联车场");
                break;
            case R.id.qualificationsView:
                if (parkJson != null)
                    startActivity(new Intent(this, AdminQualificationActivity.class).putExtra("is_add", false));
                else
                    ToastUtils.show(getContext(), "没有关联车场");
                break;
            case R.id.configureView:
                if (parkJson != null)
                    startActivity(new Intent(this, AdminEditPriceActivity.class).putExtra("is_add", false));
                else
                    ToastUtils.show(getContext(), "没有关联车场");
                break;
            case R.id.addPriceView:
                if (parkJson != null)
                    startActivity(new Intent(this, AdminAddPriceActivity.class));
                else
                    ToastUtils.show(getContext(), "没有关联车场");
                break;
            case R.id.uploadView:
                if (parkJson != null)
                    startActivity(new Intent(this, AdminEditImageActivity.class).putExtra("is_add", false));
                else
                    ToastUtils.show(getContext(), "没有关联车场");
                break;
        }
    }

    @Override
    public void httpResponse(int flag, int httpCode, JSONObject json) {
        // Only a 200 reply carrying this flag and "error" == 0 is processed. A missing "error"
        // defaults to -1, so that reply is ignored.
        if (httpCode == 200) {
            if (flag == HTTP_LIST) {
                if (json.optInt("error", -1) == 0) {
                    valetJson = json.optJSONObject("data");
                    int park_counts = valetJson.optInt("park_counts");
                    // The label uses the server's park_counts value, not the length of the "park"
                    // array.
                    tvAll.setText("共关联" + park_counts + "家车场");
                    JSONArray parkArr = valetJson.optJSONArray("park");
                    if (null != parkArr) {
                        AdministrationParkAdapter administrationParkAdapter = new AdministrationParkAdapter(parkArr);
                        administrationParkAdapter.setRecyclerItemHandler(this);
                        recyclerView.setAdapter(administrationParkAdapter);
                    }
                    // The first park is selected to match the carousel's starting page. If the
                    // array is missing, a toast is shown and parkJson keeps its earlier value.
                    if (valetJson.optJSONArray("park") != null) {
                        parkJson = valetJson.optJSONArray("park").optJSONObject(0);
                        ParkJsonData.getInstance(this).addParkJsonObject(parkJson);
                    } else {
                        ToastUtils.show(getContext(), "没有关联车场，请联系技术");
                    }
                }
            }
        }
    }

    @Override
    public void recyclerItemForIndex(int index) {

    }
}
