/*
 * Shows a dialog that lists items and passes the one the user picks to a registered callback,
 * together with the dialog id and an extra bundle. A caller creates the dialog through a
 * newInstance factory, then sets the title, icon, items and callback before it is shown.
 * onCreateDialog builds the dialog from a shared standard layout and replaces its content with a
 * RecyclerView fed by a FastItemAdapter. The title, items and icon are written to the saved state
 * and read back when the dialog is rebuilt. The callback is not saved, and the bundle is read
 * again from the arguments in onCreate.
 */
package com.lorvenix.flitebook.base;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

public class ListSelectDialogFragment extends DialogFragment {

    public static final String TAG = "ListSelectDialogFragment";

    @BindView(R.id.close)
    IconicsImageView ivClose;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.seperator)
    View vSeperator;
    @BindView(R.id.footer)
    View vFooter;
    @BindView(R.id.footer_no_buttons)
    View vFooterNoButtons;

    private CharSequence mTitle;
    private Drawable mIconDrawable;
    private SelectionCallback mCallback;
    private ArrayList<SimpleListAbstractItem> mItems;
    private Bundle mBundle;

    /**
     * The dialog id is kept in the arguments so that it survives recreation. It is passed back to
     * the callback with each selection.
     */
    public static ListSelectDialogFragment newInstance(int dialogId) {
        ListSelectDialogFragment dialog = new ListSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The bundle is stored under "bundle" in the arguments. onCreate reads it back, and each
     * selected item receives it through withArguments.
     */
    public static ListSelectDialogFragment newInstance(int dialogId, Bundle bundle) {
        ListSelectDialogFragment dialog = new ListSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putBundle("bundle", bundle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty bundle when none was given, so the click handler has a non-null
        // bundle to attach to the selected item.
        mBundle = getArguments().getBundle("bundle") != null ? getArguments().getBundle("bundle") : new Bundle();
    }

    public void addCallback(SelectionCallback callback) {
        mCallback = callback;
    }

    public void withTitle(CharSequence title) {
        mTitle = title;
    }

    public void withIconDrawable(Drawable drawable) {
        mIconDrawable = drawable;
    }

    public void withIconicsIcon(IIcon icon) {
        // Renders the icon as a white drawable 20dp in size. onSaveInstanceState converts this
        // IconicsDrawable into a bitmap when saving.
        mIconDrawable = new IconicsDrawable(Flitebook.getContext(), icon).sizeDp(20).color(Color.WHITE);
    }

    /**
     * The list itself is kept, not a copy. It is both added to the adapter and written to the
     * saved state.
     */
    public void addItems(ArrayList<SimpleListAbstractItem> items) {
        mItems = items;
    }

    public interface SelectionCallback {
        void onItemSelected(int id, SimpleListAbstractItem item);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the values set by the with and add methods are gone, so the title,
        // items and icon are restored from what onSaveInstanceState wrote. The icon comes back as
        // a bitmap wrapped in a BitmapDrawable.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getCharSequence("title");
            mItems = savedInstanceState.getParcelableArrayList("items");
            Parcelable icon = savedInstanceState.getParcelable("icon");
            if (icon != null) {
                mIconDrawable = new BitmapDrawable(Resources.getSystem(), (Bitmap) icon);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fb__standard_dialog, null);
        // Replace the default content of the container with the list
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        container.removeViewAt(0);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        container.addView(recyclerView, 0);
        ButterKnife.bind(this, view);
        builder.setView(view);
        int dialogId = getArguments().getInt("dialogId");
        // The close button is shown only when the dialog is cancelable. The footer with buttons
        // and the separator are hidden, and the footer without buttons is shown in their place.
        ivClose.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);
        vSeperator.setVisibility(View.GONE);
        vFooter.setVisibility(View.GONE);
        vFooterNoButtons.setVisibility(View.VISIBLE);
        tvTitle.setText(mTitle);
        if (mIconDrawable != null)
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(mIconDrawable);

        FastItemAdapter fastAdapter = new FastItemAdapter<>();
        fastAdapter.withSelectable(true);
        // A click takes effect only when a callback is set: the item receives the argument bundle,
        // the callback gets the dialog id and the item, and the dialog closes. Without a callback,
        // the click does nothing here. Returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<SimpleListAbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SimpleListAbstractItem> adapter, SimpleListAbstractItem item, int position) {
                if (mCallback != null) {
                    item.withArguments(mBundle);
                    mCallback.onItemSelected(dialogId, item);
                    // Allowing state loss lets the dialog close even after the activity has saved
                    // its state.
                    dismissAllowingStateLoss();
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        // When no items were set, the list stays empty.
        if (mItems != null)
            fastAdapter.add(mItems);

        AlertDialog dialog = builder.create();

        // Make the dialog window background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Touches outside the dialog do not dismiss it, so it closes through the close button or a
        // selection.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An IconicsDrawable is converted with toBitmap. Any other drawable is treated as a
        // BitmapDrawable, and its bitmap is saved under "icon".
        if (mIconDrawable != null)
            outState.putParcelable("icon",
                    (!(mIconDrawable instanceof IconicsDrawable)) ? ((BitmapDrawable) mIconDrawable).getBitmap()
                            : (((IconicsDrawable) mIconDrawable).toBitmap()));
        outState.putCharSequence("title", mTitle);
        outState.putParcelableArrayList("items", mItems);
    }

}
