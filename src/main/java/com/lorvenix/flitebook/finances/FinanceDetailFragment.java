/*
 * Edits one finance entry (title, expense or income type, billed flag, location, comment, date,
 * currency amount and exchange rate, attached photos) in a working copy, mItem, of the entry it
 * was opened with, mMasterItem. Views write into mItem as the user types. Saving copies mItem back
 * into mMasterItem and hands it to the finances list. Cancelling with changes asks whether to
 * save. A new entry is inserted into the database in onCreate so that photos can be stored against
 * its id at once. Photo names are kept as a JSON list in both the item and the database, and the
 * image grid's adapter holds a null placeholder that acts as the add-photo cell.
 */
package com.lorvenix.flitebook.finances;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.adapters.AutoSuggestAdapter;
import com.lorvenix.flitebook.adapters.ImageGridAdapter;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.FlagMap;
import com.lorvenix.flitebook.util.ImageViewPager;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PhotoUtils;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.external.PicSelectorOptionsFragment;
import com.lorvenix.flitebook.widgets.ExpandableHeightGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * Implements the click listener itself, and onClick dispatches every clickable box of the layout
 * by view id.
 */
public class FinanceDetailFragment extends FlitebookFragment implements View.OnClickListener {
    public static final String TAG = "FinanceDetailFragment";
    /**
     * Request codes for FlitebookAlertDialog. Both dialogs use FlitebookAlertDialog.TAG, so
     * mAlertDialogCallbacks tells them apart only by this code.
     */
    private static final int DIALOG_SAVE_PROMPT = 0;
    private static final int DIALOG_EDIT_RATE = 1;
    /**
     * Request code for the ImageViewPager activity; its result is handled in onActivityResult.
     */
    private static final int REQUEST_SHOW_IMAGE = 1;
    /**
     * Directory of the finance images. The grid adapter and the pics JSON hold only file names
     * relative to this path.
     */
    private String mFilePath;
    private DbAdapter mDbAdapter;
    /**
     * State of the entry as last saved. showAlertDialog compares mItem against it, and
     * handleRemovedPics compares their pics lists to decide which files to delete.
     */
    private FinanceItem mMasterItem;
    /**
     * Working copy that every input view writes into; it reaches mMasterItem only through onSave.
     */
    private FinanceItem mItem;
    private AutoCompleteTextView mEtTitle;
    private EditText mEtLocation;
    private ImageGridAdapter mGridAdapter;
    private ExpandableHeightGridView mGridView;
    /**
     * Debounce timer for the location field. It is cancelled on each keystroke, replaced after
     * each edit, and cancelled again in onDestroy.
     */
    private Timer mTimer;
    /**
     * Chooses between addItem and updateItem in onSave, and is carried across recreation in the
     * saved state.
     */
    private boolean mIsNewItem = false;
    private TimePickerCallbacks mDateSelectCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle extras) {
            // Falls back to the current date if the dialog sent no "date" extra.
            mItem.setDate(extras.getLong("date", mItem.getDate()));
            updateDate();
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle extras) {
        }
    };
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle extras) {
            switch (requestCode) {
                case DIALOG_SAVE_PROMPT:
                    // Saves first, so the list is updated before this fragment leaves the back
                    // stack.
                    onSave();
                    getSupportFragmentManager().popBackStack();
                    break;
                case DIALOG_EDIT_RATE:
                    String input = extras.getString("input");
                    if (!TextUtils.isEmpty(input)) {
                        // Accepts a comma as the decimal separator, so "1,64" becomes "1.64"
                        // before the pattern check.
                        input = input.replace(",", ".");
                        // Digits, an optional dot, then optional digits: "3", "12." and "1.64"
                        // pass, while ".5", "-1" and "1.2.3" fall through to the toast.
                        if (input.matches("[0-9]+(\\.)?([0-9]+)?")) {
                            Currency c = mItem.getCurrency();
                            c.setRate(Double.valueOf(input));
                            // The rate is units of the item's currency per one base unit, so the
                            // base value is the raw value divided by it, e.g. 164 at rate 1.64
                            // gives a base value of 100.
                            c.setBaseValue(c.getRawValue() / c.getRate());
                            updateFinances();
                        } else Toast.makeText(getActivity(), getString(R.string.rate_invalid),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle extras) {
            switch (requestCode) {
                case DIALOG_SAVE_PROMPT:
                    //delete pics that were added while editing
                    handleRemovedPics(false);
                    //also delete current entry if not saved yet
                    boolean isCancelledNewItem = mMasterItem.getId() < 0 && mItem.getId() >= 0;
                    if (isCancelledNewItem) mDbAdapter.deleteFinanceItem(mItem.getId());
                    // The back stack is popped only for the save prompt; a cancelled rate dialog
                    // leaves the screen open.
                    getSupportFragmentManager().popBackStack();
            }
        }
    };
    private PicSelectorOptionsFragment.OnPickerResultListener mPickerListener = new
            PicSelectorOptionsFragment.OnPickerResultListener() {
                @Override
                public void onPickerResult(int requestCode, int resultCode, Intent data) {
                    String fileName;
                    switch (requestCode) {
                        case Constants.RequestCodes.TAKE_PICTURE:
                            if (resultCode == Activity.RESULT_OK) {
                                // Takes the bitmap carried in the result's "data" extra and writes
                                // it out as a JPEG of its own.
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                // Builds an absolute path with a random name in mFilePath, so two
                                // photos never collide.
                                fileName = createImageFileName(mGridAdapter.getNextInsertPosition());
                                // Writes at JPEG quality 70. Only if the write succeeds is the
                                // name added to the grid and to the database.
                                if (PhotoUtils.saveBitmapAsJpeg(bitmap, 70, fileName)) {
                                    // Only the bare file name goes into the adapter, because
                                    // loadPics and handleRemovedPics resolve names against
                                    // mFilePath.
                                    mGridAdapter.add(mGridAdapter.getNextInsertPosition(),
                                            new File(fileName).getName());
                                    //store image filename in database
                                    setPicString();
                                } else {
                                    Toast.makeText(getActivity(),
                                            R.string.error_cannot_edit_image, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            break;
                        case Constants.RequestCodes.PICK_PICTURE:
                            if (resultCode == Activity.RESULT_OK) {
                                //get the Uri for the selected image
                                Uri uri = data.getData();
                                fileName = createImageFileName(mGridAdapter.getNextInsertPosition());
                                try {
                                    //get the image as bitmap
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity()
                                            .getContentResolver(), uri);
                                    if (PhotoUtils.saveBitmapAsJpeg(bitmap, 70, fileName)) {
                                        mGridAdapter.add(mGridAdapter.getNextInsertPosition(),
                                                new File(fileName).getName());
                                        //store image filename in database
                                        setPicString();
                                    } else {
                                        Toast.makeText(getActivity(),
                                                R.string.error_cannot_edit_image, Toast
                                                        .LENGTH_SHORT).show();
                                    }
                                } catch (FileNotFoundException e) {
                                    Toast.makeText(getActivity(), R.string.error_image_not_found,
                                            Toast.LENGTH_SHORT).show();
                                    Logger.Log(getActivity(), e);
                                } catch (IOException e) {
                                    Toast.makeText(getActivity(),
                                            R.string.error_cannot_edit_image, Toast.LENGTH_SHORT)
                                            .show();
                                    Logger.Log(getActivity(), e);
                                }
                            }
                            break;
                    }
                }
            };
    /**
     * Only one listener is kept, and onSave notifies it only for items whose list position is
     * known.
     */
    private OnFinanceItemChangedCallback mCallback;

    /**
     * Opens an existing entry for editing; onCreate reads it back under "item".
     */
    public static FinanceDetailFragment newInstance(FinanceItem item) {
        FinanceDetailFragment f = new FinanceDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        f.setArguments(args);
        return f;
    }

    /**
     * Opens a new entry pre-set with a suggested currency. The absent "item" argument is what
     * makes onCreate treat it as new.
     */
    public static FinanceDetailFragment newInstance(Currency c) {
        FinanceDetailFragment f = new FinanceDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("currency", c);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = FileUtils.getDir(getActivity(), FileUtils.DIR_IMG_FINANCES);
        mDbAdapter = DbAdapter.getInstance(getActivity());
        // A fresh start reads the arguments; a recreation restores both items and the new flag
        // from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mMasterItem = getArguments().getParcelable("item");
            if (mMasterItem == null) {
                mIsNewItem = true;
                mMasterItem = new FinanceItem();
                mItem = new FinanceItem();
                mItem.setDate(System.currentTimeMillis());
                //set suggested currency if passed
                Currency c = getArguments().getParcelable("currency");
                if (c != null) {
                    // Fills in a missing base value from raw and rate, e.g. raw 50 at rate 2 gives
                    // a base value of 25.
                    if (c.getBaseValue() == 0) c.setBaseValue(c.getRawValue() / c.getRate());
                    mItem.setCurrency(c);
                }
                //save item to db so that images can be added already
                int id = mDbAdapter.insertFinanceItem(mItem);
                mItem.setId(id);

            } else {
                // Copies the master so that edits stay out of it until onSave.
                mItem = new FinanceItem(mMasterItem);
            }
        } else {
            mMasterItem = savedInstanceState.getParcelable("masterItem");
            mItem = savedInstanceState.getParcelable("item");
            mIsNewItem = savedInstanceState.getBoolean("isNewItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fb__finance_detail_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the fragment manager restores an open dialog, and this new instance's
        // callbacks are attached to it again. Only the first dialog found, in the order date
        // picker, alert dialog, photo picker, is re-wired.
        if (savedInstanceState != null) {
            FlitebookDatePickerDialog dateDialog =
                    (FlitebookDatePickerDialog) getSupportFragmentManager()
                            .findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (dateDialog != null) {
                dateDialog.addCallbacks(mDateSelectCallbacks);
            } else {
                FlitebookAlertDialog fd =
                        (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag
                                (FlitebookAlertDialog.TAG);
                if (fd != null) {
                    fd.addCallbacks(mAlertDialogCallbacks);
                } else {
                    PicSelectorOptionsFragment ps = (PicSelectorOptionsFragment)
                            getSupportFragmentManager().findFragmentByTag(PicSelectorOptionsFragment
                                    .TAG);
                    if (ps != null) {
                        ps.addCallbacks(mPickerListener);
                    }
                }
            }
        }

        populateView(view);
    }

    @SuppressWarnings("ConstantConditions")
    private void populateView(View view) {
        //set header and bottom bar click listener
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        //set click listeners for currency and rate field
        view.findViewById(R.id.currency_box).setOnClickListener(this);
        view.findViewById(R.id.rate_box).setOnClickListener(this);

        //set title
        mEtTitle = (AutoCompleteTextView) view.findViewById(R.id.title);
        // Offers earlier finance titles as suggestions. A threshold of 1 shows them after the
        // first typed character.
        ArrayList<String> suggestions = mDbAdapter.getFinanceTitles();
        AutoSuggestAdapter suggAdapter = new AutoSuggestAdapter(getActivity(), android.R.layout
                .simple_list_item_1, suggestions);
        mEtTitle.setAdapter(suggAdapter);
        mEtTitle.setThreshold(1);
        mEtTitle.setText(mItem.getTitle());
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = s.toString().trim();
                mItem.setTitle(title);
            }
        });
        ((ImageView) view.findViewById(R.id.quicktext)).setOnClickListener(this);

        //set location
        ((ImageView) view.findViewById(R.id.location_icon)).setOnClickListener(this);
        //set type (2 = expense, 1 = income)
        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.rg_type);
        // The listener is attached before the buttons are checked, so the initial check writes
        // back the type it was read from. If the type matches neither constant, no button is
        // checked.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the expense button counts as income.
                mItem.setType(checkedId == R.id.expense ? FinancesFragment.TYPE_EXPENSE : FinancesFragment.TYPE_INCOME);
            }
        });
        RadioButton rbExpense = (RadioButton) view.findViewById(R.id.expense);
        rbExpense.setChecked(mItem.getType() == FinancesFragment.TYPE_EXPENSE);
        RadioButton rbIncome = (RadioButton) view.findViewById(R.id.income);
        rbIncome.setChecked(mItem.getType() == FinancesFragment.TYPE_INCOME);


        //set check-box
        CheckBox cb = (CheckBox) view.findViewById(R.id.billed);
        // Set before the listener is attached, so filling the box triggers no write.
        cb.setChecked(mItem.isChecked());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mItem.setChecked(isChecked);
            }
        });

        //set location
        mEtLocation = (EditText) view.findViewById(R.id.location);
        // Upper-cases everything typed, so airport codes arrive in capitals for the three-letter
        // lookup.
        mEtLocation.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // getLocationString may turn a stored code into "City (CODE)" and switch the currency to
        // that country's currency. It runs before the watcher is attached, so this setText starts
        // no timer.
        mEtLocation.setText(getLocationString(mItem.getLocation()));
        mEtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending lookup, so only the last edit within 800ms
                // triggers one.
                if (mTimer != null)
                    mTimer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String location = s.toString().trim();
                // The raw text is stored at once, so a save before the lookup runs still keeps
                // what was typed.
                mItem.setLocation(location);
                mTimer = new Timer();
                //wait 800ms for the user to stop typing before resolving the location
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // The fragment may have been detached during the delay; without an
                        // activity there is nowhere to post the work.
                        if (activity == null) return;
                        // TimerTask runs on a background thread, so the lookup, changing the text
                        // and updating the views have to be posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String newLocation = getLocationString(location);
                                // Only a changed result is written back. The replace below fires
                                // this watcher again with the longer text, and the loop ends once
                                // a lookup returns its input unchanged.
                                if (!location.equals(newLocation)) {
                                    mItem.setLocation(newLocation);
                                    s.replace(0, s.length(), newLocation);
                                    // Uses the title field only as a handle to hide the keyboard.
                                    Util.closeKeyboard(mEtTitle);
                                    // The lookup may have swapped the currency, so the amount,
                                    // flag and rates are redrawn.
                                    updateFinances();
                                }
                            }
                        });
                    }

                }, 800);
            }
        });

        //set comment
        EditText etComment = (EditText) view.findViewById(R.id.comment);
        etComment.setText(mItem.getComment());
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String comment = s.toString().trim();
                mItem.setComment(comment);
            }
        });

        //set date
        view.findViewById(R.id.date_box).setOnClickListener(this);
        updateDate();

        //update currency & amount
        updateFinances();

        //load images
        ArrayList<String> imageNames = new ArrayList<>();
        // The single null entry is the add-photo cell, and clicking an empty entry opens the
        // picker.
        imageNames.add(null);
        mGridAdapter = new ImageGridAdapter(getActivity(), R.layout.fb__grid_image_holder,
                mFilePath, imageNames, new ImageGridAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int position) {
                // A removal is written to the database straight away, just as an addition is.
                setPicString();
            }
        });
        mGridView = (ExpandableHeightGridView) getView().findViewById(R.id.images);
        mGridView.setAdapter(mGridAdapter);
        // Expanded so that the grid shows all its rows instead of scrolling on its own.
        mGridView.setExpanded(true);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty entries open the photo picker; any other entry opens the viewer on the
                // full paths of all entries at the clicked position.
                if (TextUtils.isEmpty((String) parent.getItemAtPosition(position))) {
                    PicSelectorOptionsFragment ps = new PicSelectorOptionsFragment();
                    ps.addCallbacks(mPickerListener);
                    ps.show(getSupportFragmentManager(), PicSelectorOptionsFragment.TAG);
                } else {
                    ArrayList<String> fullPath = new ArrayList<>();
                    for (String s : mGridAdapter.getData()) {
                        fullPath.add(mFilePath + File.separator + s);
                    }
                    Intent intent = new Intent(getActivity(), ImageViewPager.class);
                    intent.putExtra("pics", fullPath);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, REQUEST_SHOW_IMAGE);
                }
            }
        });
        // Runs last because it fills mGridAdapter, which is created just above.
        loadPics();
    }

    /**
     * Parses the pics JSON and inserts each name whose file still exists at positions 0, 1, 2 and
     * so on, ahead of the placeholder. For example, ["a","b"] with b's file gone gives [a, null].
     * The placeholder is re-added if none remains.
     */
    private void loadPics() {
        //load images
        if (!TextUtils.isEmpty(mItem.getPics())) {
            List<String> picList = new Gson().fromJson(mItem.getPics(),
                    new TypeToken<List<String>>() {
                    }.getType());

            int i = 0;
            for (String pic : picList) {
                if (!TextUtils.isEmpty(pic) && new File(mFilePath, pic).exists()) {
                    mGridAdapter.add(i++, pic);
                }
            }
            if (!mGridAdapter.getData().contains(null))
                mGridAdapter.add(mGridAdapter.getCount(), null);
        }
    }

    /**
     * A three-character text is looked up as an airport code, although the lookup reads mItem's
     * location, not the parameter. Longer text is looked up as a city name, and one or two
     * characters are returned unchanged. On a match the text becomes "City (CODE)" and the
     * currency becomes the country's currency. The raw amount is kept and the base value is
     * recomputed with the old rate, e.g. raw 100 at old rate 2 gives base 50.
     */
    private String getLocationString(String location) {
        if (!TextUtils.isEmpty(location)) {
            if (location.length() == 3) {
                Airport apt = mDbAdapter.getBasicAirportItem(mItem.getLocation());
                if (apt != null && !TextUtils.isEmpty(apt.getCity())) {
                    location = apt.getCity() + " (" + location + ")";
                    Currency c = mDbAdapter.getCurrencyByCountryCode(apt.getCountryCode());
                    c.setRawValue(mItem.getCurrency().getRawValue());
                    c.setBaseValue(mItem.getCurrency().getRawValue() / mItem.getCurrency().getRate());
                    mItem.setCurrency(c);
                }
            } else if (location.length() > 3) {
                Airport apt = mDbAdapter.getBasicAirportItemByCity(location);
                if (apt != null) {
                    location = apt.getCity() + " (" + apt.getIata() + ")";
                    Currency c = mDbAdapter.getCurrencyByCountryCode(apt.getCountryCode());
                    c.setRawValue(mItem.getCurrency().getRawValue());
                    c.setBaseValue(mItem.getCurrency().getRawValue() / mItem.getCurrency().getRate());
                    mItem.setCurrency(c);
                }
            }
        }
        return location;
    }

    /**
     * Pulls the three letters out of "City (ABC)" by stripping everything up to the first "(" and
     * from ")" onward, so "Paris (CDG)" gives "CDG". Other text is only upper-cased, and empty or
     * null yields "".
     */
    private String getLocationIata() {
        String loc = mItem.getLocation();

        if (!TextUtils.isEmpty(loc) && loc.toLowerCase().matches(".*?\\([a-z]{3}\\).*"))
            loc = loc.replaceAll(".*?\\(", "").replaceAll("\\).*", "");
        if (!TextUtils.isEmpty(loc)) {
            return loc.toUpperCase();
        }
        return "";
    }

    /**
     * Formats the stored millis as a short weekday plus "dd.MM.yy" in the default locale.
     */
    private void updateDate() {
        LocalDate date = new LocalDate(mItem.getDate());
        ((TextView) getView().findViewById(R.id.date)).setText(date.toString("E dd.MM.yy", Locale
                .getDefault()));
    }

    /**
     * A negative flag id means none is known yet, so it is looked up from FlagMap by currency code
     * and cached on the currency. A currency without a map entry hides the flag while keeping its
     * space in the layout. The rate lines show the rate and its inverse to four places, e.g. rate
     * 1.64 gives 1.6400 and 0.6098.
     */
    private void updateFinances() {
        //load flag
        ImageView flagIv = (ImageView) getView().findViewById(R.id.flag);
        if (mItem.getCurrency().getFlagId() < 0) {
            Object resId = FlagMap.create().get(mItem.getCurrency().getCc());
            if (resId != null) mItem.getCurrency().setFlagId((Integer) resId);
        }
        if (mItem.getCurrency().getFlagId() > -1) {
            flagIv.setImageResource(mItem.getCurrency().getFlagId());
            flagIv.setVisibility(View.VISIBLE);
        } else flagIv.setVisibility(View.INVISIBLE);

        //load currency
        ((TextView) getView().findViewById(R.id.currency_string)).setText(mItem.getCurrency()
                .getName());
        ((TextView) getView().findViewById(R.id.currency)).setText(mItem.getCurrency()
                .getSymbol());
        ((TextView) getView().findViewById(R.id.amount)).setText(String.format("%1$,.2f",
                mItem.getCurrency().getRawValue()));
        ((TextView) getView().findViewById(R.id.base_value)).setText(String.format
                ("| " + FinancesBaseFragment.BASE_CURRENCY + " %1$,.2f", mItem
                        .getCurrency().getBaseValue()));

        ((TextView) getView().findViewById(R.id.rate_string)).setText(String.format("1 " +
                        FinancesBaseFragment.BASE_CURRENCY + " = %1$,.4f " + mItem.getCurrency()
                        .getId(),
                mItem.getCurrency().getRate()));
        ((TextView) getView().findViewById(R.id.rate_inv_string)).setText(String.format("1 " +
                        mItem.getCurrency().getId() + " = %1$,.4f " + FinancesBaseFragment
                        .BASE_CURRENCY,
                1 / mItem.getCurrency().getRate()));
    }

    /**
     * Strips the null placeholders from the adapter's data list, stores the remaining names as
     * JSON in both the database and mItem, then restores the placeholder at the end if the adapter
     * now lacks one.
     */
    private void setPicString() {
        List<String> pics = mGridAdapter.getData();
        //remove the null item that is needed for the gridView
        pics.removeAll(Collections.singleton(null));
        String picString = new Gson().toJson(pics);
        mDbAdapter.updateFinancePics(mItem.getId(), picString);
        mItem.setPics(picString);
        if (!mGridAdapter.getData().contains(null))
            mGridAdapter.add(mGridAdapter.getCount(), null);
    }

    /**
     * Replaces any listener set before.
     */
    public void addOnItemChangedListener(OnFinanceItemChangedCallback l) {
        mCallback = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quicktext:
                mEtTitle.showDropDown();
                break;
            case R.id.cancel:
                showAlertDialog();
                break;
            case R.id.done:
                onSave();
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.currency_box:
                Util.closeKeyboard(mEtTitle);
                // Only records the current currency id in the shared static field and hides the
                // keyboard; no picker is opened here.
                FinancesBaseFragment.SELECTED_CURRENCY = mItem.getCurrency().getId();
                break;
            case R.id.date_box:
                // -1 is passed as the request code, and mDateSelectCallbacks ignores the code
                // anyway.
                FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(-1);
                dialog.setInitDate(mItem.getDate());
                dialog.setPositiveButton(getString(android.R.string.ok));
                dialog.addCallbacks(mDateSelectCallbacks);
                dialog.show(getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
                break;
            case R.id.location_icon:
                // Looks up the flight current at this moment. Setting its arrival airport code
                // fires the location watcher, which then resolves city and currency.
                FlightItem currentFlight = mDbAdapter.getCurrentLocation(System
                        .currentTimeMillis(), false);
                if (currentFlight != null) {
                    mEtLocation.setText(currentFlight.getArrApt().getIata());
                }
                break;
            case R.id.rate_box:
                // Prompts for a new rate, pre-filled with the current one. The phone input type
                // allows digits with dot or comma, and validation happens in
                // mAlertDialogCallbacks.
                FlitebookAlertDialog fd = FlitebookAlertDialog.newInstance(DIALOG_EDIT_RATE);
                fd.setIsPrompt(true);
                fd.setTitle(getString(R.string.edit_exchange_rate));
                fd.setIconicsIcon(GoogleMaterial.Icon.gmd_edit);
                fd.setMessage("1 " + FinancesBaseFragment.BASE_CURRENCY + " = xx.xx " +
                        mItem.getCurrency().getId());
                fd.setHint(getString(R.string.for_example_xy, "1.64"));
                fd.setPromptText(String.valueOf(mItem.getCurrency().getRate()));
                fd.addCallbacks(mAlertDialogCallbacks);
                fd.setPositiveButton(getString(android.R.string.ok));
                fd.setNegativeButton(getString(R.string.cancel));
                fd.setInputType(InputType.TYPE_CLASS_PHONE);
                fd.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                break;
        }
    }

    /**
     * Returns an absolute path made of a 32-character hex name, the UUID without dashes, and no
     * extension.
     */
    private String createImageFileName(int pos) {
        return mFilePath + File.separator + UUID.randomUUID().toString()
                .replace("-", "");
    }

    /**
     * The viewer reports deletions only as a flag, so names whose files no longer exist are
     * dropped from the grid. It iterates over a copy because remove changes the adapter's list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SHOW_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("item_deleted", false)) {
                        //remove the images that were deleted in the viewer from the data array
                        for (String s : new ArrayList<>(mGridAdapter.getData())) {
                            if (!TextUtils.isEmpty(s) && !new File(mFilePath, s).exists()) {
                                mGridAdapter.remove(s);
                                mGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Relies on FinanceItem.equals. Without a difference the screen closes at once; otherwise the
     * save prompt decides.
     */
    public void showAlertDialog() {
        if (!mItem.equals(mMasterItem)) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
            dialog.setTitle(R.string.save);
            dialog.setMessage(getString(R.string.save_changes_prompt));
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_save);
            dialog.setPositiveButton(getString(R.string.yes));
            dialog.setNegativeButton(getString(R.string.no));
            dialog.addCallbacks(mAlertDialogCallbacks);
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The order matters: removed photos are deleted first, then an empty title is replaced by
     * "expense" or "income" and the location is cut down to its code, and only then is the result
     * copied into the master that the callback and the list receive.
     */
    private void onSave() {
        //use set difference operation if pics were removed while editing
        handleRemovedPics(true);

        //check if fields where filled
        if (TextUtils.isEmpty(mItem.getTitle())) {
            mItem.setTitle(getString(mItem.getType() == FinancesFragment.TYPE_EXPENSE
                    ? R.string.expense
                    : R.string.income));
        }
        // Only the code is stored; getLocationString rebuilds the "City (CODE)" form the next time
        // the entry is opened.
        mItem.setLocation(getLocationIata());

        mMasterItem.update(mItem);
        // The callback fires only for items with a known list position (pos > -1).
        if (mCallback != null && mItem.getPos() > -1)
            mCallback.itemChanged(mMasterItem);
        // Without the finances host fragment only the master object is updated. Otherwise a new
        // item is added, an existing one updated, and the pager returned to its first page.
        FinancesBaseFragment f = (FinancesBaseFragment) getSupportFragmentManager()
                .findFragmentByTag
                        (FinancesBaseFragment.TAG);
        if (f != null) {
            if (mIsNewItem) f.getFinancesFragment().addItem(mMasterItem);
            else f.getFinancesFragment().updateItem(mMasterItem);
            f.setViewPagerPosition(0);
        }
    }

    /**
     * Does nothing when the master has no pics JSON or both lists match. Otherwise commit=true
     * deletes files the master had but the edit removed, and commit=false deletes files the edit
     * added. For example, master [a,b] and item [b,c]: saving deletes a, cancelling deletes c.
     */
    private void handleRemovedPics(boolean commit) {
        if (mMasterItem.getPics() != null &&
                !mMasterItem.getPics().equals(mItem.getPics())) {
            Gson gson = new Gson();
            ArrayList<String> picsToDelete = gson.fromJson(mMasterItem.getPics(),
                    new TypeToken<List<String>>() {
                    }.getType());
            ArrayList<String> itemPics = gson.fromJson(mItem.getPics(), new
                    TypeToken<List<String>>() {
                    }.getType());

            if (commit) {
                picsToDelete.removeAll(itemPics);
                for (String s : picsToDelete) {
                    File f = new File(mFilePath, s);
                    if (f.exists()) f.delete();
                }
            } else {
                itemPics.removeAll(picsToDelete);
                for (String s : itemPics) {
                    File f = new File(mFilePath, s);
                    if (f.exists()) f.delete();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same keys that onCreate reads back on recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable("item", mItem);
        outState.putParcelable("masterItem", mMasterItem);
        outState.putBoolean("isNewItem", mIsNewItem);
    }

    @Override
    public void onDestroy() {
        // Stops a pending location lookup so that it does not run after the fragment is gone.
        if (mTimer != null) mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Receives the saved master item from onSave.
     */
    interface OnFinanceItemChangedCallback {
        void itemChanged(FinanceItem item);
    }
}
