// Stand-in for RoundTextView of the FlycoRoundView library (com.flyco.roundview), which no registry serves:
// a TextView whose background is a rounded rect with fill and stroke, set from the rv_* XML
// attributes or from code through getDelegate().
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
