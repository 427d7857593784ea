// Stand-in for RoundRelativeLayout of the FlycoRoundView library (com.flyco.roundview), which no registry serves:
// a RelativeLayout whose background is a rounded rect with fill and stroke, set from the rv_* XML
// attributes (the app's own views extend it).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RoundViewDelegate(this, context, attrs);
    }
}
