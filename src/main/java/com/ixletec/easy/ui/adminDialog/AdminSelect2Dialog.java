/*
 * Shows a list of JSON items as a three-column grid in a dialog and lets the user pick one or
 * several of them. setJsonArray gives each item an "isCheck" flag, and must be called after the
 * dialog is shown because the views are bound in onCreate. Taps arrive through
 * recyclerItemForIndex and change the flags on the caller's own objects. In multi-select mode,
 * Submit gathers the checked items for an AdminDialogInterface listener. In single-select mode, an
 * AdminDialog2Interface listener gets the one tapped item.
 */
package com.ixletec.easy.ui.adminDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.adminDialog.adapter.AdminSelect2Adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSelect2Dialog extends Dialog implements View.OnClickListener, RecyclerItemInterface {
    public AdminDialogInterface dialogInterface;
    public AdminDialog2Interface dialog2Interface;
    TextView tvTitle;
    String checkedTitles = "";
    ImageView ivClose;
    TextView tvClose;
    RoundTextView tvSubmit;
    RecyclerView recyclerView;
    JSONArray jsonArray;
    JSONArray backJson;
    /**
     * Item from the last single-select tap. It stays null in multi-select mode, and it is what
     * Submit passes to dialog2Interface.
     */
    JSONObject backJsonObject;
    AdminSelect2Adapter adapter;
    /**
     * True toggles each tapped item on its own. False clears all other flags on every tap, so only
     * the tapped item stays checked.
     */
    boolean isMoreSelect;

    public AdminSelect2Dialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * checkedTitles is a comma-separated list of item titles to preselect. This constructor
     * turns on multi-select. The one-argument constructor leaves it off.
     */
    public AdminSelect2Dialog(Context context, String checkedTitles) {
        super(context, R.style.dialog);
        this.checkedTitles = checkedTitles;
        isMoreSelect = true;
    }

    /**
     * Lets the caller choose the mode explicitly while still passing titles to preselect.
     */
    public AdminSelect2Dialog(Context context, String checkedTitles, boolean isMoreSelect) {
        super(context, R.style.dialog);
        this.checkedTitles = checkedTitles;
        this.isMoreSelect = isMoreSelect;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_select2_dialog);
        // The dialog is full width with a height sized to its content, and the window background
        // is transparent, so only the layout's own drawing shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        this.initUI();
    }

    private void initUI() {
        tvSubmit = findViewById(R.id.tvSubmit);
        ivClose = findViewById(R.id.ivClose);
        tvClose = findViewById(R.id.tvClose);
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);

        // Three items per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);

        ivClose.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Clears every flag first so flags left from an earlier use of the same objects don't carry
     * over. It then checks each item whose title exactly matches one of the comma-separated
     * checkedTitles; for example, "A,C" over titles A, B, C checks A and C. The array is kept by
     * reference and its objects are changed in place. A null array is ignored, and the previous
     * adapter stays.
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
            this.jsonArray = iArray;
            adapter = new AdminSelect2Adapter(iArray);
            adapter.setRecyclerViewItem(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon and close text both just dismiss. Submit reports results before
        // dismissing.
        switch (v.getId()) {
            case R.id.ivClose:
            case R.id.tvClose:
                dismiss();
                break;
            case R.id.tvSubmit:
                if (this.dialogInterface != null) {
                    // Built fresh on each Submit and kept in source order. With B and C checked
                    // out of A, B, C, the listener receives [B, C], or an empty array if nothing
                    // is checked.
                    backJson = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optBoolean("isCheck")) {
                            backJson.put(jsonArray.optJSONObject(i));
                        }
                    }
                    this.dialogInterface.adminDialogInterface(backJson);
                }
                // Set only by a single-select tap, so in multi-select mode this listener is not
                // called from Submit.
                if (this.dialog2Interface != null && this.backJsonObject != null) {
                    this.dialog2Interface.adminDialogInterface(backJsonObject);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void recyclerItemForIndex(int index) {
        // Multi-select flips only the tapped item's flag; tapping a checked item unchecks it.
        if (isMoreSelect) {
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
            // Rebinds every row so the grid reflects the new flags.
            adapter.notifyDataSetChanged();
        } else {
            // Single-select clears all flags, then checks and remembers the tapped item.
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
            this.backJsonObject = jsonArray.optJSONObject(index);
            adapter.notifyDataSetChanged();
            // With a single-item listener set, the choice is delivered and the dialog closes on
            // the tap itself. Without one, the dialog stays open until Submit or close.
            if (this.dialog2Interface != null && this.backJsonObject != null) {
                this.dialog2Interface.adminDialogInterface(this.backJsonObject);
                dismiss();
            }
        }
    }

    public void setAdminSelectHandler(AdminDialogInterface listener) {
        this.dialogInterface = listener;
    }

    public void setAdminSelectHandler2(AdminDialog2Interface listener) {
        this.dialog2Interface = listener;
    }
}
