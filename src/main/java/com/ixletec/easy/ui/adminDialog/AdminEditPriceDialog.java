/*
 * Shows a full-width dialog with a title and one editable text field, and hands the edited text to
 * a caller-set handler. The submit button passes the field's current text to the handler, if one
 * is set, and then closes the dialog. The close button only dismisses.
 */
package com.ixletec.easy.ui.adminDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;

public class AdminEditPriceDialog extends Dialog implements View.OnClickListener {


    public AdminEditPriceDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_edit_price_dialog);
        // The window is full screen width and only as tall as its content, and its transparent
        // background leaves only the layout's own drawing visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);

        // The views exist only after this runs. Dialog.onCreate runs on the first show(), so call
        // setTitle/setContent after show().
        initUI();
    }

    EditText etInput;
    RoundTextView tvSubmit;
    TextView ivClose,tvTitle;
    private void initUI() {
        ivClose = findViewById(R.id.ivClose);
        tvSubmit = findViewById(R.id.tvSubmit);
        etInput = findViewById(R.id.etInput);
        tvTitle = findViewById(R.id.tvTitle);

        ivClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * The HTML is parsed into styled text. Submit sends the text through toString, so the handler
     * gets plain text without the markup.
     */
    public void setContentForH5(String html){
        etInput.setText(Html.fromHtml(html));
    }

    public void setContent(String text){
        etInput.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The text can be empty. The dialog closes whether or not a handler was set.
            case R.id.tvSubmit:

                if (editSaveHandler!=null){
                    editSaveHandler.getEditSaveHandler(etInput.getText().toString());
                }
                dismiss();
                break;

            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    EditSaveHandler editSaveHandler;
    public void setEditSaveHandler(EditSaveHandler h){
        this.editSaveHandler = h;
    }

    /**
     * Despite its name, the title parameter receives the edited field text.
     */
    public interface EditSaveHandler {
        void getEditSaveHandler(String title);
    }

}
