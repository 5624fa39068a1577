/*
 * Backs Country objects with a row in the Country table. The instance accessors read and write
 * columns through a ProxyState that holds the realm and row, using column indices resolved into
 * CountryColumnInfo. The static methods bring data into that table from JSON objects, JSON
 * streams, unmanaged Country instances and iterators, and turn managed rows back into detached
 * copies. The copy and insert paths record each source object in a caller-supplied cache before
 * following the currency link, so shared or cyclic references resolve to one row. Proxies over
 * existing rows are built in a fixed order: load BaseRealm.objectContext, construct the proxy,
 * then clear the context.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Currency;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes on a managed Country go straight to the row's columns through the overridden
 * realmGet$ and realmSet$ methods below.
 */
public class com_lorvenix_flitebook_realm_models_CountryRealmProxy extends Country
    implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface {

    /**
     * Holds the position of each Country column in the opened schema. The seven indices are looked
     * up by property name when this is constructed, so the accessors use whatever positions the
     * schema reports.
     */
    static final class CountryColumnInfo extends ColumnInfo {
        long codeIndex;
        long continentIndex;
        long currencyIndex;
        long deIndex;
        long deNormalizedIndex;
        long enIndex;
        long enNormalizedIndex;

        CountryColumnInfo(OsSchemaInfo schemaInfo) {
            // The 7 passed to the base class matches the seven indices filled below and the seven
            // properties in createExpectedObjectSchemaInfo. Adding a field means changing all
            // three.
            super(7);
            // Country is the class name used throughout and must match the name given to the
            // schema builder and returned by getSimpleClassName.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Country");
            this.codeIndex = a("code", "code", objectSchemaInfo);
            this.continentIndex = a("continent", "continent", objectSchemaInfo);
            this.currencyIndex = a("currency", "currency", objectSchemaInfo);
            this.deIndex = a("de", "de", objectSchemaInfo);
            this.deNormalizedIndex = a("deNormalized", "deNormalized", objectSchemaInfo);
            this.enIndex = a("en", "en", objectSchemaInfo);
            this.enNormalizedIndex = a("enNormalized", "enNormalized", objectSchemaInfo);
        }

        /**
         * Copies every index from one CountryColumnInfo to another. Both arguments are cast
         * without a check, so only CountryColumnInfo instances may be passed. A new column field
         * must also be copied here, or the destination keeps a stale index.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final CountryColumnInfo srcInfo = (CountryColumnInfo) src;
            final CountryColumnInfo dstInfo = (CountryColumnInfo) dst;
            dstInfo.codeIndex = srcInfo.codeIndex;
            dstInfo.continentIndex = srcInfo.continentIndex;
            dstInfo.currencyIndex = srcInfo.currencyIndex;
            dstInfo.deIndex = srcInfo.deIndex;
            dstInfo.deNormalizedIndex = srcInfo.deNormalizedIndex;
            dstInfo.enIndex = srcInfo.enIndex;
            dstInfo.enNormalizedIndex = srcInfo.enNormalizedIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs. Every accessor below
     * dereferences them, so an instance cannot be used before that.
     */
    private CountryColumnInfo columnInfo;
    private ProxyState<Country> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * from a loaded objectContext. createOrUpdateUsingJsonObject and copyOrUpdate load the context
     * before calling new. setConstructionFinished ends the phase in which the setters follow the
     * acceptDefaultValue and excludeFields rules.
     */
    com_lorvenix_flitebook_realm_models_CountryRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info and construction flags out of the shared object context.
     * The null check makes repeat calls do nothing, so the first context seen stays in force for
     * the life of the proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (CountryColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Country>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * The value is read from the row on each call, never from a Java field, so it always reflects
     * what is stored. The realm's b() runs before the row is touched, as in every accessor here.
     */
    @Override
    public String realmGet$code() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.codeIndex);
    }

    /**
     * During construction any value given for code is dropped, because the key was already fixed
     * when the row was obtained. After construction every call throws, so the key can only be
     * chosen when the object is created.
     */
    @Override
    public void realmSet$code(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field must not be used here.
            return;
        }

        // The primary key of an existing object cannot be changed.
        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'code' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$continent() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.continentIndex);
    }

    /**
     * Writes happen in two phases. During construction the value is written through the Table with
     * a trailing true flag, and only if acceptDefaultValue is set. Afterwards the value goes
     * through the Row. A Java null becomes setNull, which clears the column.
     */
    @Override
    public void realmSet$continent(String value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, values set during construction are discarded and the
            // row keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.continentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.continentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.continentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.continentIndex, value);
        }
    }

    /**
     * A null link yields null. Otherwise the linked row index from getLink is passed to the
     * realm's a method with an empty exclude list to produce the Currency.
     */
    @Override
    public Currency realmGet$currency() {
        proxyState.getRealm$realm().b();
        if (proxyState.getRow$realm().isNullLink(columnInfo.currencyIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().a(Currency.class, proxyState.getRow$realm().getLink(columnInfo.currencyIndex), false, Collections.<String>emptyList());
    }

    /**
     * Links can only hold a row index. During construction, an unmanaged Currency is therefore
     * first copied in with copyToRealm, and the link stores that copy's row, not the caller's
     * object.
     */
    @Override
    public void realmSet$currency(Currency value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields named in excludeFields are skipped during construction.
            // createOrUpdateUsingJsonObject adds currency to that list when the JSON carries it,
            // so a value set while constructing is not written before the JSON value replaces it.
            if (proxyState.getExcludeFields$realm().contains("currency")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                // The cast to Realm is needed because copyToRealm is taken from Realm, so this
                // path requires the proxy's realm to be a Realm instance.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.currencyIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.currencyIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        // Null removes only the link through nullifyLink; the Currency row that was linked stays
        // in its table.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.currencyIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // Outside construction the value is used as a proxy as given: checkValidObject runs first,
        // then its row index is read through realmGet$proxyState and stored as the link.
        proxyState.getRow$realm().setLink(columnInfo.currencyIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public String realmGet$de() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.deIndex);
    }

    /**
     * Same two-phase write as realmSet$continent, applied to the de column.
     */
    @Override
    public void realmSet$de(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deIndex, value);
        }
    }

    @Override
    public String realmGet$deNormalized() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.deNormalizedIndex);
    }

    /**
     * Same two-phase write as realmSet$continent, applied to the deNormalized column.
     */
    @Override
    public void realmSet$deNormalized(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deNormalizedIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deNormalizedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deNormalizedIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deNormalizedIndex, value);
        }
    }

    @Override
    public String realmGet$en() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.enIndex);
    }

    /**
     * Same two-phase write as realmSet$continent, applied to the en column.
     */
    @Override
    public void realmSet$en(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.enIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.enIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.enIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.enIndex, value);
        }
    }

    @Override
    public String realmGet$enNormalized() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.enNormalizedIndex);
    }

    /**
     * Same two-phase write as realmSet$continent, applied to the enNormalized column.
     */
    @Override
    public void realmSet$enNormalized(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.enNormalizedIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.enNormalizedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.enNormalizedIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.enNormalizedIndex, value);
        }
    }

    /**
     * Describes the table this class expects: 7 persisted properties and 0 computed ones. code is
     * the primary key with the index flag set, and currency is a link to Currency. No string
     * column is marked required, so every string, code included, may be null; the findFirstNull
     * lookups below rely on that.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Country", 7, 0);
        builder.addPersistedProperty("code", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("continent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("currency", RealmFieldType.OBJECT, "Currency");
        builder.addPersistedProperty("de", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("deNormalized", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("en", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("enNormalized", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the instance built at class load, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new CountryColumnInfo whose indices come from the schema passed in.
     */
    public static CountryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CountryColumnInfo(schemaInfo);
    }

    /**
     * With update set, a row whose code matches the JSON is wrapped and then changed; otherwise a
     * new object is obtained from the realm's a method with the code as key. Only keys present in
     * the JSON are written, so absent keys leave an existing row's columns unchanged, while
     * explicit JSON nulls clear them. A missing code key throws IllegalArgumentException, but only
     * when no existing row was found.
     */
    public static Country createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 because currency is the only field this method ever excludes.
        final List<String> excludeFields = new ArrayList<String>(1);
        com_lorvenix_flitebook_realm_models_CountryRealmProxy obj = null;
        if (update) {
            Table table = realm.a(Country.class);
            long pkColumnIndex = ((CountryColumnInfo) realm.getSchema().c(Country.class)).codeIndex;
            long rowIndex = -1L;
            // org.json isNull is also true when the key is absent. So with update set and no code
            // key, a row whose code is null is looked up and, if one exists, updated instead of
            // throwing.
            if (json.isNull("code")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("code"));
            }
            // -1 means no row matched. A found row is wrapped by loading objectContext,
            // constructing the proxy and clearing the context in finally, so a failing constructor
            // leaves no row in the context for the next construction.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Country.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. Excluding currency here leaves that
        // field to be filled by the JSON branch below.
        if (obj == null) {
            if (json.has("currency")) {
                excludeFields.add("currency");
            }
            if (json.has("code")) {
                if (json.isNull("code")) {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy) realm.a(Country.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy) realm.a(Country.class, json.getString("code"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'code'.");
            }
        }

        // From here the same setters serve both new and existing rows. code is never set, because
        // the key was fixed when obj was obtained.
        final com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) obj;
        if (json.has("continent")) {
            if (json.isNull("continent")) {
                objProxy.realmSet$continent(null);
            } else {
                objProxy.realmSet$continent((String) json.getString("continent"));
            }
        }
        if (json.has("currency")) {
            if (json.isNull("currency")) {
                objProxy.realmSet$currency(null);
            } else {
                // A nested currency object is created or updated recursively with the same update
                // flag, and the returned Currency is linked.
                Currency currencyObj = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("currency"), update);
                objProxy.realmSet$currency(currencyObj);
            }
        }
        if (json.has("de")) {
            if (json.isNull("de")) {
                objProxy.realmSet$de(null);
            } else {
                objProxy.realmSet$de((String) json.getString("de"));
            }
        }
        if (json.has("deNormalized")) {
            if (json.isNull("deNormalized")) {
                objProxy.realmSet$deNormalized(null);
            } else {
                objProxy.realmSet$deNormalized((String) json.getString("deNormalized"));
            }
        }
        if (json.has("en")) {
            if (json.isNull("en")) {
                objProxy.realmSet$en(null);
            } else {
                objProxy.realmSet$en((String) json.getString("en"));
            }
        }
        if (json.has("enNormalized")) {
            if (json.isNull("enNormalized")) {
                objProxy.realmSet$enNormalized(null);
            } else {
                objProxy.realmSet$enNormalized((String) json.getString("enNormalized"));
            }
        }
        return obj;
    }

    /**
     * Reads the fields into an unmanaged Country and copies it into the realm only after the whole
     * object has been read, so the code check runs once all keys are seen. Unknown keys are
     * skipped, a repeated key overwrites the earlier value, and a JSON null for code still counts
     * as the key being present. TargetApi 11 marks the Android level at which JsonReader exists.
     */
    @TargetApi(11)
    public static Country createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final Country obj = new Country();
        final com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) obj;
        reader.beginObject();
        boolean hasCode = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("code")) {
                // A null token has to be consumed with skipValue, because nextString rejects a
                // NULL token and the reader would not advance.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$code((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$code(null);
                }
                hasCode = true;
            } else if (name.equals("continent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$continent((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$continent(null);
                }
            } else if (name.equals("currency")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currency(null);
                } else {
                    // The nested object is read from the same reader, which leaves the reader
                    // positioned just after it for the next name.
                    Currency currencyObj = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$currency(currencyObj);
                }
            } else if (name.equals("de")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$de((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$de(null);
                }
            } else if (name.equals("deNormalized")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$deNormalized((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$deNormalized(null);
                }
            } else if (name.equals("en")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$en((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$en(null);
                }
            } else if (name.equals("enNormalized")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$enNormalized((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$enNormalized(null);
                }
            } else {
                // Keys not listed above are skipped together with their whole value, nested
                // objects included.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasCode) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'code'.");
        }
        // The object returned by copyToRealm, not obj, is the managed one, and it is what callers
        // receive.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object itself when it is already managed by a realm at the same path. Returns
     * the cached result when the object was handled earlier in this operation. Otherwise it
     * updates the row with the same code (update set and a match found) or copies the object into
     * a new row.
     */
    public static Country copyOrUpdate(Realm realm, Country object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The c values of the two realms are compared before the paths; when they differ
                // the copy is refused with IllegalArgumentException.
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // A managed object from a realm at a different path falls through and is copied
                // like an unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache lets one call chain reuse its result when the same source object is met again,
        // for example the same Country reached through two links.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Country) cachedRealmObject;
        }

        com_lorvenix_flitebook_realm_models_CountryRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(Country.class);
            long pkColumnIndex = ((CountryColumnInfo) realm.getSchema().c(Country.class)).codeIndex;
            String value = ((com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) object).realmGet$code();
            long rowIndex = -1L;
            // A null code is looked up with findFirstNull, since code is nullable in the schema.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // No match turns the update into a copy, so update true never fails for a key that is
            // not yet stored.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Country.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy();
                    // The cache entry is made before update follows currency, so a cycle back to
                    // this source returns the wrapped row instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * update is not used for this Country's own row. It is only passed on to copyOrUpdate for the
     * linked Currency, so a Currency with an existing key can still be updated during a copy.
     */
    public static Country copy(Realm realm, Country newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Country) cachedRealmObject;
        }

        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) newObject;

        // Create the underlying object and cache it before setting any object/objectList property
        // (this avoid creating objects recursively for cyclic relationships).
        Country realmObjectCopy = realm.a(Country.class, realmObjectSource.realmGet$code(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObjectCopy);

        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface realmResult = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) realmObjectCopy;

        // realmSet $"continent"
        realmResult.realmSet$continent(realmObjectSource.realmGet$continent());

        // realmSet $"currency"
        Currency currencyObj = realmObjectSource.realmGet$currency();
        // A Currency already handled in this operation is linked from the cache. Otherwise it goes
        // through copyOrUpdate, which may return an existing managed row.
        if (currencyObj == null) {
            realmResult.realmSet$currency(null);
        } else {
            Currency cachecurrency = (Currency) cache.get(currencyObj);
            if (cachecurrency != null) {
                realmResult.realmSet$currency(cachecurrency);
            } else {
                realmResult.realmSet$currency(com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.copyOrUpdate(realm, currencyObj, update, cache));
            }
        }

        // realmSet $"de"
        realmResult.realmSet$de(realmObjectSource.realmGet$de());

        // realmSet $"deNormalized"
        realmResult.realmSet$deNormalized(realmObjectSource.realmGet$deNormalized());

        // realmSet $"en"
        realmResult.realmSet$en(realmObjectSource.realmGet$en());

        // realmSet $"enNormalized"
        realmResult.realmSet$enNormalized(realmObjectSource.realmGet$enNormalized());

        return realmObjectCopy;
    }

    /**
     * Writes the object's fields straight into the table through the Table statics, without
     * building proxies, and returns the row index. An object already managed by a realm at this
     * path is not written; its current row index is returned. A code already present in the table
     * is handed to Table.throwDuplicatePrimaryKeyException instead of being overwritten.
     */
    public static long insert(Realm realm, Country object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Country.class);
        // The native pointer is taken once so that each column write below can call the Table
        // statics directly.
        long tableNativePtr = table.getNativePtr();
        CountryColumnInfo columnInfo = (CountryColumnInfo) realm.getSchema().c(Country.class);
        long pkColumnIndex = columnInfo.codeIndex;
        long rowIndex = -1L;
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface formObject = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) object;
        String primaryKeyValue = formObject.realmGet$code();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // createRowWithPrimaryKey gives the new row's index, which becomes this method's
            // return value.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the currency link is followed, so a cycle back to this object reuses
        // rowIndex instead of inserting again.
        cache.put(object, rowIndex);
        // Null fields are not written here. This differs from insertOrUpdate, which must clear old
        // values on a reused row.
        String realmGet$continent = formObject.realmGet$continent();
        if (realmGet$continent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.continentIndex, rowIndex, realmGet$continent, false);
        }

        Currency currencyObj = formObject.realmGet$currency();
        if (currencyObj != null) {
            // The Long cache maps source objects to row indices, so a Currency already inserted in
            // this operation is linked by index without being inserted again.
            Long cacheCurrency = cache.get(currencyObj);
            if (cacheCurrency == null) {
                cacheCurrency = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, currencyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.currencyIndex, rowIndex, cacheCurrency, false);
        }
        String realmGet$de = formObject.realmGet$de();
        if (realmGet$de != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deIndex, rowIndex, realmGet$de, false);
        }
        String realmGet$deNormalized = formObject.realmGet$deNormalized();
        if (realmGet$deNormalized != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, realmGet$deNormalized, false);
        }
        String realmGet$en = formObject.realmGet$en();
        if (realmGet$en != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.enIndex, rowIndex, realmGet$en, false);
        }
        String realmGet$enNormalized = formObject.realmGet$enNormalized();
        if (realmGet$enNormalized != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, realmGet$enNormalized, false);
        }
        return rowIndex;
    }

    /**
     * Resolves the table, its native pointer and the column info once for the whole iterator, then
     * repeats the single-object insert steps for each item. Every item is cast to Country, so the
     * iterator must hold only Country objects.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(Country.class);
        long tableNativePtr = table.getNativePtr();
        CountryColumnInfo columnInfo = (CountryColumnInfo) realm.getSchema().c(Country.class);
        long pkColumnIndex = columnInfo.codeIndex;
        Country object = null;
        while (objects.hasNext()) {
            object = (Country) objects.next();
            // Objects already in the cache are skipped, so an object listed twice, or already
            // inserted as part of another chain, is written once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A managed object from a realm at this path only records its existing row index,
                // so links to it from later objects resolve.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = -1L;
            com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface formObject = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) object;
            String primaryKeyValue = formObject.realmGet$code();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$continent = formObject.realmGet$continent();
            if (realmGet$continent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.continentIndex, rowIndex, realmGet$continent, false);
            }
            Currency currencyObj = formObject.realmGet$currency();
            if (currencyObj != null) {
                Long cacheCurrency = cache.get(currencyObj);
                if (cacheCurrency == null) {
                    cacheCurrency = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, currencyObj, cache);
                }
                table.setLink(columnInfo.currencyIndex, rowIndex, cacheCurrency, false);
            }
            String realmGet$de = formObject.realmGet$de();
            if (realmGet$de != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deIndex, rowIndex, realmGet$de, false);
            }
            String realmGet$deNormalized = formObject.realmGet$deNormalized();
            if (realmGet$deNormalized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, realmGet$deNormalized, false);
            }
            String realmGet$en = formObject.realmGet$en();
            if (realmGet$en != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.enIndex, rowIndex, realmGet$en, false);
            }
            String realmGet$enNormalized = formObject.realmGet$enNormalized();
            if (realmGet$enNormalized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, realmGet$enNormalized, false);
            }
        }
    }

    /**
     * Works like insert, except that an existing row with the same code is reused and every column
     * is written, nulls included. The row therefore ends up matching the object exactly rather
     * than keeping older values.
     */
    public static long insertOrUpdate(Realm realm, Country object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Country.class);
        long tableNativePtr = table.getNativePtr();
        CountryColumnInfo columnInfo = (CountryColumnInfo) realm.getSchema().c(Country.class);
        long pkColumnIndex = columnInfo.codeIndex;
        long rowIndex = -1L;
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface formObject = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) object;
        String primaryKeyValue = formObject.realmGet$code();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$continent = formObject.realmGet$continent();
        if (realmGet$continent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.continentIndex, rowIndex, realmGet$continent, false);
        } else {
            // Explicit null is needed because rowIndex may be an existing row whose old continent
            // would otherwise remain.
            Table.nativeSetNull(tableNativePtr, columnInfo.continentIndex, rowIndex, false);
        }

        Currency currencyObj = formObject.realmGet$currency();
        if (currencyObj != null) {
            Long cacheCurrency = cache.get(currencyObj);
            if (cacheCurrency == null) {
                // The linked Currency also goes through insertOrUpdate, so a Currency whose row
                // already exists is updated rather than inserted a second time.
                cacheCurrency = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, currencyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.currencyIndex, rowIndex, cacheCurrency, false);
        } else {
            // A null currency clears any link the reused row already had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.currencyIndex, rowIndex);
        }
        String realmGet$de = formObject.realmGet$de();
        if (realmGet$de != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deIndex, rowIndex, realmGet$de, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deIndex, rowIndex, false);
        }
        String realmGet$deNormalized = formObject.realmGet$deNormalized();
        if (realmGet$deNormalized != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, realmGet$deNormalized, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, false);
        }
        String realmGet$en = formObject.realmGet$en();
        if (realmGet$en != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.enIndex, rowIndex, realmGet$en, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.enIndex, rowIndex, false);
        }
        String realmGet$enNormalized = formObject.realmGet$enNormalized();
        if (realmGet$enNormalized != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, realmGet$enNormalized, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate. Table data is resolved once, cached and same-path managed
     * objects are skipped, and each remaining item reuses or creates its row and has every column
     * written, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(Country.class);
        long tableNativePtr = table.getNativePtr();
        CountryColumnInfo columnInfo = (CountryColumnInfo) realm.getSchema().c(Country.class);
        long pkColumnIndex = columnInfo.codeIndex;
        Country object = null;
        while (objects.hasNext()) {
            object = (Country) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = -1L;
            com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface formObject = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) object;
            String primaryKeyValue = formObject.realmGet$code();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$continent = formObject.realmGet$continent();
            if (realmGet$continent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.continentIndex, rowIndex, realmGet$continent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.continentIndex, rowIndex, false);
            }
            Currency currencyObj = formObject.realmGet$currency();
            if (currencyObj != null) {
                Long cacheCurrency = cache.get(currencyObj);
                if (cacheCurrency == null) {
                    cacheCurrency = com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, currencyObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.currencyIndex, rowIndex, cacheCurrency, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.currencyIndex, rowIndex);
            }
            String realmGet$de = formObject.realmGet$de();
            if (realmGet$de != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deIndex, rowIndex, realmGet$de, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.deIndex, rowIndex, false);
            }
            String realmGet$deNormalized = formObject.realmGet$deNormalized();
            if (realmGet$deNormalized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, realmGet$deNormalized, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.deNormalizedIndex, rowIndex, false);
            }
            String realmGet$en = formObject.realmGet$en();
            if (realmGet$en != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.enIndex, rowIndex, realmGet$en, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.enIndex, rowIndex, false);
            }
            String realmGet$enNormalized = formObject.realmGet$enNormalized();
            if (realmGet$enNormalized != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, realmGet$enNormalized, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.enNormalizedIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged Country from a managed one and follows currency to at most maxDepth
     * levels. The cache maps each source to its copy and to the smallest depth at which it was
     * copied.
     */
    public static Country createDetachedCopy(Country realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, the Country at depth 0 is copied, but the currency call runs
        // at depth 1, which exceeds the limit, so the copy's currency is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Country unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Country();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object already copied at the same or a shallower depth is returned as is. If it
            // is now reached at a shallower depth, for example 1 after having been copied at 2,
            // its fields are refilled from this depth so links cut off earlier can now be followed
            // further.
            if (currentDepth >= cachedObject.minDepth) {
                return (Country) cachedObject.object;
            }
            unmanagedObject = (Country) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // The copy is unmanaged, so code can be written here through the setter, unlike on a
        // managed proxy where realmSet$code throws.
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) realmObject;

        // Deep copy of code
        unmanagedCopy.realmSet$code(realmSource.realmGet$code());

        // Deep copy of continent
        unmanagedCopy.realmSet$continent(realmSource.realmGet$continent());

        // Deep copy of currency
        unmanagedCopy.realmSet$currency(com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createDetachedCopy(realmSource.realmGet$currency(), currentDepth + 1, maxDepth, cache));

        // Deep copy of de
        unmanagedCopy.realmSet$de(realmSource.realmGet$de());

        // Deep copy of deNormalized
        unmanagedCopy.realmSet$deNormalized(realmSource.realmGet$deNormalized());

        // Deep copy of en
        unmanagedCopy.realmSet$en(realmSource.realmGet$en());

        // Deep copy of enNormalized
        unmanagedCopy.realmSet$enNormalized(realmSource.realmGet$enNormalized());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key column of the managed realmObject with newObject's values, nulls
     * included. code is not touched, because the row was found by it. Only copyOrUpdate calls
     * this, and only when update was set, so the Currency is handed on with update true.
     */
    static Country update(Realm realm, Country realmObject, Country newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$continent(realmObjectSource.realmGet$continent());

        Currency currencyObj = realmObjectSource.realmGet$currency();
        if (currencyObj == null) {
            realmObjectTarget.realmSet$currency(null);
        } else {
            Currency cachecurrency = (Currency) cache.get(currencyObj);
            if (cachecurrency != null) {
                realmObjectTarget.realmSet$currency(cachecurrency);
            } else {
                realmObjectTarget.realmSet$currency(com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.copyOrUpdate(realm, currencyObj, true, cache));
            }
        }
        realmObjectTarget.realmSet$de(realmObjectSource.realmGet$de());
        realmObjectTarget.realmSet$deNormalized(realmObjectSource.realmGet$deNormalized());
        realmObjectTarget.realmSet$en(realmObjectSource.realmGet$en());
        realmObjectTarget.realmSet$enNormalized(realmObjectSource.realmGet$enNormalized());

        return realmObject;
    }

    /**
     * Reads every field live from the row; an invalid object yields the fixed text Invalid object
     * without touching the row. currency is shown only as the word Currency or null, so the output
     * never recurses into linked objects. Example: code X with everything else null gives Country
     * = proxy[{code:X},{continent:null},{currency:null},...].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Country = proxy[");
        stringBuilder.append("{code:");
        stringBuilder.append(realmGet$code() != null ? realmGet$code() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{continent:");
        stringBuilder.append(realmGet$continent() != null ? realmGet$continent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currency:");
        stringBuilder.append(realmGet$currency() != null ? "Currency" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{de:");
        stringBuilder.append(realmGet$de() != null ? realmGet$de() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deNormalized:");
        stringBuilder.append(realmGet$deNormalized() != null ? realmGet$deNormalized() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{en:");
        stringBuilder.append(realmGet$en() != null ? realmGet$en() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enNormalized:");
        stringBuilder.append(realmGet$enNormalized() != null ? realmGet$enNormalized() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Other proxies and the static helpers read a linked object's realm and row through this, as
     * realmSet$currency does to get a Currency row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the realm path, table name and row index, the same three values equals compares,
     * so equal proxies hash alike. The row index is folded to 32 bits by XOR of its halves:
     * 4294967301 ^ (4294967301 >>> 32) = 4294967301 ^ 1 = 4294967300, which casts to 4.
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
     * Two proxies are equal when they point at the same row index in the same table of a realm at
     * the same path. Field values are not compared, so two different rows with identical values
     * are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass requires an exact match, so a plain Country is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_CountryRealmProxy aCountry = (com_lorvenix_flitebook_realm_models_CountryRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCountry.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCountry.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.getRow$realm().getIndex() == aCountry.proxyState.getRow$realm().getIndex();
    }

    /**
     * Returns the same name given to the schema builder and to getObjectSchemaInfo.
     */
    public static String getSimpleClassName() {
        return "Country";
    }

    /**
     * Exposes that schema class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Country";
    }
}
