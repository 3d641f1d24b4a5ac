/*
 * Converts touches on a RecyclerView into per-item click and long-press callbacks carrying the
 * touched child and its position. A GestureDetector classifies each intercepted event. A tap makes
 * onInterceptTouchEvent call onClick, while the detector's onLongPress finds the child itself and
 * calls onLongClick. Interception always returns false, so the list's own scrolling and child
 * views still receive every event.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report the tap-up as handled,
                // which is the signal onInterceptTouchEvent uses to fire onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press arrives from the detector's own callback rather than an intercept
                // return value, so the child under the touch is looked up here.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The gesture detector is only fed events that land on a child, and a click fires only
        // when the detector flags the event as a single tap-up.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildPosition(child));
        }
        // Never claims the gesture, so onTouchEvent below is never invoked for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface ClickListener {
        void onClick(View result, int position);

        void onLongClick(View result, int position);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
