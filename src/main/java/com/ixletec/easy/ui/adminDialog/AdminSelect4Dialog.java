/*
 * Full-screen single-choice picker that shows JSON items in a three-column grid. setJsonArray
 * checks the item whose title equals checkedTitle. A tap then checks only the tapped item, hands
 * it to the AdminDialog2Interface listener and closes the dialog. Submit delivers the last tapped
 * item if there is one and closes either way. The title bar's left button closes without
 * reporting.
 */
package com.ixletec.easy.ui.adminDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.adminDialog.adapter.AdminSelect2Adapter;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSelect4Dialog extends Dialog implements View.OnClickListener, RecyclerItemInterface {
    public AdminDialog2Interface adminSelect4Handler;
    RoundTextView tvSubmit;
    RecyclerView recyclerView;
    /**
     * A single title to preselect, not a comma-separated list.
     */
    String checkedTitle = "";
    JSONArray jsonArray;
    /**
     * Item chosen by the last tap. It is null until the user taps, so pressing Submit before any
     * tap reports nothing.
     */
    JSONObject backJson;
    AdminSelect2Adapter adapter;
    TitleBarView titleBar;

    public AdminSelect4Dialog(Context context) {
        super(context, R.style.dialog);
    }

    public AdminSelect4Dialog(Context context, String checkedTitle) {
        super(context, R.style.dialog);
        this.checkedTitle = checkedTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_select4_dialog);
        // Fills the whole screen on a white window background.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setCanceledOnTouchOutside(true);
        this.initUI();
    }

    private void initUI() {
        tvSubmit = findViewById(R.id.tvSubmit);
        recyclerView = findViewById(R.id.recyclerView);
        titleBar = findViewById(R.id.titleBar);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);

        tvSubmit.setOnClickListener(this);

        // The left button closes without reporting; the center and right buttons do nothing.
        titleBar.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Unlike the other pickers, checkedTitle is compared whole, not split on commas. It must not be
     * null, or equals throws. Each item is set to true or false in one pass.
     */
    public void setJsonArray(JSONArray iArray) {
        if (iArray != null) {
            for (int i = 0; i < iArray.length(); i++) {
                if (checkedTitle.equals(iArray.optJSONObject(i).optString("title"))) {
                    try {
                        iArray.optJSONObject(i).put("isCheck", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iArray.optJSONObject(i).put("isCheck", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Kept by reference, so later taps write their flags into the caller's objects.
            this.jsonArray = iArray;
            adapter = new AdminSelect2Adapter(iArray);
            adapter.setRecyclerViewItem(this);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Works only after onCreate has bound titleBar.
     */
    public void setTitle(String title) {
        titleBar.setTitle_text(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                if (adminSelect4Handler != null) {
                    // Preselecting by title does not set backJson, so the handler is called only
                    // if the user tapped an item.
                    if (backJson != null) {
                        adminSelect4Handler.adminDialogInterface(backJson);
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void recyclerItemForIndex(int index) {
        // Clears every flag so only the tapped item stays checked, replacing any preselection.
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                jsonArray.optJSONObject(j).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonArray.optJSONObject(index).put("isCheck", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backJson = jsonArray.optJSONObject(index);
        // The tap is the choice: the item goes to the handler at once, and dismiss runs whether or
        // not a handler is set. Submit therefore only matters before any tap.
        if (adminSelect4Handler != null && backJson != null) {
            adminSelect4Handler.adminDialogInterface(backJson);
        }
        dismiss();
    }

    public void setAdminSelectHandler(AdminDialog2Interface listener) {
        this.adminSelect4Handler = listener;
    }
}
