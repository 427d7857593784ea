/*
 * Lists the objects of a JSONArray in a vertical RecyclerView and keeps each object's selection in
 * an "isCheck" flag written straight into those objects, so the caller's array is changed.
 * setJsonArray clears every flag, checks the items whose "title" is in checkedTitles, and hands
 * the same array to the adapter, which calls back recyclerItemForIndex on taps. With isMoreSelect,
 * a tap toggles one flag and submit sends every checked object to adminSelect1Handler. Without it,
 * a tap checks only that item, sends it to adminSelect2Handler at once and closes.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.ui.adminDialog.adapter.AdminSelect1Adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSelect1Dialog extends Dialog implements View.OnClickListener, RecyclerItemInterface {

    /**
     * This constructor leaves checkedTitles null, so nothing is preselected, and uses
     * single-select mode.
     */
    public AdminSelect1Dialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    String checkedTitles;
    /**
     * Chooses the mode and, with it, which handler field onClick and recyclerItemForIndex use.
     */
    boolean isMoreSelect = false;

    /**
     * checkedTitles is a comma-separated list of item titles to preselect, e.g. "A,B".
     */
    public AdminSelect1Dialog(@NonNull Context context, String checkedTitles,boolean isMoreSelect) {
        super(context, R.style.dialog);
        this.checkedTitles = checkedTitles;
        this.isMoreSelect = isMoreSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_select1_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);

        initUI();
    }

    ImageView ivClose;
    TextView tvClose,tvTitle;
    RoundTextView tvSubmit;
    RecyclerView recyclerView;

    AdminSelect1Adapter adapter;

    private void initUI() {
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        tvClose = findViewById(R.id.tvClose);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvTitle = findViewById(R.id.tvTitle);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        tvClose.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * Call this after show(), because it sets an adapter on recyclerView. For example,
     * checkedTitles "A,C" with items titled A, B, C checks items 0 and 2. Every item whose title
     * matches is checked, even in single-select mode. A null array leaves the list and the stored
     * array unchanged.
     */
    public void setJsonArray(JSONArray jsonArray){
        // With null checkedTitles nothing is preselected. Splitting keeps spaces, so "A, B" gives
        // " B", which matches no item titled "B".
        String[] titles = checkedTitles != null ? checkedTitles.split(",") : new String[0];
        if (jsonArray!=null){

            //初始化
            for (int k=0;k<jsonArray.length();k++){
                try {
                    jsonArray.optJSONObject(k).put("isCheck",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (int i=0;i<jsonArray.length();i++){
                for (int m=0;m<titles.length;m++){
                    if ( titles[m].equals(jsonArray.optJSONObject(i).optString("title")) ){
                        try {
                            jsonArray.optJSONObject(i).put("isCheck",true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The adapter and this dialog share the same array, so flags changed here show in the
            // list after notifyDataSetChanged.
            this.jsonArray = jsonArray;
            adapter = new AdminSelect1Adapter(jsonArray);
            adapter.setRecyclerViewItem(this);
            recyclerView.setAdapter(adapter);
        }
    }

    JSONArray jsonArray;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
            case R.id.tvClose:
                dismiss();
                break;

            case R.id.tvSubmit:
                // Checked objects are collected in list order, and the result is an empty array if
                // none is checked.
                if (isMoreSelect){
                    if (adminSelect1Handler!=null){
                        JSONArray array = new JSONArray();
                        for (int i=0;i<jsonArray.length();i++){
                            if (jsonArray.optJSONObject(i).optBoolean("isCheck")){
                                array.put(jsonArray.optJSONObject(i));
                            }
                        }

                        adminSelect1Handler.adminDialogInterface(array);
                    }
                    dismiss();

                }else {
                    // backJson is set only by a tap, and a tap in this mode already calls the
                    // handler and dismisses, so submit without a tap just closes.
                    if (adminSelect2Handler != null) {
                        if (backJson != null)
                            adminSelect2Handler.adminDialogInterface(backJson);
                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * The adapter calls this with the tapped position, which indexes jsonArray.
     */
    @Override
    public void recyclerItemForIndex(int index) {
        if (isMoreSelect){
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

            // The whole list is redrawn, so the toggled item shows its new state.
            adapter.notifyDataSetChanged();
        }else {

            // Clearing every flag first leaves exactly one item checked after the next put.
            for (int a=0;a<jsonArray.length();a++){
                try {
                    jsonArray.optJSONObject(a).put("isCheck",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                jsonArray.optJSONObject(index).put("isCheck",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            backJson = jsonArray.optJSONObject(index);
            if (adminSelect2Handler!=null && backJson!=null){
                adminSelect2Handler.adminDialogInterface(backJson);
            }

            // In single-select mode the first tap ends the dialog.
            dismiss();

        }
    }

    /**
     * The last item tapped in single-select mode, which submit sends again.
     */
    JSONObject backJson;
    /**
     * Used only in single-select mode and receives one object; adminSelect1Handler below is used
     * only in multi-select mode and receives an array.
     */
    public AdminDialog2Interface adminSelect2Handler;
    public void setAdminSelectHandler(AdminDialog2Interface h){
        this.adminSelect2Handler = h;
    }


    public AdminDialogInterface adminSelect1Handler;
    public void setAdminSelectMoreHandler(AdminDialogInterface h){
        this.adminSelect1Handler = h;
    }
}
