/*
 * Shows a keypad screen where the user enters an amount in one currency, optionally built from a
 * simple arithmetic expression, and confirms it as the app's selected currency value. setHeader
 * resolves the CurrencyRate for a code and fills the header, value field and flag; if no rate
 * exists yet, it creates one from public currency data. setHeader runs on creation and again
 * whenever the currency picker dialog reports a choice. Keypad presses go through onClick, which
 * edits the text, tracks a pending operator in mAction and relabels Enter; Enter either evaluates
 * the expression with calculate or, with no operator pending, converts the value to the base
 * currency, stores it in preferences and pops the fragment. The enter transition is postponed in
 * onCreate and released only once the flag image load finishes or fails.
 */
package com.lorvenix.flitebook.finances;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.Util;

import de.congrace.exp4j.ExpressionBuilder;

import io.realm.Realm;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class CurrencyCalculatorFragment extends FlitebookFragment implements View.OnClickListener {
    public static final String TAG = CurrencyCalculatorFragment.class.getSimpleName();

    /**
     * mAction holds one of these, but only whether it equals ACTION_NONE changes behaviour: it
     * decides whether Enter evaluates the expression or commits the value.
     */
    private static final int ACTION_PLUS = 0, ACTION_MINUS = 1, ACTION_MULTIPLY = 2, ACTION_DIVIDE = 3, ACTION_NONE = -1;
    /**
     * Request code handed to the currency picker; the selection callback ignores the result code
     * and reads only the first entry of the result list.
     */
    private static final int SELECT_CURRENCY = 0;

    /**
     * Locale separators read in onCreate; they appear on the decimal key, are stripped or swapped
     * for '.' before parsing, and are built into the digit-only patterns in onClick and
     * handleActionButton.
     */
    private String decimalSymbol, groupingSymbol;
    private CurrencyRate mCurrency;
    private View mView;
    private EditText mEtValue;
    private Button mEnter;
    /**
     * True while the field holds text the user did not type, either the preset amount or the error
     * message. The next key other than Enter clears it, except backspace, which keeps the text so
     * it can be edited or restored.
     */
    private boolean mClearValue = true;
    private int mAction = ACTION_NONE;
    private OnCurrencyCalculatedListener mCurrencyCalculatedListener;
    /**
     * Last text passed to calculate, so backspace on the error message can bring the failed
     * expression back.
     */
    private String mSavedString = "";

    /**
     * Created anew with each fragment instance, so after a configuration change onCreateView
     * reattaches it to any picker dialog still showing. A choice reloads the header with a null
     * bundle, which resets the field to the amount from the arguments.
     */
    private CurrencySelectFragment.SelectionCallbacks mCurrencySelectedListener = new CurrencySelectFragment.SelectionCallbacks() {
        @Override
        public void onCurrencySelected(int resultCode, ArrayList<String> result) {
            String code = result.get(0);
            setHeader(code, null);
        }
    };

    /**
     * listId restricts the currency picker, code picks the starting currency and value is the
     * amount preset in the field.
     */
    public static CurrencyCalculatorFragment newInstance(int listId, String code, double value) {
        CurrencyCalculatorFragment fragment = new CurrencyCalculatorFragment();
        Bundle args = new Bundle();
        args.putInt("listId", listId);
        args.putString("code", code);
        args.putDouble("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Held back until the flag image in setHeader has loaded or failed, so the shared elements
        // animate with their final content.
        postponeEnterTransition();

        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
        decimalSymbol = Character.valueOf(dfs.getDecimalSeparator()).toString();
        groupingSymbol = Character.valueOf(dfs.getGroupingSeparator()).toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fb__currency_calculator, container, false);

        if (savedInstanceState != null) {
            CurrencySelectFragment currencySelectFragment = (CurrencySelectFragment) getSupportFragmentManager().findFragmentByTag(CurrencySelectFragment.TAG);
            if (currencySelectFragment != null) {
                currencySelectFragment.addCallbacks(mCurrencySelectedListener);
            }
        }

        // After a restore, the currency and text come from onSaveInstanceState rather than the
        // arguments, so a chosen currency and a half-typed expression survive recreation.
        String code = savedInstanceState == null ? getArguments().getString("code") : savedInstanceState.getString("code");
        setHeader(code, savedInstanceState);

        LinearLayout currency = (LinearLayout) mView.findViewById(R.id.currency);
        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrencySelectFragment currencySelectFragment = CurrencySelectFragment.newInstance(SELECT_CURRENCY);
                currencySelectFragment.addCallbacks(mCurrencySelectedListener);
                // -1 is passed when the arguments carry no list id.
                currencySelectFragment.withRestrictToListId(getArguments().getInt("listId", -1));
                currencySelectFragment.show(getSupportFragmentManager(), CurrencySelectFragment.TAG);
            }
        });

        Button decimal = (Button) mView.findViewById(R.id.keypad_decimal);
        // Shows the locale's decimal separator, e.g. ',' in a German locale, matching what onClick
        // appends.
        decimal.setText(decimalSymbol);

        // Enter button
        mEnter = (Button) mView.findViewById(R.id.keypad_enter);

        // Backspace button; a long press clears the value
        View backspace = mView.findViewById(R.id.keypad_backspace);
        backspace.setOnClickListener(this);
        // Returning true consumes the long press, so the ordinary click handler does not also
        // delete a character.
        backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtValue.setText("");
                return true;
            }
        });

        getAllChildren(mView);
        return mView;
    }

    private void setHeader(String code, Bundle savedInstanceState) {
        // Update values
        mCurrency = mRealm.where(CurrencyRate.class).equalTo("code", code).findFirst();
        if(mCurrency==null){
            Realm public_data_realm = RealmHelper.getPublicDataRealm();
            try{
                Currency currency = public_data_realm.where(Currency.class).equalTo("code", code).findFirst();
                if(currency != null){
                    mRealm.executeTransaction( new Realm.Transaction(){
                        @Override
                        public void execute(Realm realm) {
                            CurrencyRate currencyRate = new CurrencyRate(currency.getCode());
                            mCurrency = mRealm.copyToRealmOrUpdate(currencyRate);
                        }
                    });
                }
            }finally {
                // Closed in finally so the public data realm instance is released even when the
                // query or transaction throws.
                public_data_realm.close();
            }
        }

        mEtValue = (EditText) mView.findViewById(R.id.value);
        // mutate() gives this field its own drawable state, so the white tint does not spread to
        // other views sharing the same background.
        mEtValue.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // The preset amount is formatted with grouping and two decimals, e.g. 1234.5 becomes
        // "1,234.50" in an English locale; mClearValue makes the first keypress replace it.
        String value = savedInstanceState == null ? String.format(Locale.getDefault(), "%1$,.2f", getArguments().getDouble("value")) : savedInstanceState.getString("value");
        mEtValue.setText(value);

        FrameLayout valueContainer = (FrameLayout) mView.findViewById(R.id.value_container);
        // Names are derived from the currency code, e.g. "USD_value", "USD_title" and "USD_flag";
        // the shared-element transition pairs views by these names.
        ViewCompat.setTransitionName(valueContainer, mCurrency.getCode() + "_value");

        // Update header
        String locale = Flitebook.getUserData(getActivity()).getLocale();
        TextView currency_name = (TextView) mView.findViewById(R.id.currency_name);
        ViewCompat.setTransitionName(currency_name, mCurrency.getCode() + "_title");
        currency_name.setText(mCurrency.getCurrency().getLocalizedName(locale) + " (" + mCurrency.getCode() + ")");

        final ImageView flag = (ImageView) mView.findViewById(R.id.flag);
        ViewCompat.setTransitionName(flag, mCurrency.getCode() + "_flag");
        GlideApp.with(this)
                .load(mCurrency.getCurrency().getFlag(true))
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    // Both outcomes start the postponed transition so the screen is never left
                    // waiting; returning false lets Glide go on to set the image or error drawable
                    // on the view itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }
                })
                .into(flag);

        // Country names are localized with the user's locale and joined with commas; the list
        // fades in 300 ms later.
        ArrayList<Country> countries = mCurrency.getCurrency().getCountries(locale);
        ArrayList<String> countryNames = new ArrayList<>();
        for (Country c : countries) countryNames.add(c.getLocalizedName(locale));

        final TextView currency_countries = (TextView) mView.findViewById(R.id.currency_countries);
        currency_countries.setText(Util.implodeArrayList(countryNames, ", "));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(currency_countries);
            }
        },300);
    }

    private void getAllChildren(View v) {
        // Only direct children of the keypad that are Buttons get this fragment as click listener;
        // the backspace key is wired separately in onCreateView.
        ViewGroup vg = (ViewGroup) v.findViewById(R.id.keypad);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Enter is excluded, so pressing it on the untouched preset commits that amount.
        if (mClearValue && v.getId() != R.id.keypad_enter) {
            if (v.getId() != R.id.keypad_backspace) mEtValue.setText("");
            mClearValue = false;
        }

        int length = mEtValue.getText().toString().length();
        switch (v.getId()) {
            case R.id.keypad_decimal:
                // A digit gets a separator unless the whole text already ends in digits,
                // separator, digits: "1.5" stays as is, while "1.5+2" becomes "1.5+2.". After an
                // operator, "0." is appended instead, and a trailing separator blocks a second
                // one.
                if (length > 0) {
                    String lastChar = mEtValue.getText().toString().substring(length - 1, length);
                    if (!lastChar.equals(decimalSymbol)) {
                        if (lastChar.matches("[0-9]")) {
                            if (!mEtValue.getText().toString().matches(".*[0-9]+" + Pattern.quote(decimalSymbol) + "[0-9]+")) {
                                mEtValue.append(decimalSymbol);
                            }
                        } else {
                            mEtValue.append("0" + decimalSymbol);
                        }
                    }
                } else {
                    mEtValue.append("0" + decimalSymbol);
                }
                break;
            case R.id.keypad_backspace:
                // On the error message, backspace restores the expression that failed, or empties
                // the field if none was saved; on any other text it deletes the last character.
                if (mEtValue.getText().toString().equals(getString(R.string.error))) {
                    if (mSavedString.length() > 0) {
                        mClearValue = false;
                        mEtValue.setText(mSavedString);
                    } else {
                        mEtValue.setText("");
                    }
                } else {
                    if (length > 0) {
                        mEtValue.setText(mEtValue.getText().subSequence(0, length - 1));
                    }
                }
                break;
            case R.id.keypad_enter:
                // With no operator pending, the field holds a plain number and Enter commits it;
                // otherwise Enter evaluates the expression and the screen stays open.
                if (mAction == ACTION_NONE) {
                    CurrencyHelper helper = new CurrencyHelper(getActivity());
                    // Rate of the shown currency against the preferred base currency; e.g. a
                    // currency rate of 1.5 and a base rate of 1.2 on the same reference give 1.25.
                    final double price_in_base_currency = helper.getRate(mRealm, CurrencyHelper.getBaseCurrency(), mCurrency);
                    final double value = getValue();

                    final String currencyCode = mCurrency.getCode();
                    // Only the code string and the value are captured, since managed Realm objects
                    // cannot be used on the background thread the async transaction runs on.
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            CurrencyRate rate = realm.where(CurrencyRate.class).equalTo("code", currencyCode).findFirst();
                            if(rate!=null)rate.withRawValue(value);
                        }
                    });
                    // Stores the amount converted to the base currency, e.g. 100 entered at a rate
                    // of 1.25 stores 80.
                    CurrencyHelper.setCurrencyValue(value / price_in_base_currency);
                    CurrencyHelper.setSelectedCurrency(mCurrency.getCode());
                    if (mCurrencyCalculatedListener != null) mCurrencyCalculatedListener.onCalculationComplete(mCurrency);
                    // The back stack pop is posted 50 ms later, after the listener has already
                    // been told.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSupportFragmentManager().popBackStack();
                        }
                    },50);
                } else {
                    calculate();
                }
                break;
            case R.id.keypad_divide:
                handleActionButton(ACTION_DIVIDE);
                break;
            case R.id.keypad_multiply:
                handleActionButton(ACTION_MULTIPLY);
                break;
            case R.id.keypad_plus:
                handleActionButton(ACTION_PLUS);
                break;
            case R.id.keypad_minus:
                handleActionButton(ACTION_MINUS);
                break;
            default:
                if (v instanceof Button) {
                    Button b = (Button) v;
                    mEtValue.append(b.getText());
                }
                break;
        }
        // The pending operator resets and Enter reads "OK" only when the field holds nothing but
        // digits and decimal separators. An operator, a grouping separator or the error text shows
        // "=" instead.
        if (mEtValue.getText().toString().matches("[0-9" + Pattern.quote(decimalSymbol) + "]+")) {
            mAction = ACTION_NONE;
            mEnter.setText("OK");
        } else {
            mEnter.setText("=");
        }
    }

    private void handleActionButton(int action) {
        // Appends an operator only after a digit or decimal separator, so the text never starts
        // with one or holds two in a row; mAction keeps the last operator chosen.
        if (mEtValue.getText().length() > 0)
            if (String.valueOf(mEtValue.getText().charAt(mEtValue.getText().length() - 1)).matches("[0-9" + Pattern.quote(decimalSymbol) + "]"))
                switch (action) {
                    case ACTION_PLUS:
                        mAction = ACTION_PLUS;
                        mEtValue.append("+");
                        break;
                    case ACTION_MINUS:
                        mAction = ACTION_MINUS;
                        mEtValue.append("-");
                        break;
                    case ACTION_MULTIPLY:
                        mAction = ACTION_MULTIPLY;
                        mEtValue.append("×");
                        break;
                    case ACTION_DIVIDE:
                        mAction = ACTION_DIVIDE;
                        mEtValue.append("÷");
                        break;
                }
    }

    private void calculate() {
        mSavedString = mEtValue.getText().toString();
        // Turns the display symbols into a form exp4j parses: '×' and '÷' become '*' and '/',
        // grouping separators are dropped and the decimal separator becomes '.', e.g. "1,5×2" in a
        // comma locale becomes "1.5*2".
        String evalString = mEtValue.getText().toString().replace("×", "*").replace("÷", "/").replace(groupingSymbol, "").replace(decimalSymbol, ".");
        try {
            float answer = ((float) new ExpressionBuilder(evalString).build().calculate());
            // A NaN or infinite result is handled the same way as an exception from parsing or
            // evaluating.
            if (Float.isNaN(answer) || Float.isInfinite(answer)) throw new ArithmeticException();
            // The result is written back with the locale separator, e.g. 3.0 shows as "3,0".
            mEtValue.setText(String.valueOf(answer).replace(".", decimalSymbol));
            mEnter.setText("OK");
            mAction = ACTION_NONE;
        } catch (Exception e) {
            e.printStackTrace();
            mEtValue.setText(getString(R.string.error));
            // The next digit replaces the error text, while backspace brings back mSavedString.
            mClearValue = true;
            mEnter.setText("OK");
        }
    }

    private double getValue() {
        // Parses the field as a plain number: grouping separators are dropped and the decimal
        // separator becomes '.', e.g. "1.234,50" in a German locale gives 1234.5. An empty field
        // counts as 1.
        String text = mEtValue.getText().toString().replace(groupingSymbol, "");
        if (text.length() > 0) {
            if (text.equals(decimalSymbol)) {
                if (text.equals("0")) {
                    text = "1";
                } else if (text.startsWith(decimalSymbol)) {
                    text = text.replace(decimalSymbol, "0" + decimalSymbol);
                }
            }
        } else {
            text = "1";
        }
        return Double.valueOf(text.replace(groupingSymbol, "").replace(decimalSymbol, "."));
    }

    public void setOnCurrencyCalculatedListener(OnCurrencyCalculatedListener l){
        this.mCurrencyCalculatedListener = l;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item from the options menu while this screen is shown.
        menu.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the currency code and the raw text, including any half-typed expression, which
        // onCreateView and setHeader read back.
        outState.putString("code", mCurrency.getCode());
        outState.putString("value", mEtValue.getText().toString());
    }

    /**
     * Called once Enter commits a value, with the rate object of the currency just stored as
     * selected.
     */
    interface OnCurrencyCalculatedListener{
        void onCalculationComplete(CurrencyRate mCalculatedCurrency);
    }
}
