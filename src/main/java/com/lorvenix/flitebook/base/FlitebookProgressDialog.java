/*
 * Shows a modal progress dialog with a title, an optional icon, either a spinner or a primary bar,
 * and an optional secondary bar, and keeps it current from EventBus events. Callers set it up
 * through newInstance and the setters before it is shown. onCreateDialog binds the layout and
 * applies that stored state. Later sticky events, or the max and progress setters, update both the
 * fields and the bound views. The fields go into the bundle in onSaveInstanceState and come back
 * in onCreateDialog, so a recreated dialog shows the same content; a TaskComplete event for task 1
 * or 99 dismisses it.
 */
package com.lorvenix.flitebook.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlitebookProgressDialog extends DialogFragment {
    public static final String TAG = "FlitebookProgressDialog";

    /**
     * These views are filled by ButterKnife.bind in onCreateDialog and are null before that, which
     * is why the max and progress setters check for null.
     */
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.close)
    View btnClose;

    @BindView(R.id.indeterminate_container)
    View vIndeterminateContainer;
    @BindView(R.id.indeterminate_progress_message)
    TextView tvIndeterminateProgress;
    @BindView(R.id.indeterminate_progress_spinner)
    ProgressBar pbIndeterminateProgress;

    @BindView(R.id.primary_progress_container)
    View vPrimaryProgressContainer;
    @BindView(R.id.primary_progress_message)
    TextView tvPrimaryProgress;
    @BindView(R.id.primary_progress_bar)
    ProgressBar pbPrimaryProgress;

    @BindView(R.id.secondary_progress_container)
    View vSecondaryProgressContainer;
    @BindView(R.id.secondary_progress_message)
    TextView tvSecondaryProgress;
    @BindView(R.id.secondary_progress_bar)
    ProgressBar pbSecondaryProgress;


    /**
     * The stored state mirrors what the views show, but onCreateDialog reads the title, messages,
     * icon and mode flags only once, so their setters take effect only if called before the dialog
     * is created.
     */
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mMessage2;
    private Drawable mIconDrawable;
    /**
     * -1 means no icon resource; onCreateDialog uses the resource only when it is above -1 and no
     * drawable is set.
     */
    private int mIcon = -1;
    private int mProgress = 0;
    private int mProgress2 = 0;
    /**
     * These default maximums of 100 hold until a setter, an event or restored state replaces them.
     */
    private int mMax = 100;
    private int mMax2 = 100;
    /**
     * Read from the arguments in onCreate and passed back to the listener when the dialog is
     * cancelled.
     */
    private int mId;
    private boolean mCancelOnTouchOutside = false;
    private boolean mIndeterminate = false;
    private boolean hasSecondaryProgress = false;

    private FlitebookProgressDialog.OnProgressDialogInterface mListener;

    public FlitebookProgressDialog() {

    }

    /**
     * The id travels in the arguments bundle so it survives recreation; onCreate reads it from
     * there, so a dialog built with the bare constructor has no arguments to read.
     */
    public static FlitebookProgressDialog newInstance(int id) {
        FlitebookProgressDialog fragment = new FlitebookProgressDialog();

        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getArguments().getInt("id");
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, and onStart can run again before
        // onDestroy unregisters, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Every handler here is sticky, so an event posted before the dialog registers is still
     * delivered on register; removing it at once keeps it from reaching a later dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final GenericEvents.TaskComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Task 1 first reattaches the flight log listener on the fragment tagged
        // FlightlogFragment.TAG, if one is found, and then falls through to the dismiss under case
        // 99; any other id leaves the dialog open.
        switch (event.getTaskId()) {
            case 1:
                if (getActivity() != null) {
                    FlightlogFragment f = (FlightlogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FlightlogFragment.TAG);
                    if (f != null)
                        f.attachFlightlogChangeListener();
                }
            case 99:
                // The task can end while the activity is stopped after its state was saved.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * The message follows the current mode: with mIndeterminate set it goes to the spinner's text,
     * otherwise to the primary bar's text, and the other text view is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateProgressMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage = getString(event.getProgressMessageRes());
        if (mIndeterminate)
            tvIndeterminateProgress.setText(mMessage);
        else
            tvPrimaryProgress.setText(mMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateProgressMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage = event.getProgressMessage();
        if (mIndeterminate)
            tvIndeterminateProgress.setText(mMessage);
        else
            tvPrimaryProgress.setText(mMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateProgressMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The field keeps the value for saved state; only the primary bar is changed.
        mMax = event.getProgressMax();
        pbPrimaryProgress.setMax(mMax);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        // An increment adds one to the stored count rather than reading the bar, so a stored 4
        // becomes 5; otherwise the event's absolute value replaces it. The bar clamps to its max,
        // while the field keeps the raw value.
        if (event.doIncrement())
            mProgress++;
        else
            mProgress = event.getProgress();
        pbPrimaryProgress.setProgress(mProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateSecondaryMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        int[] secondaryMessageRes = event.getSecondaryMessageRes();
        StringBuilder sb = new StringBuilder();
        // Each resource string is followed by a space, and trim drops the last one, so two ids
        // resolving to "Saving" and "flights" give "Saving flights".
        for (int secondaryMessageRe : secondaryMessageRes) {
            sb.append(getString(secondaryMessageRe)).append(" ");
        }
        mMessage2 = sb.toString().trim();
        tvSecondaryProgress.setText(mMessage2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateSecondaryMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage2 = event.getSecondaryMessage();
        tvSecondaryProgress.setText(mMessage2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateSecondaryMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMax2 = event.getSecondaryMax();
        pbSecondaryProgress.setMax(mMax2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final ProgressEvents.UpdateSecondaryProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Same increment-or-set rule as the primary progress, applied to mProgress2.
        if (event.doIncrement())
            mProgress2++;
        else
            mProgress2 = event.getSecondaryProgress();
        pbSecondaryProgress.setProgress(mProgress2);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // State is restored before the view is built, so the bound views start from the saved
        // values rather than the defaults; the keys match those written in onSaveInstanceState.
        // The icon comes back as a bitmap wrapped with system resources, whatever kind of drawable
        // was set first.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getCharSequence("title");
            mMessage = savedInstanceState.getCharSequence("msg");
            mMessage2 = savedInstanceState.getCharSequence("msg2");
            mIndeterminate = savedInstanceState.getBoolean("indeterminate");
            hasSecondaryProgress = savedInstanceState.getBoolean("hasSecondaryProgress");
            mCancelOnTouchOutside = savedInstanceState.getBoolean("cancelOnTouchOutside");
            mProgress = savedInstanceState.getInt("progress");
            mProgress2 = savedInstanceState.getInt("progress2");
            mMax = savedInstanceState.getInt("max");
            mMax2 = savedInstanceState.getInt("max2");

            Parcelable icon = savedInstanceState.getParcelable("icon");
            if (icon != null)
                mIconDrawable = new BitmapDrawable(Resources.getSystem(), (Bitmap) icon);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the view is handed to the builder below; the bind must
        // come before any view field is used.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fb__progress_dialog, null);
        ButterKnife.bind(this, v);

        tvTitle.setText(mTitle);
        // Only one of the indeterminate and primary containers is made visible, chosen by
        // mIndeterminate. The max is set before the progress so the progress is not clamped
        // against an older max.
        if (mIndeterminate) {
            vIndeterminateContainer.setVisibility(View.VISIBLE);
            tvIndeterminateProgress.setText(mMessage);
        } else {
            vPrimaryProgressContainer.setVisibility(View.VISIBLE);
            pbPrimaryProgress.setMax(mMax);
            pbPrimaryProgress.setProgress(mProgress);
            tvPrimaryProgress.setText(mMessage);
        }

        if (hasSecondaryProgress) {
            vSecondaryProgressContainer.setVisibility(View.VISIBLE);
            pbSecondaryProgress.setMax(mMax2);
            pbSecondaryProgress.setProgress(mProgress2);
            tvSecondaryProgress.setText(mMessage2);
        }

        builder.setView(v);
        // Cancelability comes from DialogFragment.setCancelable, and a dialog that can't be
        // cancelled also hides its close button.
        builder.setCancelable(isCancelable());

        if (!isCancelable()) {
            btnClose.setVisibility(View.GONE);
        }

        // A drawable, whether set directly, made from an icon font or restored, wins over a
        // resource id.
        if (getIconDrawable() != null) {
            ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(mIconDrawable);
        } else if (getIcon() > -1) {
            ((ImageView) v.findViewById(R.id.icon)).setImageResource(mIcon);
        }

        AlertDialog dialog = builder.create();
        // Transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No setter changes mCancelOnTouchOutside, so it stays false unless a saved bundle says
        // otherwise.
        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

        return dialog;
    }

    /**
     * This only stores the flag; it must be set before the dialog is created to decide which
     * container is shown.
     */
    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    public void setHasSecondaryProgress(boolean hasSecondaryProgress) {
        this.hasSecondaryProgress = hasSecondaryProgress;
    }

    public void setIcon(int res) {
        mIcon = res;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIconDrawable(Drawable drawable) {
        mIconDrawable = drawable;
    }

    public void setIconicsIcon(IIcon icon) {
        // Renders the icon-font glyph at 20dp in white, using the context from
        // Flitebook.getContext.
        mIconDrawable = new IconicsDrawable(Flitebook.getContext(), icon).sizeDp(20).color(Color.WHITE);
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public void setTitle(int titleId) {
        // The resource is resolved to text at once, so the title is stored, saved and restored as
        // text.
        setTitle(Flitebook.getContext().getString(titleId));
    }

    public void setTitle(CharSequence charSequence) {
        mTitle = charSequence;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setMessage(int messageId) {
        setMessage(Flitebook.getContext().getString(messageId));
    }

    public void setMessage(CharSequence charSequence) {
        mMessage = charSequence;
    }

    public void setSecondaryMessage(CharSequence charSequence) {
        mMessage2 = charSequence;
    }

    /**
     * Updates the field and, once the views are bound, the bar too, so it works before or after
     * the dialog is shown.
     */
    public void setMax(int max) {
        mMax = max;
        if (pbPrimaryProgress != null)
            pbPrimaryProgress.setMax(max);
    }

    public void setSecondaryMax(int max) {
        mMax2 = max;
        if (pbSecondaryProgress != null)
            pbSecondaryProgress.setMax(max);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (pbPrimaryProgress != null)
            pbPrimaryProgress.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        mProgress2 = progress;
        if (pbSecondaryProgress != null)
            pbSecondaryProgress.setProgress(progress);
    }

    public void addListener(FlitebookProgressDialog.OnProgressDialogInterface listener) {
        // Holds a single listener; a second call replaces the first.
        mListener = listener;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        // DialogFragment.dismiss does not go through onCancel, so closing here does not notify the
        // listener.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled, such as by the back key or an outside touch when
        // allowed; it reports the id given to newInstance.
        if (mListener != null) {
            mListener.onProgressDialogCancel(mId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each key here must match a read in onCreateDialog. The id is not stored because it lives
        // in the arguments.
        outState.putCharSequence("title", mTitle);
        outState.putCharSequence("msg", mMessage);
        outState.putCharSequence("msg2", mMessage2);
        outState.putBoolean("indeterminate", mIndeterminate);
        outState.putBoolean("hasSecondaryProgress", hasSecondaryProgress);
        outState.putBoolean("cancelOnTouchOutside", mCancelOnTouchOutside);
        outState.putInt("progress", mProgress);
        outState.putInt("progress2", mProgress2);
        outState.putInt("max", mMax);
        outState.putInt("max2", mMax2);

        if (mIconDrawable != null) {
            Bitmap b;
            // An IconicsDrawable is rendered and a BitmapDrawable gives its bitmap. Any other
            // drawable is drawn into a bitmap of its own size for the bundle.
            if (mIconDrawable instanceof IconicsDrawable)
                b = ((IconicsDrawable) mIconDrawable).toBitmap();
            else if (mIconDrawable instanceof BitmapDrawable)
                b = ((BitmapDrawable) mIconDrawable).getBitmap();
            else
                b = FlitebookAlertDialog.drawableToBitmap(mIconDrawable);
            // Stored as a Bitmap, which onCreateDialog casts back and wraps in a BitmapDrawable.
            outState.putParcelable("icon", b);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the guarded register in onStart; unregistering only in onDestroy keeps
        // updates arriving while the dialog is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the caller to learn which dialog, by its id, was cancelled.
     */
    public interface OnProgressDialogInterface {
        void onProgressDialogCancel(int id);
    }
}
