// Stand-in for the background delegate of the FlycoRoundView library (com.flyco.roundview), which no
// registry serves. Holds fill, pressed fill, corner radius and stroke, read from the rv_* attributes
// (res/values/attrs_round_view.xml), and draws them as the view's rounded-rect background.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixletec.easy.R;

public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int backgroundPressColor;
    private boolean hasPressColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        hasPressColor = ta.hasValue(R.styleable.RoundView_rv_backgroundPressColor);
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        // A view with no rv_* attribute keeps the background that its layout gives it.
        if (ta.getIndexCount() > 0) {
            applyBackground();
        }
        ta.recycle();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        applyBackground();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        applyBackground();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private void applyBackground() {
        Drawable background = shape(backgroundColor);
        if (hasPressColor) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
            states.addState(new int[]{}, background);
            background = states;
        }
        view.setBackground(background);
    }
}
