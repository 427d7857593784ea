/*
 * Lists the price-adjustment entries cached in the MapsJsonData singleton under
 * "adjust_price_list" and lets an admin flip each entry's is_del or is_show flag or open it for
 * editing. The adapter reports taps through recyclerItemForIndex with a type code. Types 0 and 1
 * ask for confirmation, then sendDel or sendHide post the row's fields with the chosen flag
 * inverted to /receptionv2/maps. Both senders record the row and payload in sentRow and sentPrice
 * before sending. httpResponse matches the reply by request code and copies the sent flag into the
 * cached row through keepSent, so the list changes only after the server accepts. Only the most
 * recent pair is kept, so a reply always applies to whatever was sent last.
 */
package com.ixletec.easy.ui.Administration;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.adapter.AdminPriceRecordAdapter;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddPriceRecordActivity extends BaseActivity implements RecyclerItemInterface5, HttpHandler {
    RecyclerView recyclerView;
    /**
     * Request codes that HttpClient passes back as the type argument of httpResponse, so one
     * handler can tell a delete-toggle reply from a hide-toggle reply.
     */
    final int HTTP_DEL = 1;
    final int HTTP_HIDE = 2;
    /** The row and the payload of the last toggle sent; an accepted reply stores its flag in the row. */
    JSONObject sentRow;
    JSONObject sentPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_price_record);
        initUI();
    }

    private void initUI() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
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

            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When the cached map data has no "adjust_price_list", no adapter is attached and the list
        // stays empty. No taps can then arrive, so the later handlers, which assume the array
        // exists, are never reached.
        JSONArray adjustArr = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("adjust_price_list");
        if (adjustArr != null) {
            AdminPriceRecordAdapter adapter = new AdminPriceRecordAdapter(adjustArr);
            recyclerView.setAdapter(adapter);
            adapter.setRecyclerItemHandler(this);
        }
    }

    @Override
    public void recyclerItemForIndex(int index, int type) {
        // The row is looked up again by position in the singleton's array, so the index the
        // adapter reports must still match that array.
        JSONObject infoObj = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("adjust_price_list").optJSONObject(index);
        if (type == 0) {
            BafDialog dialog = new BafDialog(getContext());
            dialog.show();
            dialog.setButton("取消", "确认");
            // The prompt follows the current flag: 1 asks whether to disable, and any other value,
            // including a missing field read as 0, asks whether to enable.
            if (infoObj.optInt("is_del") == 1) {
                dialog.setContent("是否禁用？");
            } else {
                dialog.setContent("是否开启？");
            }
            dialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogRightHandler() {
                    sendDel(index);
                }

                @Override
                public void dialogLeftHandler() {

                }
            });
        }
        // 隐藏调节
        if (type == 1) {
            BafDialog dialog = new BafDialog(getContext());
            dialog.show();
            dialog.setButton("取消", "确认");
            if (infoObj.optInt("is_show") == 1) {
                dialog.setContent("是否隐藏？");
            } else {
                dialog.setContent("是否显示？");
            }
            dialog.setDialogHandler(new BafDialog.DialogHandler() {
                @Override
                public void dialogRightHandler() {
                    sendHide(index);
                }

                @Override
                public void dialogLeftHandler() {

                }
            });
        }
        // 编辑跳转
        if (type == 2) {
            // Only the list position is passed, not the row itself.
            Intent intent = new Intent(getContext(), AdminAddPriceEditActivity.class).putExtra("index", index);
            startActivity(intent);
        }
    }

    private void sendHide(int index) {
        JSONObject infoObj = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("adjust_price_list").optJSONObject(index);
        JSONObject adjust_price = new JSONObject();
        try {
            adjust_price.put("lot_type", infoObj.optString("lot_type"));
            adjust_price.put("act_type", infoObj.optString("act_type"));
            adjust_price.put("service_type", infoObj.optString("service_type"));

            // service_type "1" sends the money fields. Any other value, including a missing one
            // that optString turns into "", sends the help_money fields.
            if (infoObj.optString("service_type").equals("1")) {
                adjust_price.put("money_type", infoObj.optString("money_type"));
                adjust_price.put("money", infoObj.optString("money"));
            } else {
                adjust_price.put("help_money_type", infoObj.optString("help_money_type"));
                adjust_price.put("help_money", infoObj.optString("help_money"));
            }
            adjust_price.put("id", infoObj.optString("id"));
            // Flips the flag: a stored 1 is sent as "9", and any other value (9, 0 or missing) is
            // sent as "1".
            if (infoObj.optInt("is_show") == 1) {
                adjust_price.put("is_show", "9");
            } else {
                adjust_price.put("is_show", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both toggles use the same map_state "6". The server can tell them apart only by which
        // flag key the adjust_price payload carries.
        PostHttpRequest request = new PostHttpRequest(HTTP_HIDE, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        request.addParam("map_state", "6");
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        request.addParam("adjust_price", adjust_price);
        // Set before sending so httpResponse can find the row this request changes.
        sentRow = infoObj;
        sentPrice = adjust_price;
        HttpClient.getClient().sendPostMethod(request, this);
    }

    private void sendDel(int index) {
        JSONObject infoObj = MapsJsonData.getInstance(this).getMapsJsonObject().optJSONArray("adjust_price_list").optJSONObject(index);
        JSONObject adjust_price = new JSONObject();
        try {
            adjust_price.put("lot_type", infoObj.optString("lot_type"));
            adjust_price.put("act_type", infoObj.optString("act_type"));
            adjust_price.put("service_type", infoObj.optString("service_type"));

            if (infoObj.optString("service_type").equals("1")) {
                adjust_price.put("money_type", infoObj.optString("money_type"));
                adjust_price.put("money", infoObj.optString("money"));
            } else {
                adjust_price.put("help_money_type", infoObj.optString("help_money_type"));
                adjust_price.put("help_money", infoObj.optString("help_money"));
            }
            adjust_price.put("id", infoObj.optString("id"));
            // Same flip as sendHide: 1 becomes "9", and anything else becomes "1".
            if (infoObj.optInt("is_del") == 1) {
                adjust_price.put("is_del", "9");
            } else {
                adjust_price.put("is_del", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostHttpRequest request = new PostHttpRequest(HTTP_DEL, "/receptionv2/maps", SaveUserData.getInstance(getContext()).getToken());
        request.addParam("map_type", "map_info");
        request.addParam("map_state", "6");
        request.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
        request.addParam("adjust_price", adjust_price);
        sentRow = infoObj;
        sentPrice = adjust_price;
        HttpClient.getClient().sendPostMethod(request, this);
    }

    @Override
    public void httpResponse(int type, int status, JSONObject jsonObject) {
        // Non-200 replies are dropped without a message. A successful reply stores the sent flag in
        // the cached row and redraws the list.
        if (status == 200) {
            // 删除
            if (type == HTTP_DEL) {
                // A missing "error" field defaults to -1, so only an explicit 0 counts as success.
                // On failure the cached row stays as it was.
                if (jsonObject.optInt("error", -1) == 0) {
                    keepSent("is_del");
                    ToastUtils.show(getContext(), "操作完成");
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }
            if (type == HTTP_HIDE) {
                if (jsonObject.optInt("error", -1) == 0) {
                    keepSent("is_show");
                    ToastUtils.show(getContext(), "操作完成");
                } else {
                    ToastUtils.show(this, jsonObject.optString("message"));
                }
            }

        }
    }

    private void keepSent(String key) {
        try {
            // Stores the flag as a string, e.g. "9". optInt in recyclerItemForIndex still parses
            // it as 9, so the next tap on this row offers the opposite action.
            sentRow.put(key, sentPrice.optString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getAdapter() is non-null here because requests can only start from adapter taps, which
        // exist only after an adapter was set.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
