/*
 * Builds currency download requests either for the currencies of the airports in the user's
 * selected events or for every currency in the public data store. The static getList takes a
 * template request whose option and selection decide the branch: options 1 and 2 collect departure
 * and arrival currency codes from matching events into a set, and option 0 lists all currencies
 * sorted by code. Each resulting request is created through the constructor, so it carries option
 * 1.
 */
package com.lorvenix.flitebook.api.models.request;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class CurrencyRequest extends BaseRequest {

    private String code;

    /**
     * Every instance calls the inherited withOption(1), so requests produced by getList carry
     * option 1 whatever the template's option was.
     */
    public CurrencyRequest(String code) {
        super(DataRequestType.CURRENCY);
        this.code = code;

        withOption(1);
    }

    public String getCode() {
        return code;
    }

    /**
     * The argument serves only as a template: its option and selection decide the query, and its
     * own code is not used. Any option other than 0, 1 or 2 returns an empty list.
     */
    public static ArrayList<BaseRequest> getList(CurrencyRequest currencyRequest) {
        Realm realm = RealmHelper.getDefaultRealm();

        ArrayList<BaseRequest> requests = new ArrayList<>();
        try {
            //Options 1 and 2: currencies of the selected events' airports
            if (currencyRequest.getOption() == 1
                    || currencyRequest.getOption() == 2) {
                // Unlike the other request types, this query has no event-type or privacy
                // condition, so every event in range counts.
                RealmQuery<Event> eventQuery = realm.where(Event.class);
                DownloadSelection downloadSelection = currencyRequest.getSelectionOption();
                if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
                    final DateTime today = DateUtil.getUtcMidnight();
                    eventQuery.between("startTimeSked", today.getMillis(), today.plusDays(Integer.valueOf(downloadSelection.getValue())).getMillis());
                } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
                    eventQuery.equalTo("eventRotationDetails.id", downloadSelection.getValue());
                } else {
                    eventQuery.greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcMidnight().getMillis());
                }

                RealmResults<Event> flights = eventQuery.sort("startTimeSked", Sort.ASCENDING).findAll();

                if (flights.size() > 0) {
                    // The set removes repeated codes, so two flights inside one currency area give
                    // a single request; HashSet iteration gives the requests no fixed order.
                    Set<String> currencyCodeSet = new HashSet<>();

                    for (Event flight : flights) {
                        // Location and destination are checked separately, so an event that has
                        // only one airport still adds that airport's currency.
                        if (flight.getLocation() != null) {
                            currencyCodeSet.add(flight.getLocation().getCountry().getCurrency().getCode());
                        }
                        if (flight.getDestination() != null) {
                            currencyCodeSet.add(flight.getDestination().getCountry().getCurrency().getCode());
                        }
                    }

                    for (String code : currencyCodeSet) {
                        requests.add(new CurrencyRequest(code));
                    }
                }
            } else if (currencyRequest.getOption() == 0) {
                // The full currency list comes from a separate public-data Realm, which is closed
                // here after the loop while the default Realm is closed in finally.
                Realm publicDataRealm = RealmHelper.getPublicDataRealm();
                RealmResults<Currency> currencies = publicDataRealm.where(Currency.class).sort("code").findAll();

                for (Currency currency : currencies) {
                    requests.add(new CurrencyRequest(currency.getCode()));
                }
                publicDataRealm.close();
            }
        } finally {
            realm.close();
        }

        return requests;
    }

}
