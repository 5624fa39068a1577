/*
 * Backs a Statistic model object with a row in a Realm table. Each field getter reads, and each
 * field setter writes, one column of the row held in proxyState, using column indexes resolved
 * once into StatisticColumnInfo. The static methods bring data into the table by several routes:
 * JSON objects and streams, copying or updating from another Statistic through copyOrUpdate, copy
 * and update, and bulk insert or insertOrUpdate that write straight through native table calls.
 * Every route keys rows by the integer year, looks for an existing row with that year first, and
 * then reuses it, creates a new row or rejects the duplicate, depending on the route.
 * createDetachedCopy goes the other way, filling a plain Statistic from a managed one. A proxy
 * takes its realm, row and column info from the shared object context in
 * realm$injectObjectContext, so callers populate that context just before constructing a proxy and
 * clear it afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.Statistic;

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

/**
 * Proxy subclass of Statistic whose field accessors are redirected to a table row instead of Java
 * fields; a plain Statistic and a proxy are different classes, which equals relies on.
 */
@SuppressWarnings("all")
public class com_lorvenix_flitebook_realm_models_StatisticRealmProxy extends Statistic
    implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface {

    /**
     * Holds the column index of each of the 11 Statistic properties, resolved against a live
     * schema so that the accessors and the native insert calls can address columns by index.
     */
    static final class StatisticColumnInfo extends ColumnInfo {
        /**
         * Each index below is filled in the constructor and read by the matching getter, setter
         * and insert call; a wrong index would make that field read or write another property's
         * column.
         */
        long yearIndex;
        long hoursPlannedIndex;
        long hoursActualIndex;
        long landingCountIndex;
        long simHoursPlannedIndex;
        long simLandingCountIndex;
        long dhHoursPlannedIndex;
        long dhHoursActualIndex;
        long lvoCountIndex;
        long legCountIndex;
        long dhLegCountIndex;

        /**
         * Passes 11 to the superclass, the number of indexes assigned below; adding a property
         * means changing this count as well as adding an assignment and a field.
         */
        StatisticColumnInfo(OsSchemaInfo schemaInfo) {
            super(11);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Statistic");
            // Each index is the value returned by a for the property name, given twice, and the
            // "Statistic" object schema looked up above.
            this.yearIndex = a("year", "year", objectSchemaInfo);
            this.hoursPlannedIndex = a("hoursPlanned", "hoursPlanned", objectSchemaInfo);
            this.hoursActualIndex = a("hoursActual", "hoursActual", objectSchemaInfo);
            this.landingCountIndex = a("landingCount", "landingCount", objectSchemaInfo);
            this.simHoursPlannedIndex = a("simHoursPlanned", "simHoursPlanned", objectSchemaInfo);
            this.simLandingCountIndex = a("simLandingCount", "simLandingCount", objectSchemaInfo);
            this.dhHoursPlannedIndex = a("dhHoursPlanned", "dhHoursPlanned", objectSchemaInfo);
            this.dhHoursActualIndex = a("dhHoursActual", "dhHoursActual", objectSchemaInfo);
            this.lvoCountIndex = a("lvoCount", "lvoCount", objectSchemaInfo);
            this.legCountIndex = a("legCount", "legCount", objectSchemaInfo);
            this.dhLegCountIndex = a("dhLegCount", "dhLegCount", objectSchemaInfo);
        }

        /**
         * Copies every index from src to dst; both must be StatisticColumnInfo instances or the
         * casts throw ClassCastException, and a new index field must be added here too or it would
         * be left behind in dst.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final StatisticColumnInfo srcInfo = (StatisticColumnInfo) src;
            final StatisticColumnInfo dstInfo = (StatisticColumnInfo) dst;
            dstInfo.yearIndex = srcInfo.yearIndex;
            dstInfo.hoursPlannedIndex = srcInfo.hoursPlannedIndex;
            dstInfo.hoursActualIndex = srcInfo.hoursActualIndex;
            dstInfo.landingCountIndex = srcInfo.landingCountIndex;
            dstInfo.simHoursPlannedIndex = srcInfo.simHoursPlannedIndex;
            dstInfo.simLandingCountIndex = srcInfo.simLandingCountIndex;
            dstInfo.dhHoursPlannedIndex = srcInfo.dhHoursPlannedIndex;
            dstInfo.dhHoursActualIndex = srcInfo.dhHoursActualIndex;
            dstInfo.lvoCountIndex = srcInfo.lvoCountIndex;
            dstInfo.legCountIndex = srcInfo.legCountIndex;
            dstInfo.dhLegCountIndex = srcInfo.dhLegCountIndex;
        }
    }

    /**
     * Built once when the class is loaded and shared by every caller of
     * getExpectedObjectSchemaInfo; it describes the table layout this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Null until realm$injectObjectContext runs; every getter and setter dereferences it to find
     * its column.
     */
    private StatisticColumnInfo columnInfo;
    /**
     * Also assigned only in realm$injectObjectContext; it carries the realm, row, default-value
     * flag and excluded fields that all accessors, hashCode and equals read.
     */
    private ProxyState<Statistic> proxyState;

    /**
     * proxyState has no initializer and realm$injectObjectContext is the only method here that
     * assigns it, so that method must already have run when this body executes, or
     * setConstructionFinished throws NullPointerException.
     */
    com_lorvenix_flitebook_realm_models_StatisticRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early when state is already present, so a second call cannot swap the row or
        // realm under an existing proxy.
        if (this.proxyState != null) {
            return;
        }

        // Reads the context that a caller populated just before constructing this proxy;
        // createOrUpdateUsingJsonObject and copyOrUpdate set it and clear it in a finally block
        // around the constructor call.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (StatisticColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Statistic>(this);
        // Copies the realm, row, default-value flag and excluded-field list into this proxy's own
        // state, so the proxy keeps them after the shared context is cleared.
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the year column as a long and narrows it with an int cast; the column is declared as
     * INTEGER in the schema, the same type as the long fields.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$year() {
        proxyState.getRealm$realm().b();
        return (int) proxyState.getRow$realm().getLong(columnInfo.yearIndex);
    }

    /**
     * While the proxy is under construction the call returns without writing, so the key given
     * when the row was created stands; any call after construction throws RealmException, so a
     * different year needs a new object.
     */
    @Override
    public void realmSet$year(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field.
            return;
        }

        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'year' cannot be changed after object was created.");
    }

    /**
     * Reads the column from the row on every call; nothing is cached in the proxy, so the value is
     * whatever the row holds at that moment.
     */
    @Override
    public long realmGet$hoursPlanned() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursPlannedIndex);
    }

    /**
     * During construction a value is written only when acceptDefaultValue is set, and then through
     * the table with a trailing true argument; after construction the write goes through the row
     * setter. The other long setters below follow this same pattern for their own columns.
     */
    @Override
    public void realmSet$hoursPlanned(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Writes via the table and the row's index rather than row.setLong, which is the route
            // the finished-object path takes below.
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursPlannedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursPlannedIndex, value);
    }

    /**
     * Same row read as realmGet$hoursPlanned, for the hoursActual column.
     */
    @Override
    public long realmGet$hoursActual() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.hoursActualIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the hoursActual column.
     */
    @Override
    public void realmSet$hoursActual(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.hoursActualIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.hoursActualIndex, value);
    }

    @Override
    public long realmGet$landingCount() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.landingCountIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the landingCount column.
     */
    @Override
    public void realmSet$landingCount(long value) {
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

    @Override
    public long realmGet$simHoursPlanned() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.simHoursPlannedIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the simHoursPlanned column.
     */
    @Override
    public void realmSet$simHoursPlanned(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.simHoursPlannedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.simHoursPlannedIndex, value);
    }

    @Override
    public long realmGet$simLandingCount() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.simLandingCountIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the simLandingCount column.
     */
    @Override
    public void realmSet$simLandingCount(long value) {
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

    @Override
    public long realmGet$dhHoursPlanned() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.dhHoursPlannedIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the dhHoursPlanned column.
     */
    @Override
    public void realmSet$dhHoursPlanned(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dhHoursPlannedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.dhHoursPlannedIndex, value);
    }

    @Override
    public long realmGet$dhHoursActual() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.dhHoursActualIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the dhHoursActual column.
     */
    @Override
    public void realmSet$dhHoursActual(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dhHoursActualIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.dhHoursActualIndex, value);
    }

    @Override
    public long realmGet$lvoCount() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.lvoCountIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the lvoCount column.
     */
    @Override
    public void realmSet$lvoCount(long value) {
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

    @Override
    public long realmGet$legCount() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.legCountIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the legCount column.
     */
    @Override
    public void realmSet$legCount(long value) {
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

    @Override
    public long realmGet$dhLegCount() {
        proxyState.getRealm$realm().b();
        return proxyState.getRow$realm().getLong(columnInfo.dhLegCountIndex);
    }

    /**
     * Same construction rule as realmSet$hoursPlanned, writing the dhLegCount column; it is the
     * last of the ten non-key fields.
     */
    @Override
    public void realmSet$dhLegCount(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dhLegCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.dhLegCountIndex, value);
    }

    /**
     * Describes the expected table: eleven INTEGER properties in the same order as the index
     * fields and the toString output.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The second argument, 11, must match the number of addPersistedProperty calls below; the
        // third is passed as 0.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Statistic", 11, 0);
        // year is the only property with its second and third flags set, and it is the column
        // every lookup in this class searches by key; all eleven properties have the last flag
        // true, matching the JSON paths that refuse null for each field.
        builder.addPersistedProperty("year", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("hoursPlanned", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hoursActual", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("landingCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("simHoursPlanned", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("simLandingCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dhHoursPlanned", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dhHoursActual", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("lvoCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("legCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dhLegCount", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh index set each call, resolved against the given schema.
     */
    public static StatisticColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StatisticColumnInfo(schemaInfo);
    }

    /**
     * The name "Statistic" appears here, in ClassNameHelper, in the schema builder and in the
     * StatisticColumnInfo lookup; all four must agree or the schema lookup would miss the table.
     */
    public static String getSimpleClassName() {
        return "Statistic";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Statistic";
    }

    /**
     * Creates a managed Statistic from a JSONObject, or with update set reuses the row already
     * holding the JSON year. Only keys present in the JSON are written, so with update any absent
     * key leaves the row's current value untouched.
     */
    public static Statistic createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Always empty here, so no field is left out when a new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_lorvenix_flitebook_realm_models_StatisticRealmProxy obj = null;
        // With update, looks for an existing row by year; a missing or null year key skips the
        // lookup, since JSONObject.isNull is true for both.
        if (update) {
            Table table = realm.a(Statistic.class);
            long pkColumnIndex = ((StatisticColumnInfo) realm.getSchema().c(Statistic.class)).yearIndex;
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("year")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("year"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is populated only around the constructor call and cleared in
                // finally, so an exception in between cannot leave a stale row in it for the next
                // proxy.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Statistic.class), false, Collections.<String> emptyList());
                    obj = new com_lorvenix_flitebook_realm_models_StatisticRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row has this year; a JSON object without a year key
        // throws before anything is created.
        if (obj == null) {
            if (!json.has("year")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'year'.");
            }
            // An explicit JSON null year is passed on as null; a numeric year is read with getInt.
            if (json.isNull("year")) {
                obj = (com_lorvenix_flitebook_realm_models_StatisticRealmProxy) realm.a(Statistic.class, null, true, excludeFields);
            } else {
                obj = (com_lorvenix_flitebook_realm_models_StatisticRealmProxy) realm.a(Statistic.class, json.getInt("year"), true, excludeFields);
            }
        }
        // Each remaining field is written only if its key is present, and a key present with a
        // null value throws IllegalArgumentException. Example: update is true, a row with year
        // 2019 exists, and the JSON is {"year":2019,"legCount":5}: that row is reused, legCount
        // becomes 5 and the other nine non-key columns keep their values.
        final com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) obj;
        if (json.has("hoursPlanned")) {
            if (json.isNull("hoursPlanned")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursPlanned' to null.");
            } else {
                objProxy.realmSet$hoursPlanned((long) json.getLong("hoursPlanned"));
            }
        }
        if (json.has("hoursActual")) {
            if (json.isNull("hoursActual")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hoursActual' to null.");
            } else {
                objProxy.realmSet$hoursActual((long) json.getLong("hoursActual"));
            }
        }
        if (json.has("landingCount")) {
            if (json.isNull("landingCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
            } else {
                objProxy.realmSet$landingCount((long) json.getLong("landingCount"));
            }
        }
        if (json.has("simHoursPlanned")) {
            if (json.isNull("simHoursPlanned")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'simHoursPlanned' to null.");
            } else {
                objProxy.realmSet$simHoursPlanned((long) json.getLong("simHoursPlanned"));
            }
        }
        if (json.has("simLandingCount")) {
            if (json.isNull("simLandingCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'simLandingCount' to null.");
            } else {
                objProxy.realmSet$simLandingCount((long) json.getLong("simLandingCount"));
            }
        }
        if (json.has("dhHoursPlanned")) {
            if (json.isNull("dhHoursPlanned")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dhHoursPlanned' to null.");
            } else {
                objProxy.realmSet$dhHoursPlanned((long) json.getLong("dhHoursPlanned"));
            }
        }
        if (json.has("dhHoursActual")) {
            if (json.isNull("dhHoursActual")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dhHoursActual' to null.");
            } else {
                objProxy.realmSet$dhHoursActual((long) json.getLong("dhHoursActual"));
            }
        }
        if (json.has("lvoCount")) {
            if (json.isNull("lvoCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lvoCount' to null.");
            } else {
                objProxy.realmSet$lvoCount((long) json.getLong("lvoCount"));
            }
        }
        if (json.has("legCount")) {
            if (json.isNull("legCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'legCount' to null.");
            } else {
                objProxy.realmSet$legCount((long) json.getLong("legCount"));
            }
        }
        if (json.has("dhLegCount")) {
            if (json.isNull("dhLegCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dhLegCount' to null.");
            } else {
                objProxy.realmSet$dhLegCount((long) json.getLong("dhLegCount"));
            }
        }
        // Returns the managed proxy, whether it was found by year or newly created.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain Statistic and only then copies it into the
     * realm; unlike createOrUpdateUsingJsonObject it never reuses an existing row.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Statistic createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Fields are gathered on a plain object first, so a bad or null field throws before
        // copyToRealm runs at the end and before any row is written by this method.
        Statistic obj = new Statistic();
        final com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) obj;
        // Tracks whether year appeared; the check waits until the object is closed, so the key may
        // come anywhere in the stream.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("year")) {
                // skipValue consumes the null token before the throw, so the reader is left past
                // the offending value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'year' to null.");
                } else {
                    // JsonReader.nextInt throws NumberFormatException when the value cannot be
                    // read as an int, for example a fractional number.
                    objProxy.realmSet$year((int) reader.nextInt());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("hoursPlanned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursPlanned' to null.");
                } else {
                    objProxy.realmSet$hoursPlanned((long) reader.nextLong());
                }
            } else if (name.equals("hoursActual")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hoursActual' to null.");
                } else {
                    objProxy.realmSet$hoursActual((long) reader.nextLong());
                }
            } else if (name.equals("landingCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
                } else {
                    objProxy.realmSet$landingCount((long) reader.nextLong());
                }
            } else if (name.equals("simHoursPlanned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'simHoursPlanned' to null.");
                } else {
                    objProxy.realmSet$simHoursPlanned((long) reader.nextLong());
                }
            } else if (name.equals("simLandingCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'simLandingCount' to null.");
                } else {
                    objProxy.realmSet$simLandingCount((long) reader.nextLong());
                }
            } else if (name.equals("dhHoursPlanned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dhHoursPlanned' to null.");
                } else {
                    objProxy.realmSet$dhHoursPlanned((long) reader.nextLong());
                }
            } else if (name.equals("dhHoursActual")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dhHoursActual' to null.");
                } else {
                    objProxy.realmSet$dhHoursActual((long) reader.nextLong());
                }
            } else if (name.equals("lvoCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lvoCount' to null.");
                } else {
                    objProxy.realmSet$lvoCount((long) reader.nextLong());
                }
            } else if (name.equals("legCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'legCount' to null.");
                } else {
                    objProxy.realmSet$legCount((long) reader.nextLong());
                }
            } else if (name.equals("dhLegCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dhLegCount' to null.");
                } else {
                    objProxy.realmSet$dhLegCount((long) reader.nextLong());
                }
            } else {
                // Keys this model does not know have their value skipped, so extra JSON keys are
                // ignored rather than rejected.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Example: {"legCount":3} is read in full and then rejected here, since year never
        // appeared.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'year'.");
        }
        // copyToRealm returns the managed object; that return value, not obj, is the one bound to
        // the realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Statistic for object: the object itself when it already lives in this
     * realm's file, a cached proxy when this operation already handled it, an existing row
     * overwritten by update, or a new row filled by copy.
     */
    public static Statistic copyOrUpdate(Realm realm, Statistic object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object whose realm has the same path is already in place and comes back
        // unchanged; one whose realm's c value differs from the target's is rejected first with
        // IllegalArgumentException.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                io.realm.BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the proxy made for it during the current operation,
        // so a source reached twice yields the same managed object and is written once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Statistic) cachedRealmObject;
        } else {
            com_lorvenix_flitebook_realm_models_StatisticRealmProxy realmObject = null;
            boolean canUpdate = update;
            // With update, a row holding the same year is reused and overwritten by update; when
            // none exists canUpdate drops to false and copy creates the row. Example: update true
            // and source year 2021 with no such row runs copy; with a 2021 row present, update
            // overwrites its ten non-key columns.
            if (canUpdate) {
                Table table = realm.a(Statistic.class);
                long pkColumnIndex = ((StatisticColumnInfo) realm.getSchema().c(Statistic.class)).yearIndex;
                long rowIndex = table.findFirstLong(pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Same set, construct and clear-in-finally sequence as the JSON path, so
                        // the new proxy picks up this row and the context is emptied afterwards.
                        realmObjectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(Statistic.class), false, Collections.<String> emptyList());
                        realmObject = new com_lorvenix_flitebook_realm_models_StatisticRealmProxy();
                        // Cached before update runs, as copy does with its new object.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        realmObjectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the managed target for newObject's year, records it in the cache and copies the ten
     * non-key fields onto it; a source already in the cache returns its earlier result instead.
     */
    public static Statistic copy(Realm realm, Statistic newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Statistic) cachedRealmObject;
        } else {
            // Obtains the target from realm.a with the source year and a false flag, then caches
            // it before any field is filled.
            Statistic realmObject = realm.a(Statistic.class, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) newObject).realmGet$year(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            // year is not set again below because it was already given when the target was
            // obtained, and setting it on a finished proxy would throw.
            com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) newObject;
            com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$hoursPlanned(realmObjectSource.realmGet$hoursPlanned());
            realmObjectCopy.realmSet$hoursActual(realmObjectSource.realmGet$hoursActual());
            realmObjectCopy.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
            realmObjectCopy.realmSet$simHoursPlanned(realmObjectSource.realmGet$simHoursPlanned());
            realmObjectCopy.realmSet$simLandingCount(realmObjectSource.realmGet$simLandingCount());
            realmObjectCopy.realmSet$dhHoursPlanned(realmObjectSource.realmGet$dhHoursPlanned());
            realmObjectCopy.realmSet$dhHoursActual(realmObjectSource.realmGet$dhHoursActual());
            realmObjectCopy.realmSet$lvoCount(realmObjectSource.realmGet$lvoCount());
            realmObjectCopy.realmSet$legCount(realmObjectSource.realmGet$legCount());
            realmObjectCopy.realmSet$dhLegCount(realmObjectSource.realmGet$dhLegCount());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls without building a proxy, and
     * returns the row index used.
     */
    public static long insert(Realm realm, Statistic object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm at the same path is not written again; its existing
        // row index is returned as is.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(
                realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Statistic.class);
        long tableNativePtr = table.getNativePtr();
        StatisticColumnInfo columnInfo = (StatisticColumnInfo) realm.getSchema().c(Statistic.class);
        long pkColumnIndex = columnInfo.yearIndex;
        // Looks up the year; no match creates a new row with that key, and a match throws a
        // duplicate-key exception, so insert never overwrites. Example: inserting year 2020 when a
        // 2020 row exists throws, where insertOrUpdate would overwrite that row.
        Object value = ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year();
        long rowIndex = Table.NO_MATCH;
        if (value != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
        } else {
            Table.throwDuplicatePrimaryKeyException(value);
        }
        // The row index is recorded in the cache before the columns are written.
        cache.put(object, rowIndex);
        // Each column is written through the native table pointer with a false final flag,
        // bypassing the proxy setters and their construction checks.
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$landingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simHoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simLandingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$lvoCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$legCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhLegCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhLegCount(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer and column indexes are looked up once and
     * reused for every object from the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(Statistic.class);
        long tableNativePtr = table.getNativePtr();
        StatisticColumnInfo columnInfo = (StatisticColumnInfo) realm.getSchema().c(Statistic.class);
        long pkColumnIndex = columnInfo.yearIndex;
        Statistic object = null;
        while (objects.hasNext()) {
            object = (Statistic) objects.next();
            // Objects already in the cache are skipped, so one that repeats in the iterator, or
            // that an earlier call wrote with the same cache, is handled once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(
                        realm.getPath())) {
                    // A managed object from the same realm path is only recorded with its current
                    // row index; none of its columns are written.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object value = ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year();
            long rowIndex = Table.NO_MATCH;
            if (value != null) {
              rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
            }
            // As in the single insert, a year already in the table throws, which ends the loop;
            // objects after it in the iterator are not handled.
            if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
            } else {
                Table.throwDuplicatePrimaryKeyException(value);
            }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursActual(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$landingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simHoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simLandingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursActual(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$lvoCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$legCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhLegCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhLegCount(), false);
            }
        }
    }

    /**
     * Same as the single insert, except that a row already holding this year is reused and its ten
     * non-key columns are overwritten instead of throwing.
     */
    public static long insertOrUpdate(Realm realm, Statistic object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(
                realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(Statistic.class);
        long tableNativePtr = table.getNativePtr();
        StatisticColumnInfo columnInfo = (StatisticColumnInfo) realm.getSchema().c(Statistic.class);
        long pkColumnIndex = columnInfo.yearIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
        }
        // Only a missing year creates a row; there is no duplicate check on this path.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
        }
        // Cached before the column writes, the same order insert uses.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.hoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$landingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simHoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simLandingCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursPlanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$lvoCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$legCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dhLegCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhLegCount(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same cache skip and same-realm shortcut as the batch
     * insert, but an existing year row is overwritten rather than rejected, so the loop does not
     * stop on duplicates.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.a(Statistic.class);
        long tableNativePtr = table.getNativePtr();
        StatisticColumnInfo columnInfo = (StatisticColumnInfo) realm.getSchema().c(Statistic.class);
        long pkColumnIndex = columnInfo.yearIndex;
        Statistic object = null;
        while (objects.hasNext()) {
            object = (Statistic) objects.next();
            // Skips objects already handled through this cache, so a Statistic repeated in the
            // iterator is written only once.
            if (!cache.containsKey(object)) {
                if(object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(
                        realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year();
            if (primaryKeyValue != null) {
              rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
            }
            if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$year());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.hoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$hoursActual(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$landingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simHoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.simLandingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$simLandingCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursPlannedIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursPlanned(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhHoursActualIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhHoursActual(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lvoCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$lvoCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.legCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$legCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dhLegCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) object).realmGet$dhLegCount(), false);
            }
        }
    }

    /**
     * Copies a managed Statistic into a plain one that no longer reads the table, honouring the
     * depth limit and reusing copies through the cache.
     */
    public static Statistic createDetachedCopy(Statistic realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1, calls at depth 0 and 1 return copies and a call at depth 2
        // returns null; a null source also gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Statistic unmanagedObject;
        // First visit: a new plain Statistic is created and cached together with the current depth
        // before its fields are filled.
        if (cachedObject == null) {
            unmanagedObject = new Statistic();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Return the cached copy unless this object is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Statistic)cachedObject.object;
            }
            // The same plain instance is reused, its recorded depth is lowered and its fields are
            // copied again below. Example: cached at depth 2 and now reached at depth 1, minDepth
            // becomes 1 and the instance is refilled.
            unmanagedObject = (Statistic)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) realmObject;
        // year is copied here, unlike in copy and update, because the target is a plain object
        // rather than a finished proxy.
        unmanagedCopy.realmSet$year(realmSource.realmGet$year());
        unmanagedCopy.realmSet$hoursPlanned(realmSource.realmGet$hoursPlanned());
        unmanagedCopy.realmSet$hoursActual(realmSource.realmGet$hoursActual());
        unmanagedCopy.realmSet$landingCount(realmSource.realmGet$landingCount());
        unmanagedCopy.realmSet$simHoursPlanned(realmSource.realmGet$simHoursPlanned());
        unmanagedCopy.realmSet$simLandingCount(realmSource.realmGet$simLandingCount());
        unmanagedCopy.realmSet$dhHoursPlanned(realmSource.realmGet$dhHoursPlanned());
        unmanagedCopy.realmSet$dhHoursActual(realmSource.realmGet$dhHoursActual());
        unmanagedCopy.realmSet$lvoCount(realmSource.realmGet$lvoCount());
        unmanagedCopy.realmSet$legCount(realmSource.realmGet$legCount());
        unmanagedCopy.realmSet$dhLegCount(realmSource.realmGet$dhLegCount());
        return unmanagedObject;
    }

    /**
     * Overwrites the ten non-key columns of realmObject with newObject's values and returns
     * realmObject. year is left alone because the row was found by that key, and realmSet$year on
     * a finished proxy throws.
     */
    static Statistic update(Realm realm, Statistic realmObject, Statistic newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$hoursPlanned(realmObjectSource.realmGet$hoursPlanned());
        realmObjectTarget.realmSet$hoursActual(realmObjectSource.realmGet$hoursActual());
        realmObjectTarget.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
        realmObjectTarget.realmSet$simHoursPlanned(realmObjectSource.realmGet$simHoursPlanned());
        realmObjectTarget.realmSet$simLandingCount(realmObjectSource.realmGet$simLandingCount());
        realmObjectTarget.realmSet$dhHoursPlanned(realmObjectSource.realmGet$dhHoursPlanned());
        realmObjectTarget.realmSet$dhHoursActual(realmObjectSource.realmGet$dhHoursActual());
        realmObjectTarget.realmSet$lvoCount(realmObjectSource.realmGet$lvoCount());
        realmObjectTarget.realmSet$legCount(realmObjectSource.realmGet$legCount());
        realmObjectTarget.realmSet$dhLegCount(realmObjectSource.realmGet$dhLegCount());
        return realmObject;
    }

    /**
     * An invalid object yields the fixed text "Invalid object" without reading the row. Otherwise
     * the result looks like Statistic = proxy[{year:2019},{hoursPlanned:120},...,{dhLegCount:0}],
     * with fields in schema order separated by commas.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Statistic = proxy[");
        stringBuilder.append("{year:");
        stringBuilder.append(realmGet$year());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursPlanned:");
        stringBuilder.append(realmGet$hoursPlanned());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursActual:");
        stringBuilder.append(realmGet$hoursActual());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{landingCount:");
        stringBuilder.append(realmGet$landingCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{simHoursPlanned:");
        stringBuilder.append(realmGet$simHoursPlanned());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{simLandingCount:");
        stringBuilder.append(realmGet$simLandingCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dhHoursPlanned:");
        stringBuilder.append(realmGet$dhHoursPlanned());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dhHoursActual:");
        stringBuilder.append(realmGet$dhHoursActual());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lvoCount:");
        stringBuilder.append(realmGet$lvoCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{legCount:");
        stringBuilder.append(realmGet$legCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dhLegCount:");
        stringBuilder.append(realmGet$dhLegCount());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's state to the static helpers, which read its realm and row to detect
     * objects already in the target realm.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the realm path, table name and row index, the three things equals compares, so
     * equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. Example: for row 5, 5 ^ 0 is 5, and the result
        // is 31 * (31 * (31 * 17 + hash(path)) + hash(table)) + 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in a realm with the
     * same path, even if they are different instances; field values are not compared. Any object
     * of another class, including a plain Statistic, is never equal to a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_StatisticRealmProxy aStatistic = (com_lorvenix_flitebook_realm_models_StatisticRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aStatistic.proxyState.getRealm$realm().getPath();
        // A null path on both sides counts as a match; a null on one side only does not. The table
        // name check below follows the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aStatistic.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, once path and table are known to agree.
        if (proxyState.getRow$realm().getIndex() != aStatistic.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
