/*
 * Changes only interception. On each down event it records the start point. On a move, it refuses
 * to intercept once the gesture is more horizontal than vertical by more than the system touch
 * slop. Every other event goes to SwipeRefreshLayout unchanged.
 */
package app.talverix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A SwipeRefreshLayout that leaves horizontal drags (pagers, horizontal lists) to its children. */
public class OnlyVerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean declined;

    public OnlyVerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public OnlyVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is in pixels and already adjusted for this device's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                declined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Once a gesture turns out horizontal, it stays with the children until the next down.
                if (declined || dx - dy > touchSlop) {
                    declined = true;
                    return false;
                }
                break;
        }
        // Down events and mostly vertical moves still reach the parent, which needs the down event
        // to track its own drag.
        return super.onInterceptTouchEvent(event);
    }
}
