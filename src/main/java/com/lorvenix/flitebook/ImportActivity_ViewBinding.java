/*
 * Connects ImportActivity's annotated fields and click handlers to the views of its layout, and
 * undoes both in unbind. The constructor finds each view by id under the given root and stores it
 * in the activity's field. It attaches debounced click listeners that call onBackButtonClick,
 * startImport and onHintClick, and keeps the three clicked views so unbind can detach their
 * listeners. unbind nulls every field and may run only once.
 */
package com.lorvenix.flitebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  /**
   * Kept only so unbind can clear the listener set on this view.
   */
  private View view2131361973;

  private View view2131363288;

  private View view2131362593;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView, as
    // ImportActivity's ButterKnife.bind call does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(final ImportActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field and method, when the layout lacks the id or the
    // view has another type.
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onBackButtonClick'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", IconicsImageView.class);
    view2131361973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'btnSubmit' and method 'startImport'");
    target.btnSubmit = Utils.castView(view, R.id.submit, "field 'btnSubmit'", Button.class);
    view2131363288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startImport();
      }
    });
    view = Utils.findRequiredView(source, R.id.hint, "field 'tvHint' and method 'onHintClick'");
    target.tvHint = Utils.castView(view, R.id.hint, "field 'tvHint'", TextView.class);
    view2131362593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportActivity target = this.target;
    // Clearing target first makes a second call throw instead of nulling everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.pbProgress = null;
    target.btnSubmit = null;
    target.tvHint = null;

    // Removing the listeners means the views no longer reference the anonymous classes that hold
    // the activity.
    view2131361973.setOnClickListener(null);
    view2131361973 = null;
    view2131363288.setOnClickListener(null);
    view2131363288 = null;
    view2131362593.setOnClickListener(null);
    view2131362593 = null;
  }
}
