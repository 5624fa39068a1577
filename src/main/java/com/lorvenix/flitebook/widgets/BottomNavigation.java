/*
 * A horizontal bar of tabs tracks one selected tab, recolours icons when the selection changes,
 * notifies a listener, and slides itself off and on screen; CoordinatorLayout attaches
 * BottomNavigationBehavior to it by default. Callers add tabs with addTab, optionally set a
 * listener, then call initialize. initialize gives the tabs equal widths, wires their clicks and
 * selects the starting tab without notifying the listener. Every selection goes through
 * selectTabInternal, which recolours at once and, for user selections, calls the listener 50 ms
 * later through a Handler. hide and show set translationY to the view height or zero, animated or
 * immediate, and record the hidden state.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.lorvenix.flitebook.R;

import java.util.ArrayList;

@CoordinatorLayout.DefaultBehavior(BottomNavigationBehavior.class)
public class BottomNavigation extends LinearLayout {

    private static final int DEFAULT_ANIMATION_DURATION = 200;
    /**
     * -1 means no tab is selected. initialize resets to it so its first selection always counts as
     * a change.
     */
    private static final int DEFAULT_SELECTED_POSITION = -1;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    private ViewPropertyAnimatorCompat mTranslationAnimator;
    private LinearLayout mContainer;
    private ArrayList<BottomNavigationTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mTabSelectedListener;
    private int mSelectedPosition = DEFAULT_SELECTED_POSITION;

    /**
     * Tab that initialize selects. If it is not below the tab count, tab 0 is used instead.
     */
    private int mFirstSelectedPosition = 0;
    private boolean mIsHidden = false;
    private boolean mIsLocked = false;

    /**
     * Duration in ms of the hide/show slide.
     */
    private int mRippleAnimationDuration = 500;

    /**
     * Both icon colours stay 0, which is fully transparent, unless the styled attributes set them.
     */
    private int mUnSelectedIconColor;
    private int mSelectedIconColor;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        applyAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Inflates view
     *
     * @param context the context
     */
    private void inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fb__widget_bottom_navigation, this);
        mContainer = (LinearLayout) view.findViewById(R.id.tab_container);
    }

    private void applyAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Indexes 0, 1 and 2 below are positions within the BottomNavigation styleable array, so
        // reordering its attributes changes which colour each read gets.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigation, defStyleAttr, 0);

        int color;

        // container background color
        color = a.getColor(0, Integer.MIN_VALUE);
        if (color != Integer.MIN_VALUE)
            mContainer.setBackgroundColor(color);

        // unselected icon color
        color = a.getColor(2, Integer.MIN_VALUE);
        if (color != Integer.MIN_VALUE)
            mUnSelectedIconColor = color;

        // selected icon color
        color = a.getColor(1, Integer.MIN_VALUE);
        if (color != Integer.MIN_VALUE)
            mSelectedIconColor = color;

        // The TypedArray must be recycled after reading and must not be used afterwards.
        a.recycle();
    }

    /**
     * Adds tabs to bottom navigation
     *
     * @param tab tab to add
     * @return the bottomNavigation
     */
    public BottomNavigation addTab(BottomNavigationTab tab) {

        // Only stores the tab. It is shown and becomes clickable when initialize runs.
        mTabs.add(tab);

        return this;
    }

    /**
     * Returns the tab at the given position
     *
     * @param position tab to get
     * @return the tab in the given position
     */
    public BottomNavigationTab getTab(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
        return mTabs.get(position);
    }

    /**
     * Gets if {@link BottomNavigation} has {@link BottomNavigationTab}
     * inserted
     *
     * @return {@link BottomNavigation#mTabs} size > 0.
     */
    public boolean isInitialized() {
        return mTabs.size() > 0;
    }

    /**
     * Sets on tab selected listener
     *
     * @param listener the listener
     * @return the bottomNavigation
     */
    public BottomNavigation withTabSelectedListener(OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
        return this;
    }

    /**
     * Initialize {@link BottomNavigation} with the data added before
     */
    public void initialize() {
        mSelectedPosition = DEFAULT_SELECTED_POSITION;

        int count = 0;
        for (BottomNavigationTab btItem : mTabs) {
            // Set layout params
            btItem.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The click handler reads this index back to select the matching entry of mTabs.
            btItem.setPosition(count);
            btItem.withIconColor(mUnSelectedIconColor); //  initially set all tabs to unselected

            // Set selected position
            if (count == 0) {
                btItem.withIconColor(mSelectedIconColor); // except for the first
            }

            mContainer.addView(btItem);

            btItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Clicks on this tab are disabled for 500 ms, so rapid taps do not fire
                    // several selections.
                    view.setClickable(false);
                    BottomNavigationTab tab = (BottomNavigationTab) view;
                    // With fromUser true and force false, a change produces onTabSelected and
                    // onTabUnselected, and tapping the current tab produces onTabReselected.
                    selectTabInternal(tab.getPosition(), false, true, false);

                    // Make the tab clickable again shortly after the click.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 500);
                }
            });

            count++;
        }

        // Check if set the first item or one between
        if (mTabs.size() > mFirstSelectedPosition) {
            // fromUser is false, so only colours change and the listener is not called. With three
            // tabs and mFirstSelectedPosition 0, tab 0 is selected.
            selectTabInternal(mFirstSelectedPosition, true, false, false);
        } else if (!mTabs.isEmpty()) {
            selectTabInternal(0, true, false, false);
        }
    }

    public void selectTab(int position) {
        // The default counts as a user selection, so the listener is called with force.
        selectTab(position, true);
    }

    public void selectTab(int position, Bundle extras) {
        // Always notifies the listener, forcing onTabSelected with the extras even when this tab
        // is already selected.
        selectTabInternal(position, false, true, true, extras);
    }

    public void selectTab(int position, boolean fromUser) {
        // fromUser also sets force, so true always ends in onTabSelected, while false only changes
        // colours.
        selectTabInternal(position, false, fromUser, fromUser);
    }

    private void selectTabInternal(int position, boolean firstTab, boolean fromUser, boolean force) {
        selectTabInternal(position, firstTab, fromUser, force, null);
    }

    private void selectTabInternal(int position, boolean firstTab, boolean fromUser, boolean force, @Nullable Bundle extras) {
        // Captured before the update so the delayed listener call can compare the old and new
        // positions.
        final int previousPosition = mSelectedPosition;
        // Reselecting the current tab leaves the colours unchanged, and -1 means there is no tab
        // to unselect.
        if (previousPosition != position) {
            if (previousPosition != -1)
                mTabs.get(previousPosition).unSelect(mUnSelectedIconColor);
            mTabs.get(position).select(mSelectedIconColor);

            mSelectedPosition = position;
        }

        if (fromUser) {

            // The Handler uses the calling thread's Looper, so this must run on a thread that has
            // one, and the listener fires 50 ms after the recolouring.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendListenerCall(previousPosition, position, force, extras);
                }
            }, 50);
        }
    }

    private void sendListenerCall(int previousPosition, int position, boolean force, @Nullable Bundle extras) {
        if (mTabSelectedListener != null) {
            // Forced calls skip onTabUnselected and onTabReselected. From 1 to 2 unforced gives
            // onTabSelected(2) then onTabUnselected(1); forced gives only onTabSelected(2).
            if (force) {
                mTabSelectedListener.onTabSelected(position, extras);
            } else if (previousPosition == position) {
                mTabSelectedListener.onTabReselected(position);
            } else {
                mTabSelectedListener.onTabSelected(position, extras);
                if (previousPosition != -1)
                    mTabSelectedListener.onTabUnselected(previousPosition);
            }
        }
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animate) {
        mIsHidden = true;
        // Moves down by the view's own height, enough to go fully below its bottom edge. getHeight
        // is 0 before layout, so hiding that early moves nothing.
        setTranslationY(getHeight(), animate);
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        mIsHidden = false;
        setTranslationY(0, animate);
    }

    private void setTranslationY(int translationY, boolean animate) {
        // If we don't have to animate, cancel the current one
        if (!animate) {
            // Cancelled so a running animation does not overwrite the immediate value.
            if (mTranslationAnimator != null)
                mTranslationAnimator.cancel();

            // With one argument this resolves to View.setTranslationY(float), not the private
            // two-argument overload.
            setTranslationY(translationY);
        } else {
            animateOffset(translationY);
        }
    }

    public void lock(boolean lock) {
        // Only stored here and returned by isLocked.
        mIsLocked = lock;
    }

    public boolean isLocked() {
        return mIsLocked;
    }


    private void animateOffset(final int offset) {
        // One animator is created and reused. A new target cancels the running slide first, so
        // calling show during hide reverses from the current offset.
        if (mTranslationAnimator == null) {
            mTranslationAnimator = ViewCompat.animate(this);
            mTranslationAnimator.setDuration(mRippleAnimationDuration);
            mTranslationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            mTranslationAnimator.cancel();
        }

        mTranslationAnimator.translationY(offset).start();
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public int getCurrentSelectedPosition() {
        return mSelectedPosition;
    }


    public interface OnTabSelectedListener {
        /**
         * extras is null unless the selection came through selectTab(int, Bundle).
         */
        void onTabSelected(int position, @Nullable Bundle extras);

        void onTabReselected(int position);

        void onTabUnselected(int position);
    }
}
