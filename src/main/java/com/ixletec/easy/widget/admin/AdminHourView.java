/*
 * Row with a title label and two edit fields, inflated from admin_hour_view. setLeftTitle and
 * getLeftTitle write and read the first field, etInput. setRightTitle and getRightTitle work on
 * the second field, etInput2. setLeftTitleText sets the label tvLeft. Each field has a watcher
 * that restores one label's normal color: etInput resets tvLeft and etInput2 resets tvTime,
 * undoing setLeftRed and setRightRed.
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

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

public class AdminHourView extends LinearLayout {

    EditText etInput, etInput2;
    TextView tvTime, tvLeft;

    String hour_left_text, hour_left_title_text, hour_right_text;

    public AdminHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_hour_view, this, true);
        initAttr(context, attrs);


    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvLeft = findViewById(R.id.tvLeft);
        etInput2 = findViewById(R.id.etInput2);
        etInput = findViewById(R.id.etInput);
        tvTime = findViewById(R.id.tvTime);

        //获取控件贴上属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminHourView);
        hour_left_text = typedArray.getString(R.styleable.AdminHourView_hour_left_text);
        hour_right_text = typedArray.getString(R.styleable.AdminHourView_hour_right_text);
        hour_left_title_text = typedArray.getString(R.styleable.AdminHourView_hour_left_title_text);
        typedArray.recycle();

        // The initial texts are set before the watchers are attached, so they leave the label
        // colors as they are.
        setLeftTitle(hour_left_text);
        setRightTitle(hour_right_text);
        setLeftTitleText(hour_left_title_text);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in the first field clears the red that setLeftRed put on tvLeft.
                tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in the second field clears the red that setRightRed put on tvTime.
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setLeftTitleText(String text) {
        tvLeft.setText(text);
    }


    public void setRightTitle(String text) {
        etInput2.setText(text);
    }

    public void setLeftTitle(String text) {
        etInput.setText(text);
    }

    public void setLeftAndRightText(String left, String right) {
        etInput.setText(left);
        etInput2.setText(right);
    }

    /**
     * The int is turned into text. For example, ("8", 30) puts "8" in the first field and "30" in
     * the second.
     */
    public void setLeftAndRightText(String left, int right) {
        etInput.setText(left);
        etInput2.setText(String.valueOf(right));
    }

    /**
     * Returns the raw text, an empty string when blank, without parsing it as a number.
     */
    public String getRightTitle() {
        return etInput2.getText().toString();
    }

    public String getLeftTitle() {
        return etInput.getText().toString();
    }

    public void setLeftRed() {
        tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.textRed2));
    }

    public void setRightRed() {
        tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.textRed2));
    }


}
