package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ixletec.easy.R;

/**
 * First-run consent to the personal information notice. Only the two buttons close it, so the
 * splash screen always gets an answer; each closes the dialog and then calls the handler.
 */
public class PrivacyPolicyDialog extends Dialog {

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy_dialog);
        setCancelable(false);

        findViewById(R.id.tvOk).setOnClickListener(v -> {
            dismiss();
            if (privacyPolicyHandler != null) {
                privacyPolicyHandler.privacyPolicyOkOnClick();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
            if (privacyPolicyHandler != null) {
                privacyPolicyHandler.privacyPolicyCancelOnClick();
            }
        });
    }

    //////////////////////// 接口 ////////////////////////
    public interface PrivacyPolicyHandler {
        void privacyPolicyOkOnClick();

        void privacyPolicyCancelOnClick();
    }

    PrivacyPolicyHandler privacyPolicyHandler;

    public void setPrivacyPolicyHandler(PrivacyPolicyHandler handler) {
        privacyPolicyHandler = handler;
    }
}
