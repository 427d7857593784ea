/*
 * Shows the objects of a JSONArray in a three-column grid and lets the user toggle any number of
 * them, keeping each item's selection in an "isCheck" flag written into the caller's objects.
 * setJsonArray clears all flags, checks the items named in checkedTitles and hands the same array
 * to the adapter. Each tap toggles one flag and redraws the list. Submit sends the checked
 * objects, in list order, to dialogInterface and closes; the close controls only dismiss.
 */
package com.ixletec.easy.ui.adminDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.adminDialog.adapter.AdminSelect2Adapter;

import org.json.JSONArray;
import org.json.JSONException;

public class AdminSelect22Dialog extends Dialog implements View.OnClickListener, RecyclerItemInterface {

    /**
     * With this constructor checkedTitles stays null, so nothing is preselected.
     */
    public AdminSelect22Dialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    String checkedTitles;

    /**
     * checkedTitles is a comma-separated list of item titles to preselect. Matching is exact, so
     * surrounding spaces prevent a match.
     */
    public AdminSelect22Dialog(@NonNull Context context, String checkedTitles) {
        super(context, R.style.dialog);
        this.checkedTitles = checkedTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_select2_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);

        initUI();
    }

    ImageView ivClose;
    TextView tvClose,tvTitle;
    RoundTextView tvSubmit;
    RecyclerView recyclerView;

    AdminSelect2Adapter adapter;

    private void initUI() {
        tvSubmit = findViewById(R.id.tvSubmit);
        ivClose = findViewById(R.id.ivClose);
        tvClose = findViewById(R.id.tvClose);
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);

        // Three items per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(manager);

        ivClose.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Call this after show(), because it sets an adapter on recyclerView. Every flag is cleared
     * first, since the objects may keep flags from an earlier use. Then each title is matched
     * against each item, so "A,C" with items titled A, B, C checks items 0 and 2, and duplicate
     * titles all get checked. A null array does nothing.
     */
    public void setJsonArray(JSONArray jsons){
        if (jsons!=null){
            for (int k=0;k<jsons.length();k++){
                try {
                    jsons.optJSONObject(k).put("isCheck",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Null checkedTitles leaves every item unchecked.
            if (checkedTitles!=null){
                String[] titles = checkedTitles.split(",");
                for (int i=0;i<titles.length;i++){
                    for (int j=0;j<jsons.length();j++){
                        if (titles[i].equals(jsons.optJSONObject(j).optString("title"))){
                            try {
                                jsons.optJSONObject(j).put("isCheck",true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // This is the same array the adapter shows, so taps and submit read the flags the list
            // displays.
            jsonArray = jsons;
            adapter = new AdminSelect2Adapter(jsons);
            adapter.setRecyclerViewItem(this);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    JSONArray jsonArray;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
            case R.id.tvClose:
                dismiss();
                break;

            // The result is an empty array if nothing is checked, and the dialog closes whether or
            // not a handler is set.
            case R.id.tvSubmit:
                if (dialogInterface!=null){
                    JSONArray array = new JSONArray();
                    for (int i=0;i<jsonArray.length();i++){
                        if (jsonArray.optJSONObject(i).optBoolean("isCheck")){
                            array.put(jsonArray.optJSONObject(i));
                        }
                    }

                    dialogInterface.adminDialogInterface(array);
                }
                dismiss();
                break;
        }
    }

    /**
     * The adapter passes the tapped position. Toggling one flag leaves the others as they were, so
     * any number of items can be checked.
     */
    @Override
    public void recyclerItemForIndex(int index) {
        if (jsonArray.optJSONObject(index).optBoolean("isCheck")){
            try {
                jsonArray.optJSONObject(index).put("isCheck",false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                jsonArray.optJSONObject(index).put("isCheck",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the array of checked objects when submit is pressed.
     */
    public AdminDialogInterface dialogInterface;
    public void setAdminSelectHandler(AdminDialogInterface h){
        this.dialogInterface = h;
    }
}
