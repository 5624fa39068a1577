/*
 * Shows a modal dialog with an icon, a title and a seek bar, and hands the chosen value to a
 * callback when Save is pressed. Callers set the callbacks, icon, title and starting value with
 * the add/with methods before the dialog is built; onCreateDialog reads them to fill the views.
 * The seek bar listener updates mValue on every change, and the Save handler reads it. Title and
 * icon go into the saved state so they survive recreation.
 */
package com.lorvenix.flitebook.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class SeekbarDialogFragment extends DialogFragment {
    public static final String TAG = "SeekbarDialogFragment";
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.value)
    TextView value;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.btn_positive)
    Button btnPositive;
    /**
     * May be null; Save then only dismisses the dialog.
     */
    private SeekbarDialogCallbacks mCallbacks;
    private Drawable mIcon;
    private CharSequence mTitle;
    /**
     * Current seek bar position. It starts at 0 unless withValue sets it before onCreateDialog
     * runs.
     */
    private int mValue;

    public SeekbarDialogFragment() {
        mValue = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void addCallbacks(SeekbarDialogCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public void withIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public void withIconicsIcon(IIcon icon) {
        // The Iconics icon is drawn at 20dp in white to match the dialog header.
        this.mIcon = (new IconicsDrawable(Flitebook.getContext(), icon)).sizeDp(20).color(Color.WHITE);
    }

    public void withTitle(String title) {
        this.mTitle = title;
    }

    public void withValue(int val) {
        this.mValue = val;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only title and icon come back from saved state. After recreation mValue is set again
        // when the seek bar restores its own progress, and mCallbacks is null until the caller
        // adds them again.
        if(savedInstanceState != null) {
            this.mTitle = savedInstanceState.getString("title");
            Bitmap rebuiltBitmap = savedInstanceState.getParcelable("icon");
            if(rebuiltBitmap != null) {
                this.mIcon = new BitmapDrawable(Resources.getSystem(), rebuiltBitmap);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The seek bar layout is placed into the shared standard dialog frame by replacing the
        // first child of its container.
        View v = inflater.inflate(R.layout.fb__standard_dialog, null);
        View contentView = inflater.inflate(R.layout.fb__dialog_seekbar, null);
        FrameLayout container = (FrameLayout) v.findViewById(R.id.container);
        // Expects fb__standard_dialog to have a child at index 0 in the container; removeViewAt
        // throws if there is none.
        container.removeViewAt(0);
        container.addView(contentView, 0);

        builder.setView(v);
        // Binding runs on v after contentView has been added, so views inside the seek bar layout,
        // such as value and seekBar, are found.
        ButterKnife.bind(this, v);

        builder.setView(v);
        this.title.setText(this.mTitle);
        if(this.mIcon != null) {
            this.icon.setImageDrawable(this.mIcon);
        }
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
                mValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The text is set here directly, because setProgress with a value equal to the current
        // progress (for example 0) does not fire onProgressChanged.
        this.value.setText(String.valueOf(mValue));
        // SeekBar clamps a value outside its range, and the listener then writes the clamped value
        // back into mValue.
        this.seekBar.setProgress(mValue);

        btnPositive.setText(R.string.save);
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no callbacks added, Save only closes the dialog.
                if(mCallbacks != null) {
                    mCallbacks.onSeekBarValueSubmitted(mValue);
                }

                dismiss();
            }
        });

        AlertDialog rdvd = builder.create();
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        rdvd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rdvd;
    }

    /**
     * Close dismisses without calling the callback, so the chosen value is dropped.
     */
    @OnClick(R.id.close)
    void onCloseClick() {
        this.dismiss();
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * An IconicsDrawable is rendered and a BitmapDrawable gives its bitmap; any other drawable is
     * drawn into a bitmap of its own size.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(this.mIcon != null) {
            Bitmap bitmap;
            if(this.mIcon instanceof IconicsDrawable) {
                bitmap = ((IconicsDrawable)this.mIcon).toBitmap();
            } else if(this.mIcon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)this.mIcon).getBitmap();
            } else {
                bitmap = FlitebookAlertDialog.drawableToBitmap(this.mIcon);
            }

            // The icon is saved as a Parcelable bitmap under "icon", which onCreateDialog wraps
            // back in a BitmapDrawable.
            outState.putParcelable("icon", bitmap);
        }

        // Saved under the "title" key that onCreateDialog reads back after recreation.
        outState.putCharSequence("title", this.mTitle);
    }

    /**
     * Receives the seek bar value when Save is pressed; the call comes just before the dialog
     * dismisses.
     */
    public interface SeekbarDialogCallbacks {
        void onSeekBarValueSubmitted(int value);
    }

}
