/*
 * Shows a grid of colour swatches inside the app's standard dialog frame and reports one picked
 * colour, with the caller's id, through Callback. The caller sets id, colours and callback through
 * the setters before the dialog is built, because onCreateDialog reads them once to build the
 * swatch list and the button states. selectedColor is shared by the grid click listener, the
 * adapter's check mark and the button handler. id and both colours survive re-creation through the
 * instance state.
 */
package com.lorvenix.flitebook.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a grid of colours. A tap marks a colour; the positive button reports the marked
 * colour together with id to the callback and closes the dialog. When a default colour was given,
 * the negative button reports that default instead. The close button and back only dismiss.
 */
public class ColorSelectFragment extends DialogFragment {
    public static final String TAG = "ColorSelectFragment";

    /**
     * Marks "no default colour", the same marker ColorPreference uses for an unset colour.
     */
    private static final int NO_COLOR = Integer.MIN_VALUE;

    /**
     * The material palette (500 tones) plus black.
     */
    private static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000
    };

    /**
     * Filled by ButterKnife.bind in onCreateDialog, so these views are null before the dialog is
     * built.
     */
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_positive)
    Button btnPositive;
    @BindView(R.id.btn_negative)
    Button btnNegative;

    private Callback callback;
    /**
     * Not interpreted here, only handed back unchanged in onColorSelected.
     */
    private String id;
    /**
     * Starts as NO_COLOR, which keeps the positive button disabled until a swatch is tapped; the
     * adapter draws the check mark on every cell whose colour equals this value.
     */
    private int selectedColor = NO_COLOR;
    private int defaultColor = NO_COLOR;

    private ColorAdapter mAdapter;

    public void withId(String id) {
        this.id = id;
    }

    /**
     * Only takes effect when called before onCreateDialog runs, since the list and button state
     * are built there.
     */
    public void withSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void withDefaultColor(int color) {
        this.defaultColor = color;
    }

    /**
     * The callback is not saved with the instance state; after re-creation the host sets it again.
     */
    public void addCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys match those written in onSaveInstanceState; a missing key falls back to
        // NO_COLOR, so a restored dialog behaves like one without a selection or default.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            selectedColor = savedInstanceState.getInt("selectedColor", NO_COLOR);
            defaultColor = savedInstanceState.getInt("defaultColor", NO_COLOR);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fb__standard_dialog, null);
        View content = inflater.inflate(R.layout.fb__color_select, null);

        // The standard frame's container holds a child at index 0, replaced by the colour grid.
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        container.removeViewAt(0);
        container.addView(content, 0);

        builder.setView(view);
        ButterKnife.bind(this, view);

        tvTitle.setText(R.string.select_color);

        // Palette, with the current and the default colour added in front when they are not part
        // of it, so both can always be picked again.
        List<Integer> colors = new ArrayList<>();
        for (int color : PALETTE) {
            colors.add(color);
        }
        // Default is inserted before selected, so selected ends up first: with both outside the
        // palette the list has 22 entries, selected at 0 and default at 1. If both are the same
        // outside colour, the contains check adds it only once (21 entries).
        if (defaultColor != NO_COLOR && !colors.contains(defaultColor)) {
            colors.add(0, defaultColor);
        }
        if (selectedColor != NO_COLOR && !colors.contains(selectedColor)) {
            colors.add(0, selectedColor);
        }

        GridView grid = (GridView) content.findViewById(R.id.color_grid);
        mAdapter = new ColorAdapter(colors);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                // notifyDataSetChanged redraws the visible cells so the check mark moves to the
                // tapped swatch; the positive button becomes usable from the first tap on.
                selectedColor = mAdapter.getItem(position);
                mAdapter.notifyDataSetChanged();
                btnPositive.setEnabled(true);
            }
        });

        btnPositive.setText(android.R.string.ok);
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setEnabled(selectedColor != NO_COLOR);

        if (defaultColor != NO_COLOR) {
            btnNegative.setText(R.string.color_default);
            btnNegative.setVisibility(View.VISIBLE);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.create();
        // Replaces the window's own background with a transparent one, so only the inflated
        // standard layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside are ignored, while back still dismisses without reporting a colour.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Positive reports the marked colour, negative the default colour; both then close.
     */
    @OnClick({R.id.btn_positive, R.id.btn_negative})
    void onButtonClick(View v) {
        // The NO_COLOR check covers a press with nothing to report. When callback is null nothing
        // is reported, but the dialog is still dismissed.
        int color = v.getId() == R.id.btn_negative ? defaultColor : selectedColor;
        if (color != NO_COLOR && callback != null) {
            callback.onColorSelected(id, color);
        }
        dismiss();
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putInt("selectedColor", selectedColor);
        outState.putInt("defaultColor", defaultColor);
    }

    public interface Callback {
        void onColorSelected(String id, int selectedColor);
    }

    /**
     * Holds the same list built in onCreateDialog, so the swatch order shown equals that list's
     * order.
     */
    private class ColorAdapter extends BaseAdapter {
        private final List<Integer> mColors;

        ColorAdapter(List<Integer> colors) {
            mColors = colors;
        }

        @Override
        public int getCount() {
            return mColors.size();
        }

        @Override
        public Integer getItem(int position) {
            return mColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions are stable for the dialog's lifetime because the list is never changed
            // after creation.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so each binding must reset both the swatch and the check
            // visibility.
            View item = convertView;
            if (item == null) {
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb__color_select_item, parent, false);
            }
            int color = getItem(position);

            // A new oval drawable per binding, filled with the colour and outlined in the divider
            // colour, 2 pixels wide.
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            swatch.setStroke(2, ContextCompat.getColor(parent.getContext(), R.color.divider));
            item.findViewById(R.id.color_swatch).setBackground(swatch);

            ImageView check = (ImageView) item.findViewById(R.id.color_check);
            if (color == selectedColor) {
                check.setImageDrawable(new IconicsDrawable(parent.getContext())
                        .icon(GoogleMaterial.Icon.gmd_check)
                        .color(Util.getContrastColor(color))
                        .sizeDp(24));
                check.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so unchecked cells keep the
                // same size as the checked one.
                check.setVisibility(View.INVISIBLE);
            }
            return item;
        }
    }
}
