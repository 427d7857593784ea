// Stand-in for RoundLinearLayout of the FlycoRoundView library (com.flyco.roundview), which no registry serves:
// a LinearLayout whose background is a rounded rect with fill and stroke, set from the rv_* XML
// attributes (the app's own views extend it).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RoundViewDelegate(this, context, attrs);
    }
}
