/*
 * Connects TyperatingDialogFragment to its layout. The constructor looks up each view by id,
 * assigns it to the matching fragment field, and wires three click targets to the fragment's
 * handler methods. The three click views are kept in fields so that unbind can detach their
 * listeners and clear every reference in one pass.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class TyperatingDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, and unbind uses it to detect a second call.
   */
  private TyperatingDialogFragment target;

  private View closeView;

  private View issueDateContainerView;

  private View validUntilContainerView;

  @UiThread
  public TyperatingDialogFragment_ViewBinding(final TyperatingDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has the wrong type. The
    // quoted text names the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btnPositive'", Button.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", Button.class);
    target.btnNeutral = Utils.findRequiredViewAsType(source, R.id.btn_neutral, "field 'btnNeutral'", Button.class);
    target.etEndorsement = Utils.findRequiredViewAsType(source, R.id.endorsement, "field 'etEndorsement'", EditText.class);
    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.issue_date, "field 'tvIssueDate'", TextView.class);
    target.tvValidUntil = Utils.findRequiredViewAsType(source, R.id.valid_until, "field 'tvValidUntil'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // DebouncingOnClickListener drops further clicks until the main thread's next loop pass, so a
    // quick double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    // The same debounce keeps a double tap from opening two issue-date pickers.
    view = Utils.findRequiredView(source, R.id.issue_date_container, "method 'onIssueDateClick'");
    issueDateContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIssueDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.valid_until_container, "method 'onValidUntilClick'");
    validUntilContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onValidUntilClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyperatingDialogFragment target = this.target;
    // A second unbind throws IllegalStateException, because target was already cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.btnNeutral = null;
    target.etEndorsement = null;
    target.tvIssueDate = null;
    target.tvValidUntil = null;

    // Listeners are removed before the references are cleared, so the views no longer call into
    // the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    issueDateContainerView.setOnClickListener(null);
    issueDateContainerView = null;
    validUntilContainerView.setOnClickListener(null);
    validUntilContainerView = null;
  }
}
