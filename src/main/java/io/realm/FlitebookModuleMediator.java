/*
 * Routes Realm storage work for a fixed set of 24 model classes to static methods on a matching
 * proxy class for each model. Most operations first find a model Class, either passed in or read
 * from an object. For an object that is a RealmObjectProxy, its superclass is used. The operation
 * then walks an if-else chain of exact Class comparisons and forwards to that model's proxy. A
 * class with no branch gets the exception from getMissingProxyClassException. Shared state is
 * limited to the immutable MODEL_CLASSES set; newInstance also fills and clears the BaseRealm
 * object context around proxy construction.
 */
package io.realm;

import android.util.JsonReader;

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
 * Marked as a Realm module and extending RealmProxyMediator, whose methods are overridden below.
 * The class is package-private and has no instance fields, so an instance carries no state of its
 * own. Knowledge of each model lives in the static MODEL_CLASSES set and in the branch chains. A
 * model must appear in the set and in a given chain for that operation to handle it, because
 * nothing links the two.
 */
@RealmModule
class FlitebookModuleMediator extends RealmProxyMediator {

    /**
     * Read-only set of the 24 model classes this mediator handles. It is built once at class
     * initialization and handed out unchanged by getModelClasses. It names the same classes the
     * dispatch chains test, but nothing enforces that. A class listed here but missing from one
     * chain would be reported as a model, yet would fail in that chain with the missing-proxy
     * exception.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 24 matches the class count. HashSet passes it to its backing HashMap, which
        // rounds the table up to 32 buckets with a resize threshold of 32 × 0.75 = 24. The 24 adds
        // below therefore fit without a rehash. A 25th model would cross that threshold and cause
        // one resize during initialization, so the number is best raised together with the list.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(24);
        // Iteration order of the finished set comes from hashing, not from the order of these
        // adds. Callers of getModelClasses cannot rely on File coming first, even though it is
        // added first and tested first in every chain.
        modelClasses.add(com.lorvenix.flitebook.realm.models.File.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.EventFlightDetails.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.CurrencyRate.class);
        // User and UserInAppPurchase are distinct Class objects. Class.equals compares identity,
        // so the shared prefix in their names never lets one match the other, here or in the
        // chains.
        modelClasses.add(com.lorvenix.flitebook.realm.models.User.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Credentials.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.AirportData.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.TypeRating.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.EventModifications.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.CrewMemberData.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.EventLink.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Note.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.BookingData.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.CrewMember.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Homebase.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Document.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.DiffEvent.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.EventRotationDetails.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Location.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.EventSimDetails.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Weather.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Event.class);
        // Last of the 24 adds. A new model class belongs here and in a matching branch of every
        // dispatch method below, including the second chain inside each of the two bulk write
        // methods.
        modelClasses.add(com.lorvenix.flitebook.realm.models.NoteCategory.class);
        // Collections.unmodifiableSet makes the shared set read-only through the returned view:
        // add or remove on it throws UnsupportedOperationException. The underlying HashSet is
        // referenced only by the local variable modelClasses, which ends with this block, so the
        // contents stay fixed after initialization.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema the code expects, asking each model's proxy for its OsObjectSchemaInfo and
     * keying the result by model class. A new HashMap is made on every call, so a caller that
     * edits the returned map does not change what the next caller receives. Each call costs 24
     * proxy lookups.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Same sizing rule as the model set: a request of 24 gives a 32-bucket table with
        // threshold 24, enough for the 24 puts below without resizing.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(24);
        // Each key is a model class and its value comes from that model's own proxy. Nothing
        // checks the pairing, so putting another model's proxy beside a class here would report
        // the wrong schema for it.
        infoMap.put(com.lorvenix.flitebook.realm.models.File.class, com_lorvenix_flitebook_realm_models_FileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class, com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.EventFlightDetails.class, com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.CurrencyRate.class, com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.User.class, com_lorvenix_flitebook_realm_models_UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Credentials.class, com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.AirportData.class, com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.TypeRating.class, com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.EventModifications.class, com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.CrewMemberData.class, com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.EventLink.class, com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Note.class, com_lorvenix_flitebook_realm_models_NoteRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.BookingData.class, com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class, com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.CrewMember.class, com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Homebase.class, com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Document.class, com_lorvenix_flitebook_realm_models_DocumentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.DiffEvent.class, com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.EventRotationDetails.class, com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Location.class, com_lorvenix_flitebook_realm_models_LocationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.EventSimDetails.class, com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Weather.class, com_lorvenix_flitebook_realm_models_WeatherRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Event.class, com_lorvenix_flitebook_realm_models_EventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.NoteCategory.class, com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.getExpectedObjectSchemaInfo());
        // The returned map is mutable and not stored anywhere in this class, so ownership passes
        // entirely to the caller.
        return infoMap;
    }

    /**
     * Returns the ColumnInfo for one model by passing schemaInfo to that model's proxy. checkClass
     * from the base mediator runs first. Then a top-to-bottom exact-match scan picks the proxy,
     * and a class matching no branch ends in the thrown missing-proxy exception rather than a null
     * result.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so a class that checkClass rejects fails before a proxy is
        // chosen or schemaInfo is read.
        checkClass(clazz);

        // Branches are tried in order with Class.equals, which compares identity, so cost grows
        // with a class's position. File matches on the first comparison, while NoteCategory, last
        // in the chain, needs 24 comparisons. Order has no other effect, because no two branches
        // test the same class.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // The proxy's static createColumnInfo reads File's column layout from schemaInfo. Its
            // result is returned directly, and this class keeps no copy of it.
            return com_lorvenix_flitebook_realm_models_FileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            return com_lorvenix_flitebook_realm_models_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            return com_lorvenix_flitebook_realm_models_NoteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            return com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return com_lorvenix_flitebook_realm_models_LocationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            // Event is tested 23rd, after EventFlightDetails, EventModifications, EventLink,
            // EventRotationDetails and EventSimDetails. Those are separate classes, so identity
            // comparison never routes one of them into this branch.
            return com_lorvenix_flitebook_realm_models_EventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached when clazz equals none of the 24 model classes. The method throws whatever
            // getMissingProxyClassException builds for that class instead of returning a value.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the name this mediator reports for it, using a fixed string literal
     * per class rather than Class.getSimpleName. Each literal below matches its class's Java
     * simple name. Renaming a model class without editing its literal would keep the old name
     * reported here.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same guard as in createColumnInfo, placed before the first branch so a rejected class
        // never reaches the literals.
        checkClass(clazz);

        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            return "File";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return "UserInAppPurchase";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return "EventFlightDetails";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return "CurrencyRate";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            // The User literal is returned only for the User class itself. UserInAppPurchase was
            // already tested at position 2 with its own literal.
            return "User";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return "Credentials";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return "AirportData";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return "TypeRating";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return "EventModifications";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return "CrewMemberData";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return "EventLink";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            return "Note";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return "BookingData";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return "BookingDataSpecials";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            return "CrewMember";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return "Homebase";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return "Document";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return "DiffEvent";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return "EventRotationDetails";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return "Location";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return "EventSimDetails";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return "Weather";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            return "Event";
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return "NoteCategory";
        } else {
            // An unknown class gets the missing-proxy exception instead of a name. No branch
            // returns null, so a caller that gets a result always gets one of the 24 literals.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object for an existing row. The method loads realm, row, column info, the
     * default-value flag and the excluded field names into the BaseRealm object context. It then
     * builds the proxy for clazz with its no-argument constructor and clears the context again.
     * Since the constructor gets no arguments, the context is the channel through which these
     * values are available while it runs. The try-finally ties the context's contents to this one
     * call.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched from BaseRealm.objectContext rather than created here.
        // Because it is reused, it has to be emptied before this method returns.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives typed as Object and is cast to BaseRealm. If that cast fails, the
            // ClassCastException is raised inside the try: set is never called and the finally
            // block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context is filled but still inside the try. A rejected
            // class therefore leaves the context cleared by the finally block, just as a success
            // does.
            checkClass(clazz);

            if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of clazz, giving
                // the generic return type E without an unchecked cast. The proxy must be a
                // subclass of its model for this cast to succeed.
                return clazz.cast(new com_lorvenix_flitebook_realm_models_FileRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_UserRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_CredentialsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_AirportDataRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventLinkRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_NoteRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_BookingDataRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_HomebaseRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_DocumentRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_DiffEventRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_LocationRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_WeatherRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
                return clazz.cast(new com_lorvenix_flitebook_realm_models_EventRealmProxy());
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
                // NoteCategory is the last branch, so building one takes 24 comparisons, all done
                // while the context still holds this call's row.
                return clazz.cast(new com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy());
            } else {
                // An unmatched class throws here. The finally block still clears the context
                // before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally covers every way out of the try: normal return, a checkClass
            // rejection, a failed baseRealm cast, an exception from a proxy constructor and the
            // missing-proxy throw. Without it, this call's row and column info would stay in the
            // reused context for the next object built from it.
            objectContext.clear();
        }
    }

    /**
     * Hands out the shared read-only MODEL_CLASSES set itself, not a copy. Repeated calls return
     * the same object, and no caller can change it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into realm, or updates an existing one when update is true, by passing it
     * to its model's proxy. The proxy also receives cache, whose keys are RealmModel and values
     * RealmObjectProxy. The model class is read from the object rather than passed in. No
     * checkClass call is made, so an object outside the 24 classes goes straight to the final
     * missing-proxy exception.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj and E are the same type
        Class<E> clazz = (Class<E>)((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // clazz is the superclass when obj is a RealmObjectProxy and the object's own class
        // otherwise. For example, a managed Note arrives as an instance of the Note proxy, whose
        // superclass is Note, so the branch at position 12 is taken. A plain new Note() is already
        // of class Note. A null obj fails before this line with NullPointerException, because
        // instanceof is false for null and obj.getClass() is then called.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // The downcast to File holds because clazz equals File.class and came from obj's own
            // class or its superclass. update and cache are passed on unchanged, and clazz.cast
            // checks the proxy's result against the resolved model class.
            return clazz.cast(com_lorvenix_flitebook_realm_models_FileRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.File) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.UserInAppPurchase) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventFlightDetails) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CurrencyRate) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.User) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Credentials) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirportData) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.TypeRating) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventModifications) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMemberData) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventLink) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            // Note is matched by exact class only. A subclass of Note that is neither a proxy nor
            // a listed model resolves to that subclass and falls through every branch.
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Note) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingData) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingDataSpecials) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMember) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Homebase) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DocumentRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Document) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.DiffEvent) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventRotationDetails) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_LocationRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Location) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventSimDetails) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_WeatherRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Weather) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Event) obj, update, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.NoteCategory) obj, update, cache));
        } else {
            // Unlike createColumnInfo and newInstance, this method has no checkClass call, so this
            // throw is its only rejection of an unknown class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object into realm through its proxy's insert, passing the caller's cache through
     * so the proxy can use entries from earlier writes in the same operation. Like copyOrUpdate,
     * it finds the class from the object and skips checkClass. It returns nothing, so the caller
     * gets no handle to the written data from here.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Resolution mirrors copyOrUpdate: a proxy's superclass, or the object's own class. A null
        // object fails with NullPointerException at getClass.
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // cache belongs to the caller. This method neither creates nor clears it, so any
            // entries the proxy adds are still there when the caller continues.
            com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.File) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.UserInAppPurchase) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventFlightDetails) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CurrencyRate) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.User) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Credentials) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirportData) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.TypeRating) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventModifications) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewMemberData) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventLink) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Note) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.BookingData) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.BookingDataSpecials) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewMember) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Homebase) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Document) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.DiffEvent) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventRotationDetails) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Location) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventSimDetails) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Weather) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Event) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.NoteCategory) object, cache);
        } else {
            // An object whose class matches no branch throws here. Nothing has been written by
            // this method at that point, since the branches above are its only writes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes a collection in two steps that share one cache. First, the first element alone picks
     * the model class and is inserted through the per-object proxy insert. Then the rest of the
     * same iterator goes to that proxy's iterator-based insert. An empty collection returns
     * without any write or exception.
     */
    @Override
    @SuppressWarnings("cast")
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A null collection fails here with NullPointerException before any write. One iterator
        // serves both steps, so elements reach the proxies in the collection's iteration order.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Assigned only inside the hasNext block, so it stays null for an empty collection, and
        // nothing reads it in that case.
        Class<RealmModel> clazz = null;
        // Sized from the collection, with HashMap rounding the request up to a power of two. For
        // example, 100 objects give 128 buckets with a resize threshold of 96, so more than 96
        // entries added by the proxies would cause one resize. The map is local to this call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // False for an empty collection, so no class is resolved, no proxy is called and the
        // element type never matters.
        if (iterator.hasNext()) {
            //  Use FIRST object to decide the class type
            RealmModel first = iterator.next();
            // The remaining elements are not inspected here. Whatever their classes, they are
            // handed to the proxy chosen for this first class.
            clazz = (Class<RealmModel>) ((first instanceof RealmObjectProxy) ? first.getClass().getSuperclass() : first.getClass());

            if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
                // The first element goes through the same per-object insert as the single-object
                // overload, with the shared cache. Whatever that call records is in the cache when
                // the rest are written.
                com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.File) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
                com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.UserInAppPurchase) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventFlightDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
                com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CurrencyRate) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
                com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.User) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
                com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Credentials) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
                com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirportData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
                com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.TypeRating) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
                com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventModifications) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
                com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewMemberData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
                com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventLink) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
                com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Note) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
                com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.BookingData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
                com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.BookingDataSpecials) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
                com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewMember) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
                com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Homebase) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
                com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Document) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
                com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.DiffEvent) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventRotationDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
                com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Location) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.EventSimDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
                com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Weather) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
                // When a batch starts with an Event, the 23rd comparison matches here, and the
                // same 23 comparisons are repeated in the second chain before the iterator
                // handoff.
                com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Event) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
                com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.NoteCategory) first, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection, which is complete after the first insert. For
            // a collection of 5 Notes, the first Note is written above. The iterator, now
            // positioned at the second element, is handed to the Note proxy for the other 4.
            if (iterator.hasNext()) {
                // The class is matched again from the top, because the first chain does not record
                // which branch it took. By now clazz is one of the 24, since the first chain would
                // otherwise have thrown.
                if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
                    // Passing the iterator rather than the collection matters here. next() has
                    // already consumed the first element, so the proxy starts from the second and
                    // never receives the first again.
                    com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
                    com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
                    com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
                    com_lorvenix_flitebook_realm_models_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
                    com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
                    com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
                    com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
                    com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
                    com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
                    com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
                    com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
                    com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
                    com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
                    com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
                    com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
                    com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
                    com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
                    com_lorvenix_flitebook_realm_models_LocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
                    com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
                    com_lorvenix_flitebook_realm_models_EventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
                    com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Writes one object by forwarding it and the caller's cache to the proxy's insertOrUpdate,
     * which decides between adding a record and changing an existing one. Class resolution, the
     * absence of checkClass and the cache handling are as in the single-object insert. Only the
     * proxy method called differs.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // A managed object resolves through its proxy's superclass. For example, a managed Weather
        // object maps to Weather, tested 22nd in the chain below.
        Class<RealmModel> clazz = (Class<RealmModel>)((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // File is the first branch, so a File object needs one comparison before its proxy is
            // called.
            com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.File) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.UserInAppPurchase) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventFlightDetails) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CurrencyRate) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.User) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Credentials) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirportData) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.TypeRating) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventModifications) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMemberData) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventLink) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Note) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingData) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingDataSpecials) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMember) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Homebase) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Document) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.DiffEvent) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventRotationDetails) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Location) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventSimDetails) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Weather) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Event) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.NoteCategory) obj, cache);
        } else {
            // Throws for an unmatched class before any proxy is called, so nothing is written for
            // that object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk form of insertOrUpdate, built like the bulk insert. The first element picks the class
     * and is written on its own. Then the advanced iterator goes to the proxy's iterator-based
     * insertOrUpdate, and both calls share the one cache created here. An empty collection returns
     * without calling any proxy.
     */
    @Override
    @SuppressWarnings("cast")
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A null collection fails here with NullPointerException. The iterator's order is the
        // order in which elements reach the proxy.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        Class<RealmModel> clazz = null;
        // A fresh cache for each call, sized to the collection. This method keeps no reference to
        // it after returning, so nothing carries over between bulk calls.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no first element there is no class to read, so the method ends without writing.
        if (iterator.hasNext()) {
            //  Use FIRST object to decide the class type
            RealmModel first = iterator.next();
            // The first element alone decides the proxy. With three Event objects, the Event
            // branch at position 23 is matched twice: once here for the first element and once for
            // the iterator handoff.
            clazz = (Class<RealmModel>) ((first instanceof RealmObjectProxy) ? first.getClass().getSuperclass() : first.getClass());

            if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
                com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.File) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
                com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.UserInAppPurchase) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventFlightDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
                com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CurrencyRate) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
                com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.User) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
                com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Credentials) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
                com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirportData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
                com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.TypeRating) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
                com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventModifications) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
                com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMemberData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
                com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventLink) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
                com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Note) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
                com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingData) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
                com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.BookingDataSpecials) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
                com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewMember) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
                com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Homebase) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
                com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Document) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
                com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.DiffEvent) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventRotationDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
                com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Location) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
                com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.EventSimDetails) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
                com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Weather) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
                com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Event) first, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
                com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.NoteCategory) first, cache);
            } else {
                // An unknown first class throws before any write, so the remaining elements are
                // not written either.
                throw getMissingProxyClassException(clazz);
            }
            // False when the collection held one element, which the single-object call above has
            // already handled.
            if (iterator.hasNext()) {
                if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
                    // The iterator has already yielded the first element, so the File proxy
                    // continues from the second.
                    com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
                    com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
                    com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
                    com_lorvenix_flitebook_realm_models_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
                    com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
                    com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
                    com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
                    com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
                    com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
                    com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
                    com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
                    com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
                    com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
                    com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
                    com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
                    com_lorvenix_flitebook_realm_models_DocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
                    com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
                    com_lorvenix_flitebook_realm_models_LocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
                    com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
                    com_lorvenix_flitebook_realm_models_WeatherRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
                    com_lorvenix_flitebook_realm_models_EventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
                    com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object from a JSONObject by forwarding realm, json and update to the
     * proxy's createOrUpdateUsingJsonObject. checkClass runs first. A JSONException from the proxy
     * propagates unchanged, and the proxy's result is cast to clazz before it is returned.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The guard comes before json is read, so a class checkClass rejects fails without
        // touching the JSON data.
        checkClass(clazz);

        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // clazz.cast converts the proxy's result to the caller's type E. update is passed as
            // given, so whether existing data is changed is decided by the proxy.
            return clazz.cast(com_lorvenix_flitebook_realm_models_FileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_LocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unmatched class throws here. A null result from this method could only come from
            // a proxy method itself.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object by reading from an android.util.JsonReader through the proxy's
     * createUsingJsonStream. Unlike the JSONObject form, it takes no update flag. An IOException
     * raised while reading propagates to the caller. The reader's position afterwards is wherever
     * the proxy leaves it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The check precedes any use of reader, so a rejected class leaves the reader where the
        // caller left it.
        checkClass(clazz);

        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // The reader is handed over as is, and parsing the stream is entirely up to the proxy.
            // This method does not open, close or reposition the reader.
            return clazz.cast(com_lorvenix_flitebook_realm_models_FileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_LocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            // Event is matched on the 23rd comparison. None of the earlier comparisons touch the
            // reader, so the stream is still unread when the Event proxy receives it.
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns an unmanaged copy of a managed object, following links down to maxDepth, by calling
     * the proxy's createDetachedCopy with a starting depth of 0. cache is passed to the proxy as
     * given. No checkClass call is made, so a superclass outside the 24 models ends in the
     * missing-proxy exception.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj and E are the same type
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate, the class is always taken from the superclass, with no instanceof
        // test, so realmObject is expected to be a proxy instance. For example, a managed
        // CrewMember is a CrewMember proxy whose superclass is CrewMember, matched at position 15.
        // A null realmObject fails with NullPointerException at getClass.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.File.class)) {
            // 0 is the depth of the root object and maxDepth the limit. With maxDepth 0, the proxy
            // gets a root already at the limit, and how far links are followed from there is
            // decided by the proxy.
            return clazz.cast(com_lorvenix_flitebook_realm_models_FileRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.File) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.UserInAppPurchase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.UserInAppPurchase) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventFlightDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.EventFlightDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CurrencyRate.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.CurrencyRate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.User.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_UserRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Credentials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CredentialsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Credentials) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirportData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_AirportDataRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.AirportData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.TypeRating.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_TypeRatingRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.TypeRating) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventModifications.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.EventModifications) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMemberData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.CrewMemberData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventLink.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.EventLink) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Note.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Note) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingData.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.BookingData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.BookingDataSpecials.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.BookingDataSpecials) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewMember.class)) {
            // CrewMember and CrewMemberData have separate branches, at positions 15 and 10.
            // Identity comparison keeps their proxies from being confused.
            return clazz.cast(com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.CrewMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Homebase.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_HomebaseRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Homebase) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Document.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DocumentRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Document) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.DiffEvent.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_DiffEventRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.DiffEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventRotationDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.EventRotationDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Location.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_LocationRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Location) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.EventSimDetails.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.EventSimDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Weather.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_WeatherRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Weather) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Event.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_EventRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Event) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.NoteCategory.class)) {
            return clazz.cast(com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.NoteCategory) realmObject, 0, maxDepth, cache));
        } else {
            // Thrown when the superclass of realmObject is none of the listed model classes, after
            // all 24 comparisons have failed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true on every call. This class has no path that reports false, and no
     * field or argument affects the answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
