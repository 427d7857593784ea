/*
 * Builds a price-entry row from admin_price_view2: a left title, a star marker, an EditText
 * amount, a right text and an extra label tvInRight. initAttr binds the children, reads the XML
 * attributes and applies them through the setters. It then attaches a watcher that reports the
 * full text of each edit to the EditChangeInterface. Unlike AdminPriceView, it has no currency
 * sign and never changes the left title's color.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixletec.easy.R;

public class AdminPriceView2 extends RelativeLayout {
    TextView tvLeft;
    EditText etInput;
    TextView tvRight;
    TextView tvStar;
    TextView tvInRight;

    String price_left_text;
    String price_hint_text;
    String price_text;
    String price_right_text;
    boolean price_hint_star;
    /**
     * Optional listener; while it is null, edits are ignored.
     */
    EditChangeInterface editChangeInterface;
    String price_in_right_title;

    public AdminPriceView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_price_view2, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvLeft = this.findViewById(R.id.tvLeft);
        etInput = this.findViewById(R.id.etInput);
        tvRight = this.findViewById(R.id.tvRight);
        tvStar = this.findViewById(R.id.tvStar);
        tvInRight = this.findViewById(R.id.tvInRight);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminPriceView2);
        price_left_text = typedArray.getString(R.styleable.AdminPriceView2_price2_left_text);
        price_hint_text = typedArray.getString(R.styleable.AdminPriceView2_price2_hint_text);
        price_text = typedArray.getString(R.styleable.AdminPriceView2_price2_text);
        price_right_text = typedArray.getString(R.styleable.AdminPriceView2_price2_right_text);
        // The star defaults to shown; unset string attributes stay null and are passed to the
        // setters as null.
        price_hint_star = typedArray.getBoolean(R.styleable.AdminPriceView2_price2_hint_star, true);
        price_in_right_title = typedArray.getString(R.styleable.AdminPriceView2_price2_in_right_title);
        typedArray.recycle();

        setLeftTitle(price_left_text);
        // Applied before the watcher is added, so the XML amount is not reported as an edit.
        setPriceTitle(price_text);
        setPriceHintTitle(price_hint_text);
        setRightText(price_right_text);
        setStarVisible(price_hint_star);
        setInRightText(price_in_right_title);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editChangeInterface != null) {
                    // Sends the full text after every change, including setPriceTitle calls from
                    // code; setPriceTitle(8) reports 8.
                    editChangeInterface.editChangeInterface(s.toString());
                }
            }
        });
    }

    /**
     * Sets the extra label, which is filled at init from price2_in_right_title.
     */
    public void setInRightText( String text ){
        tvInRight.setText(text);
    }
    public void setStarVisible(boolean visible){
        tvStar.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setRightText(String text) {
        tvRight.setText(text);
    }
    /**
     * The integer overload formats with String.valueOf, so 30 shows as 30 with no currency or
     * decimals.
     */
    public void setRightText(int price) {
        tvRight.setText(String.valueOf(price));
    }
    public void setPriceHintTitle(String text){
        etInput.setHint(text);
    }
    public void setPriceTitle(String text){
        etInput.setText(text);
    }
    /**
     * Unlike setRightText(int), this changes the EditText and so notifies the listener.
     */
    public void setPriceTitle(int price){
        etInput.setText( String.valueOf(price) );
    }
    /**
     * Returns the EditText's raw content; callers parse it themselves.
     */
    public String getPriceTitle(){
        return etInput.getText().toString();
    }
    public void setLeftTitle(String text){
        tvLeft.setText(text);
    }
    public void setEditChangeInterface( EditChangeInterface editChangeInterface ){
        this.editChangeInterface = editChangeInterface;
    }
}
