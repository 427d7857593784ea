/*
 * Builds a price-entry row from admin_price_view: a left title, a star marker, a currency sign, an
 * EditText for the amount and a right text. initAttr binds the children, reads the XML attributes
 * and defaults the sign to ¥. It then applies the values through the setters and only afterwards
 * attaches a watcher. After each edit the watcher passes the full text to the EditChangeInterface
 * and turns the left title back to textBlank, clearing setLeftRed.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

public class AdminPriceView extends RelativeLayout {
    TextView tvLeft;
    EditText etInput;
    TextView tvRight;
    TextView tvStar;
    TextView tvSign;

    String price_left_text;
    String price_hint_text;
    String price_text;
    String price_right_text;
    boolean price_hint_star;
    /**
     * Optional; while null, edits are not reported.
     */
    EditChangeInterface changeInterface;
    String price_sign;

    public AdminPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_price_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvLeft = this.findViewById(R.id.tvLeft);
        etInput = this.findViewById(R.id.etInput);
        tvRight = this.findViewById(R.id.tvRight);
        tvStar = this.findViewById(R.id.tvStar);
        tvSign = this.findViewById(R.id.tvSign);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminPriceView);
        price_left_text = typedArray.getString(R.styleable.AdminPriceView_price_left_text);
        price_hint_text = typedArray.getString(R.styleable.AdminPriceView_price_hint_text);
        price_text = typedArray.getString(R.styleable.AdminPriceView_price_text);
        price_right_text = typedArray.getString(R.styleable.AdminPriceView_price_right_text);
        // The star defaults to shown when the attribute is absent.
        price_hint_star = typedArray.getBoolean(R.styleable.AdminPriceView_price_hint_star, true);
        price_sign = typedArray.getString(R.styleable.AdminPriceView_price_sign);
        typedArray.recycle();
        if ( price_sign == null ){
            price_sign = "¥";
        }
        setLeftTitle(price_left_text);
        // Runs before the watcher exists, so the XML amount neither reaches changeInterface nor
        // recolors the left title.
        setPriceTitle(price_text);
        setPriceHintTitle(price_hint_text);
        setRightText(price_right_text);
        setStarVisible(price_hint_star);
        setPriceSign(price_sign);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reports the whole current text, not the changed span; typing 1 then 2 reports 1 and
            // then 12.
            @Override
            public void afterTextChanged(Editable s) {
                if (changeInterface != null) {
                    changeInterface.editChangeInterface(s.toString());
                }
                // Clears any red set by setLeftRed whenever the amount changes, including
                // setPriceTitle calls made after init.
                tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlank));
            }
        });
    }

    public void setPriceSign( String sign ){
        tvSign.setText(sign);
    }
    public void setStarVisible(boolean visible){
        tvStar.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setRightText(String text) {
        tvRight.setText(text);
    }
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
     * Setting the text from code fires the watcher, so setPriceTitle(25) reports 25 to
     * changeInterface and resets the left color.
     */
    public void setPriceTitle(int price){
        etInput.setText( String.valueOf(price) );
    }
    /**
     * Returns the raw input text; parsing it into a number is left to the caller.
     */
    public String getPriceTitle(){
        return etInput.getText().toString();
    }
    public void setLeftTitle(String text){
        tvLeft.setText(text);
    }
    public void setEditChangeInterface(EditChangeInterface changeInterface){
        this.changeInterface = changeInterface;
    }
    public void setGravityLeft(){
        // Replaces the input's whole gravity with LEFT combined with CENTER.
        etInput.setGravity(Gravity.LEFT|Gravity.CENTER);
    }
    /**
     * The red flag lasts only until the next edit, when afterTextChanged resets the color.
     */
    public void setLeftRed(){
        tvLeft.setTextColor(ContextCompat.getColor(getContext(),R.color.textRed2));
    }
}
