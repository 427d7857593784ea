package com.ixletec.easy.widget.recyclerPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages: after a scroll it settles with one item centred, and the item nearest
 * the centre is the current page. Listeners hear of each change of page once scrolling stops.
 */
public class RecyclerViewPager extends RecyclerView {

    List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();
    int currentPosition = 0;

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A snap helper set by the owner (it takes the fling listener) is kept; only without one
        // does the pager snap by itself. Attaching a second helper would throw.
        if (getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(this);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int newPosition = getCurrentPosition();
            if (newPosition != currentPosition) {
                int oldPosition = currentPosition;
                currentPosition = newPosition;
                for (OnPageChangedListener listener : onPageChangedListeners) {
                    listener.OnPageChanged(oldPosition, newPosition);
                }
            }
        }
    }

    /**
     * Adapter position of the child whose centre is nearest the centre of the list; the last
     * settled page while there are no children.
     */
    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best == -1 ? currentPosition : best;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListeners.add(listener);
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
