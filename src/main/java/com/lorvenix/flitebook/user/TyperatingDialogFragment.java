/*
 * Lets the user add, edit or delete one type rating (an endorsement text plus issue and validity
 * dates) stored in Realm. The record id comes from the arguments, and when a record is found its
 * values fill the fields. Each date row opens a shared date picker whose callback writes both the
 * millisecond field and the visible dd.MM.yyyy text. Save checks the endorsement, then upserts
 * inside a transaction using dates parsed back from the text views, while Delete removes the
 * record asynchronously. Saved state keeps the edits across recreation and re-attaches the
 * callback to any picker that is still open.
 */
package com.lorvenix.flitebook.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class TyperatingDialogFragment extends DialogFragment {

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.btn_positive)
    Button btnPositive;

    @BindView(R.id.btn_negative)
    Button btnNegative;

    @BindView(R.id.btn_neutral)
    Button btnNeutral;

    @BindView(R.id.icon)
    ImageView ivIcon;

    @BindView(R.id.endorsement)
    EditText etEndorsement;

    @BindView(R.id.issue_date)
    TextView tvIssueDate;

    @BindView(R.id.valid_until)
    TextView tvValidUntil;

    private Realm mRealm;
    private TypeRating mTypeRating;
    private String mEndorsement;
    private long mIssueDate = 0;
    private long mValidUntilDate = 0;

    /**
     * Receives picks from either date picker and moves each picked day to its last second in UTC:
     * the midnight from DateUtil.getUtcMidnight plus one day minus one second, which is midnight
     * plus 86,399,000 ms. The request code selects which field to update, and any other code is
     * ignored.
     */
    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int request, Bundle extras) {
            DateTime selectedDate = DateUtil.getUtcMidnight(extras.getLong("date"))
                    .plusDays(1).minusSeconds(1);

            switch(request) {
                case DIALOG_ISSUE_DATE: {
                    mIssueDate = selectedDate.getMillis();
                    tvIssueDate.setText(selectedDate.toString("dd.MM.yyyy"));
                    break;
                }
                case DIALOG_VALIDITY_DATE: {
                    mValidUntilDate = selectedDate.getMillis();
                    tvValidUntil.setText(selectedDate.toString("dd.MM.yyyy"));
                    break;
                }
            }
        }
    };

    /**
     * Request codes given to FlitebookDatePickerDialog.newInstance and echoed back to the
     * callback's switch.
     */
    private static final int DIALOG_ISSUE_DATE = 0;
    private static final int DIALOG_VALIDITY_DATE = 1;

    public static final String TAG = "TyperatingDialogFragment";

    /**
     * A null or empty id makes the dialog add a new rating, and a non-empty id makes it edit the
     * matching record.
     */
    public static TyperatingDialogFragment newInstance(String id){
        TyperatingDialogFragment dialog = new TyperatingDialogFragment();

        Bundle args = new Bundle();
        args.putString("id", id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This Realm instance serves the lookup below and both button transactions.
        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

        // A picker that was open before recreation still holds the old instance's callbacks. It is
        // found by its shared tag and given this instance's callbacks, so later picks reach the
        // new views.
        if(savedInstanceState != null) {
            mEndorsement = savedInstanceState.getString("endorsement", null);
            mIssueDate = savedInstanceState.getLong("issueDate", 0);
            mValidUntilDate = savedInstanceState.getLong("validityDate", 0);
            FlitebookDatePickerDialog datePicker = (FlitebookDatePickerDialog) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if(datePicker != null) datePicker.addCallbacks(mDatePickerCallbacks);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The rating form replaces the first child of the standard frame's container, so that
        // container must already hold a child.
        View dialog = inflater.inflate(R.layout.fb__standard_dialog, null);
        View content = inflater.inflate(R.layout.fb__typerating_dialog, null);
        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.container);
        container.removeViewAt(0);
        container.addView(content, 0);
        builder.setView(dialog);

        // Binding runs after the content is inserted, so views such as the endorsement field can
        // be found inside the dialog tree.
        ButterKnife.bind(this, dialog);

        final String id = getArguments().getString("id");
        // check if typerating was passed
        if(!TextUtils.isEmpty(id)) {
            mTypeRating = mRealm.where(TypeRating.class).equalTo("id", id).findFirst();
            // Record values are applied only on first creation, so edits restored from the bundle
            // are not overwritten by stored values.
            if(mTypeRating != null && savedInstanceState == null) {
                mIssueDate = mTypeRating.getIssueDate();
                mValidUntilDate = mTypeRating.getValidUntil();
                mEndorsement = mTypeRating.getRating();
            }
        }

        etEndorsement.setText(mEndorsement);
        // Puts the cursor at the end of the text. A null endorsement leaves the field empty, with
        // the cursor at position 0.
        etEndorsement.setSelection(etEndorsement.getText().length());

        // Zero means no date, and the text view then keeps its layout content.
        if(mIssueDate != 0) {
            tvIssueDate.setText(new DateTime(mIssueDate, DateTimeZone.UTC).toString("dd.MM.yyyy"));
        }
        if(mValidUntilDate != 0) {
            tvValidUntil.setText(new DateTime(mValidUntilDate, DateTimeZone.UTC).toString("dd.MM.yyyy"));
        }

        ivIcon.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_flight)
                .color(Color.WHITE).sizeDp(20));

        // The title depends only on whether an id was passed, not on whether a record was found.
        tvTitle.setText(TextUtils.isEmpty(id) ?
                getString(R.string.add_x, getString(R.string.profile_typerating)) :
                getString(R.string.edit_x, getString(R.string.profile_typerating)));
        btnPositive.setText(getString(R.string.save));
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String endorsement = etEndorsement.getText().toString();
                if(TextUtils.isEmpty(endorsement)) {
                    Toast.makeText(getActivity(), getString(R.string.profile_required_item_message,
                            getString(R.string.profile_endorsement)), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the id is captured, and the record is looked up again inside the
                // transaction. If the id is absent or no longer matches, a new TypeRating is built
                // instead.
                final String typeRatingId = mTypeRating != null ? mTypeRating.getId() : null;
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        TypeRating typeRating = null;
                        if (typeRatingId != null) {
                            typeRating = realm.where(TypeRating.class)
                                    .equalTo("id", typeRatingId).findFirst();
                        }
                        if (typeRating == null) {
                            typeRating = new TypeRating();
                        }
                        typeRating.withRating(endorsement);
                        // Dates come from the displayed text rather than from mIssueDate or
                        // mValidUntilDate. An empty field stores 0, and a loaded value is stored
                        // as the last second of its UTC day.
                        typeRating.withIssueDate(getDateAsLong(tvIssueDate));
                        typeRating.withValidUntil(getDateAsLong(tvValidUntil));
                        realm.insertOrUpdate(typeRating);
                    }
                });
                // dismiss runs after the synchronous transaction has finished.
                dismiss();
            }
        });
        btnNegative.setText(getString(R.string.delete));
        btnNegative.setVisibility(View.VISIBLE);
        // Delete only queues an async removal when an edited record exists. For a new rating it
        // simply closes the dialog.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String typeRatingId = mTypeRating != null ? mTypeRating.getId() : null;
                if (!TextUtils.isEmpty(typeRatingId)) {
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            TypeRating typeRating = realm.where(TypeRating.class)
                                    .equalTo("id", typeRatingId).findFirst();
                            if(typeRating != null) typeRating.deleteFromRealm();
                        }
                    });
                }
                dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // The transparent window lets the standard frame's own background show. Disabling
        // outside-touch cancel stops a stray tap from discarding the entry.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the keyboard on the endorsement field each time the dialog starts. onDismiss
        // closes it again.
        Util.showKeyboard(etEndorsement);
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.issue_date_container)
    public void onIssueDateClick() {
        // The picker starts on the shown date, or on today's UTC midnight when the field is empty
        // (0). Both pickers share one tag so that onCreateDialog can find either after recreation.
        final FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(DIALOG_ISSUE_DATE);
        long date = getDateAsLong(tvIssueDate);
        if(date <= 0) date = new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        dialog.setInitDate(date);
        dialog.setTitle(getString(R.string.profile_issue_date));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.addCallbacks(mDatePickerCallbacks);
        dialog.show(getActivity().getSupportFragmentManager(),
                FlitebookDatePickerDialog.TAG);
    }

    @OnClick(R.id.valid_until_container)
    public void onValidUntilClick() {
        final FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(DIALOG_VALIDITY_DATE);
        long date = getDateAsLong(tvValidUntil);
        if(date <= 0) date = new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        dialog.setInitDate(date);
        dialog.setTitle(getString(R.string.profile_valid_until));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.addCallbacks(mDatePickerCallbacks);
        dialog.show(getActivity().getSupportFragmentManager(),
                FlitebookDatePickerDialog.TAG);
    }

    /**
     * Parses dd.MM.yyyy as a UTC day and returns that day's last second in millis, matching the
     * picker callback. Empty text returns 0, and text in any other format makes Joda throw
     * IllegalArgumentException.
     */
    private long getDateAsLong(TextView tv) {
        String s = tv.getText().toString();
        return (!TextUtils.isEmpty(s)) ?
                DateTimeFormat.forPattern("dd.MM.yyyy").withZoneUTC().parseDateTime(s)
                        .withTimeAtStartOfDay().plusDays(1).minusSeconds(1).getMillis() : 0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live field text, so typing that has not been saved yet survives recreation.
        outState.putString("endorsement", etEndorsement.getText().toString());
        outState.putLong("issueDate", mIssueDate);
        outState.putLong("validityDate", mValidUntilDate);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes the keyboard before super.onDismiss while the field is still attached.
        Util.closeKeyboard(etEndorsement);
        super.onDismiss(dialog);
    }
}
