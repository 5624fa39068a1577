/*
 * Finds the views of the import settings fragment's layout by id, stores some of them in the
 * fragment's fields, and sends clicks on five boxes to the fragment's single onImportClick
 * handler. The constructor must run on the UI thread after the layout has been inflated, because
 * each lookup reads the source view tree. The five private View fields keep their own references
 * so that unbind can detach every listener, including those on the two boxes that have no fragment
 * field. unbind undoes the work: it nulls the fragment's fields, removes each listener, and throws
 * if it is called a second time.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class Settings_ImportFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null and uses that to reject a second
   * call.
   */
  private Settings_ImportFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View deleteImportedBoxView;

  private View importSencocBoxView;

  private View importSflightlogBoxView;

  private View importOffblockBoxView;

  private View importSencabBoxView;

  @UiThread
  public Settings_ImportFragment_ViewBinding(final Settings_ImportFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description string appears in the exception that findRequiredView throws when the id is
    // not in the layout.
    view = Utils.findRequiredView(source, R.id.delete_imported_box, "field 'vDeleteImportedBox' and method 'onImportClick'");
    target.vDeleteImportedBox = view;
    deleteImportedBoxView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not start the
    // same import action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so that the one shared onImportClick handler can tell the
        // boxes apart by their id.
        target.onImportClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_sencoc_box, "field 'vImportSencocBox' and method 'onImportClick'");
    target.vImportSencocBox = view;
    importSencocBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImportClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_sencab_box, "field 'vImportSencabBox' and method 'onImportClick'");
    target.vImportSencabBox = view;
    importSencabBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImportClick(v);
      }
    });
    target.tvTitleSenlist = Utils.findRequiredViewAsType(source, R.id.title_senlist, "field 'tvTitleSenlist'", TextView.class);
    // Only the click is bound here, with no fragment field, so importSflightlogBoxView is the only
    // reference kept to this view.
    view = Utils.findRequiredView(source, R.id.import_sflightlog_box, "method 'onImportClick'");
    importSflightlogBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImportClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_offblock_box, "method 'onImportClick'");
    importOffblockBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImportClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_ImportFragment target = this.target;
    // A second unbind finds target already null and fails here instead of dereferencing the
    // cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Target is cleared before the fields below, so even a partial unbind marks the bindings as
      // gone.
      this.target = null;

    target.mToolbar = null;
    target.vDeleteImportedBox = null;
    target.vImportSencocBox = null;
    target.vImportSencabBox = null;
    target.tvTitleSenlist = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it reachable after unbind.
    deleteImportedBoxView.setOnClickListener(null);
    deleteImportedBoxView = null;
    importSencocBoxView.setOnClickListener(null);
    importSencocBoxView = null;
    importSencabBoxView.setOnClickListener(null);
    importSencabBoxView = null;
    importSflightlogBoxView.setOnClickListener(null);
    importSflightlogBoxView = null;
    importOffblockBoxView.setOnClickListener(null);
    importOffblockBoxView = null;
  }
}
