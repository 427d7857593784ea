package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.widget.license.LicenseDialog;

/**
 * Walk-in order entry: the plate is typed on the app's plate keypad (LicenseDialog) or filled in
 * by setText after a scan. Scan and submit close the dialog before calling the handler.
 */
public class NextOrderDialog extends Dialog {

    TextView tvCarNumber, tvScan, tvCancel, tvNext;
    LicenseDialog mDialog;
    // What the keypad has typed so far (its buffer as last reported).
    String keyText = "";

    public NextOrderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.next_order_dialog);
        // The views exist only after this runs, so setText is called after show().
        initUI();
    }

    private void initUI() {
        tvCarNumber = findViewById(R.id.tvCarNumber);
        tvScan = findViewById(R.id.tvScan);
        tvCancel = findViewById(R.id.tvCancel);
        tvNext = findViewById(R.id.tvNext);

        // The keypad's buffer starts empty, so the first key replaces a scanned plate and the
        // plate is then typed from its province character on.
        mDialog = new LicenseDialog(getContext());
        mDialog.setOnPlantChangeListener(new LicenseDialog.OnPlantChangeListener() {
            @Override
            public void getLicenseString(String string) {
                keyText = string;
                tvCarNumber.setText(string);
                // After the province character the keypad moves on to letters and digits.
                if ((string.length() == 1) && (mDialog.type == LicenseDialog.LICENSE_NUMBER)) {
                    mDialog.showNumView(LicenseDialog.ENGLISH_NUMBER);
                }
            }

            @Override
            public void closeUI(String str) {
                // The close key only hides the keypad; the plate stays in the field.
            }
        });

        tvCarNumber.setOnClickListener(v -> {
            // Provinces while nothing is typed yet, else letters and digits.
            mDialog.showNumView(keyText.isEmpty() ? LicenseDialog.LICENSE_NUMBER : LicenseDialog.ENGLISH_NUMBER);
            mDialog.showAtLocation(tvCarNumber, Gravity.BOTTOM, 0, 0);
        });

        tvScan.setOnClickListener(v -> {
            dismiss();
            if (nextOrderHandler != null) {
                nextOrderHandler.nextOrderForScan();
            }
        });

        tvCancel.setOnClickListener(v -> dismiss());

        tvNext.setOnClickListener(v -> {
            String carNumber = tvCarNumber.getText().toString();
            if (carNumber.isEmpty()) {
                ToastUtils.show(getContext(), "请输入车牌号");
                return;
            }
            dismiss();
            if (nextOrderHandler != null) {
                nextOrderHandler.nextOrderForNext(carNumber);
            }
        });
    }

    /**
     * Fills in a plate, e.g. the one read by the scan.
     */
    public void setText(String carNumber) {
        tvCarNumber.setText(carNumber);
    }

    @Override
    public void dismiss() {
        // The keypad is a popup of this dialog's window and goes with it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.dismiss();
    }

    //////////////////////// 接口 ////////////////////////
    public interface NextOrderHandler {
        void nextOrderForNext(String carNumber);

        void nextOrderForScan();
    }

    NextOrderHandler nextOrderHandler;

    public void setNextOrderHandler(NextOrderHandler handler) {
        nextOrderHandler = handler;
    }
}
