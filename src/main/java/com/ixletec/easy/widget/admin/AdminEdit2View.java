/*
 * Compound input row with a left label and an edit field, inflated from admin_edit2_view into this
 * LinearLayout. The label and hint come from the edit2_left_text and edit2_right_hint_text XML
 * attributes. Each text change is passed to an optional EditChangeInterface.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletec.easy.R;

public class AdminEdit2View extends LinearLayout {

    TextView tvLeftTitle;
    EditText etInput;
    String edit2_left_text;
    String edit2_right_hint_text;
    EditChangeInterface changeInterface;

    /**
     * The only constructor takes an AttributeSet, for creation from layout XML. initAttr must
     * follow inflate, since it looks up the inflated children.
     */
    public AdminEdit2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_edit2_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvLeftTitle = findViewById(R.id.tvLeftTitle);
        etInput = findViewById(R.id.etInput);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminEdit2View);
        // An attribute left unset reads as null, so that label or hint shows no text.
        edit2_left_text = typedArray.getString(R.styleable.AdminEdit2View_edit2_left_text);
        edit2_right_hint_text = typedArray.getString(R.styleable.AdminEdit2View_edit2_right_hint_text);
        setLeftTitle(edit2_left_text);
        setTitleHint(edit2_right_hint_text);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener stays null until setEditChangeInterface is called, so earlier edits
                // are not reported.
                if (changeInterface != null) {
                    changeInterface.editChangeInterface(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }



    public void setTitleHint(String hint) {
        etInput.setHint(hint);
    }

    /**
     * This sets the edit field's text, not the label. It fires onTextChanged and therefore the
     * listener, if one is set.
     */
    public void setTitleText(String text) {
        etInput.setText(text);
    }

    public void setLeftTitle(String leftTitle) {
        tvLeftTitle.setText(leftTitle);
    }

    public void setEditChangeInterface(EditChangeInterface changeInterface) {
        this.changeInterface = changeInterface;
    }
}
