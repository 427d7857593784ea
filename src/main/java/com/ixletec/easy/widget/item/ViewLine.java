/*
 * Inflates a fixed layout into itself so it can be placed as a single view; it has no attributes,
 * state or setters, and initUI does nothing.
 */
package com.ixletec.easy.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixletec.easy.R;

public class ViewLine extends RelativeLayout {
    public ViewLine(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_line,this,true);
        initUI();
    }

    public ViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_line,this,true);
        initUI();
    }

    private void initUI() {
    }
}
