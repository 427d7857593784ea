/*
 * Help dialog with no per-use state: onCreate loads a fixed layout and wires only its close
 * button, so back and outside taps keep Dialog's defaults.
 */
package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ixletec.easy.R;

/**
 * Fixed help text on how to take the two voucher photos.
 */
public class PictureUploadExplainDialog extends Dialog {

    public PictureUploadExplainDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_upload_explain_dialog);
        findViewById(R.id.tvClose).setOnClickListener(v -> dismiss());
    }
}
