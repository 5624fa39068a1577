/*
 * Wires DebugOptionFragment to its layout. The constructor looks up four TextViews and eight
 * buttons in the given root view, stores the TextViews in the fragment's fields and gives each
 * button a click listener that calls the matching fragment method. unbind reverses every step and
 * clears the fragment fields and listeners, so the views stop referring to the fragment.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DebugOptionFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then finds it null and throws.
     */
    private DebugOptionFragment target;

    /**
     * Each button is kept in its own field only so that unbind can detach its listener later.
     */
    private View view2131362506;
    private View view2131362110;
    private View view2131362111;
    private View view2131362666;
    private View view2131362149;
    private View view2131362131;
    private View view2131362229;
    private View view2131362112;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from source or has
     * the wrong type, so the layout must contain all twelve ids. The string argument names the
     * field or method in that error.
     */
    @UiThread
    public DebugOptionFragment_ViewBinding(final DebugOptionFragment target, View source) {
        this.target = target;

        View view;
        target.tvRealmSize = Utils.findRequiredViewAsType(source, R.id.realm_size, "field 'tvRealmSize'", TextView.class);
        target.tvPublicRealmSize = Utils.findRequiredViewAsType(source, R.id.public_realm_size, "field 'tvPublicRealmSize'", TextView.class);
        target.tvOpenInstances = Utils.findRequiredViewAsType(source, R.id.realm_open_instances, "field 'tvOpenInstances'", TextView.class);
        target.tvOpenPublicInstances = Utils.findRequiredViewAsType(source, R.id.realm_open_public_instances, "field 'tvOpenPublicInstances'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fill_realm, "method 'fillRealm'");
        view2131362506 = view;
        // DebouncingOnClickListener drops a click that arrives before the main looper has run
        // again after the last accepted one, so a fast double tap calls fillRealm once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fillRealm();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_basic_data, "method 'clearBasicData'");
        view2131362110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearBasicData();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_flightlog, "method 'clearFlightlog'");
        view2131362111 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearFlightlog();
            }
        });
        view = Utils.findRequiredView(source, R.id.import_flightlog, "method 'importFlightlog'");
        view2131362666 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importFlightlog();
            }
        });
        view = Utils.findRequiredView(source, R.id.copy_realm_to_storage, "method 'copyRealmToStorage'");
        view2131362149 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyRealmToStorage();
            }
        });
        view = Utils.findRequiredView(source, R.id.compact_realm, "method 'compactRealm'");
        view2131362131 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.compactRealm();
            }
        });
        // The button waits only for the debounce; the fragment adds its own 2000 ms delay before
        // deleting.
        view = Utils.findRequiredView(source, R.id.delete_realm, "method 'deleteRealm'");
        view2131362229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteRealm();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_hint_history, "method 'clearHintHistory'");
        view2131362112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHintHistory();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local before clearing the field lets the guard detect a repeated
        // unbind.
        DebugOptionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's four TextView fields are null, so any later write through
        // them in DebugOptionFragment would throw NullPointerException.
        target.tvRealmSize = null;
        target.tvPublicRealmSize = null;
        target.tvOpenInstances = null;
        target.tvOpenPublicInstances = null;

        // Removing each listener drops the anonymous class that holds the final target, so the
        // views no longer keep the fragment reachable.
        view2131362506.setOnClickListener(null);
        view2131362506 = null;
        view2131362110.setOnClickListener(null);
        view2131362110 = null;
        view2131362111.setOnClickListener(null);
        view2131362111 = null;
        view2131362666.setOnClickListener(null);
        view2131362666 = null;
        view2131362149.setOnClickListener(null);
        view2131362149 = null;
        view2131362131.setOnClickListener(null);
        view2131362131 = null;
        view2131362229.setOnClickListener(null);
        view2131362229 = null;
        view2131362112.setOnClickListener(null);
        view2131362112 = null;
    }
}
