// Stand-in for the LK map renderer (com.lk.mapsdk.map): a plain view in place of the rendered map.
// It draws the markers as dots; a tap reports the map point under the finger, and pressing a draggable
// marker and moving drags it (map point = view center +- offset / pixelsPerDegree, see LKMap).
package com.lk.mapsdk.map.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lk.mapsdk.map.mapapi.annotation.Marker;

public class MapView extends View {

    private static final float TOUCH_SLOP = 10f;
    private static final float MARKER_HIT_RADIUS = 40f;

    private final LKMap map = new LKMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker dragging;
    private float downX;
    private float downY;
    private boolean moved;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.removeAllMarkers();
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
        // Each marker is drawn as a 12 px red circle at its projected point; its icon and text are
        // ignored, unlike the real renderer, which shows them.
        for (Marker marker : map.getMarkers()) {
            float[] xy = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            canvas.drawCircle(xy[0], xy[1], 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragging = findDraggableMarker(x, y);
                if (dragging != null && map.markerDragListener != null) {
                    map.markerDragListener.onOverlayDragStarted(dragging);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > TOUCH_SLOP || Math.abs(y - downY) > TOUCH_SLOP) {
                    moved = true;
                }
                if (dragging != null) {
                    dragging.setPosition(map.fromScreen(x, y, getWidth(), getHeight()));
                    invalidate();
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onOverlayDraging(dragging);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != null) {
                    Marker marker = dragging;
                    dragging = null;
                    marker.setPosition(map.fromScreen(x, y, getWidth(), getHeight()));
                    invalidate();
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onOverlayDragFinished(marker);
                    }
                } else if (!moved && map.mapClickListener != null) {
                    performClick();
                    map.mapClickListener.onMapClick(map.fromScreen(x, y, getWidth(), getHeight()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Marker findDraggableMarker(float x, float y) {
        for (Marker marker : map.getMarkers()) {
            if (!marker.isDraggable()) {
                continue;
            }
            float[] xy = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            if (Math.hypot(xy[0] - x, xy[1] - y) <= MARKER_HIT_RADIUS) {
                return marker;
            }
        }
        return null;
    }
}
