/*
 * Form row with an optional marker, a left label, an edit field and an optional bottom line,
 * inflated from admin_edit_view. initAttr configures it once from XML attributes, and the public
 * setters change the same parts later. Each text edit goes to an optional EditChangeInterface and
 * resets the label to grey, undoing setRedText. Changing non-empty text also sets EditData's base
 * edit flag.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.EditData;

public class AdminEditView extends LinearLayout {

    TextView tvStar, tvLeftTitle;
    EditText etInput;
    View viewLine;

    /**
     * When an attribute is absent, the marker and line are visible and the field is enabled.
     */
    boolean visible_star, edit_visible_line, edit_edit_enable;
    String edit_star_text, left_text, right_hint_text, right_text;

    EditChangeInterface changeInterface;

    public AdminEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_edit_view, this, true);
        initAttr(context, attrs);


    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvStar = findViewById(R.id.tvStar);
        tvLeftTitle = findViewById(R.id.tvLeftTitle);
        etInput = findViewById(R.id.etInput);
        viewLine = findViewById(R.id.viewLine);

        //获取控件贴上属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminEditView);
        visible_star = typedArray.getBoolean(R.styleable.AdminEditView_edit_visible_star, true);
        left_text = typedArray.getString(R.styleable.AdminEditView_edit_left_text);
        right_hint_text = typedArray.getString(R.styleable.AdminEditView_edit_right_hint_text);
        right_text = typedArray.getString(R.styleable.AdminEditView_edit_right_text);
        edit_visible_line = typedArray.getBoolean(R.styleable.AdminEditView_edit_visible_line, true);
        edit_edit_enable = typedArray.getBoolean(R.styleable.AdminEditView_edit_edit_enable, true);
        edit_star_text = typedArray.getString(R.styleable.AdminEditView_edit_star_text);
        typedArray.recycle();
        // An unset star attribute falls back to "*".
        if (edit_star_text == null) {
            edit_star_text = "*";
        }

        setVisibleStar(visible_star);
        setLeftText(left_text);
        // These setters run before the TextWatcher is attached. The initial text therefore neither
        // sets EditData's flag nor reaches a listener.
        setRightText(right_text);
        setRightHintText(right_hint_text);
        setLine(edit_visible_line);
        setEditEnable(edit_edit_enable);
        setStarText(edit_star_text);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text. Only editing text that is already there,
                // not typing into an empty field, sets the flag to true, and nothing here sets it
                // back to false.
                if (!s.toString().isEmpty()) {
                    EditData.getInstance(getContext()).setBaseEditValue(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeInterface != null) {
                    changeInterface.editChangeInterface(s.toString());
                }
                // Every change, including a later setRightText, turns a label made red by
                // setRedText back to grey.
                tvLeftTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setStarText(String starText) {
        tvStar.setText(starText);
    }

    public void setEditEnable(boolean isEnable) {
        etInput.setEnabled(isEnable);
    }

    public void setLine(boolean lineVisible) {
        viewLine.setVisibility(lineVisible ? VISIBLE : GONE);
    }

    public void setRightHintText(String hint) {
        etInput.setHint(hint);
    }

    public void setRightText(String text) {
        etInput.setText(text);
    }

    public String getRightText() {
        return etInput.getText().toString();
    }

    public void setLeftText(String text) {
        tvLeftTitle.setText(text);
    }

    /**
     * 设置星号是否显示
     */
    public void setVisibleStar(boolean visible) {
        tvStar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditChangeInterface(EditChangeInterface changeInterface) {
        this.changeInterface = changeInterface;
    }

    public void setRedText() {
        tvLeftTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textRed2));
    }

    public void setInputTypeNumber() {
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setInputLength(int length) {
        // This replaces all existing filters with a single length cap. For example,
        // setInputLength(11) stops input at 11 characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

}
