/*
 * Groups the app's currency helpers: instance methods queue currency-rate requests on the shared
 * API client and convert between currencies using rates stored in Realm. Static methods read and
 * write the base currency, the selected currency and the stored value in preferences. The
 * calculator screen uses getRate and the setters to record a converted amount.
 */
package com.lorvenix.flitebook.finances;

import android.content.Context;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.request.CurrencyRequest;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.util.PreferenceHelper;

import io.realm.Realm;

import java.util.ArrayList;

public class CurrencyHelper {

    private Context mContext;

    public CurrencyHelper(Context context){
        this.mContext=context;
    }

    /**
     * Sends one request for a single code and starts processing the queue at once.
     */
    public void updateCurrency(String code) {
        ApiClient apiClient = Flitebook.getApiClient(mContext);
        DataRequestPackage requestPackage = new DataRequestPackage(DataRequestType.CURRENCY);
        requestPackage.add(new CurrencyRequest(code));

        apiClient.addRequestPackage(requestPackage);
        apiClient.processRequestQueue();
    }

    public void updateCurrencies(ArrayList<String> codes) {
        ApiClient apiClient = Flitebook.getApiClient(mContext);
        DataRequestPackage requestPackage = new DataRequestPackage(DataRequestType.CURRENCY);
        for (String code : codes) {
            requestPackage.add(new CurrencyRequest(code));
        }

        // An empty code list adds nothing to the queue and starts no processing.
        if (requestPackage.getSize() > 0) {
            apiClient.addRequestPackage(requestPackage);
            apiClient.processRequestQueue();
        }
    }

    public double getRate(Realm realm, String destinationCode, CurrencyRate currencyRate) {
        // With no base recorded, or a base already equal to the target, the stored rate is
        // returned as is. Otherwise the target's EUR-based rate is used: the result is the
        // currency's rate divided by the target's, e.g. 150 against 1.25 gives 120, and -1 when no
        // such target rate exists.
        if (currencyRate.getBase() == null || currencyRate.getBase().equals(destinationCode)) {
            return currencyRate.getRate();
        } else {
            CurrencyRate destinationRate = realm.where(CurrencyRate.class).equalTo("code", destinationCode).equalTo("base", "EUR").findFirst();
            if (destinationRate != null) {
                double inverse = 1.0 / destinationRate.getRate();
                return inverse * currencyRate.getRate();
            } else return -1;
        }
    }

    // ------------------
    // UTILITY METHODS
    // ------------------

    public static String getBaseCurrency() {
        // Both the base and the selected currency default to "EUR" when no preference is stored.
        return PreferenceHelper.getInstance().getString(Flitebook.getContext().getString(R.string.pref_base_currency), "EUR");
    }

    public static void setBaseCurrency(String code) {
        PreferenceHelper.getInstance().putString(Flitebook.getContext().getString(R.string.pref_base_currency), code);
    }

    public static double getCurrencyValue() {
        // Kept as a float, so the double passed to setCurrencyValue loses precision; defaults to 1
        // when unset.
        return PreferenceHelper.getInstance().getFloat(Flitebook.getContext().getString(R.string.pref_currency_value), 1f);
    }

    public static void setCurrencyValue(double value) {
        PreferenceHelper.getInstance().putFloat(Flitebook.getContext().getString(R.string.pref_currency_value), (float) value);
    }

    public static String getSelectedCurrency() {
        return PreferenceHelper.getInstance().getString(Flitebook.getContext().getString(R.string.pref_selected_currency), "EUR");
    }

    public static void setSelectedCurrency(String code) {
        PreferenceHelper.getInstance().putString(Flitebook.getContext().getString(R.string.pref_selected_currency), code);
    }
}
