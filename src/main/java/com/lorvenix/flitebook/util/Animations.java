package com.lorvenix.flitebook.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Short view animations that also switch the visibility: the "in" ones make the view VISIBLE,
 * the "out" ones leave it GONE with alpha and translation reset, so a later plain
 * setVisibility(View.VISIBLE) shows it again.
 * <p>
 * Each call first cancels a running animation of the view. A cancelled "out" animation stops
 * before its end value and so does not hide the view; that is what the checks of the end values
 * in the end actions are for (ViewPropertyAnimator also runs the end action on cancel).
 */
public class Animations {

    private static final int DEFAULT_DURATION = 300;
    private static final float SLIDE_DISTANCE_DP = 24f;

    public static void fadeIn(View view) {
        fadeIn(view, DEFAULT_DURATION);
    }

    /**
     * Fades the view in from its current alpha, or from transparent when it was not visible.
     */
    public static void fadeIn(View view, int duration) {
        if (view == null) return;
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null);
    }

    public static void fadeOut(View view) {
        fadeOut(view, DEFAULT_DURATION);
    }

    /**
     * Fades a visible view out and sets it GONE at the end. A view that is not visible is left
     * as it is.
     */
    public static void fadeOut(final View view, int duration) {
        if (view == null) return;
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) return;
        view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getAlpha() == 0f) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(1f);
                        }
                    }
                });
    }

    /**
     * Shows the view and grows it from nothing to its full size around its centre. A duration of
     * 0 shows it at once.
     */
    public static void scaleUp(View view, int duration) {
        if (view == null) return;
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        if (duration <= 0) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            return;
        }
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .setListener(null);
    }

    /**
     * Shows a hidden view: it fades in while moving up and to the left into its place. A view
     * that is already visible is left as it is.
     */
    public static void slideUpLeft(View view) {
        if (view == null) return;
        view.animate().cancel();
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) return;
        if (view.getVisibility() != View.VISIBLE) {
            float distance = ScreenUtils.dipToPx(view.getContext(), SLIDE_DISTANCE_DP);
            view.setTranslationX(distance);
            view.setTranslationY(distance);
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .translationX(0f)
                .translationY(0f)
                .alpha(1f)
                .setDuration(DEFAULT_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null);
    }

    /**
     * Hides a visible view: it fades out while moving down and to the right, then is set GONE.
     */
    public static void slideDownRight(final View view) {
        if (view == null) return;
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) return;
        float distance = ScreenUtils.dipToPx(view.getContext(), SLIDE_DISTANCE_DP);
        view.animate()
                .translationX(distance)
                .translationY(distance)
                .alpha(0f)
                .setDuration(DEFAULT_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getAlpha() == 0f) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(1f);
                            view.setTranslationX(0f);
                            view.setTranslationY(0f);
                        }
                    }
                });
    }
}
