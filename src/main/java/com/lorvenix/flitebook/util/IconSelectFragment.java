/*
 * Shows a dialog listing every icon of the font that holds the Google Material icons, in a
 * five-column grid. A tapped icon is reported to a Callback together with the caller's id, and the
 * dialog is then dismissed; the close button only dismisses. Callers set id, color and callback
 * before showing. id and color survive recreation through the instance-state bundle, but the
 * callback does not and has to be added again.
 */
package com.lorvenix.flitebook.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.List;

public class IconSelectFragment extends DialogFragment {
    public static final String TAG = "IconSelectFragment";
    private Callback callback;
    private String id;
    /**
     * -1 means no color was set, and icons are then tinted with colorPrimaryDark. Since -1 is also
     * the int value of opaque white, white cannot be requested explicitly.
     */
    private int color = -1;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.seperator)
    View vSeperator;

    @BindView(R.id.footer)
    View vFooter;

    @BindView(R.id.footer_no_buttons)
    View vFooterNoButtons;

    public void withId(String id) {
        this.id = id;
    }

    public void withColor(int color) {
        this.color = color;
    }

    public void addCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the values written by onSaveInstanceState. On a fresh start, whatever withId
        // and withColor set is kept.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            color = savedInstanceState.getInt("color");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fb__standard_dialog, null);

        // replace the dialog content with a recycler view
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);

        // The container's child at index 0 is replaced by the recycler view at the same index, so
        // the layout must give the container at least one child.
        container.removeViewAt(0);

        RecyclerView recyclerView = new RecyclerView(getActivity());
        container.addView(recyclerView, 0);

        // tvTitle and the separator and footer views are only assigned here. This call must come
        // before they are used below, or those fields are still null.
        ButterKnife.bind(this, view);

        builder.setView(view);

        //set title
        tvTitle.setText(R.string.select_icon);

        //Fastadapter
        final FastItemAdapter<IconItem> fastAdapter = new FastItemAdapter<>();
        //configure the fastAdapter
        fastAdapter.withSelectable(true);

        fastAdapter.withOnClickListener(new OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View v, IAdapter<IconItem> adapter, IconItem item, int position) {

                // callback is null when none was added, and also after recreation, because it is
                // not stored in the bundle.
                if (callback != null) {
                    callback.onIconSelected(id, item.getIcon());
                }
                dismiss();
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        // Five columns: for example, 20 icons fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        //list all icons of the Google Material font
        String fontName = Iconics.findFont(GoogleMaterial.Icon.gmd_add).getFontName();
        // Copies the registered fonts and walks them looking for the font whose name matches,
        // ignoring case, the font that holds gmd_add. Only the first such font with a non-null
        // icon list fills the adapter; if none matches, the grid stays empty.
        List<ITypeface> fontFamilies = new ArrayList<>(Iconics.getRegisteredFonts(getActivity()));
        for (ITypeface fontFamily : fontFamilies) {
            if (fontFamily.getFontName().equalsIgnoreCase(fontName) && fontFamily.getIcons() != null) {
                List<IconItem> items = new ArrayList<>();
                for (String icon : fontFamily.getIcons()) {
                    IconItem item = new IconItem(icon);
                    // For example, color -1 resolves to colorPrimaryDark, while a value such as
                    // 0xFF2196F3 is used as is. Every item gets the same color.
                    int actualColor = color != -1 ? color : ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark);
                    items.add(item.withColor(actualColor));
                }
                fastAdapter.set(items);
                break;
            }
        }

        //remove footer buttons and depending seperator
        vSeperator.setVisibility(View.GONE);
        vFooter.setVisibility(View.GONE);
        vFooterNoButtons.setVisibility(View.VISIBLE);

        AlertDialog dialog = builder.create();
        // Clears the default window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not dismiss it; choosing an icon or pressing close does.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateDialog.
        outState.putString("id", id);
        outState.putInt("color", color);
    }

    public interface Callback {
        void onIconSelected(String id, String icon);
    }
}
