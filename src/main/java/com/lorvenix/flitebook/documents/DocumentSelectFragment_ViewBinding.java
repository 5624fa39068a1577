/*
 * Connects DocumentSelectFragment's views to its fields and handlers. The constructor looks up the
 * title, the delete checkbox, and the close and positive buttons by id from the root view, failing
 * if any is missing, and routes the checkbox and both buttons to the fragment's methods. unbind
 * reverses this by clearing the fields and listeners, and it may be called only once.
 */
package com.lorvenix.flitebook.documents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DocumentSelectFragment_ViewBinding implements Unbinder {
  private DocumentSelectFragment target;

  private View chkDeleteView;

  private View closeView;

  private View positiveView;

  @UiThread
  public DocumentSelectFragment_ViewBinding(final DocumentSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the checked-change listener; the view is kept so that
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.chk_delete, "field 'chkDeleteOriginalFiles' and method 'onCheckedChanged'");
    target.chkDeleteOriginalFiles = Utils.castView(view, R.id.chk_delete, "field 'chkDeleteOriginalFiles'", CheckBox.class);
    chkDeleteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // Debouncing drops a second tap that arrives in quick succession, so a double tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_positive, "method 'onButtonClick'");
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentSelectFragment target = this.target;
    // A second unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.chkDeleteOriginalFiles = null;

    ((CompoundButton) chkDeleteView).setOnCheckedChangeListener(null);
    chkDeleteView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
