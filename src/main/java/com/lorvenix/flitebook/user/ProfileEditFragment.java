/*
 * Lets the user edit a stored profile: personal text fields, four dates chosen through date-picker
 * dialogs, and lists of homebases and type ratings. The User is loaded in onCreateView and copied
 * into the fields when the view is first created. The two lists come from asynchronous Realm
 * queries whose change listeners push each insertion, deletion and change into FastAdapter model
 * adapters. Date pickers and the save prompt report back through callback objects keyed by integer
 * dialog ids, and a showing picker is reattached after recreation. Back presses and toolbar items
 * are held back until the homebase data is complete, and saving writes the fields into the User
 * inside one Realm transaction.
 */
package com.lorvenix.flitebook.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineValidator;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.widgets.FormTextField;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Unchecked-cast warnings are suppressed for the whole class. The listeners, dialogs and Realm
 * queries are wired in onViewCreated and onStart, and they rely on the views ButterKnife binds in
 * onCreateView.
 */
@SuppressWarnings("unchecked")
public class ProfileEditFragment extends FlitebookFragment {

    public static final String TAG = "ProfileEditFragment";

    /**
     * The dialog ids are passed to newInstance and come back as the id argument of the callbacks.
     * The switch statements below use them to tell which field a result belongs to, so each id
     * must stay distinct.
     */
    private static final int DIALOG_SAVE_PROMPT = 0;
    private static final int TIMEPICKER_BIRTHDAY = 1;
    private static final int TIMEPICKER_LICENSE_EXPIRY = 2;
    private static final int TIMEPICKER_LAST_MEDICAL = 3;
    private static final int TIMEPICKER_MEDICAL_EXPIRY = 4;

    /**
     * Each ModelAdapter wraps Realm objects in list-item models through its interceptor. The
     * matching FastAdapter is what the RecyclerView shows and what gets range-changed
     * notifications.
     */
    private ModelAdapter<Homebase, HomebaseAbstractModel> mHomebaseItemAdapter;
    private ModelAdapter<TypeRating,TyperatingAbstractModel> mTypeRatingItemAdapter;
    private FastAdapter<TyperatingAbstractModel> mTypeRatingFastAdapter;
    private User mUser;
    private FastAdapter<HomebaseAbstractModel> mHomebaseFastAdapter;
    /**
     * The results are live and filled asynchronously; their size is 0 until the first query result
     * arrives. isHomebaseComplete, onBackPressed and onSave read them directly.
     */
    private RealmResults<Homebase> mHomebaseResults;
    /**
     * Mirrors Realm's fine-grained change sets into the model adapter so that only the affected
     * rows animate. The change listener for type ratings below follows the same steps.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Homebase>>mHomebaseListener =
            new OrderedRealmCollectionChangeListener<RealmResults<Homebase>>() {
                @Override
                public void onChange(RealmResults<Homebase> collection, OrderedCollectionChangeSet changeSet) {
                    // The first delivery carries the whole query result, so the list is replaced
                    // at once instead of being built from ranges.
                    if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                        mHomebaseItemAdapter.setNewList(collection);
                    } else {
                        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                        // Deletion ranges are applied from last to first so that removing a later
                        // range never shifts the start index of an earlier one. For example, with
                        // deletions at 2 and at 5, removing 5 first keeps index 2 pointing at the
                        // right row.
                        for (int i = deletions.length - 1; i >= 0; i--) {
                            OrderedCollectionChangeSet.Range range = deletions[i];
                            mHomebaseItemAdapter.removeRange(range.startIndex, range.length);
                        }

                        // Insertion indices refer to the collection after the change. Inserting in
                        // ascending order with elements read from the live results therefore puts
                        // each one at its final position.
                        OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                        for (OrderedCollectionChangeSet.Range range : insertions) {
                            for (int i = 0; i < range.length; i++) {
                                int pos = range.startIndex + i;
                                Homebase homebase = mHomebaseResults.get(pos);
                                mHomebaseItemAdapter.add(pos, homebase);
                            }
                        }

                        // Changed rows are already wrapped in models, so only a redraw of those
                        // positions is requested.
                        OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
                        for (OrderedCollectionChangeSet.Range range : changes) {
                            mHomebaseFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                        }
                    }
                }
            };
    private RealmResults<TypeRating> mTypeRatingResults;
    /**
     * Works like the homebase listener, but on the type-rating results and adapters.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<TypeRating>>mTypeRatingListener =
            new OrderedRealmCollectionChangeListener<RealmResults<TypeRating>>() {
                @Override
                public void onChange(RealmResults<TypeRating> collection, OrderedCollectionChangeSet changeSet) {
                    if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                        mTypeRatingItemAdapter.setNewList(collection);
                    } else {
                        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                        for (int i = deletions.length - 1; i >= 0; i--) {
                            OrderedCollectionChangeSet.Range range = deletions[i];
                            mTypeRatingItemAdapter.removeRange(range.startIndex, range.length);
                        }

                        OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                        for (OrderedCollectionChangeSet.Range range : insertions) {
                            for (int i = 0; i < range.length; i++) {
                                int pos = range.startIndex + i;
                                TypeRating typeRating = mTypeRatingResults.get(pos);
                                mTypeRatingItemAdapter.add(pos, typeRating);
                            }
                        }

                        OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
                        for (OrderedCollectionChangeSet.Range range : changes) {
                            mTypeRatingFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                        }
                    }
                }
            };

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.profile_employee_id)
    FormTextField ftfEmployeeId;
    @BindView(R.id.profile_firstname)
    FormTextField ftfFirstname;
    @BindView(R.id.profile_lastname)
    FormTextField ftfLastname;
    @BindView(R.id.profile_nickname)
    FormTextField ftfNickname;
    @BindView(R.id.profile_email)
    FormTextField ftfEmail;
    @BindView(R.id.profile_phone_number)
    FormTextField ftfPhoneNumber;

    @BindView(R.id.profile_birthday)
    FormTextField ftfBirthday;
    @BindView(R.id.profile_license_no)
    FormTextField ftfLicenseNumber;
    @BindView(R.id.profile_license_date)
    FormTextField ftfLicenseExpiry;
    @BindView(R.id.profile_last_medical)
    FormTextField ftfLastMedical;
    @BindView(R.id.profile_medical_expiry)
    FormTextField ftfMedicalExpiry;

    @BindView(R.id.homebases)
    RecyclerView rvHomebases;

    @BindView(R.id.typeratings)
    RecyclerView rvTyperatings;

    /**
     * One shared callback object serves all four date pickers. The dialog id picks the field, and
     * that field's text always ends up either in dd.MM.yyyy form or empty, which is what onSave
     * and parseDate expect.
     */
    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int id, Bundle b) {
            // The picker returns the chosen day as epoch milliseconds under the "date" key. It is
            // formatted in UTC, so the day shown matches the UTC day that parseDate reads back.
            long dateMillis = b.getLong("date");
            switch(id) {
                case TIMEPICKER_BIRTHDAY:
                    ftfBirthday.setText(new DateTime(dateMillis, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
                case TIMEPICKER_LICENSE_EXPIRY:
                    ftfLicenseExpiry.setText(new DateTime(dateMillis, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
                case TIMEPICKER_MEDICAL_EXPIRY:
                    ftfMedicalExpiry.setText(new DateTime(dateMillis, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
                case TIMEPICKER_LAST_MEDICAL:
                    ftfLastMedical.setText(new DateTime(dateMillis, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
            }
        }

        @Override
        public void onNegativeButtonClick(int id, Bundle b) {
            switch (id) {
                case TIMEPICKER_BIRTHDAY:
                    ftfBirthday.setText(null);
                    break;
                case TIMEPICKER_LICENSE_EXPIRY:
                    ftfLicenseExpiry.setText(null);
                    break;
                case TIMEPICKER_MEDICAL_EXPIRY:
                    ftfMedicalExpiry.setText(null);
                    break;
                case TIMEPICKER_LAST_MEDICAL:
                    ftfLastMedical.setText(null);
                    break;
            }
        }
    };

    /**
     * Save runs the same path as the save button. Discard leaves without writing anything, because
     * nothing has been put into the User before onSave.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int id, Bundle b) {
            if (id == DIALOG_SAVE_PROMPT)
                onSaveClick();
        }

        @Override
        public void onNegativeButtonClick(int id, Bundle b) {
            if (id == DIALOG_SAVE_PROMPT) {
                popBackstack();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The user is read before inflating, so it is ready for onViewCreated. Every setter in
        // onSave writes to this object.
        mUser = new UserDao(mRealm).getUserData();

        android.view.View view = inflater.inflate(R.layout.fb__profile_edit_page,container,false);

        ButterKnife.bind(this,view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        // Sets the toolbar as the action bar and turns the up arrow into a white 24dp close icon
        // with 4dp padding. Taps on it reach onOptionsItemSelected.
        getFlitebookActivity().getSupportActionBar()
                .setHomeAsUpIndicator(
                        new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close)
                                .sizeDp(24)
                                .paddingDp(4)
                                .color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clearing the title leaves only the close icon and the menu on the toolbar.
        getFlitebookActivity().setTitle(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are filled only on a fresh start, so after a configuration change the
        // restored view state keeps the user's unsaved edits. Without a stored user, the employee
        // id field gets focus instead.
        if (mUser != null && savedInstanceState == null) {
            ftfEmployeeId.setText(mUser.getEmployeeId());
            ftfFirstname.setText(mUser.getFirstName());
            ftfLastname.setText(mUser.getLastName());
            ftfNickname.setText(mUser.getNickName());
            ftfEmail.setText(mUser.getEmail());
            ftfPhoneNumber.setText(mUser.getPhoneNumber());
            ftfLicenseNumber.setText(mUser.getLicenseNumber());
            // A stored date of -1 means unset and shows as an empty field. Any other value is
            // epoch milliseconds, formatted as a UTC day.
            ftfBirthday.setText(mUser.getBirthday() != -1
                    ? new DateTime(mUser.getBirthday(), DateTimeZone.UTC)
                        .toString("dd.MM.yyyy")
                    : null);
            ftfLicenseExpiry.setText(mUser.getLicenseIssueDate() != -1
                    ? new DateTime(mUser.getLicenseIssueDate(), DateTimeZone.UTC)
                    .toString("dd.MM.yyyy")
                    : null);
            ftfLastMedical.setText(mUser.getLastMedical() != -1
                    ? new DateTime(mUser.getLastMedical(), DateTimeZone.UTC)
                    .toString("dd.MM.yyyy")
                    : null);
            ftfMedicalExpiry.setText(mUser.getMedicalExpiry() != -1
                    ? new DateTime(mUser.getMedicalExpiry(), DateTimeZone.UTC)
                    .toString("dd.MM.yyyy")
                    : null);
        } else if (savedInstanceState == null) {
            // Reached only on a fresh start with no stored user.
            ftfEmployeeId.setFocus();
        }

        // The adapters and queries are rebuilt on every view creation, and the INITIAL change set
        // refills each list. The listeners are added here, and no removal of them appears in this
        // class.
        rvHomebases.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHomebases.setItemAnimator(new DefaultItemAnimator());

        // Create a ModelAdapter that wraps each Homebase in a list item
        mHomebaseItemAdapter = new ModelAdapter<>(new IInterceptor<Homebase, HomebaseAbstractModel>() {
            @Nullable
            @Override
            public HomebaseAbstractModel intercept(Homebase item) {
                return new HomebaseAbstractModel(item);
            }
        });
        //Create FastAdapter with the generated ItemAdapter
        mHomebaseFastAdapter = FastAdapter.with(mHomebaseItemAdapter);
        //set our edit click hook
        mHomebaseFastAdapter.withEventHook(new HomebaseAbstractModel.EditHomebaseClickEvent(
                getFlitebookActivity()));
        //set the adapter for the RecyclerView
        rvHomebases.setAdapter(mHomebaseFastAdapter);

        // Newest homebase first, sorted by the "from" field in descending order.
        mHomebaseResults = mRealm.where(Homebase.class)
                .sort("from", Sort.DESCENDING).findAllAsync();

        // The async results stay empty until the listener's INITIAL delivery fills the adapter.
        mHomebaseResults.addChangeListener(mHomebaseListener);

        rvTyperatings.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTyperatings.setItemAnimator(new DefaultItemAnimator());

        // Create a ModelAdapter that wraps each TypeRating in a list item
        mTypeRatingItemAdapter = new ModelAdapter<>(new IInterceptor<TypeRating, TyperatingAbstractModel>() {
            @Nullable
            @Override
            public TyperatingAbstractModel intercept(TypeRating item) {
                return new TyperatingAbstractModel(item);
            }
        });
        //Create FastAdapter with the generated ItemAdapter
        mTypeRatingFastAdapter = FastAdapter.with(mTypeRatingItemAdapter);
        //set our edit click hook
        mTypeRatingFastAdapter.withEventHook(new TyperatingAbstractModel.
                EditTypeRatingClickEvent(getFlitebookActivity()));
        //set the adapter for the RecyclerView
        rvTyperatings.setAdapter(mTypeRatingFastAdapter);

        // Type ratings are listed in ascending order of the "rating" field.
        mTypeRatingResults = mRealm.where(TypeRating.class)
                .sort("rating", Sort.ASCENDING).findAllAsync();

        mTypeRatingResults.addChangeListener(mTypeRatingListener);

        // After recreation, a date picker that was showing is a new fragment instance without
        // callbacks. Reattaching this fragment's callback object lets its result still reach the
        // fields.
        if (savedInstanceState != null) {
            FlitebookDatePickerDialog dialog = (FlitebookDatePickerDialog)
                    getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (dialog != null) {
                dialog.addCallbacks(mDatePickerCallbacks);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible. The birthday field gains a
        // listener only in this block, so this check keeps the validator and the click listeners
        // from being added more than once.
        if (!ftfBirthday.hasOnClickListeners()) {
            ftfEmployeeId.addTextValidator(new FormTextField.TextValidator() {
                @Override
                public boolean isOk(String text) {
                    // Accepts exactly six digits followed by one letter, for example "123456a". An
                    // empty string fails this check.
                    return text.matches("[0-9]{6}[A-Za-z]{1}");
                }
            });
            ftfBirthday.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the stored birthday, or on today's UTC midnight when
                    // none is stored (-1). Text already in the field takes priority, so an unsaved
                    // pick is shown again.
                    long initDate = mUser.getBirthday() != -1 ?
                            mUser.getBirthday() :
                            new DateTime(DateTimeZone.UTC)
                                    .withTimeAtStartOfDay().getMillis();

                    // The field text must be in the dd.MM.yyyy form the picker writes, because
                    // parseDate expects that pattern.
                    if (!TextUtils.isEmpty(ftfBirthday.getText()))
                        initDate = parseDate(ftfBirthday.getText());

                    FlitebookDatePickerDialog dialog =
                            FlitebookDatePickerDialog.newInstance(TIMEPICKER_BIRTHDAY);
                    dialog.setInitDate(initDate);
                    dialog.setTitle(getString(R.string.title_birthday));
                    dialog.setPositiveButton(getString(android.R.string.ok));
                    dialog.setNegativeButton(getString(R.string.delete));
                    dialog.addCallbacks(mDatePickerCallbacks);

                    dialog.show(getActivity().getSupportFragmentManager(),
                            FlitebookDatePickerDialog.TAG);
                }
            });
            ftfLicenseExpiry.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here, and for both medical dates below, the stored value is used only when
                    // it is positive. Zero or -1 falls back to today's UTC midnight.
                    long initDate = mUser.getLicenseIssueDate() > 0 ?
                            mUser.getLicenseIssueDate() :
                            new DateTime(DateTimeZone.UTC)
                                    .withTimeAtStartOfDay().getMillis();

                    if (!TextUtils.isEmpty(ftfLicenseExpiry.getText()))
                        initDate = parseDate(ftfLicenseExpiry.getText());

                    FlitebookDatePickerDialog dialog =
                            FlitebookDatePickerDialog.newInstance(TIMEPICKER_LICENSE_EXPIRY);
                    dialog.setInitDate(initDate);
                    dialog.setTitle(getString(R.string.profile_licence_date));
                    dialog.setPositiveButton(getString(android.R.string.ok));
                    dialog.setNegativeButton(getString(R.string.delete));
                    dialog.addCallbacks(mDatePickerCallbacks);

                    dialog.show(getActivity().getSupportFragmentManager(),
                            FlitebookDatePickerDialog.TAG);
                }
            });
            ftfLastMedical.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long initDate = mUser.getLastMedical() > 0 ?
                            mUser.getLastMedical() :
                            new DateTime(DateTimeZone.UTC)
                                    .withTimeAtStartOfDay().getMillis();

                    if (!TextUtils.isEmpty(ftfLastMedical.getText()))
                        initDate = parseDate(ftfLastMedical.getText());

                    FlitebookDatePickerDialog dialog =
                            FlitebookDatePickerDialog.newInstance(TIMEPICKER_LAST_MEDICAL);
                    dialog.setInitDate(initDate);
                    dialog.setTitle(getString(R.string.profile_last_medical));
                    dialog.setPositiveButton(getString(android.R.string.ok));
                    dialog.setNegativeButton(getString(R.string.delete));
                    dialog.addCallbacks(mDatePickerCallbacks);

                    dialog.show(getActivity().getSupportFragmentManager(),
                            FlitebookDatePickerDialog.TAG);
                }
            });
            ftfMedicalExpiry.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long initDate = mUser.getMedicalExpiry() > 0 ?
                            mUser.getMedicalExpiry() :
                            new DateTime(DateTimeZone.UTC)
                                    .withTimeAtStartOfDay().getMillis();

                    if (!TextUtils.isEmpty(ftfMedicalExpiry.getText()))
                        initDate = parseDate(ftfMedicalExpiry.getText());

                    FlitebookDatePickerDialog dialog =
                            FlitebookDatePickerDialog.newInstance(TIMEPICKER_MEDICAL_EXPIRY);
                    dialog.setInitDate(initDate);
                    dialog.setTitle(getString(R.string.profile_medical_expiry));
                    dialog.setPositiveButton(getString(android.R.string.ok));
                    dialog.setNegativeButton(getString(R.string.delete));
                    dialog.addCallbacks(mDatePickerCallbacks);

                    dialog.show(getActivity().getSupportFragmentManager(),
                            FlitebookDatePickerDialog.TAG);
                }
            });
        }
    }

    /**
     * Adding a homebase happens in a separate dialog. The list here updates only through
     * mHomebaseListener.
     */
    @OnClick(R.id.profile_add_homebase)
    public void onAddHomebaseClick() {
        HomebaseDialogFragment.newInstance(null)
                .show(getSupportFragmentManager(), HomebaseDialogFragment.TAG);

    }

    /**
     * Like the homebase dialog, this passes null. The list updates only through
     * mTypeRatingListener.
     */
    @OnClick(R.id.profile_add_typerating)
    public void onAddTyperatingClick() {
        TyperatingDialogFragment.newInstance(null)
                .show(getSupportFragmentManager(), TyperatingDialogFragment.TAG);
    }

    /**
     * Besides the ButterKnife binding, this is also called from the positive button of the save
     * prompt.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.profile_register)
    public void onSaveClick() {
        // The keyboard is closed first. The fragment leaves only when onSave reports success.
        Util.closeKeyboard(ftfFirstname);
        if (onSave()) {
            popBackstack();
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in order, and only the first failure is shown as a toast. The fragment
        // stays open in every failure case, and the save prompt appears only when all checks pass.
        if (TextUtils.isEmpty(ftfEmployeeId.getText().trim())) {
            Toast.makeText(getActivity(),
                    getString(R.string.profile_required_item_message, getString(R.string.profile_employee_id)),
                    Toast.LENGTH_SHORT).show();
        } else if (mHomebaseResults == null || mHomebaseResults.size() < 1) {
            Toast.makeText(getActivity(),
                    getString(R.string.profile_required_item_message,
                            getString(R.string.profile__airline_function_homebase)),
                    Toast.LENGTH_SHORT).show();
        } else if (!isHomebaseComplete()) {
            Toast.makeText(getActivity(),
                    getString(R.string.profile_data_incomplete,
                            getString(R.string.profile__airline_function_homebase)),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The prompt's answers come back to mAlertDialogCallbacks with the id
            // DIALOG_SAVE_PROMPT.
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
            dialog.setTitle(getString(R.string.save));
            dialog.setMessage(getString(R.string.save_changes_prompt));
            dialog.setPositiveButton(getString(R.string.save));
            dialog.setNegativeButton(getString(R.string.discard));
            dialog.addCallbacks(mAlertDialogCallbacks);

            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    /**
     * Returns true when the employee id passed validation and was stored, and also when an
     * exception cancelled the transaction. Every other path returns false. The transaction opened
     * next is committed in the finally block whenever it is still open. So on the false paths, the
     * other user fields already set below are still written.
     */
    public boolean onSave() {
        // Save the data
        mRealm.beginTransaction();
        try {
            String firstName = ftfFirstname.getText().trim();
            String lastName = ftfLastname.getText().trim();
            String nickName = ftfNickname.getText().trim();
            String email = ftfEmail.getText().trim();
            String phoneNumber = ftfPhoneNumber.getText().trim();
            String employeeId = ftfEmployeeId.getText().trim();

            String birthday = ftfBirthday.getText().trim();
            String licenseNumber = ftfLicenseNumber.getText().trim();
            String licenseExpiry = ftfLicenseExpiry.getText().trim();
            String lastMedical = ftfLastMedical.getText().trim();
            String medicalExpiry = ftfMedicalExpiry.getText().trim();

            // An empty text field leaves the stored value unchanged rather than clearing it. Only
            // the date fields can be cleared.
            if (!TextUtils.isEmpty(firstName)) {
                mUser.setFirstName(firstName);
            }

            if (!TextUtils.isEmpty(lastName)) {
                mUser.setLastName(lastName);
            }

            if (!TextUtils.isEmpty(nickName)) {
                mUser.setNickName(nickName);
            }

            if (!TextUtils.isEmpty(email)) {
                mUser.setEmail(email);
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                mUser.withPhoneNumber(phoneNumber);
            }

            if (!TextUtils.isEmpty(licenseNumber)) {
                mUser.setLicenseNumber(licenseNumber);
            }

            // A date in the dd.MM.yyyy pattern is stored as UTC-midnight milliseconds, and an
            // empty field is stored as -1. Any other text leaves the stored value as it was.
            if (birthday.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long birthdayMillis = parseDate(birthday);
                mUser.withBirthday(birthdayMillis);
            } else if (TextUtils.isEmpty(birthday)) {
                mUser.withBirthday(-1);
            }

            if (licenseExpiry.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long licenseExpiryMillis = parseDate(licenseExpiry);
                mUser.withLicenseIssueDate(licenseExpiryMillis);
            } else if (TextUtils.isEmpty(licenseExpiry)) {
                mUser.withLicenseIssueDate(-1);
            }

            if (lastMedical.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long lastMedicalMillis = parseDate(lastMedical);
                mUser.setLastMedical(lastMedicalMillis);
            } else if (TextUtils.isEmpty(lastMedical)) {
                mUser.setLastMedical(-1);
            }

            if (medicalExpiry.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long medicalExpiryMillis = parseDate(medicalExpiry);
                mUser.setMedicalExpiry(medicalExpiryMillis);
            } else if (TextUtils.isEmpty(medicalExpiry)) {
                mUser.setMedicalExpiry(-1);
            }

            // These are the same homebase checks as in onBackPressed. They are repeated because
            // the save button reaches here directly.
            if (mHomebaseResults == null || mHomebaseResults.size() < 1) {
                Toast.makeText(getActivity(),
                        getString(R.string.profile_required_item_message,
                                getString(R.string.profile__airline_function_homebase)),
                        Toast.LENGTH_SHORT).show();
            } else if (!isHomebaseComplete()) {
                Toast.makeText(getActivity(),
                        getString(R.string.profile_data_incomplete,
                                getString(R.string.profile__airline_function_homebase)),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The airline code is read from the homebase that the User returns for the current
                // time. Employee id validation depends on that airline.
                String airlineCode = mUser.getHomebase(System.currentTimeMillis()).getAirlineCode();
                if (!TextUtils.isEmpty(employeeId)
                        && !TextUtils.isEmpty(airlineCode)) {
                    String validating = AirlineValidator
                            .validateEmployeeId(airlineCode, employeeId);
                    // The validator returns an empty string when the id is valid. Otherwise it
                    // returns a message, which is shown inside the format-error toast.
                    if (TextUtils.isEmpty(validating)) {
                        // Ids are uppercased only for the three listed airline codes. For other
                        // airlines the id is stored as typed.
                        if (Arrays.asList("DLH", "GEC", "CLH").contains(airlineCode)) {
                            employeeId = employeeId.toUpperCase();
                        }
                        mUser.setEmployeeId(employeeId.trim());
                        return true;
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.profile_wrong_format,
                                        getString(R.string.profile_employee_id),
                                        validating),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.profile_required_item_message,
                                    getString(R.string.profile_employee_id)),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // The transaction is cancelled here, so the finally block skips the commit. Returning
            // true makes onSaveClick pop the back stack.
            mRealm.cancelTransaction();
            return true;
        } finally {
            // A cancelled transaction must not be committed
            if (mRealm.isInTransaction()) {
                mRealm.commitTransaction();
            }
        }
        // Reached when a homebase check, the employee id check or the validator failed. The caller
        // then stays on the page.
        return false;
    }

    /**
     * Reads a dd.MM.yyyy string as a UTC day and returns the milliseconds of its UTC midnight.
     * This is the inverse of the formatting used when fields are filled. Text that does not fit
     * the pattern makes Joda's parseDateTime throw.
     */
    private long parseDate(String date) {
        return DateTimeFormat
                .forPattern("dd.MM.yyyy")
                .withZoneUTC()
                .parseDateTime(date)
                .withTimeAtStartOfDay()
                .getMillis();
    }

    /**
     * Every homebase must have an airline code, a function and an airport code, and its "from"
     * value must not be -1. One incomplete entry is enough to return false.
     */
    private boolean isHomebaseComplete() {
        boolean isOk = true;
        // Null or empty results count as incomplete. This includes the time before the async query
        // has delivered.
        if (mHomebaseResults != null && mHomebaseResults.size() > 0) {
            for (Homebase homebase : mHomebaseResults) {
                if (TextUtils.isEmpty(homebase.getAirlineCode()))
                    return false;
                else if (TextUtils.isEmpty(homebase.getFunction()))
                    return false;
                else if (TextUtils.isEmpty(homebase.getAirportCode()))
                    return false;
                else if (homebase.getFrom() == -1)
                    return false;
            }
        } else
            return false;

        return isOk;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is not inflated here. The user-data edit item, if the host put one in the menu,
        // is hidden while this page is open.
        MenuItem sync = menu.findItem(R.id.edit_userdata);
        if (sync != null) {
            sync.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar close icon, is blocked while the homebase data is
        // incomplete. Returning true consumes the click so the fragment is not left.
        if (!isHomebaseComplete()) {
            Toast.makeText(getActivity(),
                    getString(R.string.profile_data_incomplete,
                            getString(R.string.profile__airline_function_homebase)),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
