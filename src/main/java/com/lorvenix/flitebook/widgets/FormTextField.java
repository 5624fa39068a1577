/*
 * A labelled text input built from an inflated layout. It has a marker that reads required or
 * optional, helper text, an expand icon for picker-style use and a warning icon for errors. XML
 * attributes are applied once in the constructor, through the same setters callers use later.
 * Every focus change trims the text and re-validates it, switching between setOk and setNok. The
 * field saves only its own state, keeping the text in a Bundle instead of letting its child views
 * save theirs.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FormTextField extends ConstraintLayout {
    @BindView(R.id.group_optional)
    Group gOptional;
    @BindView(R.id.label)
    TextView tvLabel;
    @BindView(R.id.label_optional)
    TextView tvOptional;
    @BindView(R.id.helper_text)
    TextView tvHelperText;
    @BindView(R.id.text)
    EditText etText;
    @BindView(R.id.icon_expand)
    IconicsImageView ivIconExpand;
    @BindView(R.id.icon_warning)
    IconicsImageView ivIconWarning;

    /**
     * isRequired and isOptional share one marker view: the group shows when either flag is true,
     * and the marker text comes from whichever setter ran last.
     */
    private boolean isRequired = false;
    private boolean isOptional = true;
    private boolean isSelector = false;
    private TextValidator textValidator;

    private View.OnClickListener mOnClickListener = null;

    private int stateToSave;

    public FormTextField(Context context) {
        this(context, null);
    }

    public FormTextField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormTextField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be bound before applyAttrs and the focus listener touch the views.
        inflateView(context);
        applyAttrs(context, attrs, defStyleAttr);
        etText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs both when focus is gained and when it is lost. Setting the trimmed text
                // resets the cursor, so the selection is applied after it.
                etText.setText(etText.getText().toString().trim());
                // Text is valid when it is non-empty and either no validator is set or the
                // validator accepts it, so the validator never sees empty text. Only required
                // fields can switch to the error look.
                boolean validText = !TextUtils.isEmpty(etText.getText())
                        && (textValidator == null || textValidator.isOk(etText.getText().toString()));
                if (isRequired && !validText) setNok();
                else setOk();

                // Selecting all text on focus lets typing replace the previous value.
                if (hasFocus)
                    etText.setSelection(0, etText.length());
            }
        });

        if (mOnClickListener != null)
            etText.setOnClickListener(mOnClickListener);
    }

    private void inflateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fb__widget_form_text_field, this);
        ButterKnife.bind(this, view);
    }

    public void applyAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormTextField, defStyleAttr, 0);
        setLabel(a.getString(R.styleable.FormTextField_label));
        // setRequired runs while isOptional still holds its field default of true, so the group
        // starts visible. For required false and optional false, setOptional(false) then hides it.
        // A required field skips setOptional, so its marker keeps the required text.
        isRequired = a.getBoolean(R.styleable.FormTextField_isRequired, false);
        setRequired(isRequired);
        isOptional = a.getBoolean(R.styleable.FormTextField_isOptional, false);
        if (!isRequired) setOptional(isOptional);
        setIsMultiline(a.getBoolean(R.styleable.FormTextField_isMultiline, false));
        setIsPassword(a.getBoolean(R.styleable.FormTextField_isPassword, false));
        setIsSelector(a.getBoolean(R.styleable.FormTextField_isSelector, false));
        setHelperText(a.getString(R.styleable.FormTextField_helperText));
        a.recycle();
    }

    public void setFocus() {
        etText.requestFocus();
    }

    /**
     * Holds a single validator; a new call replaces the previous one.
     */
    public void addTextValidator(TextValidator textValidator) {
        this.textValidator = textValidator;
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setRequired(boolean required) {
        isRequired = required;
        tvOptional.setText(R.string.required);
        gOptional.setVisibility(!required && !isOptional ? GONE : VISIBLE);
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setOptional(boolean optional) {
        isOptional = optional;
        tvOptional.setText(R.string.optional);
        gOptional.setVisibility(!optional && !isRequired ? GONE : VISIBLE);
    }

    public boolean isOptional() {
        return isOptional;
    }

    public void setHelperText(String helperText) {
        tvHelperText.setText(helperText);
        tvHelperText.setVisibility(!TextUtils.isEmpty(helperText) ? VISIBLE : GONE);
    }

    public void setText(String text) {
        etText.setText(text);
    }

    public String getText() {
        return etText.getText().toString();
    }

    public void setIsMultiline(boolean isMultiline) {
        etText.setSingleLine(!isMultiline);
    }

    public void setIcon(String icon) {
        // This is the same icon view that setNok shows and setOk hides, so the next validation
        // overrides the visibility set here.
        ivIconWarning.getIcon().icon(icon);
        ivIconWarning.setVisibility(!TextUtils.isEmpty(icon) ? VISIBLE : GONE);
    }

    public void setIsPassword(boolean isPassword) {
        // Only switches to password input; false leaves the current input type unchanged.
        if (isPassword)
            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * A selector is clickable but not focusable, so a tap goes to the click listener instead of
     * opening the keyboard.
     */
    public void setIsSelector(boolean isSelector) {
        ivIconExpand.setVisibility(isSelector ? VISIBLE : GONE);
        etText.setFocusable(!isSelector);
        etText.setClickable(isSelector);
    }

    public void addOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;

        // Attaches the listener only if the text view has none yet; later calls only update
        // mOnClickListener.
        if (etText != null && !etText.hasOnClickListeners())
            etText.setOnClickListener(mOnClickListener);
    }

    public void setNok() {
        etText.setBackgroundResource(R.drawable.fb__bg_form_text_field_nok);
        ivIconWarning.setVisibility(VISIBLE);
    }

    public void setOk() {
        etText.setBackgroundResource(R.drawable.fb__bg_form_text_field);
        ivIconWarning.setVisibility(GONE);
    }


    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Saved under the keys superState and et, which onRestoreInstanceState reads back; the Ok
        // or Nok look is not saved.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("et", etText.getText().toString());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            etText.setText(bundle.getString("et"));
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Child views are not frozen, so several instances in one hierarchy, whose inner views
        // share ids, cannot overwrite each other's state; the text travels in this view's own
        // Bundle instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Decides whether non-empty, trimmed text is acceptable; a false result marks a required field
     * as invalid.
     */
    public interface TextValidator {
        boolean isOk(String text);
    }
}
