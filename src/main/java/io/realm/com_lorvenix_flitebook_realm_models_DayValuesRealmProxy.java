/*
 * Binds the DayValues model to a stored table row: every realmGet$ and realmSet$ override reads or
 * writes one of fourteen columns through the ProxyState's Row, using column indexes cached in a
 * DayValuesColumnInfo. A proxy gets its row, realm and flags from the shared
 * BaseRealm.objectContext. Callers such as copyOrUpdate set that context, construct the proxy, and
 * clear the context in a finally block, while realm$injectObjectContext copies the values out. The
 * static methods bring data in from a JSONObject, a JsonReader, an unmanaged DayValues, or
 * straight into native table cells, always keyed on the long primary key day. createDetachedCopy
 * copies a row back out, and equals and hashCode identify a proxy by its realm path, table name
 * and row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.DayValues;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class com_lorvenix_flitebook_realm_models_DayValuesRealmProxy extends DayValues
        implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface {

    /**
     * Holds one column index per DayValues property, resolved by name against the DayValues object
     * schema. The accessors can then address a column by a stored long instead of looking up a
     * name on every read or write.
     */
    static final class DayValuesColumnInfo extends ColumnInfo {

        /**
         * Each ...Index field is the column index for the property of the same name. The
         * constructor fills all fourteen, and a copies all fourteen, so a new property needs a
         * field here plus a line in both places.
         */
        long dayIndex;
        long hoursSkedIndex;
        long hoursActIndex;
        long hoursSimIndex;
        long hoursDhSkedIndex;
        long hoursDhActIndex;
        long legCountIndex;
        long hasContinuedLegIndex;
        long landingCountIndex;
        long simLandingCountIndex;
        long lvoCountIndex;
        long allowanceIndex;
        long allowanceCurrencyIndex;
        long isDutyDayIndex;

        /**
         * super(14) receives the column count, which must match the fourteen addColumnDetails
         * calls below and the count given to the schema builder in createExpectedObjectSchemaInfo.
         */
        DayValuesColumnInfo(OsSchemaInfo schemaInfo) {
            super(14);
            // Resolves the DayValues class in the given schema. Each following call passes the
            // same string twice, as the Java field name and as the stored column name, because the
            // two are identical for every property here.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DayValues");
            this.dayIndex = addColumnDetails("day", "day", objectSchemaInfo);
            this.hoursSkedIndex = addColumnDetails("hoursSked", "hoursSked", objectSchemaInfo);
            this.hoursActIndex = addColumnDetails("hoursAct", "hoursAct", objectSchemaInfo);
            this.hoursSimIndex = addColumnDetails("hoursSim", "hoursSim", objectSchemaInfo);
            this.hoursDhSkedIndex = addColumnDetails("hoursDhSked", "hoursDhSked", objectSchemaInfo);
            this.hoursDhActIndex = addColumnDetails("hoursDhAct", "hoursDhAct", objectSchemaInfo);
            this.legCountIndex = addColumnDetails("legCount", "legCount", objectSchemaInfo);
            this.hasContinuedLegIndex = addColumnDetails("hasContinuedLeg", "hasContinuedLeg", objectSchemaInfo);
            this.landingCountIndex = addColumnDetails("landingCount", "landingCount", objectSchemaInfo);
            this.simLandingCountIndex = addColumnDetails("simLandingCount", "simLandingCount", objectSchemaInfo);
            this.lvoCountIndex = addColumnDetails("lvoCount", "lvoCount", objectSchemaInfo);
            this.allowanceIndex = addColumnDetails("allowance", "allowance", objectSchemaInfo);
            this.allowanceCurrencyIndex = addColumnDetails("allowanceCurrency", "allowanceCurrency", objectSchemaInfo);
            this.isDutyDayIndex = addColumnDetails("isDutyDay", "isDutyDay", objectSchemaInfo);
        }

        /**
         * Copies every column index from src into dst. Both arguments must really be
         * DayValuesColumnInfo, otherwise the casts throw ClassCastException. A property left out
         * here would keep a stale index in dst.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final DayValuesColumnInfo srcInfo = (DayValuesColumnInfo) src;
            final DayValuesColumnInfo dstInfo = (DayValuesColumnInfo) dst;
            dstInfo.dayIndex = srcInfo.dayIndex;
            dstInfo.hoursSkedIndex = srcInfo.hoursSkedIndex;
            dstInfo.hoursActIndex = srcInfo.hoursActIndex;
            dstInfo.hoursSimIndex = srcInfo.hoursSimIndex;
            dstInfo.hoursDhSkedIndex = srcInfo.hoursDhSkedIndex;
            dstInfo.hoursDhActIndex = srcInfo.hoursDhActIndex;
            dstInfo.legCountIndex = srcInfo.legCountIndex;
            dstInfo.hasContinuedLegIndex = srcInfo.hasContinuedLegIndex;
            dstInfo.landingCountIndex = srcInfo.landingCountIndex;
            dstInfo.simLandingCountIndex = srcInfo.simLandingCountIndex;
            dstInfo.lvoCountIndex = srcInfo.lvoCountIndex;
            dstInfo.allowanceIndex = srcInfo.allowanceIndex;
            dstInfo.allowanceCurrencyIndex = srcInfo.allowanceCurrencyIndex;
            dstInfo.isDutyDayIndex = srcInfo.isDutyDayIndex;
        }
    }

    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo, so
     * every caller compares against the same description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Assigned only in realm$injectObjectContext. Every accessor dereferences it, so a proxy that
     * was never injected fails on its first field access.
     */
    private DayValuesColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. That method uses the null test to make
     * injection happen at most once per proxy.
     */
    private ProxyState<DayValues> proxyState;

    /**
     * proxyState is not assigned in this body, so it must already be non-null when the body runs,
     * or the call throws NullPointerException. The only assigner shown is
     * realm$injectObjectContext, which reads the shared object context. That is why copyOrUpdate
     * and createOrUpdateUsingJsonObject call objectContext.set immediately before new and clear it
     * right after.
     */
    com_lorvenix_flitebook_realm_models_DayValuesRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls the binding for this proxy out of the shared object context. A second call returns at
     * once, so the first binding is kept even if the context has changed since.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // Reads whatever the most recent objectContext.set stored. The proxy therefore has to be
        // created between that set and the matching clear, as the factory methods below do.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with the DayValues column info. copyOrUpdate and
        // createOrUpdateUsingJsonObject pass the schema's entry for DayValues.class.
        this.columnInfo = (DayValuesColumnInfo) context.getColumnInfo();
        // The ProxyState must exist before the four setters below can store the value from
        // context.a() as the realm, the row, the default-value flag, and the excluded field names.
        this.proxyState = new ProxyState<DayValues>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Like every getter in this class, it calls b() on the realm before touching the row, then
     * reads the key column as a long.
     */
    @Override
    public long realmGet$day() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.dayIndex);
    }

    /**
     * After construction has finished, this setter always throws RealmException once b() has run
     * on the realm. The key is only chosen when a row is created, which is why copy and update
     * never set day on a managed object.
     */
    @Override
    public void realmSet$day(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary Key
        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'day' cannot be changed after object was created.");
    }

    /**
     * Reads the scheduled-hours column as a raw long. No unit conversion happens here, so callers
     * get back exactly the number that was written.
     */
    @Override
    public long realmGet$hoursSked() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursSkedIndex);
    }

    /**
     * Shows the pattern shared by every non-key setter. While the proxy is still under
     * construction, the value is either dropped or written through the Table. Once construction is
     * finished, it is written through the Row after b() runs on the realm.
     */
    @Override
    public void realmSet$hoursSked(long value) {
        if (proxyState.isUnderConstruction()) {
            // When acceptDefaultValue is false, values assigned during construction are discarded
            // and the row keeps its current contents. The factory methods in this class inject
            // false when they bind a proxy to an existing row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // When defaults are accepted, the write goes to the Table using the row's index and a
            // final true flag, rather than through the Row setter used after construction.
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursSkedIndex, row.getIndex(), value, true);
            return;
        }

        // The normal path once the proxy is fully built: b() runs on the realm first, then the
        // value goes straight into the bound row.
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursSkedIndex, value);
    }

    /**
     * Same read path as hoursSked, addressed through hoursActIndex.
     */
    @Override
    public long realmGet$hoursAct() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursActIndex);
    }

    /**
     * Follows the same construction-time rules as realmSet$hoursSked, writing to hoursActIndex.
     */
    @Override
    public void realmSet$hoursAct(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursActIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursActIndex, value);
    }

    /**
     * Reads the simulator-hours column as a long, through hoursSimIndex.
     */
    @Override
    public long realmGet$hoursSim() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursSimIndex);
    }

    /**
     * Same three-way handling as the other long setters: dropped, table write, or row write,
     * depending on construction state and acceptDefaultValue.
     */
    @Override
    public void realmSet$hoursSim(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursSimIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursSimIndex, value);
    }

    /**
     * Reads the column addressed by hoursDhSkedIndex as a long.
     */
    @Override
    public long realmGet$hoursDhSked() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursDhSkedIndex);
    }

    /**
     * Writes hoursDhSkedIndex following the construction rules described at realmSet$hoursSked.
     */
    @Override
    public void realmSet$hoursDhSked(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursDhSkedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursDhSkedIndex, value);
    }

    /**
     * Reads the column addressed by hoursDhActIndex as a long.
     */
    @Override
    public long realmGet$hoursDhAct() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursDhActIndex);
    }

    /**
     * Writes hoursDhActIndex following the same construction-time rules as the other setters.
     */
    @Override
    public void realmSet$hoursDhAct(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursDhActIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursDhActIndex, value);
    }

    /**
     * The column holds a long, and the cast keeps only the low 32 bits. A stored 4294967297 (2 to
     * the 32nd plus 1) comes back as 1. The int setter can only write values that fit, but rows
     * written by other means may not.
     */
    @Override
    public int realmGet$legCount() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.legCountIndex);
    }

    /**
     * The int argument widens to long without loss before it is written. Otherwise this follows
     * the same construction rules as the long setters.
     */
    @Override
    public void realmSet$legCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.legCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.legCountIndex, value);
    }

    /**
     * Reads the boolean column through hasContinuedLegIndex.
     */
    @Override
    public boolean realmGet$hasContinuedLeg() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getBoolean(columnInfo.hasContinuedLegIndex);
    }

    /**
     * Uses setBoolean on both the Table and Row paths. Otherwise this follows the same dropped,
     * table-write or row-write rules as the numeric setters.
     */
    @Override
    public void realmSet$hasContinuedLeg(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.hasContinuedLegIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setBoolean(columnInfo.hasContinuedLegIndex, value);
    }

    /**
     * The same 32-bit truncation as realmGet$legCount applies when casting the stored long down to
     * int.
     */
    @Override
    public int realmGet$landingCount() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.landingCountIndex);
    }

    /**
     * Writes landingCountIndex, with the int widening to long.
     */
    @Override
    public void realmSet$landingCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.landingCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.landingCountIndex, value);
    }

    /**
     * Reads simLandingCountIndex and narrows the result to int.
     */
    @Override
    public int realmGet$simLandingCount() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.simLandingCountIndex);
    }

    /**
     * Writes simLandingCountIndex under the shared construction rules.
     */
    @Override
    public void realmSet$simLandingCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.simLandingCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.simLandingCountIndex, value);
    }

    /**
     * Reads lvoCountIndex and narrows the result to int.
     */
    @Override
    public int realmGet$lvoCount() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.lvoCountIndex);
    }

    /**
     * Writes lvoCountIndex under the shared construction rules.
     */
    @Override
    public void realmSet$lvoCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lvoCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.lvoCountIndex, value);
    }

    /**
     * Reads the column as a double. It is the only floating-point column in this table.
     */
    @Override
    public double realmGet$allowance() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getDouble(columnInfo.allowanceIndex);
    }

    /**
     * Uses setDouble on both write paths. Otherwise this follows the same construction rules as
     * the other setters.
     */
    @Override
    public void realmSet$allowance(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.allowanceIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setDouble(columnInfo.allowanceIndex, value);
    }

    /**
     * This is the only column declared not required in createExpectedObjectSchemaInfo, so it is
     * the only getter here that may return null.
     */
    @Override
    public String realmGet$allowanceCurrency() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getString(columnInfo.allowanceCurrencyIndex);
    }

    /**
     * The one setter that accepts null. On both the construction path and the normal path, a null
     * value is written with setNull and anything else with setString.
     */
    @Override
    public void realmSet$allowanceCurrency(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.allowanceCurrencyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.allowanceCurrencyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.allowanceCurrencyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.allowanceCurrencyIndex, value);
        }
    }

    /**
     * Reads the boolean column through isDutyDayIndex.
     */
    @Override
    public boolean realmGet$isDutyDay() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getBoolean(columnInfo.isDutyDayIndex);
    }

    /**
     * Writes isDutyDayIndex under the same construction rules as realmSet$hasContinuedLeg.
     */
    @Override
    public void realmSet$isDutyDay(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isDutyDayIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setBoolean(columnInfo.isDutyDayIndex, value);
    }

    /**
     * Describes the table this proxy expects: 14 persisted properties and 0 computed ones. The
     * three booleans after each type are primary key, indexed and required. Only day has all three
     * set, and allowanceCurrency is the only property with required false. The int fields are
     * stored as INTEGER columns, just like the long fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DayValues", 14, 0);
        builder.addPersistedProperty("day", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("hoursSked", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hoursAct", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hoursSim", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hoursDhSked", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hoursDhAct", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("legCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hasContinuedLeg", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("landingCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("simLandingCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("lvoCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("allowance", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("allowanceCurrency", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isDutyDay", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the description built at class load rather than building a new one on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh DayValuesColumnInfo resolved against the given schema, so indexes always
     * match that schema and not a cached one.
     */
    public static DayValuesColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DayValuesColumnInfo(schemaInfo);
    }

    /**
     * This name, INTERNAL_CLASS_NAME and the schema names used above are all "DayValues" and must
     * stay the same, or lookups by name will not match the schema.
     */
    public static String getSimpleClassName() {
        return "DayValues";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "DayValues";
    }

    /**
     * Builds or refreshes a managed DayValues from a JSONObject. With update true and a row
     * already holding the JSON's day, that row is reused. Otherwise a new object is created with
     * that key. Listed fields are then written one by one.
     */
    @SuppressWarnings("cast")
    public static DayValues createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded, so the excludeFields value passed when creating an object is an
        // empty list.
        final List<String> excludeFields = Collections.<String> emptyList();
        DayValues obj = null;
        // Only an update searches for an existing row. Without update, an object is always
        // created, even if the key already exists.
        if (update) {
            Table table = realm.a(DayValues.class);
            DayValuesColumnInfo columnInfo = (DayValuesColumnInfo) realm.getSchema().c(DayValues.class);
            long pkColumnIndex = columnInfo.dayIndex;
            long rowIndex = -1L;
            // A JSON null for day skips the lookup, so rowIndex stays -1 and creation below
            // receives a null key.
            if (!json.isNull("day")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("day"));
            }
            // findFirstLong reports no match as -1, which leaves obj null and sends control to the
            // creation branch.
            if (rowIndex != -1L) {
                // Binds a new proxy to the found row through the shared context with
                // acceptDefaultValue false. The finally block clears the context even if
                // construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(DayValues.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, when no row matched, or when day was null.
        if (obj == null) {
            // A missing day key throws IllegalArgumentException before anything is created. A
            // present but null day is passed on as a null key.
            if (json.has("day")) {
                if (json.isNull("day")) {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy) realm.a(DayValues.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy) realm.a(DayValues.class, json.getLong("day"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'day'.");
            }
        }
        // Every field below follows the same rules. An absent key leaves that column untouched, so
        // on an update the old value stays. A JSON null throws IllegalArgumentException for every
        // field except allowanceCurrency. Example: {day: 3, legCount: 2} with update true and an
        // existing row for day 3 rewrites only legCount.
        final com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) obj;
        // Fields are written in this fixed order. If a later field throws, the ones before it have
        // already been written to the object.
        if (json.has("hoursSked")) {
            if (json.isNull("hoursSked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursSked' to null.");
            } else {
                objProxy.realmSet$hoursSked((long) json.getLong("hoursSked"));
            }
        }
        if (json.has("hoursAct")) {
            if (json.isNull("hoursAct")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursAct' to null.");
            } else {
                objProxy.realmSet$hoursAct((long) json.getLong("hoursAct"));
            }
        }
        if (json.has("hoursSim")) {
            if (json.isNull("hoursSim")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursSim' to null.");
            } else {
                objProxy.realmSet$hoursSim((long) json.getLong("hoursSim"));
            }
        }
        if (json.has("hoursDhSked")) {
            if (json.isNull("hoursDhSked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursDhSked' to null.");
            } else {
                objProxy.realmSet$hoursDhSked((long) json.getLong("hoursDhSked"));
            }
        }
        if (json.has("hoursDhAct")) {
            if (json.isNull("hoursDhAct")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursDhAct' to null.");
            } else {
                objProxy.realmSet$hoursDhAct((long) json.getLong("hoursDhAct"));
            }
        }
        if (json.has("legCount")) {
            if (json.isNull("legCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'legCount' to null.");
            } else {
                // The int columns are read with getInt and the long columns with getLong, matching
                // the Java types of the setters they feed.
                objProxy.realmSet$legCount((int) json.getInt("legCount"));
            }
        }
        if (json.has("hasContinuedLeg")) {
            if (json.isNull("hasContinuedLeg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hasContinuedLeg' to null.");
            } else {
                objProxy.realmSet$hasContinuedLeg((boolean) json.getBoolean("hasContinuedLeg"));
            }
        }
        if (json.has("landingCount")) {
            if (json.isNull("landingCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
            } else {
                objProxy.realmSet$landingCount((int) json.getInt("landingCount"));
            }
        }
        if (json.has("simLandingCount")) {
            if (json.isNull("simLandingCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'simLandingCount' to null.");
            } else {
                objProxy.realmSet$simLandingCount((int) json.getInt("simLandingCount"));
            }
        }
        if (json.has("lvoCount")) {
            if (json.isNull("lvoCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lvoCount' to null.");
            } else {
                objProxy.realmSet$lvoCount((int) json.getInt("lvoCount"));
            }
        }
        if (json.has("allowance")) {
            if (json.isNull("allowance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'allowance' to null.");
            } else {
                objProxy.realmSet$allowance((double) json.getDouble("allowance"));
            }
        }
        // The only nullable field: a JSON null clears the column instead of throwing.
        if (json.has("allowanceCurrency")) {
            if (json.isNull("allowanceCurrency")) {
                objProxy.realmSet$allowanceCurrency(null);
            } else {
                objProxy.realmSet$allowanceCurrency((String) json.getString("allowanceCurrency"));
            }
        }
        if (json.has("isDutyDay")) {
            if (json.isNull("isDutyDay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDutyDay' to null.");
            } else {
                objProxy.realmSet$isDutyDay((boolean) json.getBoolean("isDutyDay"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged DayValues, then hands it to
     * copyToRealm. Unlike createOrUpdateUsingJsonObject, this method never searches for an
     * existing row itself.
     */
    @TargetApi(11)
    public static DayValues createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // obj is a plain DayValues, not this proxy, so the setters called on objProxy are the
        // model's own implementations of the interface.
        final DayValues obj = new DayValues();
        final com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) obj;
        boolean foundPrimaryKey = false;
        // Keys may arrive in any order. The loop dispatches on each name, and a key that appears
        // twice is simply applied twice, so the later value wins.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("day")) {
                // peek is checked before reading. For a null, skipValue consumes the null token
                // first and only then is the exception thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'day' to null.");
                } else {
                    objProxy.realmSet$day((long) reader.nextLong());
                }
                // Records only that a non-null day was read. The check happens after the whole
                // object has been consumed.
                foundPrimaryKey = true;
            } else if (name.equals("hoursSked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursSked' to null.");
                } else {
                    objProxy.realmSet$hoursSked((long) reader.nextLong());
                }
            } else if (name.equals("hoursAct")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursAct' to null.");
                } else {
                    objProxy.realmSet$hoursAct((long) reader.nextLong());
                }
            } else if (name.equals("hoursSim")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursSim' to null.");
                } else {
                    objProxy.realmSet$hoursSim((long) reader.nextLong());
                }
            } else if (name.equals("hoursDhSked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursDhSked' to null.");
                } else {
                    objProxy.realmSet$hoursDhSked((long) reader.nextLong());
                }
            } else if (name.equals("hoursDhAct")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursDhAct' to null.");
                } else {
                    objProxy.realmSet$hoursDhAct((long) reader.nextLong());
                }
            } else if (name.equals("legCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'legCount' to null.");
                } else {
                    objProxy.realmSet$legCount((int) reader.nextInt());
                }
            } else if (name.equals("hasContinuedLeg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hasContinuedLeg' to null.");
                } else {
                    objProxy.realmSet$hasContinuedLeg((boolean) reader.nextBoolean());
                }
            } else if (name.equals("landingCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
                } else {
                    objProxy.realmSet$landingCount((int) reader.nextInt());
                }
            } else if (name.equals("simLandingCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'simLandingCount' to null.");
                } else {
                    objProxy.realmSet$simLandingCount((int) reader.nextInt());
                }
            } else if (name.equals("lvoCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lvoCount' to null.");
                } else {
                    objProxy.realmSet$lvoCount((int) reader.nextInt());
                }
            } else if (name.equals("allowance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'allowance' to null.");
                } else {
                    objProxy.realmSet$allowance((double) reader.nextDouble());
                }
            } else if (name.equals("allowanceCurrency")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$allowanceCurrency(null);
                } else {
                    objProxy.realmSet$allowanceCurrency((String) reader.nextString());
                }
            } else if (name.equals("isDutyDay")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDutyDay' to null.");
                } else {
                    objProxy.realmSet$isDutyDay((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys have their values skipped, nested ones included, so extra JSON
                // members are ignored rather than rejected.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so a missing key is reported only once the entire object has
        // been read.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'day'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed DayValues for object. It may be the object itself, an earlier copy from
     * cache, an existing row updated in place when update is true and the key is found, or a new
     * copy.
     */
    public static DayValues copyOrUpdate(Realm realm, DayValues object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A proxy that already belongs to a realm is only examined here. If its c differs from
        // this realm's c, it is rejected. If its path matches this realm's path, it is returned
        // unchanged.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // The context is fetched up front so the update branch can bind a proxy to the matched
        // row.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A hit means this object was already handled earlier in the same operation, so the
        // earlier managed result is reused instead of writing a second time.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DayValues) cachedRealmObject;
        }

        DayValues realmObject = null;
        // canUpdate starts as update and drops to false when the key is not found, which sends
        // control to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(DayValues.class);
            long pkColumnIndex = ((DayValuesColumnInfo) realm.getSchema().c(DayValues.class)).dayIndex;
            // Looks up the row whose day column equals the source object's day.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The same set, new, clear sequence as in createOrUpdateUsingJsonObject, with
                    // acceptDefaultValue false. The result is cached before update writes any
                    // fields.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(DayValues.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_lorvenix_flitebook_realm_models_DayValuesRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update copies the fields into the matched row. copy creates a row and passes the
        // original update flag along.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a managed row keyed by newObject's day and copies the other columns into it. Any
     * object already in cache is returned without a second row being made.
     */
    public static DayValues copy(Realm realm, DayValues newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DayValues) cachedRealmObject;
        }

        // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
        DayValues realmObject = realm.a(DayValues.class, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) newObject).realmGet$day(), false, Collections.<String>emptyList());
        // The copy is registered before any field is written, so later lookups for newObject in
        // the same operation find this result.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) newObject;
        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) realmObject;

        // day is not copied because the row was created with it as the key, and realmSet$day would
        // throw after construction. The remaining thirteen columns are copied in schema order.
        realmObjectCopy.realmSet$hoursSked(realmObjectSource.realmGet$hoursSked());
        realmObjectCopy.realmSet$hoursAct(realmObjectSource.realmGet$hoursAct());
        realmObjectCopy.realmSet$hoursSim(realmObjectSource.realmGet$hoursSim());
        realmObjectCopy.realmSet$hoursDhSked(realmObjectSource.realmGet$hoursDhSked());
        realmObjectCopy.realmSet$hoursDhAct(realmObjectSource.realmGet$hoursDhAct());
        realmObjectCopy.realmSet$legCount(realmObjectSource.realmGet$legCount());
        realmObjectCopy.realmSet$hasContinuedLeg(realmObjectSource.realmGet$hasContinuedLeg());
        realmObjectCopy.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
        realmObjectCopy.realmSet$simLandingCount(realmObjectSource.realmGet$simLandingCount());
        realmObjectCopy.realmSet$lvoCount(realmObjectSource.realmGet$lvoCount());
        realmObjectCopy.realmSet$allowance(realmObjectSource.realmGet$allowance());
        // A null currency on the source becomes a null cell, handled by the setter's null branch.
        realmObjectCopy.realmSet$allowanceCurrency(realmObjectSource.realmGet$allowanceCurrency());
        realmObjectCopy.realmSet$isDutyDay(realmObjectSource.realmGet$isDutyDay());
        return realmObject;
    }

    /**
     * Writes object straight into native table cells and returns its row index. Unlike copy, it
     * does not return a managed object.
     */
    public static long insert(Realm realm, DayValues object, Map<RealmModel,Long> cache) {
        // An object that is already managed in a realm with the same path is not written again.
        // Its existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(DayValues.class);
        // All writes below go through this native pointer and the cached column indexes instead of
        // through a proxy.
        long tableNativePtr = table.getNativePtr();
        DayValuesColumnInfo columnInfo = (DayValuesColumnInfo) realm.getSchema().c(DayValues.class);
        long pkColumnIndex = columnInfo.dayIndex;
        long rowIndex = -1L;
        Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
        }
        // A missing key creates a row with that key. An existing key throws through
        // throwDuplicatePrimaryKeyException, so insert never overwrites a row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the columns are filled, keyed by the source object.
        cache.put(object, rowIndex);
        // The columns are written in schema order with a final false flag.
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursAct(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursSimIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSim(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhAct(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$legCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hasContinuedLegIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hasContinuedLeg(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$landingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$simLandingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$lvoCount(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.allowanceIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowance(), false);
        String realmGet$allowanceCurrency = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowanceCurrency();
        // A null currency is skipped. insert only ever writes into a row it just created, since a
        // duplicate key throws, so the column stays as the row was created.
        if (realmGet$allowanceCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, realmGet$allowanceCurrency, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDutyDayIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$isDutyDay(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, pointer and column info are resolved once, and each object
     * from the iterator goes through the same checks and writes.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(DayValues.class);
        long tableNativePtr = table.getNativePtr();
        DayValuesColumnInfo columnInfo = (DayValuesColumnInfo) realm.getSchema().c(DayValues.class);
        long pkColumnIndex = columnInfo.dayIndex;
        DayValues object = null;
        while (objects.hasNext()) {
            object = (DayValues) objects.next();
            // Objects already present in cache are skipped, so an object listed twice is written
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from a realm with the same path is recorded under its
                    // existing row index and is not written.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
                } else {
                    // As in the single-object insert, an existing key throws, which stops the loop
                    // part-way. Objects earlier in the iterator have already been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSked(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursAct(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursSimIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSim(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhSked(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhAct(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$legCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hasContinuedLegIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hasContinuedLeg(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$landingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$simLandingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$lvoCount(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.allowanceIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowance(), false);
                String realmGet$allowanceCurrency = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowanceCurrency();
                if (realmGet$allowanceCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, realmGet$allowanceCurrency, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDutyDayIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$isDutyDay(), false);
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same day is overwritten instead of raising
     * a duplicate-key error.
     */
    public static long insertOrUpdate(Realm realm, DayValues object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(DayValues.class);
        long tableNativePtr = table.getNativePtr();
        DayValuesColumnInfo columnInfo = (DayValuesColumnInfo) realm.getSchema().c(DayValues.class);
        long pkColumnIndex = columnInfo.dayIndex;
        long rowIndex = -1L;
        Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
        }
        // Only a missing key creates a row. Otherwise the found row is reused and every non-key
        // column is overwritten below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursAct(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursSimIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSim(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhAct(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$legCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hasContinuedLegIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hasContinuedLeg(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$landingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$simLandingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$lvoCount(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.allowanceIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowance(), false);
        String realmGet$allowanceCurrency = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowanceCurrency();
        // Unlike insert, a null currency is written explicitly as null, because the target row may
        // be an existing one whose old value has to be cleared.
        if (realmGet$allowanceCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, realmGet$allowanceCurrency, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDutyDayIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$isDutyDay(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It skips cached objects and managed objects from a realm with
     * the same path, and overwrites the rows of keys that already exist.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(DayValues.class);
        long tableNativePtr = table.getNativePtr();
        DayValuesColumnInfo columnInfo = (DayValuesColumnInfo) realm.getSchema().c(DayValues.class);
        long pkColumnIndex = columnInfo.dayIndex;
        DayValues object = null;
        while (objects.hasNext()) {
            object = (DayValues) objects.next();
            // Deduplicates by cache, exactly as the bulk insert does.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) object).realmGet$day());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSked(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursAct(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursSimIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursSim(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhSkedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhSked(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursDhActIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hoursDhAct(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$legCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hasContinuedLegIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$hasContinuedLeg(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$landingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$simLandingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$lvoCount(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.allowanceIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowance(), false);
                String realmGet$allowanceCurrency = ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$allowanceCurrency();
                // The same explicit null write as in the single-object insertOrUpdate, so reused
                // rows lose any stale currency.
                if (realmGet$allowanceCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, realmGet$allowanceCurrency, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.allowanceCurrencyIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDutyDayIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface)object).realmGet$isDutyDay(), false);
            }
        }
    }

    /**
     * Copies a managed DayValues into a plain unmanaged object. cache maps each source to its copy
     * and the shallowest depth at which it was reached.
     */
    public static DayValues createDetachedCopy(DayValues realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for a null source. With maxDepth 0, a call at currentDepth
        // 1 gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        DayValues unmanagedObject;
        // The first visit creates the copy and records currentDepth as its minimum depth.
        if (cachedObject == null) {
            unmanagedObject = new DayValues();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A later visit at the same or a greater depth reuses the copy as it is. For
                // example, with minDepth 1, a visit at depth 3 returns at once.
                return (DayValues) cachedObject.object;
            }
            unmanagedObject = (DayValues) cachedObject.object;
            // A visit at a shallower depth refills the same instance and lowers minDepth. For
            // example, first reached at 2 and then at 1, the object is refilled and minDepth
            // becomes 1.
            cachedObject.minDepth = currentDepth;
        }
        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) realmObject;
        // day is copied here, unlike in copy and update, because the target is an unmanaged object
        // rather than a row keyed at creation.
        unmanagedCopy.realmSet$day(realmSource.realmGet$day());
        unmanagedCopy.realmSet$hoursSked(realmSource.realmGet$hoursSked());
        unmanagedCopy.realmSet$hoursAct(realmSource.realmGet$hoursAct());
        unmanagedCopy.realmSet$hoursSim(realmSource.realmGet$hoursSim());
        unmanagedCopy.realmSet$hoursDhSked(realmSource.realmGet$hoursDhSked());
        unmanagedCopy.realmSet$hoursDhAct(realmSource.realmGet$hoursDhAct());
        unmanagedCopy.realmSet$legCount(realmSource.realmGet$legCount());
        unmanagedCopy.realmSet$hasContinuedLeg(realmSource.realmGet$hasContinuedLeg());
        unmanagedCopy.realmSet$landingCount(realmSource.realmGet$landingCount());
        unmanagedCopy.realmSet$simLandingCount(realmSource.realmGet$simLandingCount());
        unmanagedCopy.realmSet$lvoCount(realmSource.realmGet$lvoCount());
        unmanagedCopy.realmSet$allowance(realmSource.realmGet$allowance());
        unmanagedCopy.realmSet$allowanceCurrency(realmSource.realmGet$allowanceCurrency());
        unmanagedCopy.realmSet$isDutyDay(realmSource.realmGet$isDutyDay());
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key column of the managed realmObject with newObject's values and
     * returns realmObject. day is left alone because the two objects were matched on it, and
     * changing it would throw.
     */
    static DayValues update(Realm realm, DayValues realmObject, DayValues newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$hoursSked(realmObjectSource.realmGet$hoursSked());
        realmObjectTarget.realmSet$hoursAct(realmObjectSource.realmGet$hoursAct());
        realmObjectTarget.realmSet$hoursSim(realmObjectSource.realmGet$hoursSim());
        realmObjectTarget.realmSet$hoursDhSked(realmObjectSource.realmGet$hoursDhSked());
        realmObjectTarget.realmSet$hoursDhAct(realmObjectSource.realmGet$hoursDhAct());
        realmObjectTarget.realmSet$legCount(realmObjectSource.realmGet$legCount());
        realmObjectTarget.realmSet$hasContinuedLeg(realmObjectSource.realmGet$hasContinuedLeg());
        realmObjectTarget.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
        realmObjectTarget.realmSet$simLandingCount(realmObjectSource.realmGet$simLandingCount());
        realmObjectTarget.realmSet$lvoCount(realmObjectSource.realmGet$lvoCount());
        realmObjectTarget.realmSet$allowance(realmObjectSource.realmGet$allowance());
        realmObjectTarget.realmSet$allowanceCurrency(realmObjectSource.realmGet$allowanceCurrency());
        realmObjectTarget.realmSet$isDutyDay(realmObjectSource.realmGet$isDutyDay());
        return realmObject;
    }

    @Override
    public String toString() {
        // RealmObject.isValid is checked before any column is read, so a proxy whose row is no
        // longer valid prints "Invalid object" instead of failing in a getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as DayValues = proxy[{day:1},{hoursSked:0},...,{isDutyDay:false}],
        // with one brace group per column in schema order and commas between the groups.
        StringBuilder stringBuilder = new StringBuilder("DayValues = proxy[");
        stringBuilder.append("{day:");
        stringBuilder.append(realmGet$day());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursSked:");
        stringBuilder.append(realmGet$hoursSked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursAct:");
        stringBuilder.append(realmGet$hoursAct());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursSim:");
        stringBuilder.append(realmGet$hoursSim());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursDhSked:");
        stringBuilder.append(realmGet$hoursDhSked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursDhAct:");
        stringBuilder.append(realmGet$hoursDhAct());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{legCount:");
        stringBuilder.append(realmGet$legCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasContinuedLeg:");
        stringBuilder.append(realmGet$hasContinuedLeg());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{landingCount:");
        stringBuilder.append(realmGet$landingCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{simLandingCount:");
        stringBuilder.append(realmGet$simLandingCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lvoCount:");
        stringBuilder.append(realmGet$lvoCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{allowance:");
        stringBuilder.append(realmGet$allowance());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{allowanceCurrency:");
        // A null currency prints as the text null.
        stringBuilder.append(realmGet$allowanceCurrency() != null ? realmGet$allowanceCurrency() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDutyDay:");
        stringBuilder.append(realmGet$isDutyDay());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding that the static methods examine to tell whether an object is already
     * managed, and in which realm.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from the same three values equals compares: realm path, table name and row
     * index. So two proxies for one row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The standard 17 and 31 accumulation. With a null path and a null table name, each
        // contributing 0, and row index 5, the result is 31*(31*17)+5 = 16342.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high half into its low half. For an
        // index below 2 to the 32nd, this is the index itself.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Identity is the bound row, not the field values. Two proxies are equal when their realm
     * paths, table names and row indexes match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class has to match, so a plain unmanaged DayValues is never equal to a proxy,
        // even if its field values are the same.
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_DayValuesRealmProxy aDayValues = (com_lorvenix_flitebook_realm_models_DayValuesRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aDayValues.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and a null path never equals a
        // non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aDayValues.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after the path and table name checks have already passed.
        if (proxyState.getRow$realm().getIndex() != aDayValues.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
