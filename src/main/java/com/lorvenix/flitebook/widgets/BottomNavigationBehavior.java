package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hides the {@link BottomNavigation} when the content scrolls down and shows it again when the
 * content scrolls up. While the navigation is locked ({@link BottomNavigation#lock(boolean)})
 * scrolling leaves it as it is.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigation> {

    /**
     * Used by {@link CoordinatorLayout.DefaultBehavior} on BottomNavigation.
     */
    public BottomNavigationBehavior() {
        super();
    }

    /**
     * Used when the behavior is declared in a layout.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigation child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls are followed.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigation child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (child.isLocked())
            return;

        // Positive dy means the content moved up, i.e. the user scrolled down the list.
        if (dyConsumed > 0 && !child.isHidden()) {
            child.hide(true);
        } else if (dyConsumed < 0 && child.isHidden()) {
            child.show(true);
        }
    }
}
