package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixletec.easy.R;

/**
 * Confirm / alert dialog: an optional title, the message and one or two buttons. Either button
 * closes the dialog and then calls the handler, if one is set.
 */
public class BafDialog extends Dialog {

    TextView tvTitle, tvContent, tvLeft, tvRight;

    public BafDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.baf_dialog);
        // The views exist only after this runs. Dialog.onCreate runs on the first show(), so the
        // setters are called after show().
        initUI();
    }

    private void initUI() {
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);

        tvLeft.setOnClickListener(v -> {
            dismiss();
            if (dialogHandler != null) {
                dialogHandler.dialogLeftHandler();
            }
        });
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (dialogHandler != null) {
                dialogHandler.dialogRightHandler();
            }
        });
    }

    /**
     * The title line stays hidden until a title is set.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setTitleAndContent(String title, String content) {
        setTitle(title);
        setContent(content);
    }

    public void setButton(String left, String right) {
        tvLeft.setText(left);
        tvLeft.setVisibility(View.VISIBLE);
        tvRight.setText(right);
    }

    /**
     * One-button alert: only the right button stays, with this label, and it reports as the right
     * button.
     */
    public void setButton(String button) {
        tvLeft.setVisibility(View.GONE);
        tvRight.setText(button);
    }

    //////////////////////// 接口 ////////////////////////
    public interface DialogHandler {
        void dialogLeftHandler();

        void dialogRightHandler();
    }

    DialogHandler dialogHandler;

    public void setDialogHandler(DialogHandler handler) {
        dialogHandler = handler;
    }
}
