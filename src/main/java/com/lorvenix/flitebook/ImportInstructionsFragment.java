/*
 * Builds a bottom sheet whose title and body text depend on the action number stored in its
 * arguments. newInstance packs the action. setupDialog inflates and binds the layout, links a
 * sheet callback that dismisses the fragment once the sheet is dragged to hidden, and then fills
 * the texts through setInstructions.
 */
package com.lorvenix.flitebook;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Show the instructions for a specific import action via a BottomSheetDialogFragment.
 */
public class ImportInstructionsFragment extends BottomSheetDialogFragment {

    public static final String TAG = ImportInstructionsFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.text)
    TextView tvText;

    /**
     * Passing the action through arguments lets the fragment manager rebuild the fragment with the
     * same action after recreation.
     */
    public static ImportInstructionsFragment newInstance(int action) {
        ImportInstructionsFragment fragment = new ImportInstructionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * setupDialog is marked restricted in the support library, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fb__instructions_page, null);
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);

        // After setContentView, the inflated view's parent is the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior; the instanceof test also rejects
        // null.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        setInstructions();
    }

    private void setInstructions() {
        // getInt returns 0 for a missing key. For 0, the delete action or any other unlisted
        // value, both texts stay empty, and the Flitebook action sets only a title.
        int action = getArguments().getInt("action");
        String title = "";
        String text = "";
        switch (action) {
            // The two senlist actions share one body text and differ only in their titles.
            case ImportActivity.ACTION_IMPORT_SENCOC:
                title = getString(R.string.import_x, getString(R.string.title_senlist));
                text = getString(R.string.import_senlist_text);
                break;
            case ImportActivity.ACTION_IMPORT_SENCAB:
                title = getString(R.string.import_x, getString(R.string.import_sencab));
                text = getString(R.string.import_senlist_text);
                break;
            case ImportActivity.ACTION_IMPORT_KIRCHER:
                title = getString(R.string.import_x, getString(R.string.import_kircher_title));
                text = getString(R.string.import_kircher_text);
                break;
            case ImportActivity.ACTION_IMPORT_OFFBLOCK:
                title = getString(R.string.import_x, getString(R.string.import_offblock_title));
                text = getString(R.string.import_offblock_text);
                break;
            case ImportActivity.ACTION_IMPORT_FLITEBOOK:
                title = getString(R.string.import_x, "Flitebook");
        }
        tvTitle.setText(title);
        tvText.setText(text);
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // The sheet can be hidden after state is saved, so the dismissal allows state loss
            // rather than throwing.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
