// Stand-in for ShadowLayout (cn.enjoytoday.shadow), a shadowed card container that no registry
// serves. The order rows use it as their clickable card; here it is a FrameLayout with a plain card
// background: white rounded rect with a light grey edge in place of the shadow.
package cn.enjoytoday.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(8 * density);
        card.setStroke(Math.max(1, Math.round(density)), Color.parseColor("#E0E0E0"));
        setBackground(card);
    }
}
