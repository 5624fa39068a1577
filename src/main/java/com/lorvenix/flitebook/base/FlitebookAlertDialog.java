/*
 * Shows a dialog with a custom layout as a DialogFragment: a title, an optional icon, a body and
 * up to three buttons, with an optional close button. Callers create it with a newInstance
 * factory, call the setters, then show it. Each setter stores its value in a field and, when a
 * dialog already exists, may also update that dialog in place. onCreateDialog builds the view from
 * those fields, choosing the body in a fixed order: a layout resource, then a text prompt, then a
 * supplied view, then the message. Button, close and Enter-key actions report the dialog id, plus
 * the shared extra Bundle for button and Enter actions, to the registered listener, and
 * onSaveInstanceState writes the fields out so onCreateDialog can read them back after recreation.
 */
package com.lorvenix.flitebook.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.AlertDialogInterface;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Standard AlertDialog as DialogFragment 
 */
public class FlitebookAlertDialog extends DialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "FlitebookAlertDialog";
    
    /**
     * Key under which the prompt's text is put into the extra Bundle before the positive callback,
     * whether from the button or the Enter key.
     */
    public static final String PROPMT_INPUT = "input";

    // inner content
    private View mView;
    /**
     * Layout resource for the body, with -1 meaning none. Any value above -1 wins over the prompt,
     * the supplied view and the message when the dialog is built.
     */
    private int mViewResource = -1;

    // contents
    private int mId;
    /**
     * Icon resource, with -1 meaning none. It is used only when mIconDrawable is null, since
     * onCreateDialog checks the drawable first.
     */
    private int mIcon = -1;
    /**
     * Takes precedence over mIcon; on save it is turned into a bitmap and on restore it comes back
     * as a BitmapDrawable.
     */
    private Drawable mIconDrawable;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPromptText = "";
    private CharSequence mHint = "";

    // buttons
    private CharSequence mPositiveButton;
    private CharSequence mNeutralButton;
    private CharSequence mNegativeButton;

    // callback
    private AlertDialogInterface mListener;
    /**
     * Extra data handed to every button callback. It is the "bundle" argument or a new empty
     * Bundle, and the same instance is reused, so text put in it by one click is still there for
     * later callbacks.
     */
    private Bundle mBundle;

    /**
     * Applied with setRawInputType, which sets the EditText's content type without changing its
     * other state.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private InputFilter[] mInputFilter;

    /**
     * Created only when the dialog is built as a prompt; the positive button and Enter-key code
     * read it only while isPrompt is true.
     */
    private EditText mInput;
    private CharSequence[] mItems;

    private boolean isPrompt = false;
    private boolean isCancelableOnTouchOutside = true;
    /**
     * When false, the buttons, the close button and Enter only call the listener and leave the
     * dialog open, so the caller has to dismiss it.
     */
    private boolean autoDismiss = true;

    public FlitebookAlertDialog() {
    }
    
    /**
     * Each factory puts the id (-1 when none is given) and the optional extra Bundle into the
     * arguments. onCreateDialog reads getArguments(), so an instance needs arguments set the way
     * these factories set them.
     */
    public static FlitebookAlertDialog newInstance() {
        FlitebookAlertDialog dialog = new FlitebookAlertDialog();
        Bundle args = new Bundle();
        args.putInt("id", -1);
        dialog.setArguments(args);
        return dialog;
    }
    
    public static FlitebookAlertDialog newInstance(Bundle bundle) {
        FlitebookAlertDialog dialog = new FlitebookAlertDialog();
        Bundle args = new Bundle();
        args.putInt("id", -1);
        args.putBundle("bundle", bundle);
        dialog.setArguments(args);
        return dialog;
    }
    
    public static FlitebookAlertDialog newInstance(int id) {
        FlitebookAlertDialog dialog = new FlitebookAlertDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        dialog.setArguments(args);
        return dialog;
    }

    public static FlitebookAlertDialog newInstance(int id, Bundle bundle) {
        FlitebookAlertDialog dialog = new FlitebookAlertDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBundle("bundle", bundle);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the dialog from the fields, first restoring them from savedInstanceState on
     * recreation. Only one body kind goes into the scroll container, the footer is dropped when no
     * button label is set, and each shown button gets a listener that calls the callback and then
     * dismisses if autoDismiss is set.
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve external data
        mId = this.getArguments().getInt("id");
        // getBundle returns null when the key is absent, so an empty Bundle is used instead and
        // the button callbacks never receive null.
        mBundle = this.getArguments().getBundle("bundle") != null ? this.getArguments().getBundle("bundle") : new Bundle();

        // Retrieve saved state information
        if(savedInstanceState != null) {

            // No dialog exists yet while onCreateDialog runs, so these setters only store the
            // restored values in the fields.
            setViewResource(savedInstanceState.getInt("viewResource"));

            setIcon(savedInstanceState.getInt("icon"));

            // A drawable icon was saved as a bitmap; it is wrapped back into a BitmapDrawable
            // here, using the system resources.
            Parcelable p = savedInstanceState.getParcelable("icon");
            if(p != null) {
                mIconDrawable = new BitmapDrawable(Resources.getSystem(), (Bitmap) p);
            }

            setTitle(savedInstanceState.getCharSequence("title"));

            setMessage(savedInstanceState.getCharSequence("msg"));

            setPromptText(savedInstanceState.getCharSequence("promptText"));
            setInputType(savedInstanceState.getInt("input_type"));
            setHint(savedInstanceState.getCharSequence("hint"));

            setPositiveButton(savedInstanceState.getCharSequence("positiveButton"));
            setNeutralButton(savedInstanceState.getCharSequence("neutralButton"));
            setNegativeButton(savedInstanceState.getCharSequence("negativeButton"));

            isPrompt = savedInstanceState.getBoolean("isPrompt");

            autoDismiss = savedInstanceState.getBoolean("autoDismiss");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fb__standard_dialog, null);

        ScrollView scrollContainer = (ScrollView) v.findViewById(R.id.scroll_container);

        // Hide footer if no buttons were set
        if(mPositiveButton == null && mNegativeButton == null && mNeutralButton == null) {
            // With no positive, neutral or negative label, the separator and footer are removed
            // instead of leaving an empty button row.
            v.findViewById(R.id.seperator).setVisibility(View.GONE);
            v.findViewById(R.id.footer).setVisibility(View.GONE);
        }

        // The body choice is exclusive: for example, with both a view resource and isPrompt set,
        // only the inflated resource is shown.
        if(mViewResource > -1) {
            View view = getActivity().getLayoutInflater().inflate(mViewResource, null);
            scrollContainer.removeAllViews();
            scrollContainer.addView(view);
        } else if(isPrompt) {
            mInput = new EditText(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // 20 dp is converted to pixels and truncated to an int, giving the same margin on all
            // four sides of the input.
            int m = (int) ScreenUtils.dipToPx(getActivity(), 20);
            lp.setMargins(m, m, m, m);
            mInput.setLayoutParams(lp);

            scrollContainer.removeAllViews();
            scrollContainer.addView(mInput);

            mInput.setHint(getHint());
            mInput.setText(getPromptText());
            mInput.setRawInputType(mInputType);
            // Places the cursor after any preset text; for a prompt text of "abc" the selection is
            // set to 3, so typing appends.
            if(getPromptText() != null) {
                mInput.setSelection(getPromptText().length());
            }
            if(getInputFilter() != null) {
                mInput.setFilters(getInputFilter());
            }
        } else if(mView != null) {
            scrollContainer.removeAllViews();
            scrollContainer.addView(mView);
        } else {
            // The message TextView is filled only in this last case; with any other body, mMessage
            // is not shown.
            if(mMessage != null) {
                TextView message = (TextView) v.findViewById(R.id.message);
                message.setText(mMessage);
                message.setVisibility(View.VISIBLE);
            }
        }

        builder.setView(v);

        // Title
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(getTitle());

        // Close button
        View closeButton = v.findViewById(R.id.close);
        // isCancelable() comes from DialogFragment. When it is false the close button is hidden;
        // when it is true, a click reports onCancel with the id before the optional dismiss.
        if(isCancelable()) {
            if(closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null) {
                            mListener.onCancel(mId);
                        }
                        if(autoDismiss) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // Icon
        if(getIconDrawable() != null) {
            // A drawable icon, whether restored, set directly or built from an Iconics icon, is
            // checked before the resource id, so it wins when both are set.
            ImageView iconView = (ImageView) v.findViewById(R.id.icon);
            iconView.setImageDrawable(getIconDrawable());
        } else if(getIcon() > -1) {
            ImageView iconView = (ImageView) v.findViewById(R.id.icon);
            iconView.setImageResource(getIcon());
        }

        // Positive button
        if(getPositiveButton() != null) {
            Button positive = (Button) v.findViewById(R.id.btn_positive);
            positive.setText(mPositiveButton);
            positive.setVisibility(View.VISIBLE);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text is copied into mBundle under PROPMT_INPUT before the
                    // callback, so the listener reads it from the Bundle it receives.
                    if(isPrompt) {
                        String input = mInput.getText().toString();
                        mBundle.putString(PROPMT_INPUT, input);
                    }
                    if(mListener != null) {
                        mListener.onPositiveButtonClick(mId, mBundle);
                    }

                    if(autoDismiss) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        // Neutral button
        if(getNeutralButton() != null) {
            Button neutral = (Button) v.findViewById(R.id.btn_neutral);
            neutral.setText(mNeutralButton);
            neutral.setVisibility(View.VISIBLE);
            neutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onNeutralButtonClick(mId, mBundle);
                    }

                    if(autoDismiss) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        // Negative button
        if(getNegativeButton() != null) {
            Button negative = (Button) v.findViewById(R.id.btn_negative);
            negative.setText(mNegativeButton);
            negative.setVisibility(View.VISIBLE);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onNegativeButtonClick(mId, mBundle);
                    }

                    if(autoDismiss) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        final AlertDialog alertDialog = builder.create();
        // Touching outside never cancels this dialog, because false is set here in every case.
        alertDialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame behind it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(isPrompt) {
            // For prompts the soft keyboard is requested as always visible, and the dialog is
            // shown before the key listener is attached to the input.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            mInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the ACTION_DOWN event of Enter triggers the callback, so one press does
                    // not fire again on its key-up. Any other key returns false and is handled
                    // normally by the EditText.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if(isPrompt) {
                            String input = mInput.getText().toString();
                            mBundle.putString(PROPMT_INPUT, input);
                        }
                        if(mListener != null) {
                            mListener.onPositiveButtonClick(mId, mBundle);
                        }

                        if(autoDismiss) {
                            alertDialog.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        return alertDialog;
    }
    
    /**
     * Stores the body view. On a live dialog it replaces the scroll container's content at once;
     * otherwise the view is used at build time only when no view resource is set and the dialog is
     * not a prompt.
     */
    public void setInnerView(View view) {
    	mView = view;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        ScrollView scrollContainer = (ScrollView) dialog.findViewById(R.id.scroll_container);
        scrollContainer.removeAllViews();
        scrollContainer.addView(view);
    }
    
    /**
     * Stores the layout resource. On a live dialog it inflates it now and replaces the scroll
     * container's content; otherwise onCreateDialog inflates it.
     */
    public void setViewResource(int viewResource) {
    	mViewResource = viewResource;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        ScrollView scrollContainer = (ScrollView) dialog.findViewById(R.id.scroll_container);
        scrollContainer.removeAllViews();
        scrollContainer.addView(getActivity().getLayoutInflater().inflate(viewResource, null));
    }
    
    public int getViewResource() {
    	return mViewResource;
    }

    public void setIsPrompt(boolean isPrompt) {
        this.isPrompt = isPrompt;
    }

    public void setIsCancelableOnTouchOutside(boolean isCancelableOnTouchOutside) {
        this.isCancelableOnTouchOutside = isCancelableOnTouchOutside;
    }

    /**
     * On a live dialog this passes the id to AlertDialog.setIcon; the layout's own icon view is
     * filled only in onCreateDialog.
     */
    public void setIcon(int icon) {
        this.mIcon = icon;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setIcon(icon);
    }
    
    public int getIcon() {
        return mIcon;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setIcon(iconDrawable);
    }

    public void setIconicsIcon(IIcon icon) {
        // Builds a white 20 dp Iconics drawable with the context from Flitebook.getContext().
        // Storing it in mIconDrawable replaces any earlier drawable and puts it ahead of the
        // resource icon.
        this.mIconDrawable = new IconicsDrawable(Flitebook.getContext(), icon).sizeDp(20).color(Color.WHITE);
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setIcon(mIconDrawable);
    }
    
    public Drawable getIconDrawable() {
        return mIconDrawable;
    }
    
    /**
     * The resource-id overloads here and for the message and buttons resolve the string through
     * Flitebook.getContext() and pass it to the CharSequence setter.
     */
    public void setTitle(int title) {
    	setTitle(Flitebook.getContext().getString(title));
    }
    
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setTitle(title);
    }
    
    public CharSequence getTitle() {
        return mTitle;
    }
    
    public void setMessage(int message) {
        setMessage(Flitebook.getContext().getString(message));
    }
    
    public void setMessage(CharSequence message) {
        this.mMessage = message;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setMessage(message);
    }
    
    public CharSequence getMessage() {
        return mMessage;
    }

    /**
     * Prompt text, hint, input type and filters are only stored. They reach the EditText when
     * onCreateDialog builds a prompt, so they must be set before the dialog is created.
     */
    public void setPromptText(CharSequence promptText) {
        this.mPromptText = promptText;
    }

    public CharSequence getPromptText() {
        return this.mPromptText;
    }

    public void setHint(CharSequence hint) {
        this.mHint = hint;
    }

    public CharSequence getHint() {
        return this.mHint;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    public int getInputType() {
        return this.mInputType;
    }

    public void setInputFilter(InputFilter[] inputFilter) {
        this.mInputFilter = inputFilter;
    }

    public InputFilter[] getInputFilter() {
        return this.mInputFilter;
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Without a listener, the
     * actions only dismiss.
     */
    public void addCallbacks(AlertDialogCallbacks listener) {
        this.mListener = listener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setPositiveButton(int positiveButton) {
        setPositiveButton(Flitebook.getContext().getString(positiveButton));
    }

    /**
     * On a live dialog the label is written straight to btn_positive; its visibility and click
     * listener are set only in onCreateDialog.
     */
    public void setPositiveButton(CharSequence positiveButton) {
        this.mPositiveButton = positiveButton;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        ((Button) dialog.findViewById(R.id.btn_positive)).setText(positiveButton);
    }

    public CharSequence getPositiveButton() {
        return mPositiveButton;
    }

    public void setNeutralButton(int neutralButton) {
        setNeutralButton(Flitebook.getContext().getString(neutralButton));
    }

    public void setNeutralButton(CharSequence neutralButton) {
        this.mNeutralButton = neutralButton;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        ((Button) dialog.findViewById(R.id.btn_neutral)).setText(neutralButton);
    }

    public CharSequence getNeutralButton() {
        return mNeutralButton;
    }

    public void setNegativeButton(int negativeButton) {
        setNegativeButton(Flitebook.getContext().getString(negativeButton));
    }

    public void setNegativeButton(CharSequence negativeButton) {
        this.mNegativeButton = negativeButton;
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog == null) {
            return;
        }
        ((Button) dialog.findViewById(R.id.btn_negative)).setText(negativeButton);
    }

    public CharSequence getNegativeButton() {
        return mNegativeButton;
    }

    /**
     * Called by DialogFragment when the dialog is cancelled, for example by the back key while the
     * fragment is cancelable. It reports the same onCancel(id) as the close button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mListener != null) {
            mListener.onCancel(mId);
        }
    }
    
    /**
     * Writes out the fields that onCreateDialog restores, so the keys here must match the ones
     * read there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt("id", mId);
        outState.putInt("viewResource", mViewResource);
        outState.putInt("icon", mIcon);

        if(mIconDrawable != null) {
                // An IconicsDrawable is rendered to a bitmap. A BitmapDrawable gives its bitmap,
                // and any other icon drawable is drawn into a new bitmap.
                outState.putParcelable(
                        "icon",
                        mIconDrawable instanceof IconicsDrawable ? ((IconicsDrawable) mIconDrawable).toBitmap() : mIconDrawable instanceof BitmapDrawable ? ((BitmapDrawable) mIconDrawable).getBitmap() : drawableToBitmap(mIconDrawable)
                );
        }

        outState.putCharSequence("title", getTitle());

        outState.putCharSequence("msg", getMessage());
        outState.putCharSequence("promptText", getPromptText());
        outState.putInt("input_type", mInputType);
        outState.putCharSequence("hint", getHint());

        outState.putCharSequence("positiveButton", mPositiveButton);
        outState.putCharSequence("neutralButton", mNeutralButton);
        outState.putCharSequence("negativeButton", mNegativeButton);

        // isPrompt and autoDismiss are saved so a recreated dialog builds the same body and keeps
        // the same dismiss behaviour. The input filters and the listener are not written, so they
        // must be set again on a recreated instance.
        outState.putBoolean("isPrompt", isPrompt);

        outState.putBoolean("autoDismiss", autoDismiss);
    }

    /**
     * Draws any drawable into a new ARGB_8888 bitmap at its intrinsic size. onSaveInstanceState
     * uses it for icons that are neither Iconics nor bitmap drawables.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is clamped. A ColorDrawable, for example, becomes a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are changed to fill the canvas only for drawing and are then put back, so any
        // view still using the drawable keeps its layout.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
