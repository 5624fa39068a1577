/*
 * Connects NoteEditFragment's layout to its fields and click handlers. The constructor looks up
 * thirteen views by id, checks their types and assigns them, then puts listeners on the five
 * rating stars and two buttons. Unbind nulls those fields, removes the seven listeners and lets go
 * of the fragment. An id missing from the layout, or a view of the wrong type, makes the
 * constructor throw an IllegalStateException that names the field or method.
 */
package com.lorvenix.flitebook.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class NoteEditFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind, which is how a second unbind is detected.
   */
  private NoteEditFragment target;

  /**
   * The seven views that carry listeners are kept here so unbind can remove them. The done and
   * manage buttons have no fragment field, so these are their only references.
   */
  private View view_star1;

  private View view_star2;

  private View view_star3;

  private View view_star4;

  private View view_star5;

  private View view_btn_done;

  private View view_btn_manage_categories;

  @UiThread
  public NoteEditFragment_ViewBinding(final NoteEditFragment target, View source) {
    this.target = target;

    View view;
    // Views without a handler are looked up and cast in one call. The category card is bound as a
    // plain View, so any view type is accepted for it.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.category_selector, "field 'spCategory'", Spinner.class);
    target.vCategoryCard = Utils.findRequiredView(source, R.id.category_card, "field 'vCategoryCard'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", IconicsImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'etTitle'", EditText.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'etNote'", EditText.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.llRatingContainer = Utils.findRequiredViewAsType(source, R.id.rating_container, "field 'llRatingContainer'", LinearLayout.class);
    // Each star is looked up once and used for both its field and its listener.
    view = Utils.findRequiredView(source, R.id.star1, "field 'ivStar1' and method 'onStarClick'");
    target.ivStar1 = Utils.castView(view, R.id.star1, "field 'ivStar1'", IconicsImageView.class);
    view_star1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five stars call the same handler and pass the clicked view, cast to
        // IconicsImageView. That view is the only thing that tells the stars apart, and a view of
        // another type would throw here at click time.
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, IconicsImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star2, "field 'ivStar2' and method 'onStarClick'");
    target.ivStar2 = Utils.castView(view, R.id.star2, "field 'ivStar2'", IconicsImageView.class);
    view_star2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, IconicsImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star3, "field 'ivStar3' and method 'onStarClick'");
    target.ivStar3 = Utils.castView(view, R.id.star3, "field 'ivStar3'", IconicsImageView.class);
    view_star3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, IconicsImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star4, "field 'ivStar4' and method 'onStarClick'");
    target.ivStar4 = Utils.castView(view, R.id.star4, "field 'ivStar4'", IconicsImageView.class);
    view_star4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, IconicsImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star5, "field 'ivStar5' and method 'onStarClick'");
    target.ivStar5 = Utils.castView(view, R.id.star5, "field 'ivStar5'", IconicsImageView.class);
    view_star5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, IconicsImageView.class));
      }
    });
    // Bound for the click only: the description names just the method, because the fragment has no
    // field for this button.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onDoneClick'");
    view_btn_done = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manage_categories, "method 'onManageCategoriesClick'");
    view_btn_manage_categories = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManageCategoriesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteEditFragment target = this.target;
    // Since target is cleared first, a second unbind ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the fragment no longer holds views of the unbound layout.
    target.mToolbar = null;
    target.spCategory = null;
    target.vCategoryCard = null;
    target.ivIcon = null;
    target.etTitle = null;
    target.etNote = null;
    target.tvDate = null;
    target.llRatingContainer = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;

    // Each listener captures the fragment. Removing it stops a view that outlives the binding from
    // keeping the fragment reachable, or from calling onStarClick, onDoneClick or
    // onManageCategoriesClick after the fields are null.
    view_star1.setOnClickListener(null);
    view_star1 = null;
    view_star2.setOnClickListener(null);
    view_star2 = null;
    view_star3.setOnClickListener(null);
    view_star3 = null;
    view_star4.setOnClickListener(null);
    view_star4 = null;
    view_star5.setOnClickListener(null);
    view_star5 = null;
    view_btn_done.setOnClickListener(null);
    view_btn_done = null;
    view_btn_manage_categories.setOnClickListener(null);
    view_btn_manage_categories = null;
  }
}
