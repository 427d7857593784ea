/*
 * Clips an ImageView's drawing to a rounded rectangle with corners of round pixels. onLayout
 * caches the view size, and onDraw builds the clip path from those cached values before the image
 * is drawn, so a size change only takes effect after the next layout pass.
 */
package com.ixletec.easy.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {

        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);



        // Path clipping is not supported under hardware acceleration before API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < 18) {

            setLayerType(LAYER_TYPE_SOFTWARE, null);

        }
    }

    int round = 12;

    public void setRound(int round) {

        this.round = round;
    }

    float width, height;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();

        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The clip is skipped when either side is not larger than the corner size; for example,
        // with round 12 and a view 10 px wide, the image draws unclipped.
        if (width > round && height > round) {
            Path path = new Path();

            path.moveTo(round, 0);

            path.lineTo(width - round, 0);

            // Each corner uses the true corner point as its quadratic control point, which gives a
            // curve, not a circular arc.
            path.quadTo(width, 0, width, round);


            path.lineTo(width, height - round);

            path.quadTo(width, height, width - round, height);


            path.lineTo(round, height);

            path.quadTo(0, height, 0, height - round);


            path.lineTo(0, round);

            path.quadTo(0, 0, round, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
