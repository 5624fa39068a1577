/*
 * Declares Realm accessors for rotation details: a rotation id and start date, lists of day values
 * and per-day allowances, a total allowance with its currency, and two File links. events returns
 * a RealmResults and has no setter, so it can only be read here; each other field has a get and
 * set pair.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.File;

public interface com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$rotationId();
    public long realmGet$rotationStartDate();
    public RealmList<Long> realmGet$rotationDays();
    /**
     * allowanceTotal is stored apart from allowancePerDay, so nothing here keeps it equal to the
     * list's sum.
     */
    public double realmGet$allowanceTotal();
    public RealmList<Double> realmGet$allowancePerDay();
    public String realmGet$allowanceCurrency();
    public File realmGet$crewRotationData();
    public RealmResults<Event> realmGet$events();
    public File realmGet$checkinData();
    public void realmSet$id(String value);
    public void realmSet$rotationId(String value);
    public void realmSet$rotationStartDate(long value);
    public void realmSet$rotationDays(RealmList<Long> value);
    public void realmSet$allowanceTotal(double value);
    public void realmSet$allowancePerDay(RealmList<Double> value);
    public void realmSet$allowanceCurrency(String value);
    public void realmSet$crewRotationData(File value);
    public void realmSet$checkinData(File value);
}
