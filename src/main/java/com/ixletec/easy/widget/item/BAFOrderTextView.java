/*
 * Compound row with a title on the left, and a text and an optional image on the right, inflated
 * from a layout into this RelativeLayout. Each constructor inflates first and then calls initAttr.
 * initAttr looks up the child views, reads the styled attributes into fields and pushes them
 * through the public setters. The same setters then serve for later changes made from code.
 */
package com.ixletec.easy.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

public class BAFOrderTextView extends RelativeLayout {

    TextView tvTitle;
    TextView tvRight;
    ImageView ivRight;
    RelativeLayout backGround;

    /**
     * These fields hold only the values read at construction; the setters change the child views
     * but never update these fields.
     */
    int text_title_size;
    int text_right_size;
    String text_title;
    String text_right_text;
    boolean text_show_right;
    int text_title_color;
    int text_right_color;
    int text_item_height;


    public BAFOrderTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.baf_place_order_text_view, this, true);
        initAttr(context, null);
    }

    public BAFOrderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.baf_place_order_text_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // The lookups work only after inflation, which both constructors do before calling this;
        // with a null attrs set, every attribute takes its default below.
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivRight = findViewById(R.id.ivRight);
        backGround = findViewById(R.id.backGround);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BAFOrderTextView);
        // getDimension returns pixels, and TextView.setTextSize(int) treats its argument as sp, so
        // the sizes are turned back into sp. The defaults 20 sp, 20 sp and 40 px apply only when
        // the attribute is absent.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        text_title_size = Math.round(ta.getDimension(R.styleable.BAFOrderTextView_text_title_size, 20 * scaledDensity) / scaledDensity);
        text_title_color = ta.getColor(R.styleable.BAFOrderTextView_text_title_color, ContextCompat.getColor(context, R.color.black));
        text_title = ta.getString(R.styleable.BAFOrderTextView_text_title);
        text_right_text =ta.getString(R.styleable.BAFOrderTextView_text_right_text);
        text_right_size = Math.round(ta.getDimension(R.styleable.BAFOrderTextView_text_right_size, 20 * scaledDensity) / scaledDensity);
        text_right_color = ta.getColor(R.styleable.BAFOrderTextView_text_right_color, ContextCompat.getColor(context, R.color.grey_505050));
        text_show_right = ta.getBoolean(R.styleable.BAFOrderTextView_text_show_right,true);
        // Unlike the text sizes, the height stays in pixels, and its default of 40 is raw pixels,
        // not dp; the cast truncates, so 40.7 px becomes 40.
        text_item_height = (int) ta.getDimension(R.styleable.BAFOrderTextView_text_item_height,40);
        ta.recycle();
        setTextTitleSize(text_title_size);
        setTextTitleColor(text_title_color);
        setTextTitle(text_title);
        setTextRightText(text_right_text);
        // Despite its general name, setTextSize changes only the right-hand text, not the title.
        setTextSize(text_right_size);
        setTextRightColor(text_right_color);
        setTextShowRight(text_show_right);
        setTextItemHeight(text_item_height);
    }

    /**
     * TextView.setTextSize(int) takes the value as sp, so 16 means 16 sp whatever the screen
     * density.
     */
    public void setTextTitleSize(int size){
        tvTitle.setTextSize(size);
    }
    public void setTextTitleColor(int color){
        tvTitle.setTextColor(color);
    }
    public void setTextTitle(String title){
        tvTitle.setText(title);
    }
    public void setTextRightText(String text){
        tvRight.setText(text);
    }
    public void setTextSize(int size){
        tvRight.setTextSize(size);
    }
    public void setTextRightColor(int color){
        tvRight.setTextColor(color);
    }
    /**
     * GONE rather than INVISIBLE, so the image also gives up its space in the row.
     */
    public void  setTextShowRight(boolean show){
        if(show){
            ivRight.setVisibility(VISIBLE);
        }else {
            ivRight.setVisibility(GONE);
        }
    }
    /**
     * Reuses the layout params the background view got when it was inflated into this parent, so
     * it must not be called before inflation; the height is in pixels.
     */
    public void setTextItemHeight(int height){
        ViewGroup.LayoutParams params = backGround.getLayoutParams();
        params.height = height;
        backGround.setLayoutParams(params);
    }

}
