/*
 * Pairs a title with a description, inflated from a layout, with setters for each text and colour;
 * nothing is read from XML attributes.
 */
package com.ixletec.easy.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.easy.R;

public class OrderInfoItem extends RelativeLayout {

    TextView tvTitle;
    TextView tvDesc;

    public OrderInfoItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.order_info_item,this,true);
        initUI();
    }

    public OrderInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.order_info_item,this,true);
        initUI();
    }

    /**
     * This must run after inflation, since the views are looked up among the inflated children.
     */
    private void initUI() {
        tvTitle = findViewById(R.id.tvTitle);
        tvDesc = findViewById(R.id.tvDesc);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }
    public void setDesc(String desc){
        tvDesc.setText(desc);
    }
    public void setTitleColor(int color){
        tvTitle.setTextColor(color);
    }
    /**
     * Java picks the setDesc overload by argument type: an int sets the description's colour, and
     * a String sets its text.
     */
    public void setDesc(int color){
        tvDesc.setTextColor(color);
    }
}
