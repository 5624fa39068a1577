package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class Settings_AboutFragment_ViewBinding implements Unbinder {
  private Settings_AboutFragment target;

  private View changelogView;

  private View termsView;

  @UiThread
  public Settings_AboutFragment_ViewBinding(final Settings_AboutFragment target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'tvVersion'", TextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'tvCopyright'", TextView.class);
    // Found as a plain View first so the same instance can be cast for the field and also kept for
    // the listener; castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.changelog, "field 'tvChangelog' and method 'onChangelogClick'");
    target.tvChangelog = Utils.castView(view, R.id.changelog, "field 'tvChangelog'", TextView.class);
    changelogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangelogClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "field 'tvTerms' and method 'onTermsClick'");
    target.tvTerms = Utils.castView(view, R.id.terms, "field 'tvTerms'", TextView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_AboutFragment target = this.target;
    // Reached when unbind runs twice; the fragment's onDestroyView avoids this by nulling its
    // Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvCopyright = null;
    target.tvChangelog = null;
    target.tvTerms = null;

    changelogView.setOnClickListener(null);
    changelogView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
