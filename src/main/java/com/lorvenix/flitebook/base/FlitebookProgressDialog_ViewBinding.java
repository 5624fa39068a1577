/*
 * Connects FlitebookProgressDialog's view fields to a layout and its close button to onCloseClick,
 * then releases them on unbind. The constructor looks up each id in the source view and writes the
 * match into the dialog's package-private fields. unbind nulls those fields and removes the click
 * listener; each instance binds once, and a second unbind throws.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlitebookProgressDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private FlitebookProgressDialog target;

    /**
     * Kept on its own so unbind can still remove the listener after the target's btnClose field is
     * nulled.
     */
    private View btnCloseView;

    @UiThread
    public FlitebookProgressDialog_ViewBinding(FlitebookProgressDialog target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when an id is missing or the view has
        // the wrong type, and the description string names the field or method in the message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.close, "field 'btnClose' and method 'onCloseClick'");
        target.btnClose = view;
        btnCloseView = view;
        // The debouncing listener ignores a click that comes too soon after another, so a fast
        // double tap calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        target.vIndeterminateContainer = Utils.findRequiredView(source, R.id.indeterminate_container, "field 'vIndeterminateContainer'");
        target.tvIndeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress_message, "field 'tvIndeterminateProgress'", TextView.class);
        target.pbIndeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress_spinner, "field 'pbIndeterminateProgress'", ProgressBar.class);
        target.vPrimaryProgressContainer = Utils.findRequiredView(source, R.id.primary_progress_container, "field 'vPrimaryProgressContainer'");
        target.tvPrimaryProgress = Utils.findRequiredViewAsType(source, R.id.primary_progress_message, "field 'tvPrimaryProgress'", TextView.class);
        target.pbPrimaryProgress = Utils.findRequiredViewAsType(source, R.id.primary_progress_bar, "field 'pbPrimaryProgress'", ProgressBar.class);
        target.vSecondaryProgressContainer = Utils.findRequiredView(source, R.id.secondary_progress_container, "field 'vSecondaryProgressContainer'");
        target.tvSecondaryProgress = Utils.findRequiredViewAsType(source, R.id.secondary_progress_message, "field 'tvSecondaryProgress'", TextView.class);
        target.pbSecondaryProgress = Utils.findRequiredViewAsType(source, R.id.secondary_progress_bar, "field 'pbSecondaryProgress'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FlitebookProgressDialog target = this.target;
        // Guards against a second unbind, when the target reference is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnClose = null;
        target.vIndeterminateContainer = null;
        target.tvIndeterminateProgress = null;
        target.pbIndeterminateProgress = null;
        target.vPrimaryProgressContainer = null;
        target.tvPrimaryProgress = null;
        target.pbPrimaryProgress = null;
        target.vSecondaryProgressContainer = null;
        target.tvSecondaryProgress = null;
        target.pbSecondaryProgress = null;

        // Removing the listener drops the view's reference to the dialog.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
