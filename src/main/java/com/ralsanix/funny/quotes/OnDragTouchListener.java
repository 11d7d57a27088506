/*
 * Stores the offset between the view and the finger on the down event, then reapplies it on every
 * move and clamps the result to the parent's size.
 */
package com.ralsanix.funny.quotes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a finger move the given view inside its parent: the view keeps the distance to the finger
 * that it had when the finger went down.
 */
public class OnDragTouchListener implements View.OnTouchListener {
    private final View view;
    private float dX, dY;

    public OnDragTouchListener(View view, Context context) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                // Consuming the down event is what makes the rest of the gesture's events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Example: a view at x 50 and a finger down at raw x 100 give dX -50; a move to
                // raw x 130 puts the view at 80. If the view is wider than its parent, the upper
                // bound is negative and max pins the view at 0.
                view.setX(Math.max(0, Math.min(event.getRawX() + dX, parent.getWidth() - view.getWidth())));
                view.setY(Math.max(0, Math.min(event.getRawY() + dY, parent.getHeight() - view.getHeight())));
                return true;
            default:
                return false;
        }
    }
}
