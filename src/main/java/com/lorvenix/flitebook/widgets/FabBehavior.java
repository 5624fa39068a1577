/*
 * Hides a floating action button while content scrolls down, shows it again on an upward scroll,
 * and shrinks it as an overlapping snackbar slides in. CoordinatorLayout calls onStartNestedScroll
 * and onNestedScroll during scrolls. Because layoutDependsOn names snackbar layouts, it also calls
 * onDependentViewChanged whenever a snackbar moves, and that method scales the button using the
 * offset from getFabTranslationYForSnackbar.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FabBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout needs a constructor with this signature to create the behavior when it is
     * named in XML; the attributes are not read.
     */
    public FabBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(final @NonNull CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child,
                                       final @NonNull View directTargetChild, final @NonNull View target, final int nestedScrollAxes, int type) {
        // Accepting every vertical scroll makes sure onNestedScroll receives it even where the
        // base behavior would decline.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(final @NonNull CoordinatorLayout coordinatorLayout, final @NonNull FloatingActionButton child,
                               final @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the consumed vertical distance matters: positive means scrolling down, negative
        // means up, and zero changes nothing.
        if (dyConsumed > 0) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            if (child.getVisibility() == View.VISIBLE) {
                child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        super.onHidden(fab);
                        // hide() leaves the button GONE, and CoordinatorLayout skips GONE children
                        // when it dispatches nested scrolls. Setting INVISIBLE keeps the upward
                        // scroll, which calls show(), reaching the button.
                        fab.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else if (dyConsumed < 0) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            if (child.getVisibility() != View.VISIBLE) {
                child.show();
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        float translationY = getFabTranslationYForSnackbar(parent, child);
        // The offset is zero or negative, so percentComplete runs from 0 with no overlap to 1 when
        // the snackbar's full height covers the button. For example, a 100 px snackbar translated
        // down by 50 gives an offset of -50, percent 0.5 and scale 0.5; a fully shown one gives
        // offset -100 and scale 0.
        float percentComplete = -translationY / dependency.getHeight();
        float scaleFactor = 1 - percentComplete;
        child.setScaleX(scaleFactor);
        child.setScaleY(scaleFactor);
        // Returns false because only the scale changes, not the button's position or size in the
        // layout.
        return false;
    }

    /**
     * Returns the most negative value of translationY minus height among snackbar dependencies
     * that overlap the button, or 0 when none overlap.
     */
    private float getFabTranslationYForSnackbar(CoordinatorLayout parent, FloatingActionButton fab) {
        float minOffset = 0;
        final List<View> dependencies = parent.getDependencies(fab);
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            final View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(fab, view)) {
                minOffset = Math.min(minOffset, view.getTranslationY() - view.getHeight());
            }
        }

        return minOffset;
    }
}
