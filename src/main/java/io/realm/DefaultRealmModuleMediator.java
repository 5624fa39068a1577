/*
 * Routes Realm's schema and object operations for 39 model classes to each class's generated proxy
 * class. A static, unmodifiable set names the supported classes. Most overrides find the right
 * proxy by testing the requested or resolved Class against those same 39 classes, always in the
 * same order. They then call the proxy's static method of the same name and cast the result back
 * to the model type. The only shared state is that static set, plus the per-thread object context
 * that newInstance fills and empties around each construction. A class matching no branch ends in
 * the base class's missing-proxy exception.
 */
package io.realm;

import android.util.JsonReader;

import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.AirportData;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.DayValues;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.Location;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.realm.models.Route;
import com.lorvenix.flitebook.realm.models.Runway;
import com.lorvenix.flitebook.realm.models.Statistic;
import com.lorvenix.flitebook.realm.models.Tailsign;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserInAppPurchase;
import com.lorvenix.flitebook.realm.models.UserKeys;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.realm.models.YearValue;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked as a Realm module and extending RealmProxyMediator, so the Realm runtime reaches the
 * model proxies through the overrides below instead of naming proxy classes itself. Every dispatch
 * chain here tests the same 39 classes as MODEL_CLASSES, in the same alphabetical order. Adding a
 * model means adding it to the set, the schema map and a branch in each chain. Otherwise one
 * method would accept the class while another rejects it.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 39 model classes this module supports, and getModelClasses hands out this exact
     * instance. It is static and assigned once in the initializer below, so it is filled before
     * any method of the class can run. It is the only field the mediator keeps.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // HashSet(39) rounds its table up to 64 buckets, which gives a resize threshold of 64 ×
        // 0.75 = 48. All 39 adds below therefore fit without rehashing.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(39);
        // The adds follow the same alphabetical order as the branches in every dispatch chain. The
        // set itself keeps no order, and in the chains the order only affects how many comparisons
        // a lookup costs. Each class appears once and Class.equals is an identity test, so no
        // earlier branch can capture a later class.
        modelClasses.add(AircraftType.class);
        modelClasses.add(Airline.class);
        // AirlineAircraftSubtype and AirlineFleet are distinct classes from Airline. Sharing a
        // name prefix has no effect on membership or on which branch a class reaches.
        modelClasses.add(AirlineAircraftSubtype.class);
        modelClasses.add(AirlineFleet.class);
        modelClasses.add(Airport.class);
        modelClasses.add(AirportData.class);
        modelClasses.add(BookingData.class);
        modelClasses.add(BookingDataSpecials.class);
        modelClasses.add(Country.class);
        modelClasses.add(Credentials.class);
        modelClasses.add(CrewFunction.class);
        modelClasses.add(CrewMember.class);
        modelClasses.add(CrewMemberData.class);
        // Currency is the imported model class. Only specific java.util types are imported, so
        // java.util.Currency is not in scope and the bare name cannot bind to it.
        modelClasses.add(Currency.class);
        modelClasses.add(CurrencyRate.class);
        modelClasses.add(DayValues.class);
        modelClasses.add(DiffEvent.class);
        // Document resolves to the imported model class, since no other type of that simple name
        // is imported into this file.
        modelClasses.add(Document.class);
        modelClasses.add(Event.class);
        modelClasses.add(EventFlightDetails.class);
        modelClasses.add(EventLink.class);
        modelClasses.add(EventModifications.class);
        modelClasses.add(EventRotationDetails.class);
        modelClasses.add(EventSimDetails.class);
        // File is the imported model class, not java.io.File. Only IOException is imported from
        // java.io, so the bare name binds to the model import.
        modelClasses.add(File.class);
        modelClasses.add(Homebase.class);
        // Location is likewise the model class from the models package; no platform class of that
        // name is imported.
        modelClasses.add(Location.class);
        modelClasses.add(Note.class);
        modelClasses.add(NoteCategory.class);
        modelClasses.add(Route.class);
        modelClasses.add(Runway.class);
        modelClasses.add(Statistic.class);
        modelClasses.add(Tailsign.class);
        modelClasses.add(TypeRating.class);
        modelClasses.add(User.class);
        modelClasses.add(UserInAppPurchase.class);
        modelClasses.add(UserKeys.class);
        modelClasses.add(Weather.class);
        // YearValue is the 39th and last class added, matching the capacity given above and the
        // number of branches in each dispatch chain.
        modelClasses.add(YearValue.class);
        // Wraps the filled set in an unmodifiable view before publishing it. A caller of
        // getModelClasses that tries add or remove gets UnsupportedOperationException instead of
        // changing the supported-class list for every other caller. The local modelClasses
        // reference goes out of scope here, so no writable handle to the backing set remains.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema description for each model, keyed by model class, by asking each proxy for
     * its expected object schema info. The keys are exactly the 39 classes of MODEL_CLASSES. A
     * model left out here would still be in the module's class set but have no expected schema
     * entry.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized at 39 for the 39 puts below. As with the class set, a 64-bucket table with a
        // threshold of 48 holds them without a rehash.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(39);
        // Each entry pairs a model class with the result of its own proxy; for example,
        // AircraftType maps to what the AircraftType proxy reports. Nothing here cross-checks the
        // pairing, so a key given another class's proxy would carry that other class's schema.
        map.put(AircraftType.class, io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Airline.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AirlineAircraftSubtype.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AirlineFleet.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Airport.class, io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AirportData.class, io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.getExpectedObjectSchemaInfo());
        map.put(BookingData.class, io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.getExpectedObjectSchemaInfo());
        map.put(BookingDataSpecials.class, io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Country.class, io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Credentials.class, io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CrewFunction.class, io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CrewMember.class, io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CrewMemberData.class, io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Currency.class, io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CurrencyRate.class, io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.getExpectedObjectSchemaInfo());
        map.put(DayValues.class, io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.getExpectedObjectSchemaInfo());
        map.put(DiffEvent.class, io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Document.class, io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Event.class, io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EventFlightDetails.class, io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EventLink.class, io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EventModifications.class, io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EventRotationDetails.class, io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EventSimDetails.class, io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(File.class, io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Homebase.class, io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Location.class, io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Note.class, io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.getExpectedObjectSchemaInfo());
        map.put(NoteCategory.class, io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Route.class, io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Runway.class, io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Statistic.class, io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Tailsign.class, io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.getExpectedObjectSchemaInfo());
        map.put(TypeRating.class, io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.getExpectedObjectSchemaInfo());
        map.put(User.class, io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserInAppPurchase.class, io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserKeys.class, io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Weather.class, io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.getExpectedObjectSchemaInfo());
        // After this last put the map holds 39 entries, the same count as MODEL_CLASSES.
        map.put(YearValue.class, io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.getExpectedObjectSchemaInfo());
        // A new HashMap is built and filled on every call rather than cached. Each call therefore
        // runs all 39 proxy getters, and the caller gets its own mutable map.
        return map;
    }

    /**
     * Returns the ColumnInfo for one model class, built by that class's proxy from the schema
     * information the caller supplies. This method only selects the proxy; the contents of the
     * column info come entirely from the proxy's own createColumnInfo.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs the base class's checkClass on clazz before any comparison. A class it accepts that
        // matches no branch still falls through to the else at the end of the chain.
        checkClass(clazz);

        // Branches compare with Class.equals, which is exact, so only the model class itself
        // matches. For example, a request for Event.class fails the first 18 tests and succeeds on
        // the 19th. A request for an Event subclass would not match Event's branch.
        if (clazz.equals(AircraftType.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Airline.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AirlineFleet.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Airport.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AirportData.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BookingData.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Country.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Credentials.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CrewFunction.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CrewMember.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CrewMemberData.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Currency.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrencyRate.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DayValues.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DiffEvent.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Document.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Event.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventFlightDetails.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventLink.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventModifications.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventRotationDetails.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventSimDetails.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(File.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Homebase.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Location.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Note.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NoteCategory.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Route.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Runway.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Statistic.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Tailsign.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TypeRating.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(User.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserKeys.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Weather.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(YearValue.class)) {
            // YearValue is tested last, so a YearValue request costs 39 comparisons. This is the
            // longest path through any of these chains that still finds a proxy.
            return io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached when clazz passes the check above but equals none of the 39 classes. The
            // method then throws the exception built by the base class's
            // getMissingProxyClassException rather than returning null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its name as a fixed string literal, without calling a proxy or
     * Class.getSimpleName(). Because the strings are typed out, renaming a model class leaves its
     * old literal here until this chain is edited as well.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(AircraftType.class)) {
            // Each returned literal equals the simple name of the class its branch tests; for
            // example, AircraftType.class gives "AircraftType". The package prefix never appears
            // in the result.
            return "AircraftType";
        } else if (clazz.equals(Airline.class)) {
            return "Airline";
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return "AirlineAircraftSubtype";
        } else if (clazz.equals(AirlineFleet.class)) {
            return "AirlineFleet";
        } else if (clazz.equals(Airport.class)) {
            return "Airport";
        } else if (clazz.equals(AirportData.class)) {
            return "AirportData";
        } else if (clazz.equals(BookingData.class)) {
            return "BookingData";
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return "BookingDataSpecials";
        } else if (clazz.equals(Country.class)) {
            return "Country";
        } else if (clazz.equals(Credentials.class)) {
            return "Credentials";
        } else if (clazz.equals(CrewFunction.class)) {
            return "CrewFunction";
        } else if (clazz.equals(CrewMember.class)) {
            return "CrewMember";
        } else if (clazz.equals(CrewMemberData.class)) {
            return "CrewMemberData";
        } else if (clazz.equals(Currency.class)) {
            return "Currency";
        } else if (clazz.equals(CurrencyRate.class)) {
            return "CurrencyRate";
        } else if (clazz.equals(DayValues.class)) {
            return "DayValues";
        } else if (clazz.equals(DiffEvent.class)) {
            return "DiffEvent";
        } else if (clazz.equals(Document.class)) {
            return "Document";
        } else if (clazz.equals(Event.class)) {
            return "Event";
        } else if (clazz.equals(EventFlightDetails.class)) {
            return "EventFlightDetails";
        } else if (clazz.equals(EventLink.class)) {
            return "EventLink";
        } else if (clazz.equals(EventModifications.class)) {
            return "EventModifications";
        } else if (clazz.equals(EventRotationDetails.class)) {
            return "EventRotationDetails";
        } else if (clazz.equals(EventSimDetails.class)) {
            return "EventSimDetails";
        } else if (clazz.equals(File.class)) {
            // File.class yields "File", the simple name of the model class. The branch compares
            // Class objects, so java.io.File could never reach it even though it has the same
            // simple name.
            return "File";
        } else if (clazz.equals(Homebase.class)) {
            return "Homebase";
        } else if (clazz.equals(Location.class)) {
            return "Location";
        } else if (clazz.equals(Note.class)) {
            return "Note";
        } else if (clazz.equals(NoteCategory.class)) {
            return "NoteCategory";
        } else if (clazz.equals(Route.class)) {
            return "Route";
        } else if (clazz.equals(Runway.class)) {
            return "Runway";
        } else if (clazz.equals(Statistic.class)) {
            return "Statistic";
        } else if (clazz.equals(Tailsign.class)) {
            return "Tailsign";
        } else if (clazz.equals(TypeRating.class)) {
            return "TypeRating";
        } else if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return "UserInAppPurchase";
        } else if (clazz.equals(UserKeys.class)) {
            return "UserKeys";
        } else if (clazz.equals(Weather.class)) {
            return "Weather";
        } else if (clazz.equals(YearValue.class)) {
            return "YearValue";
        } else {
            // A class outside the 39 gets no name at all; it ends in the missing-proxy exception
            // instead of a fallback such as getSimpleName().
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object for clazz bound to a row of baseRealm. The proxy constructors take no
     * arguments, so the realm, row, column info, default-value flag and excluded field names
     * travel through BaseRealm's per-thread object context. That context is set before the
     * constructor runs and cleared after it. baseRealm arrives typed as Object and is cast to
     * BaseRealm when the context is set.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetches this thread's RealmObjectContext from BaseRealm.objectContext. It is read before
        // the try so that the finally block always clears the same context object that was filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Loads the context before checkClass and before any constructor runs, so a proxy
            // created below finds its realm, row and column info already in place. If baseRealm is
            // not a BaseRealm, the cast throws ClassCastException. Because this line is already
            // inside the try, clear() still runs in that case.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass sits inside the try, after the context is loaded. A rejected class
            // therefore still passes through the finally and leaves no row behind in this thread's
            // context.
            checkClass(clazz);

            if (clazz.equals(AircraftType.class)) {
                // Each branch calls the proxy's no-argument constructor and passes the new object
                // through clazz.cast. That checks at run time that the proxy is an instance of the
                // requested model type, and it yields type E without an unchecked cast.
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy());
            } else if (clazz.equals(Airline.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy());
            } else if (clazz.equals(AirlineAircraftSubtype.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy());
            } else if (clazz.equals(AirlineFleet.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy());
            } else if (clazz.equals(Airport.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy());
            } else if (clazz.equals(AirportData.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy());
            } else if (clazz.equals(BookingData.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy());
            } else if (clazz.equals(BookingDataSpecials.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy());
            } else if (clazz.equals(Country.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy());
            } else if (clazz.equals(Credentials.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy());
            } else if (clazz.equals(CrewFunction.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy());
            } else if (clazz.equals(CrewMember.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy());
            } else if (clazz.equals(CrewMemberData.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy());
            } else if (clazz.equals(Currency.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy());
            } else if (clazz.equals(CurrencyRate.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy());
            } else if (clazz.equals(DayValues.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy());
            } else if (clazz.equals(DiffEvent.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy());
            } else if (clazz.equals(Document.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy());
            } else if (clazz.equals(Event.class)) {
                // For clazz equal to Event.class this is the 19th test. The returned object is an
                // Event proxy, and the caller receives it typed as Event.
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy());
            } else if (clazz.equals(EventFlightDetails.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy());
            } else if (clazz.equals(EventLink.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy());
            } else if (clazz.equals(EventModifications.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy());
            } else if (clazz.equals(EventRotationDetails.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy());
            } else if (clazz.equals(EventSimDetails.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy());
            } else if (clazz.equals(File.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy());
            } else if (clazz.equals(Homebase.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy());
            } else if (clazz.equals(Location.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy());
            } else if (clazz.equals(Note.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy());
            } else if (clazz.equals(NoteCategory.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy());
            } else if (clazz.equals(Route.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy());
            } else if (clazz.equals(Runway.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy());
            } else if (clazz.equals(Statistic.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy());
            } else if (clazz.equals(Tailsign.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy());
            } else if (clazz.equals(TypeRating.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy());
            } else if (clazz.equals(UserInAppPurchase.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy());
            } else if (clazz.equals(UserKeys.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy());
            } else if (clazz.equals(Weather.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy());
            } else if (clazz.equals(YearValue.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy());
            } else {
                // Thrown from inside the try, so even this path clears the context before the
                // exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // clear() runs on every exit: after a normal return, a ClassCastException or the
            // missing-proxy exception. The next newInstance on this thread therefore starts from
            // an empty context instead of reusing this call's row and column info.
            objectContext.clear();
        }
    }

    /**
     * Returns the fixed set built in the static initializer; no work is done per call.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Every call returns the same unmodifiable instance, so callers may keep a reference to it
        // but cannot change it.
        return MODEL_CLASSES;
    }

    /**
     * Hands obj to its proxy's copyOrUpdate together with the realm, the update flag and the
     * caller's cache map, then returns whatever that proxy produces. Unlike the methods that take
     * a Class argument, this one works out the model class from the object. It does not call
     * checkClass, so an unsupported class is caught only by the final else.
     */
    @Override
    @SuppressWarnings({"cast", "unchecked"})
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Resolves the model class from the object. A RealmObjectProxy instance is a generated
        // subclass of its model, so its superclass is taken; a plain model object gives its own
        // class. For example, a managed Airline proxy and an Airline built with new both resolve
        // to Airline.class and reach the same branch.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(AircraftType.class)) {
            // The argument is cast to the model type to fit the proxy's static signature. The
            // result passes through clazz.cast, which verifies it is an AircraftType, and then an
            // unchecked cast to E. That unchecked cast is why the method suppresses the unchecked
            // warning.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.copyOrUpdate(realm, (AircraftType) obj, update, cache));
        } else if (clazz.equals(Airline.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.copyOrUpdate(realm, (Airline) obj, update, cache));
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.copyOrUpdate(realm, (AirlineAircraftSubtype) obj, update, cache));
        } else if (clazz.equals(AirlineFleet.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.copyOrUpdate(realm, (AirlineFleet) obj, update, cache));
        } else if (clazz.equals(Airport.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.copyOrUpdate(realm, (Airport) obj, update, cache));
        } else if (clazz.equals(AirportData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.copyOrUpdate(realm, (AirportData) obj, update, cache));
        } else if (clazz.equals(BookingData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.copyOrUpdate(realm, (BookingData) obj, update, cache));
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.copyOrUpdate(realm, (BookingDataSpecials) obj, update, cache));
        } else if (clazz.equals(Country.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.copyOrUpdate(realm, (Country) obj, update, cache));
        } else if (clazz.equals(Credentials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.copyOrUpdate(realm, (Credentials) obj, update, cache));
        } else if (clazz.equals(CrewFunction.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.copyOrUpdate(realm, (CrewFunction) obj, update, cache));
        } else if (clazz.equals(CrewMember.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.copyOrUpdate(realm, (CrewMember) obj, update, cache));
        } else if (clazz.equals(CrewMemberData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.copyOrUpdate(realm, (CrewMemberData) obj, update, cache));
        } else if (clazz.equals(Currency.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.copyOrUpdate(realm, (Currency) obj, update, cache));
        } else if (clazz.equals(CurrencyRate.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.copyOrUpdate(realm, (CurrencyRate) obj, update, cache));
        } else if (clazz.equals(DayValues.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.copyOrUpdate(realm, (DayValues) obj, update, cache));
        } else if (clazz.equals(DiffEvent.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.copyOrUpdate(realm, (DiffEvent) obj, update, cache));
        } else if (clazz.equals(Document.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.copyOrUpdate(realm, (Document) obj, update, cache));
        } else if (clazz.equals(Event.class)) {
            // For an Event, update and cache are passed on untouched. Whether an existing row is
            // updated or a new one made is decided inside the Event proxy, not here.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.copyOrUpdate(realm, (Event) obj, update, cache));
        } else if (clazz.equals(EventFlightDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.copyOrUpdate(realm, (EventFlightDetails) obj, update, cache));
        } else if (clazz.equals(EventLink.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.copyOrUpdate(realm, (EventLink) obj, update, cache));
        } else if (clazz.equals(EventModifications.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.copyOrUpdate(realm, (EventModifications) obj, update, cache));
        } else if (clazz.equals(EventRotationDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.copyOrUpdate(realm, (EventRotationDetails) obj, update, cache));
        } else if (clazz.equals(EventSimDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.copyOrUpdate(realm, (EventSimDetails) obj, update, cache));
        } else if (clazz.equals(File.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.copyOrUpdate(realm, (File) obj, update, cache));
        } else if (clazz.equals(Homebase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.copyOrUpdate(realm, (Homebase) obj, update, cache));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.copyOrUpdate(realm, (Location) obj, update, cache));
        } else if (clazz.equals(Note.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.copyOrUpdate(realm, (Note) obj, update, cache));
        } else if (clazz.equals(NoteCategory.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.copyOrUpdate(realm, (NoteCategory) obj, update, cache));
        } else if (clazz.equals(Route.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.copyOrUpdate(realm, (Route) obj, update, cache));
        } else if (clazz.equals(Runway.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.copyOrUpdate(realm, (Runway) obj, update, cache));
        } else if (clazz.equals(Statistic.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.copyOrUpdate(realm, (Statistic) obj, update, cache));
        } else if (clazz.equals(Tailsign.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.copyOrUpdate(realm, (Tailsign) obj, update, cache));
        } else if (clazz.equals(TypeRating.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.copyOrUpdate(realm, (TypeRating) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.copyOrUpdate(realm, (UserInAppPurchase) obj, update, cache));
        } else if (clazz.equals(UserKeys.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.copyOrUpdate(realm, (UserKeys) obj, update, cache));
        } else if (clazz.equals(Weather.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.copyOrUpdate(realm, (Weather) obj, update, cache));
        } else if (clazz.equals(YearValue.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.copyOrUpdate(realm, (YearValue) obj, update, cache));
        } else {
            // Reached for any resolved class outside the 39. One example is an instance of an
            // unproxied subclass of a listed model: equals is exact, so its own class matches no
            // branch even when its parent is listed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's static insert and returns nothing. The caller's cache
     * map, keyed by model object with Long values, is passed through unchanged, so the same map
     * reaches every proxy called during one operation.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Uses the same proxy-or-plain rule as copyOrUpdate: a proxy's superclass, otherwise the
        // object's own class.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(AircraftType.class)) {
            // No cast back is needed because insert returns nothing. The cast on the argument only
            // fits the proxy's typed signature, and it cannot fail here because the branch has
            // just matched the object's resolved class.
            io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, (AircraftType) object, cache);
        } else if (clazz.equals(Airline.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, (Airline) object, cache);
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, (AirlineAircraftSubtype) object, cache);
        } else if (clazz.equals(AirlineFleet.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, (AirlineFleet) object, cache);
        } else if (clazz.equals(Airport.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, (Airport) object, cache);
        } else if (clazz.equals(AirportData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, (AirportData) object, cache);
        } else if (clazz.equals(BookingData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, (BookingData) object, cache);
        } else if (clazz.equals(BookingDataSpecials.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, (BookingDataSpecials) object, cache);
        } else if (clazz.equals(Country.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, (Country) object, cache);
        } else if (clazz.equals(Credentials.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, (Credentials) object, cache);
        } else if (clazz.equals(CrewFunction.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, (CrewFunction) object, cache);
        } else if (clazz.equals(CrewMember.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, (CrewMember) object, cache);
        } else if (clazz.equals(CrewMemberData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, (CrewMemberData) object, cache);
        } else if (clazz.equals(Currency.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, (Currency) object, cache);
        } else if (clazz.equals(CurrencyRate.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, (CurrencyRate) object, cache);
        } else if (clazz.equals(DayValues.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insert(realm, (DayValues) object, cache);
        } else if (clazz.equals(DiffEvent.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, (DiffEvent) object, cache);
        } else if (clazz.equals(Document.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, (Document) object, cache);
        } else if (clazz.equals(Event.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, (Event) object, cache);
        } else if (clazz.equals(EventFlightDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, (EventFlightDetails) object, cache);
        } else if (clazz.equals(EventLink.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, (EventLink) object, cache);
        } else if (clazz.equals(EventModifications.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, (EventModifications) object, cache);
        } else if (clazz.equals(EventRotationDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, (EventRotationDetails) object, cache);
        } else if (clazz.equals(EventSimDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, (EventSimDetails) object, cache);
        } else if (clazz.equals(File.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, (File) object, cache);
        } else if (clazz.equals(Homebase.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, (Homebase) object, cache);
        } else if (clazz.equals(Location.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, (Location) object, cache);
        } else if (clazz.equals(Note.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, (Note) object, cache);
        } else if (clazz.equals(NoteCategory.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, (NoteCategory) object, cache);
        } else if (clazz.equals(Route.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insert(realm, (Route) object, cache);
        } else if (clazz.equals(Runway.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, (Runway) object, cache);
        } else if (clazz.equals(Statistic.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insert(realm, (Statistic) object, cache);
        } else if (clazz.equals(Tailsign.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, (Tailsign) object, cache);
        } else if (clazz.equals(TypeRating.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, (TypeRating) object, cache);
        } else if (clazz.equals(User.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(UserInAppPurchase.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, (UserInAppPurchase) object, cache);
        } else if (clazz.equals(UserKeys.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insert(realm, (UserKeys) object, cache);
        } else if (clazz.equals(Weather.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, (Weather) object, cache);
        } else if (clazz.equals(YearValue.class)) {
            // A YearValue object passes all 38 earlier tests before reaching this call, the same
            // cost as in every other chain.
            io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insert(realm, (YearValue) object, cache);
        } else {
            // No write has happened when this is thrown, because no proxy insert was called for
            // the object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection whose elements are expected to share one model class. The first
     * element is routed by its own class through the single-object insert. The iterator, now
     * positioned after that element, then goes to the same proxy's batch insert for the rest, and
     * both calls share one cache map created here. An empty collection writes nothing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both phases, so the element taken for routing is not seen again by
        // the batch insert that follows.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache starts with a capacity equal to the element count; for example, 500 objects
        // give an initial capacity of 500. It is created even for an empty collection, where it is
        // simply discarded.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements the whole body is skipped, so an empty collection never reaches a proxy
        // or the missing-proxy exception.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element's class is resolved; this method never checks later elements
            // against it.
            Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(AircraftType.class)) {
                // The first element goes through the single-object insert. For a collection
                // holding one AircraftType this is the only write, because hasNext below is then
                // false.
                io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, (AircraftType) object, cache);
            } else if (clazz.equals(Airline.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, (Airline) object, cache);
            } else if (clazz.equals(AirlineAircraftSubtype.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, (AirlineAircraftSubtype) object, cache);
            } else if (clazz.equals(AirlineFleet.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, (AirlineFleet) object, cache);
            } else if (clazz.equals(Airport.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, (Airport) object, cache);
            } else if (clazz.equals(AirportData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, (AirportData) object, cache);
            } else if (clazz.equals(BookingData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, (BookingData) object, cache);
            } else if (clazz.equals(BookingDataSpecials.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, (BookingDataSpecials) object, cache);
            } else if (clazz.equals(Country.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, (Country) object, cache);
            } else if (clazz.equals(Credentials.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, (Credentials) object, cache);
            } else if (clazz.equals(CrewFunction.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, (CrewFunction) object, cache);
            } else if (clazz.equals(CrewMember.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, (CrewMember) object, cache);
            } else if (clazz.equals(CrewMemberData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, (CrewMemberData) object, cache);
            } else if (clazz.equals(Currency.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, (Currency) object, cache);
            } else if (clazz.equals(CurrencyRate.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, (CurrencyRate) object, cache);
            } else if (clazz.equals(DayValues.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insert(realm, (DayValues) object, cache);
            } else if (clazz.equals(DiffEvent.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, (DiffEvent) object, cache);
            } else if (clazz.equals(Document.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, (Document) object, cache);
            } else if (clazz.equals(Event.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, (Event) object, cache);
            } else if (clazz.equals(EventFlightDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, (EventFlightDetails) object, cache);
            } else if (clazz.equals(EventLink.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, (EventLink) object, cache);
            } else if (clazz.equals(EventModifications.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, (EventModifications) object, cache);
            } else if (clazz.equals(EventRotationDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, (EventRotationDetails) object, cache);
            } else if (clazz.equals(EventSimDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, (EventSimDetails) object, cache);
            } else if (clazz.equals(File.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, (File) object, cache);
            } else if (clazz.equals(Homebase.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, (Homebase) object, cache);
            } else if (clazz.equals(Location.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, (Location) object, cache);
            } else if (clazz.equals(Note.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, (Note) object, cache);
            } else if (clazz.equals(NoteCategory.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, (NoteCategory) object, cache);
            } else if (clazz.equals(Route.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insert(realm, (Route) object, cache);
            } else if (clazz.equals(Runway.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, (Runway) object, cache);
            } else if (clazz.equals(Statistic.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insert(realm, (Statistic) object, cache);
            } else if (clazz.equals(Tailsign.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, (Tailsign) object, cache);
            } else if (clazz.equals(TypeRating.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, (TypeRating) object, cache);
            } else if (clazz.equals(User.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(UserInAppPurchase.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, (UserInAppPurchase) object, cache);
            } else if (clazz.equals(UserKeys.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insert(realm, (UserKeys) object, cache);
            } else if (clazz.equals(Weather.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, (Weather) object, cache);
            } else if (clazz.equals(YearValue.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insert(realm, (YearValue) object, cache);
            } else {
                // An unknown first element throws here, before the rest of the iterator is
                // consumed. No element of the collection has been written by this method at that
                // point.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held exactly one element.
            if (iterator.hasNext()) {
                //  the remaining elements are routed by the class of the first one
                if (clazz.equals(AircraftType.class)) {
                    // The remaining elements go over as an iterator rather than one call each. A
                    // collection of 3 AircraftType objects makes one single-object call for the
                    // first and one batch call covering the other 2, both given the same cache
                    // map.
                    io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Airline.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AirlineAircraftSubtype.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AirlineFleet.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Airport.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AirportData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BookingData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BookingDataSpecials.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Country.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Credentials.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CrewFunction.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CrewMember.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CrewMemberData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Currency.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CurrencyRate.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DayValues.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DiffEvent.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Document.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Event.class)) {
                    // Every remaining element goes to the Event proxy because the first element
                    // was an Event; the classes of elements two onward are not examined here.
                    io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventFlightDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventLink.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventModifications.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventRotationDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventSimDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(File.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Homebase.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Location.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Note.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NoteCategory.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Route.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Runway.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Statistic.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Tailsign.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TypeRating.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserInAppPurchase.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserKeys.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Weather.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(YearValue.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Routes like the single-object insert but calls each proxy's insertOrUpdate. How an existing
     * row is matched and overwritten is left entirely to the proxy.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Same resolution rule as insert, so a managed User proxy reaches the User branch, the
        // 35th test, through its superclass.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(AircraftType.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, (AircraftType) obj, cache);
        } else if (clazz.equals(Airline.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, (Airline) obj, cache);
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, (AirlineAircraftSubtype) obj, cache);
        } else if (clazz.equals(AirlineFleet.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, (AirlineFleet) obj, cache);
        } else if (clazz.equals(Airport.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, (Airport) obj, cache);
        } else if (clazz.equals(AirportData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, (AirportData) obj, cache);
        } else if (clazz.equals(BookingData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, (BookingData) obj, cache);
        } else if (clazz.equals(BookingDataSpecials.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, (BookingDataSpecials) obj, cache);
        } else if (clazz.equals(Country.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, (Country) obj, cache);
        } else if (clazz.equals(Credentials.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, (Credentials) obj, cache);
        } else if (clazz.equals(CrewFunction.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, (CrewFunction) obj, cache);
        } else if (clazz.equals(CrewMember.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, (CrewMember) obj, cache);
        } else if (clazz.equals(CrewMemberData.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, (CrewMemberData) obj, cache);
        } else if (clazz.equals(Currency.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, (Currency) obj, cache);
        } else if (clazz.equals(CurrencyRate.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, (CurrencyRate) obj, cache);
        } else if (clazz.equals(DayValues.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insertOrUpdate(realm, (DayValues) obj, cache);
        } else if (clazz.equals(DiffEvent.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, (DiffEvent) obj, cache);
        } else if (clazz.equals(Document.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, (Document) obj, cache);
        } else if (clazz.equals(Event.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, (Event) obj, cache);
        } else if (clazz.equals(EventFlightDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, (EventFlightDetails) obj, cache);
        } else if (clazz.equals(EventLink.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, (EventLink) obj, cache);
        } else if (clazz.equals(EventModifications.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, (EventModifications) obj, cache);
        } else if (clazz.equals(EventRotationDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, (EventRotationDetails) obj, cache);
        } else if (clazz.equals(EventSimDetails.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, (EventSimDetails) obj, cache);
        } else if (clazz.equals(File.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, (File) obj, cache);
        } else if (clazz.equals(Homebase.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, (Homebase) obj, cache);
        } else if (clazz.equals(Location.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, (Location) obj, cache);
        } else if (clazz.equals(Note.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, (Note) obj, cache);
        } else if (clazz.equals(NoteCategory.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, (NoteCategory) obj, cache);
        } else if (clazz.equals(Route.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insertOrUpdate(realm, (Route) obj, cache);
        } else if (clazz.equals(Runway.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, (Runway) obj, cache);
        } else if (clazz.equals(Statistic.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insertOrUpdate(realm, (Statistic) obj, cache);
        } else if (clazz.equals(Tailsign.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, (Tailsign) obj, cache);
        } else if (clazz.equals(TypeRating.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, (TypeRating) obj, cache);
        } else if (clazz.equals(User.class)) {
            // User.class is matched only after 34 failed comparisons; UserInAppPurchase and
            // UserKeys, tested next, are distinct classes and never land here.
            io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(UserInAppPurchase.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, (UserInAppPurchase) obj, cache);
        } else if (clazz.equals(UserKeys.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insertOrUpdate(realm, (UserKeys) obj, cache);
        } else if (clazz.equals(Weather.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, (Weather) obj, cache);
        } else if (clazz.equals(YearValue.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insertOrUpdate(realm, (YearValue) obj, cache);
        } else {
            // As with insert, nothing has been written for obj when this exception leaves the
            // method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert step for step. The first element picks the proxy and goes
     * through the single-object insertOrUpdate. The same proxy's batch insertOrUpdate then takes
     * the rest of the iterator, with one cache shared by both calls.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the element count and shared by the first-element call and the batch call
        // below.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element decides the proxy for the whole collection.
            Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(AircraftType.class)) {
                // Handles the first element alone; for a one-element collection the batch call
                // below is never made.
                io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, (AircraftType) object, cache);
            } else if (clazz.equals(Airline.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, (Airline) object, cache);
            } else if (clazz.equals(AirlineAircraftSubtype.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, (AirlineAircraftSubtype) object, cache);
            } else if (clazz.equals(AirlineFleet.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, (AirlineFleet) object, cache);
            } else if (clazz.equals(Airport.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, (Airport) object, cache);
            } else if (clazz.equals(AirportData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, (AirportData) object, cache);
            } else if (clazz.equals(BookingData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, (BookingData) object, cache);
            } else if (clazz.equals(BookingDataSpecials.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, (BookingDataSpecials) object, cache);
            } else if (clazz.equals(Country.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, (Country) object, cache);
            } else if (clazz.equals(Credentials.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, (Credentials) object, cache);
            } else if (clazz.equals(CrewFunction.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, (CrewFunction) object, cache);
            } else if (clazz.equals(CrewMember.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, (CrewMember) object, cache);
            } else if (clazz.equals(CrewMemberData.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, (CrewMemberData) object, cache);
            } else if (clazz.equals(Currency.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, (Currency) object, cache);
            } else if (clazz.equals(CurrencyRate.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, (CurrencyRate) object, cache);
            } else if (clazz.equals(DayValues.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insertOrUpdate(realm, (DayValues) object, cache);
            } else if (clazz.equals(DiffEvent.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, (DiffEvent) object, cache);
            } else if (clazz.equals(Document.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, (Document) object, cache);
            } else if (clazz.equals(Event.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, (Event) object, cache);
            } else if (clazz.equals(EventFlightDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, (EventFlightDetails) object, cache);
            } else if (clazz.equals(EventLink.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, (EventLink) object, cache);
            } else if (clazz.equals(EventModifications.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, (EventModifications) object, cache);
            } else if (clazz.equals(EventRotationDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, (EventRotationDetails) object, cache);
            } else if (clazz.equals(EventSimDetails.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, (EventSimDetails) object, cache);
            } else if (clazz.equals(File.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, (File) object, cache);
            } else if (clazz.equals(Homebase.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, (Homebase) object, cache);
            } else if (clazz.equals(Location.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, (Location) object, cache);
            } else if (clazz.equals(Note.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, (Note) object, cache);
            } else if (clazz.equals(NoteCategory.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, (NoteCategory) object, cache);
            } else if (clazz.equals(Route.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insertOrUpdate(realm, (Route) object, cache);
            } else if (clazz.equals(Runway.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, (Runway) object, cache);
            } else if (clazz.equals(Statistic.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insertOrUpdate(realm, (Statistic) object, cache);
            } else if (clazz.equals(Tailsign.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, (Tailsign) object, cache);
            } else if (clazz.equals(TypeRating.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, (TypeRating) object, cache);
            } else if (clazz.equals(User.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(UserInAppPurchase.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, (UserInAppPurchase) object, cache);
            } else if (clazz.equals(UserKeys.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insertOrUpdate(realm, (UserKeys) object, cache);
            } else if (clazz.equals(Weather.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, (Weather) object, cache);
            } else if (clazz.equals(YearValue.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insertOrUpdate(realm, (YearValue) object, cache);
            } else {
                // An unknown first element stops the method before the remaining elements are
                // touched.
                throw getMissingProxyClassException(clazz);
            }
            // Entered only when at least a second element exists.
            if (iterator.hasNext()) {
                //  the remaining elements are routed by the class of the first one
                if (clazz.equals(AircraftType.class)) {
                    // Receives the iterator already past the first element, so each remaining
                    // AircraftType is passed to the proxy exactly once across the two calls.
                    io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Airline.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AirlineAircraftSubtype.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AirlineFleet.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Airport.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AirportData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BookingData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BookingDataSpecials.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Country.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Credentials.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CrewFunction.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CrewMember.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CrewMemberData.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Currency.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CurrencyRate.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DayValues.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DiffEvent.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Document.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Event.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventFlightDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventLink.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventModifications.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventRotationDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventSimDetails.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(File.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Homebase.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Location.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Note.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NoteCategory.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Route.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Runway.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Statistic.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Tailsign.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TypeRating.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserInAppPurchase.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserKeys.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Weather.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(YearValue.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object of the given class from a parsed JSONObject by calling that
     * class's proxy. The class comes from the caller rather than from an object, so routing does
     * not depend on the JSON content. Any JSONException raised while the proxy reads the JSON
     * passes straight through to the caller.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // checkClass runs first, and the JSON object is not touched until the class has passed it
        // and been matched to a proxy.
        checkClass(clazz);

        if (clazz.equals(AircraftType.class)) {
            // clazz.cast checks that the proxy's result is an instance of the requested class; the
            // outer (E) cast adds no further check.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Airline.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AirlineFleet.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Airport.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AirportData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BookingData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Country.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Credentials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CrewFunction.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CrewMember.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CrewMemberData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Currency.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrencyRate.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DayValues.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DiffEvent.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Document.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Event.class)) {
            // Calling with Event.class and update set to true reaches this 19th test. It returns
            // whatever the Event proxy builds from json, typed as Event.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventFlightDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventLink.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventModifications.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventRotationDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventSimDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(File.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Homebase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Note.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NoteCategory.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Route.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Runway.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Statistic.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Tailsign.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TypeRating.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserKeys.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Weather.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(YearValue.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unmatched class throws before json is read, so no object is created for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the given class from an Android JsonReader through the class's proxy.
     * Unlike the JSONObject variant it takes no update flag. Any IOException from reading the
     * stream reaches the caller unchanged. This method neither opens nor closes the reader.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before the reader is handed to any proxy, so a class rejected here
        // leaves the stream unread by this method.
        checkClass(clazz);

        if (clazz.equals(AircraftType.class)) {
            // Only the reader's current position is passed on; where the stream stands after the
            // call is up to the proxy that read from it.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Airline.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AirlineFleet.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Airport.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AirportData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BookingData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Country.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Credentials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CrewFunction.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CrewMember.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CrewMemberData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Currency.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CurrencyRate.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DayValues.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DiffEvent.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Document.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Event.class)) {
            // For Event.class, the 19th test, the reader goes to the Event proxy and the created
            // object comes back typed as Event.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventFlightDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventLink.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventModifications.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventRotationDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventSimDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(File.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Homebase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Note.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NoteCategory.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Route.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Runway.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Statistic.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Tailsign.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TypeRating.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserKeys.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Weather.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(YearValue.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // The stream is left exactly where it was when an unmatched class ends in this
            // exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Asks the model's proxy for a detached copy of realmObject, passing the requested maxDepth
     * and the caller's cache of copies. The model class is always taken from the superclass of
     * realmObject's own class, so the object is expected to be a proxy instance.
     */
    @Override
    @SuppressWarnings({"cast", "unchecked"})
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other object-based methods, there is no instanceof RealmObjectProxy test
        // here. For a managed Airline proxy the superclass is Airline.class and routing works. A
        // plain Airline created with new resolves to Airline's own parent class instead, which
        // matches no branch and ends in the missing-proxy exception.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) realmObject.getClass().getSuperclass();

        if (clazz.equals(AircraftType.class)) {
            // The 0 passed before maxDepth is the depth the copy starts at, so the top object
            // counts as depth 0 against the limit. The cache map is passed through unchanged.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createDetachedCopy((AircraftType) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Airline.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createDetachedCopy((Airline) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AirlineAircraftSubtype.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createDetachedCopy((AirlineAircraftSubtype) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AirlineFleet.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createDetachedCopy((AirlineFleet) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Airport.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createDetachedCopy((Airport) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AirportData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createDetachedCopy((AirportData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BookingData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createDetachedCopy((BookingData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BookingDataSpecials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createDetachedCopy((BookingDataSpecials) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Country.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createDetachedCopy((Country) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Credentials.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createDetachedCopy((Credentials) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CrewFunction.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createDetachedCopy((CrewFunction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CrewMember.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createDetachedCopy((CrewMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CrewMemberData.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createDetachedCopy((CrewMemberData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Currency.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createDetachedCopy((Currency) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrencyRate.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createDetachedCopy((CurrencyRate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DayValues.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy.createDetachedCopy((DayValues) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DiffEvent.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createDetachedCopy((DiffEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Document.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createDetachedCopy((Document) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Event.class)) {
            // An Event proxy copied with maxDepth 2 reaches this 19th branch, with the depth again
            // starting at 0.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy.createDetachedCopy((Event) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventFlightDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createDetachedCopy((EventFlightDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventLink.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createDetachedCopy((EventLink) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventModifications.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createDetachedCopy((EventModifications) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventRotationDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createDetachedCopy((EventRotationDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventSimDetails.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createDetachedCopy((EventSimDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(File.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_FileRealmProxy.createDetachedCopy((File) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Homebase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createDetachedCopy((Homebase) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_LocationRealmProxy.createDetachedCopy((Location) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Note.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createDetachedCopy((Note) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NoteCategory.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createDetachedCopy((NoteCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Route.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RouteRealmProxy.createDetachedCopy((Route) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Runway.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createDetachedCopy((Runway) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Statistic.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_StatisticRealmProxy.createDetachedCopy((Statistic) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tailsign.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createDetachedCopy((Tailsign) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TypeRating.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createDetachedCopy((TypeRating) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserInAppPurchase.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createDetachedCopy((UserInAppPurchase) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserKeys.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_UserKeysRealmProxy.createDetachedCopy((UserKeys) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Weather.class)) {
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createDetachedCopy((Weather) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(YearValue.class)) {
            // YearValue is the last candidate, so its copy is routed only after 38 failed
            // comparisons.
            return (E) clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_YearValueRealmProxy.createDetachedCopy((YearValue) realmObject, 0, maxDepth, cache));
        } else {
            // Any object whose parent class is not one of the 39 models ends here, including a
            // plain model instance that is not a proxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports a constant true to the Realm runtime; nothing in this class computes or changes it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
