/*
 * Full-screen picker that shows JSON items in a three-column grid and lets the user check any
 * number of them. setJsonArray marks preselected items with an "isCheck" flag on the caller's
 * objects, and each tap toggles that flag. Submit passes every checked item to the
 * AdminDialogInterface listener and then closes. The title bar's left button closes without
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
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.adminDialog.adapter.AdminSelect2Adapter;
import com.ixletec.easy.widget.titleBar.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;

public class AdminSelect3Dialog extends Dialog implements View.OnClickListener, RecyclerItemInterface {
    /**
     * Receives the checked items on Submit. When it is null, Submit only dismisses.
     */
    public AdminDialogInterface adminSelect3Handler;
    RoundTextView tvSubmit;
    RecyclerView recyclerView;
    /**
     * Comma-separated titles to preselect. It stays empty unless passed to the two-argument
     * constructor.
     */
    String checkedTitles = "";
    JSONArray jsonArray;
    AdminSelect2Adapter adapter;
    TitleBarView titleBar;

    public AdminSelect3Dialog(Context context) {
        super(context, R.style.dialog);
    }

    public AdminSelect3Dialog(Context context, String checkedTitles) {
        super(context, R.style.dialog);
        this.checkedTitles = checkedTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_select3_dialog);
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

        // The left title-bar button acts as cancel and closes without calling the handler. Center
        // and right taps do nothing.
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
     * Resets all flags, then checks items whose title matches an entry in the comma-separated
     * checkedTitles. Matching is exact, with no trimming. Items must all be JSONObjects. Call after
     * show(), since recyclerView is bound in onCreate.
     */
    public void setJsonArray(JSONArray iArray) {
        if (iArray != null) {
            for (int i = 0; i < iArray.length(); i++) {
                try {
                    iArray.optJSONObject(i).put("isCheck", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.checkedTitles != null) {
                String[] titles = this.checkedTitles.split(",");
                for (int i = 0; i < titles.length; i++) {
                    for (int j = 0; j < iArray.length(); j++) {
                        if (titles[i].equals(iArray.optJSONObject(j).optString("title"))) {
                            try {
                                iArray.optJSONObject(j).put("isCheck", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Kept by reference, so the toggles below write into the caller's objects.
            this.jsonArray = iArray;
            adapter = new AdminSelect2Adapter(iArray);
            adapter.setRecyclerViewItem(this);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Needs titleBar, so, like setJsonArray, it works only after onCreate has run.
     */
    public void setTitle(String title) {
        titleBar.setTitle_text(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                if (adminSelect3Handler != null) {
                    // Collects checked items in list order; checked A and C out of A, B, C gives
                    // [A, C]. Nothing checked gives an empty array.
                    JSONArray backJsonArray = new JSONArray();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (jsonArray.optJSONObject(j).optBoolean("isCheck")) {
                            backJsonArray.put(jsonArray.optJSONObject(j));
                        }
                    }
                    adminSelect3Handler.adminDialogInterface(backJsonArray);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void recyclerItemForIndex(int index) {
        // Toggles only the tapped item and keeps the other selections, so any number can be
        // checked.
        if (jsonArray.optJSONObject(index).optBoolean("isCheck")) {
            try {
                jsonArray.optJSONObject(index).put("isCheck", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonArray.optJSONObject(index).put("isCheck", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rebinds all rows so the grid reflects the changed flag.
        adapter.notifyDataSetChanged();
    }

    public void setAdminSelectHandler(AdminDialogInterface listener) {
        this.adminSelect3Handler = listener;
    }
}
