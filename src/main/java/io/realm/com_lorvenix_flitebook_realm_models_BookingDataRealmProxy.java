/*
 * Maps the BookingData model onto one row of the "BookingData" table in a Realm database, so every
 * getter and setter reads or writes a column of that row instead of a Java field. Each proxy
 * instance takes its realm, row, column indices and construction flags from the thread-local
 * BaseRealm.objectContext when realm$injectObjectContext runs, and stores them in a ProxyState.
 * The static methods describe the expected schema (a nullable string primary key eventId, five
 * nullable strings and a list of links to BookingDataSpecials) and move data in and out of the
 * database. Data can come from org.json objects, from a streaming JsonReader, from unmanaged
 * objects by copy or update, or through raw row inserts, and it leaves as depth-limited detached
 * copies. Identity maps passed as cache make an object reached twice in one object graph map to a
 * single row or copy, and setters take a separate path while a proxy is still under construction.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses BookingData so a managed instance can stand in wherever the model is expected, while
 * the accessor interface lets the static helpers call realmGet$/realmSet$ on either a proxy or a
 * plain unmanaged BookingData.
 */
public class com_lorvenix_flitebook_realm_models_BookingDataRealmProxy extends BookingData
    implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface {

    /**
     * Column index for each persisted field, looked up by name in the live schema when the table
     * is opened; accessors and the native insert paths use these longs rather than the field
     * names.
     */
    static final class BookingDataColumnInfo extends ColumnInfo {
        long eventIdIndex;
        long versionIndex;
        long bookedIndex;
        long forecastIndex;
        long padsIndex;
        long actualsIndex;
        long specialsIndex;

        BookingDataColumnInfo(OsSchemaInfo schemaInfo) {
            // The 7 passed to super must match the seven addColumnDetails calls below and the 7
            // given to the schema builder in createExpectedObjectSchemaInfo; adding a field means
            // updating all three places.
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("BookingData");
            // addColumnDetails takes the Java field name and the internal column name, which are
            // identical for every field here, and returns the index resolved from
            // objectSchemaInfo.
            this.eventIdIndex = addColumnDetails("eventId", "eventId", objectSchemaInfo);
            this.versionIndex = addColumnDetails("version", "version", objectSchemaInfo);
            this.bookedIndex = addColumnDetails("booked", "booked", objectSchemaInfo);
            this.forecastIndex = addColumnDetails("forecast", "forecast", objectSchemaInfo);
            this.padsIndex = addColumnDetails("pads", "pads", objectSchemaInfo);
            this.actualsIndex = addColumnDetails("actuals", "actuals", objectSchemaInfo);
            this.specialsIndex = addColumnDetails("specials", "specials", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the one in src; both casts throw ClassCastException
         * if either argument is some other ColumnInfo subclass.
         */
        @Override
        protected final void copy(final ColumnInfo rawSrc, final ColumnInfo rawDst) {
            final BookingDataColumnInfo src = (BookingDataColumnInfo) rawSrc;
            final BookingDataColumnInfo dst = (BookingDataColumnInfo) rawDst;
            dst.eventIdIndex = src.eventIdIndex;
            dst.versionIndex = src.versionIndex;
            dst.bookedIndex = src.bookedIndex;
            dst.forecastIndex = src.forecastIndex;
            dst.padsIndex = src.padsIndex;
            dst.actualsIndex = src.actualsIndex;
            dst.specialsIndex = src.specialsIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Null until realm$injectObjectContext runs; every accessor dereferences it without a check.
     */
    private BookingDataColumnInfo columnInfo;
    /**
     * Also null until injection; the constructor and every accessor rely on it being set.
     */
    private ProxyState<BookingData> proxyState;
    /**
     * Lazily filled by realmGet$specials and then reused for the proxy's lifetime.
     */
    private RealmList<BookingDataSpecials> specialsRealmList;

    /**
     * The body calls setConstructionFinished on proxyState, so proxyState must be non-null by this
     * point or a NullPointerException follows. Every creation site in this file sets
     * BaseRealm.objectContext before using new and clears it in a finally block. Until this call
     * completes, the setters run their under-construction branch.
     */
    com_lorvenix_flitebook_realm_models_BookingDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * A second call returns at once, so a proxy keeps its first row binding. Otherwise it copies
     * the column info, realm, row, accept-default flag and excluded field names out of the current
     * thread's object context, so it only works while a caller has that context set on the same
     * thread.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (BookingDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<BookingData>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Calls b() on the owning realm first, as every accessor here does, then reads the string
     * stored at eventIdIndex in the bound row; a null column comes back as null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$eventId() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.eventIdIndex);
    }

    /**
     * During construction the value is dropped without any write, because the row was already
     * created with its key. After construction every call throws RealmException once b() has
     * returned, even when the value equals the stored key.
     */
    @Override
    public void realmSet$eventId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'eventId' cannot be changed after object was created.");
    }

    /**
     * Reads the version column of the bound row after b(); no caching, so each call reflects the
     * row's current value.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$version() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.versionIndex);
    }

    /**
     * Has two write paths. Under construction it writes only when the context accepted default
     * values; otherwise the value assigned during the model's own construction is ignored. An
     * accepted value goes through the Table with a final true argument. After construction it
     * calls b() and writes through the Row. In both paths null becomes setNull.
     */
    @Override
    public void realmSet$version(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The Table-level call needs the row's index, so it is fetched from the Row first.
                row.getTable().setNull(columnInfo.versionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.versionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        // The column is nullable in the schema, so null is stored as a real null rather than an
        // empty string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.versionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.versionIndex, value);
        }
    }

    /**
     * Same read path as realmGet$version, for the booked column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$booked() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bookedIndex);
    }

    /**
     * Same two-branch write scheme as realmSet$version, aimed at bookedIndex; when construction
     * happens with accept-default false, an initial value for booked never reaches the row.
     */
    @Override
    public void realmSet$booked(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bookedIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bookedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bookedIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bookedIndex, value);
        }
    }

    /**
     * Reads forecast from the bound row after b().
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$forecast() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.forecastIndex);
    }

    /**
     * Follows the realmSet$version pattern for forecastIndex, including setNull for null in both
     * the construction and normal branches.
     */
    @Override
    public void realmSet$forecast(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.forecastIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.forecastIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.forecastIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.forecastIndex, value);
        }
    }

    /**
     * Reads pads from the bound row after b().
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$pads() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.padsIndex);
    }

    /**
     * Same scheme as the other string setters, for padsIndex; after construction a write goes
     * through b() before the Row is touched.
     */
    @Override
    public void realmSet$pads(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.padsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.padsIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.padsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.padsIndex, value);
        }
    }

    /**
     * Reads actuals from the bound row after b().
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$actuals() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.actualsIndex);
    }

    /**
     * Same two-branch scheme for actualsIndex as the other string setters.
     */
    @Override
    public void realmSet$actuals(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.actualsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.actualsIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.actualsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.actualsIndex, value);
        }
    }

    /**
     * Returns a live RealmList backed by the row's link column rather than a snapshot. Every call
     * on the same proxy returns the same list instance, so a change made through one reference
     * shows through any other.
     */
    @Override
    public RealmList<BookingDataSpecials> realmGet$specials() {
        proxyState.getRealm$realm().b();
        // use the cached value if available
        if (specialsRealmList != null) {
            return specialsRealmList;
        } else {
            // getModelList gives the native list for the link column, and the RealmList wraps it
            // together with the realm that owns it.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.specialsIndex);
            specialsRealmList = new RealmList<BookingDataSpecials>(BookingDataSpecials.class, osList, proxyState.getRealm$realm());
            return specialsRealmList;
        }
    }

    /**
     * Replaces the row's links with the elements of value.
     */
    @Override
    public void realmSet$specials(RealmList<BookingDataSpecials> value) {
        // During construction the list is written only when defaults are accepted and "specials"
        // is not in the excluded fields. createOrUpdateUsingJsonObject excludes it when its JSON
        // supplies the list, so a default list does not land first.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("specials")) {
                return;
            }
            // An unmanaged list is rebuilt: null and already managed elements are kept as they
            // are, and each unmanaged element is replaced by the managed copy from copyToRealm.
            // The cast requires the owning realm to be a Realm. After construction no copying
            // happens, and elements go straight to checkValidObject.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BookingDataSpecials> original = value;
                value = new RealmList<BookingDataSpecials>();
                for (BookingDataSpecials item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().b();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.specialsIndex);
        // With equal sizes each slot is overwritten in place; for example, 3 stored links and a
        // new list of 3 give three setRow calls and no removal. Any other size, or null, clears
        // the list first.
        if (value != null && value.size() == links.size()) {
            // Lists of equal length: set each element in place.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // checkValidObject runs on each element before its row index is read. If it throws
                // partway through, the slots already set or added stay changed.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            links.removeAll();
            if (value == null) {
                // A null value leaves the link list empty rather than untouched.
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Describes 7 persisted properties and 0 computed ones. eventId is the primary key and
     * indexed, and none of the strings is required, so all accept null, the key included. specials
     * is a LIST link whose target is the BookingDataSpecials class.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("BookingData", 7, 0);
        builder.addPersistedProperty("eventId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("version", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("booked", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("forecast", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pads", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("actuals", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("specials", RealmFieldType.LIST, "BookingDataSpecials");
        return builder.build();
    }

    /**
     * Returns the schema built at class load so it can be checked against or used to create the
     * table.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column indices for the given schema; each call returns a new object.
     */
    public static BookingDataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BookingDataColumnInfo(schemaInfo);
    }

    /**
     * Internal class name used for the table; it must stay equal to the name in the schema builder
     * and ColumnInfo.
     */
    public static String getSimpleClassName() {
        return "BookingData";
    }

    /**
     * The same class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "BookingData";
    }

    /**
     * Creates or updates one managed BookingData from a JSONObject and returns the managed proxy.
     * With update true, an existing row is looked up by eventId and bound to a proxy with defaults
     * rejected, so stored values are changed only by keys present in the JSON. With no match, or
     * with update false, a new row is created, and the JSON must then contain "eventId" or
     * IllegalArgumentException is thrown. For each other field, an absent key leaves the column
     * alone, while an explicit null writes null.
     */
    @SuppressWarnings("cast")
    public static BookingData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 because "specials" is the only field that can be excluded here.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("specials")) {
            excludeFields.add("specials");
        }
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(BookingData.class);
            long pkColumnIndex = ((BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class)).eventIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json isNull also returns true for a missing key, so with update true and no
            // "eventId" in the JSON the lookup searches for a null key; if none is found, the
            // creation branch then throws for the missing key.
            if (json.isNull("eventId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("eventId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Setting the context before new and clearing it in finally keeps the binding
                    // from leaking into a later construction on this thread, even if construction
                    // throws. The false accept-default flag makes construction-time setter calls
                    // skip their writes.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(BookingData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (json.has("eventId")) {
                if (json.isNull("eventId")) {
                    // The true flag lets values assigned while the model is constructed be written
                    // into the new row, except for fields in excludeFields.
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy) realm.createObjectInternal(BookingData.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy) realm.createObjectInternal(BookingData.class, json.getString("eventId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'eventId'.");
            }
        }
        final com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) obj;
        if (json.has("version")) {
            if (json.isNull("version")) {
                objProxy.realmSet$version(null);
            } else {
                objProxy.realmSet$version((String) json.getString("version"));
            }
        }
        if (json.has("booked")) {
            if (json.isNull("booked")) {
                objProxy.realmSet$booked(null);
            } else {
                objProxy.realmSet$booked((String) json.getString("booked"));
            }
        }
        if (json.has("forecast")) {
            if (json.isNull("forecast")) {
                objProxy.realmSet$forecast(null);
            } else {
                objProxy.realmSet$forecast((String) json.getString("forecast"));
            }
        }
        if (json.has("pads")) {
            if (json.isNull("pads")) {
                objProxy.realmSet$pads(null);
            } else {
                objProxy.realmSet$pads((String) json.getString("pads"));
            }
        }
        if (json.has("actuals")) {
            if (json.isNull("actuals")) {
                objProxy.realmSet$actuals(null);
            } else {
                objProxy.realmSet$actuals((String) json.getString("actuals"));
            }
        }
        if (json.has("specials")) {
            if (json.isNull("specials")) {
                objProxy.realmSet$specials(null);
            } else {
                // The array replaces the stored list. It is cleared first, then each element is
                // created or updated with the same update flag and appended in array order through
                // the cached list.
                objProxy.realmGet$specials().clear();
                JSONArray array = json.getJSONArray("specials");
                for (int i = 0; i < array.length(); i++) {
                    BookingDataSpecials item = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$specials().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain unmanaged BookingData, then persists it
     * with copyToRealm and returns that result. Because obj is unmanaged, the realmSet$ calls
     * dispatch to BookingData's own implementation, not to this proxy. Unknown names are skipped,
     * and the whole object is consumed before eventId is checked. There is no update mode, so what
     * happens on an existing key depends on copyToRealm.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static BookingData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final BookingData obj = new BookingData();
        final com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("eventId")) {
                // peek is checked first because nextString throws on a NULL token; null values are
                // consumed with skipValue and set explicitly.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$eventId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$eventId(null);
                }
                // The flag is set for a null value too, so {"eventId": null} passes the check
                // while an object without the name fails.
                jsonHasPrimaryKey = true;
            } else if (name.equals("version")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$version((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$version(null);
                }
            } else if (name.equals("booked")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$booked((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$booked(null);
                }
            } else if (name.equals("forecast")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$forecast((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$forecast(null);
                }
            } else if (name.equals("pads")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$pads((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$pads(null);
                }
            } else if (name.equals("actuals")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$actuals((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$actuals(null);
                }
            } else if (name.equals("specials")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$specials(null);
                } else {
                    // A new unmanaged list is attached first, and each element parsed by the
                    // BookingDataSpecials stream reader is appended through the getter, inside
                    // beginArray/endArray.
                    objProxy.realmSet$specials(new RealmList<BookingDataSpecials>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BookingDataSpecials item = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$specials().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so on failure the reader has already moved past this
        // object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'eventId'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the managed counterpart of object. A proxy whose realm's c differs from this realm's
     * throws, and one already in a realm with the same path is returned unchanged; proxies from
     * other paths fall through and are copied. An object found in cache returns its earlier
     * result. With update true, a row with the same eventId is bound and overwritten by update;
     * otherwise, or when no row matches, copy creates a new row.
     */
    public static BookingData copyOrUpdate(Realm realm, BookingData object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Checking the identity map before any lookup makes an object that appears twice in one
        // graph resolve to a single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BookingData) cachedRealmObject;
        }

        com_lorvenix_flitebook_realm_models_BookingDataRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(BookingData.class);
            long pkColumnIndex = ((BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class)).eventIdIndex;
            String value = ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object).realmGet$eventId();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(BookingData.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_lorvenix_flitebook_realm_models_BookingDataRealmProxy();
                    // The cache entry is stored before update recurses into children, so a child
                    // linking back to this object gets this proxy instead of causing another
                    // lookup.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row with newObject's eventId, with defaults rejected, and copies the five
     * strings. Each specials element is taken from cache when present, or goes through the
     * BookingDataSpecials copyOrUpdate with the same update flag. The new object is cached before
     * any child is copied, so cyclic links reuse it. A null source list leaves the new row's list
     * unchanged.
     */
    public static BookingData copy(Realm realm, BookingData newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (BookingData) cachedRealmObject;
        }

        BookingData realmObject = realm.createObjectInternal(BookingData.class, ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) newObject).realmGet$eventId(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) newObject;
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$version(realmObjectSource.realmGet$version());
        realmObjectCopy.realmSet$booked(realmObjectSource.realmGet$booked());
        realmObjectCopy.realmSet$forecast(realmObjectSource.realmGet$forecast());
        realmObjectCopy.realmSet$pads(realmObjectSource.realmGet$pads());
        realmObjectCopy.realmSet$actuals(realmObjectSource.realmGet$actuals());

        RealmList<BookingDataSpecials> specialsList = realmObjectSource.realmGet$specials();
        if (specialsList != null) {
            RealmList<BookingDataSpecials> specialsRealmList = realmObjectCopy.realmGet$specials();
            // Clearing before appending keeps the managed list an exact copy of the source order
            // and length.
            specialsRealmList.clear();
            for (int i = 0; i < specialsList.size(); i++) {
                BookingDataSpecials item = specialsList.get(i);
                BookingDataSpecials cacheitem = (BookingDataSpecials) cache.get(item);
                if (cacheitem != null) {
                    specialsRealmList.add(cacheitem);
                } else {
                    specialsRealmList.add(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.copyOrUpdate(realm, item, update, cache));
                }
            }
        }

        return realmObject;
    }

    /**
     * Writes object to a new row using native table calls, without creating proxies, and returns
     * the row index. A proxy already in a realm with the same path returns its current index
     * without writing. An existing row with the same key throws through
     * throwDuplicatePrimaryKeyException, so this path never overwrites. Only non-null strings are
     * written to the new row.
     */
    public static long insert(Realm realm, BookingData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy)object;
            ProxyState<?> proxyState = realmObjectProxy.realmGet$proxyState();

            if (proxyState.getRealm$realm() != null && proxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                return proxyState.getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(BookingData.class);
        long tableNativePtr = table.getNativePtr();
        BookingDataColumnInfo columnInfo = (BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object).realmGet$eventId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // Reached only when a row with this key already exists.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before children are inserted, so a child that links back here
        // can find it.
        cache.put(object, rowIndex);
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object;
        String realmGet$version = objectSource.realmGet$version();
        if (realmGet$version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.versionIndex, rowIndex, realmGet$version, false);
        }
        String realmGet$booked = objectSource.realmGet$booked();
        if (realmGet$booked != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookedIndex, rowIndex, realmGet$booked, false);
        }
        String realmGet$forecast = objectSource.realmGet$forecast();
        if (realmGet$forecast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
        }
        String realmGet$pads = objectSource.realmGet$pads();
        if (realmGet$pads != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.padsIndex, rowIndex, realmGet$pads, false);
        }
        String realmGet$actuals = objectSource.realmGet$actuals();
        if (realmGet$actuals != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actualsIndex, rowIndex, realmGet$actuals, false);
        }

        // Child row indices come from cache or from the BookingDataSpecials insert, and are
        // appended in list order; for example, two children whose rows come back as 5 and 9 give
        // link rows 5 then 9.
        RealmList<BookingDataSpecials> specialsList = objectSource.realmGet$specials();
        if (specialsList != null) {
            OsList specialsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.specialsIndex);
            for (BookingDataSpecials item : specialsList) {
                Long cacheItemIndex = cache.get(item);
                if (cacheItemIndex == null) {
                    cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, item, cache);
                }
                specialsOsList.addRow(cacheItemIndex);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert for any iterator. Each element is cast to BookingData, so other model
     * types throw ClassCastException. Objects already in cache are skipped entirely, and proxies
     * from a realm with the same path only record their index. A duplicate key throws in the
     * middle of the loop, and rows written for earlier elements stay as this method wrote them.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BookingData.class);
        long tableNativePtr = table.getNativePtr();
        BookingDataColumnInfo columnInfo = (BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (BookingData) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                    ProxyState<?> proxyState = realmObjectProxy.realmGet$proxyState();

                    if (proxyState.getRealm$realm() != null && proxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxyState.getRow$realm().getIndex());
                        continue;
                    }
                }
                // Same key lookup and row creation as the single-object insert, reusing the table
                // pointer and column indices read once before the loop.
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object).realmGet$eventId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object;
                String realmGet$version = objectSource.realmGet$version();
                if (realmGet$version != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.versionIndex, rowIndex, realmGet$version, false);
                }
                String realmGet$booked = objectSource.realmGet$booked();
                if (realmGet$booked != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookedIndex, rowIndex, realmGet$booked, false);
                }
                String realmGet$forecast = objectSource.realmGet$forecast();
                if (realmGet$forecast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
                }
                String realmGet$pads = objectSource.realmGet$pads();
                if (realmGet$pads != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.padsIndex, rowIndex, realmGet$pads, false);
                }
                String realmGet$actuals = objectSource.realmGet$actuals();
                if (realmGet$actuals != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actualsIndex, rowIndex, realmGet$actuals, false);
                }

                // Child links are added only for a non-null list, reusing cached child row indices
                // across the whole batch.
                RealmList<BookingDataSpecials> specialsList = objectSource.realmGet$specials();
                if (specialsList != null) {
                    OsList specialsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.specialsIndex);
                    for (BookingDataSpecials item : specialsList) {
                        Long cacheItemIndex = cache.get(item);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insert(realm, item, cache);
                        }
                        specialsOsList.addRow(cacheItemIndex);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but a row that already has the key is reused instead of causing an error. Every
     * string column is written, nulls included, so a null in the object clears a stored value. The
     * link list is rewritten in place when the sizes match, and rebuilt otherwise.
     */
    public static long insertOrUpdate(Realm realm, BookingData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy)object;
            ProxyState<?> proxyState = realmObjectProxy.realmGet$proxyState();

            if (proxyState.getRealm$realm() != null && proxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                return proxyState.getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(BookingData.class);
        long tableNativePtr = table.getNativePtr();
        BookingDataColumnInfo columnInfo = (BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object).realmGet$eventId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Creates a row only when no key match was found; when a match exists, the existing row
        // index is kept and overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object;
        String realmGet$version = objectSource.realmGet$version();
        if (realmGet$version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.versionIndex, rowIndex, realmGet$version, false);
        } else {
            // Explicit null writes make the row mirror the object exactly, unlike insert, which
            // leaves nulls unwritten.
            Table.nativeSetNull(tableNativePtr, columnInfo.versionIndex, rowIndex, false);
        }
        String realmGet$booked = objectSource.realmGet$booked();
        if (realmGet$booked != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookedIndex, rowIndex, realmGet$booked, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bookedIndex, rowIndex, false);
        }
        String realmGet$forecast = objectSource.realmGet$forecast();
        if (realmGet$forecast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.forecastIndex, rowIndex, false);
        }
        String realmGet$pads = objectSource.realmGet$pads();
        if (realmGet$pads != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.padsIndex, rowIndex, realmGet$pads, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.padsIndex, rowIndex, false);
        }
        String realmGet$actuals = objectSource.realmGet$actuals();
        if (realmGet$actuals != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actualsIndex, rowIndex, realmGet$actuals, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actualsIndex, rowIndex, false);
        }

        OsList specialsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.specialsIndex);
        RealmList<BookingDataSpecials> specialsList = objectSource.realmGet$specials();
        // For example, 2 stored links and an object holding 3 take the else branch: removeAll,
        // then three addRow calls. 3 and 3 give three setRow calls, and a null list just empties
        // the links.
        if (specialsList != null && specialsList.size() == specialsOsList.size()) {
            int objectsCount = specialsList.size();
            for (int i = 0; i < objectsCount; i++) {
                BookingDataSpecials specialsItem = specialsList.get(i);
                Long cacheItemIndex = cache.get(specialsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, specialsItem, cache);
                }
                specialsOsList.setRow(i, cacheItemIndex);
            }
        } else {
            specialsOsList.removeAll();
            if (specialsList != null) {
                for (BookingDataSpecials item : specialsList) {
                    Long cacheItemIndex = cache.get(item);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, item, cache);
                    }
                    specialsOsList.addRow(cacheItemIndex);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It skips objects already in cache, records proxies from a
     * realm with the same path without writing, and otherwise upserts each element with the same
     * column and link rules as the single-object version.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BookingData.class);
        long tableNativePtr = table.getNativePtr();
        BookingDataColumnInfo columnInfo = (BookingDataColumnInfo) realm.getSchema().getColumnInfo(BookingData.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (BookingData) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                    ProxyState<?> proxyState = realmObjectProxy.realmGet$proxyState();

                    if (proxyState.getRealm$realm() != null && proxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxyState.getRow$realm().getIndex());
                        continue;
                    }
                }
                // Reuses an existing row for the key and creates one only on NO_MATCH, so a
                // repeated key across the batch overwrites rather than throws.
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object).realmGet$eventId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface objectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) object;
                String realmGet$version = objectSource.realmGet$version();
                if (realmGet$version != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.versionIndex, rowIndex, realmGet$version, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.versionIndex, rowIndex, false);
                }
                String realmGet$booked = objectSource.realmGet$booked();
                if (realmGet$booked != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bookedIndex, rowIndex, realmGet$booked, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bookedIndex, rowIndex, false);
                }
                String realmGet$forecast = objectSource.realmGet$forecast();
                if (realmGet$forecast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.forecastIndex, rowIndex, false);
                }
                String realmGet$pads = objectSource.realmGet$pads();
                if (realmGet$pads != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.padsIndex, rowIndex, realmGet$pads, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.padsIndex, rowIndex, false);
                }
                String realmGet$actuals = objectSource.realmGet$actuals();
                if (realmGet$actuals != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actualsIndex, rowIndex, realmGet$actuals, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.actualsIndex, rowIndex, false);
                }

                // Same equal-length in-place or rebuild scheme for links, with children going
                // through BookingDataSpecials insertOrUpdate.
                OsList specialsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.specialsIndex);
                RealmList<BookingDataSpecials> specialsList = objectSource.realmGet$specials();
                if (specialsList != null && specialsList.size() == specialsOsList.size()) {
                    int objectsCount = specialsList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        BookingDataSpecials specialsItem = specialsList.get(i);
                        Long cacheItemIndex = cache.get(specialsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, specialsItem, cache);
                        }
                        specialsOsList.setRow(i, cacheItemIndex);
                    }
                } else {
                    specialsOsList.removeAll();
                    if (specialsList != null) {
                        for (BookingDataSpecials item : specialsList) {
                            Long cacheItemIndex = cache.get(item);
                            if (cacheItemIndex == null) {
                                cacheItemIndex = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.insertOrUpdate(realm, item, cache);
                            }
                            specialsOsList.addRow(cacheItemIndex);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following links down to maxDepth. It returns
     * null past maxDepth or for a null input. The cache maps each source object to its copy and
     * the smallest depth it was reached at. A source already copied at the same or a shallower
     * depth returns that copy. One reached again at a shallower depth is refilled in place with
     * minDepth lowered, so deeper links missed earlier get copied.
     */
    public static BookingData createDetachedCopy(BookingData realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BookingData unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new BookingData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // For example, with maxDepth 1, an object first reached at depth 1 gets null specials.
            // When it is reached again at depth 0, its cached minDepth of 1 is not at or below 0,
            // so the same instance is refilled and its specials copied at depth 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (BookingData)cachedObject.object;
            }
            unmanagedObject = (BookingData) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) realmObject;
        // eventId is copied too, because the target is an unmanaged object and this is not a proxy
        // setter under construction.
        unmanagedCopy.realmSet$eventId(realmSource.realmGet$eventId());
        unmanagedCopy.realmSet$version(realmSource.realmGet$version());
        unmanagedCopy.realmSet$booked(realmSource.realmGet$booked());
        unmanagedCopy.realmSet$forecast(realmSource.realmGet$forecast());
        unmanagedCopy.realmSet$pads(realmSource.realmGet$pads());
        unmanagedCopy.realmSet$actuals(realmSource.realmGet$actuals());

        // Deep copy of specials
        if (currentDepth == maxDepth) {
            // At the depth limit, specials becomes null rather than an empty list, so a truncated
            // copy differs from a row whose list really is empty.
            unmanagedCopy.realmSet$specials(null);
        } else {
            RealmList<BookingDataSpecials> managedspecialsList = realmSource.realmGet$specials();
            RealmList<BookingDataSpecials> unmanagedspecialsList = new RealmList<BookingDataSpecials>();
            unmanagedCopy.realmSet$specials(unmanagedspecialsList);
            int nextDepth = currentDepth + 1;
            // Each child is detached one level deeper and shares the same cache, so a child
            // reachable by several paths becomes a single unmanaged instance.
            int size = managedspecialsList.size();
            for (int i = 0; i < size; i++) {
                BookingDataSpecials item = com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.createDetachedCopy(managedspecialsList.get(i), nextDepth, maxDepth, cache);
                unmanagedspecialsList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the five string columns of the managed realmObject from newObject, null values
     * included, and leaves eventId alone because it is the key used to find the row. Links are set
     * in place when the lengths match, and otherwise cleared and rebuilt. Each child comes from
     * cache or from the BookingDataSpecials copyOrUpdate with update true. It returns the managed
     * object it was given.
     */
    static BookingData update(Realm realm, BookingData realmObject, BookingData newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$version(realmObjectSource.realmGet$version());
        realmObjectTarget.realmSet$booked(realmObjectSource.realmGet$booked());
        realmObjectTarget.realmSet$forecast(realmObjectSource.realmGet$forecast());
        realmObjectTarget.realmSet$pads(realmObjectSource.realmGet$pads());
        realmObjectTarget.realmSet$actuals(realmObjectSource.realmGet$actuals());
        RealmList<BookingDataSpecials> specialsList = realmObjectSource.realmGet$specials();
        RealmList<BookingDataSpecials> specialsRealmList = realmObjectTarget.realmGet$specials();
        // This reads the target's list size through the cached live RealmList; a null source list
        // takes the else branch and leaves the links empty.
        if (specialsList != null && specialsList.size() == specialsRealmList.size()) {
            int objectsCount = specialsList.size();
            for (int i = 0; i < objectsCount; i++) {
                BookingDataSpecials specialsItem = specialsList.get(i);
                BookingDataSpecials cachespecials = (BookingDataSpecials) cache.get(specialsItem);
                if (cachespecials != null) {
                    specialsRealmList.set(i, cachespecials);
                } else {
                    specialsRealmList.set(i, com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.copyOrUpdate(realm, specialsItem, true, cache));
                }
            }
        } else {
            specialsRealmList.clear();
            if (specialsList != null) {
                for (int i = 0; i < specialsList.size(); i++) {
                    BookingDataSpecials item = specialsList.get(i);
                    BookingDataSpecials cachespecials = (BookingDataSpecials) cache.get(item);
                    if (cachespecials != null) {
                        specialsRealmList.add(cachespecials);
                    } else {
                        specialsRealmList.add(com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxy.copyOrUpdate(realm, item, true, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a deleted or otherwise invalid row. Otherwise it lists each
     * field as {name:value}, for example BookingData =
     * proxy[{eventId:E1},{version:null},...,{specials:RealmList<BookingDataSpecials>[2]}]. The
     * list shows only its size. Every getter, each called twice per field, goes through b().
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BookingData = proxy[");
        stringBuilder.append("{eventId:");
        stringBuilder.append(realmGet$eventId() != null ? realmGet$eventId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{version:");
        stringBuilder.append(realmGet$version() != null ? realmGet$version() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{booked:");
        stringBuilder.append(realmGet$booked() != null ? realmGet$booked() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{forecast:");
        stringBuilder.append(realmGet$forecast() != null ? realmGet$forecast() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pads:");
        stringBuilder.append(realmGet$pads() != null ? realmGet$pads() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actuals:");
        stringBuilder.append(realmGet$actuals() != null ? realmGet$actuals() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{specials:");
        stringBuilder.append("RealmList<BookingDataSpecials>[").append(realmGet$specials().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set up by realm$injectObjectContext; it is null before injection.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and row index with the usual 17/31 scheme, folding the
     * 64-bit index by XOR of its high and low halves. Column values are left out, so the hash
     * matches equals and stays the same while the fields change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, realm path, table name and row index;
     * field values are not compared. Two proxies bound to one row are therefore equal, while
     * distinct rows holding identical data are not, and an unmanaged BookingData never equals a
     * proxy because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_BookingDataRealmProxy aBookingData = (com_lorvenix_flitebook_realm_models_BookingDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBookingData.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBookingData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aBookingData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
