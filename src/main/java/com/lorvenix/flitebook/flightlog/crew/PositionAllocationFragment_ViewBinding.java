/*
 * Connects the fragment's toolbar, scroll view, position container and list to views found by id
 * in the inflated layout, and routes clicks on the save view to onSaveClicked through a
 * DebouncingOnClickListener. unbind reverses this by clearing those fields and the click listener.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class PositionAllocationFragment_ViewBinding implements Unbinder {
    private PositionAllocationFragment target;

    /**
     * Holds the save view so unbind can detach its click listener.
     */
    private View view2131363129;

    @UiThread
    public PositionAllocationFragment_ViewBinding(final PositionAllocationFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or has another type, naming the field in the
        // message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.positionContainer = Utils.findRequiredViewAsType(source, R.id.position_container, "field 'positionContainer'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
        view2131363129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PositionAllocationFragment target = this.target;
        // A null target marks bindings already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.scrollView = null;
        target.positionContainer = null;
        target.recyclerView = null;

        view2131363129.setOnClickListener(null);
        view2131363129 = null;
    }
}
