/*
 * Collects four text values in a full-width dialog and passes them, in field order, to a
 * caller-set handler on submit. The caller fills the fields through the setTitle methods after
 * show(), because the fields are looked up in onCreate. setHideBaidu can hide one container view.
 * Both close controls only dismiss.
 */
package com.ixletec.easy.ui.adminDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;

public class AdminLongitudeDialog extends Dialog implements View.OnClickListener {

    public AdminLongitudeDialog(@NonNull Context context) {
        // No theme is passed, unlike the other dialogs here, so the context's default dialog theme
        // applies.
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_longitude_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);

        initUI();
    }


    ImageView ivClose;
    TextView tvClose;
    RoundTextView tvSubmit;
    EditText etInput1,etInput2,etInput3,etInput4;

    LinearLayout viewBaiDu;

    private void initUI() {
        etInput1 = findViewById(R.id.etInput1);
        etInput2 = findViewById(R.id.etInput2);
        etInput3 = findViewById(R.id.etInput3);
        etInput4 = findViewById(R.id.etInput4);
        viewBaiDu = findViewById(R.id.viewBaiDu);

        ivClose = findViewById(R.id.ivClose);
        tvClose = findViewById(R.id.tvClose);
        tvSubmit = findViewById(R.id.tvSubmit);


        tvClose.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * The four setters write into fields looked up in initUI, so they throw before onCreate has
     * run, that is before the first show().
     */
    public void setTitle1(String title1){
        etInput1.setText(title1);
    }

    public void setTitle2(String title2){
        etInput2.setText(title2);
    }

    public void setTitle3(String title3){
        etInput3.setText(title3);
    }

    public void setTitle4(String title4){
        etInput4.setText(title4);
    }

    /**
     * Submit still reads all four fields, hidden or not.
     */
    public void setHideBaidu(){
        viewBaiDu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
            case R.id.tvClose:
                dismiss();
                break;

            // The four strings go to the handler in the order of etInput1 to etInput4, and any of
            // them can be empty.
            case R.id.tvSubmit:
                if (adminLongitudeHandler!=null){
                    adminLongitudeHandler.getAdminLongitudeHandler(etInput1.getText().toString(),etInput2.getText().toString()
                            ,etInput3.getText().toString(),etInput4.getText().toString());
                }
                dismiss();
                break;
        }
    }

    AdminLongitudeHandler adminLongitudeHandler;
    public void setAdminLongitudeHandler(AdminLongitudeHandler h){
        this.adminLongitudeHandler = h;
    }

    /**
     * The parameter order matches the fields: name from etInput1, phone from etInput2, then the
     * two coordinates from etInput3 and etInput4.
     */
    public interface AdminLongitudeHandler{
        void getAdminLongitudeHandler(String name,String phone,String baidu_lon,String baidu_lat);
    }
}
