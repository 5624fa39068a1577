/*
 * Maps the Weather model onto one row of a Realm table. Each getter and setter of the ten
 * persisted fields reads or writes that row through ProxyState, using column indices that
 * WeatherColumnInfo resolves once from the schema. A proxy is bound to its realm and row by
 * realm$injectObjectContext, which reads the shared object context; callers in this class set that
 * context, construct the proxy, then clear it. Static helpers turn JSON objects, JSON streams or
 * plain Weather instances into managed rows keyed by the nullable string primary key icao, and
 * createDetachedCopy turns a managed row back into a plain Weather. equals and hashCode identify a
 * proxy by realm path, table name and row index, not by field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.Weather;

import io.realm.BaseRealm;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.ProxyState;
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

public class com_lorvenix_flitebook_realm_models_WeatherRealmProxy extends Weather
    implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface {

    /**
     * Holds the column index of every persisted Weather field for one schema. Getters, setters and
     * the static insert paths read these indices instead of looking columns up by name on each
     * access.
     */
    static final class WeatherColumnInfo extends ColumnInfo {
        /**
         * Each index is filled in the constructor below. A field added to the model needs a new
         * index here, a line in the constructor, a line in copy, and a property in
         * createExpectedObjectSchemaInfo.
         */
        long icaoIndex;
        long owmIdIndex;
        long actualIndex;
        long actualTimeIndex;
        long forecastIndex;
        long forecastTimeIndex;
        long metarIndex;
        long metarTimeIndex;
        long tafIndex;
        long tafTimeIndex;

        /**
         * Resolves all ten indices from the "Weather" object schema. That name must match
         * INTERNAL_CLASS_NAME and the builder name in createExpectedObjectSchemaInfo, or the
         * lookup reads a different class's schema.
         */
        WeatherColumnInfo(OsSchemaInfo schemaInfo) {
            // The argument 10 is the number of columns registered below. Keep it in step with the
            // addColumnDetails calls.
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Weather");
            // The same string is passed twice, so the model field name and the stored column name
            // coincide for every column here.
            this.icaoIndex = addColumnDetails("icao", "icao", objectSchemaInfo);
            this.owmIdIndex = addColumnDetails("owmId", "owmId", objectSchemaInfo);
            this.actualIndex = addColumnDetails("actual", "actual", objectSchemaInfo);
            this.actualTimeIndex = addColumnDetails("actualTime", "actualTime", objectSchemaInfo);
            this.forecastIndex = addColumnDetails("forecast", "forecast", objectSchemaInfo);
            this.forecastTimeIndex = addColumnDetails("forecastTime", "forecastTime", objectSchemaInfo);
            this.metarIndex = addColumnDetails("metar", "metar", objectSchemaInfo);
            this.metarTimeIndex = addColumnDetails("metarTime", "metarTime", objectSchemaInfo);
            this.tafIndex = addColumnDetails("taf", "taf", objectSchemaInfo);
            this.tafTimeIndex = addColumnDetails("tafTime", "tafTime", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final WeatherColumnInfo src = (WeatherColumnInfo) rawSrc;
            final WeatherColumnInfo dst = (WeatherColumnInfo) rawDst;
            dst.icaoIndex = src.icaoIndex;
            dst.owmIdIndex = src.owmIdIndex;
            dst.actualIndex = src.actualIndex;
            dst.actualTimeIndex = src.actualTimeIndex;
            dst.forecastIndex = src.forecastIndex;
            dst.forecastTimeIndex = src.forecastTimeIndex;
            dst.metarIndex = src.metarIndex;
            dst.metarTimeIndex = src.metarTimeIndex;
            dst.tafIndex = src.tafIndex;
            dst.tafTimeIndex = src.tafTimeIndex;
        }
    }

    /**
     * Built once, when the class is initialised, and handed out unchanged by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs. Every getter, setter, equals and
     * hashCode dereferences proxyState, so none of them may be used before then.
     */
    private WeatherColumnInfo columnInfo;
    private ProxyState<Weather> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have bound it
     * when this runs. Otherwise the call throws NullPointerException. Marking construction
     * finished switches the setters from the default-value branch to the normal write branch.
     */
    com_lorvenix_flitebook_realm_models_WeatherRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is filled by objectContext.set just before a proxy is constructed, as in
        // createOrUpdateUsingJsonObject and copyOrUpdate. Those callers clear it in a finally
        // block afterwards, so it must be read here, during construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (WeatherColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Weather>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The acceptDefaultValue flag copied here decides whether setter calls made while the
        // proxy is still under construction reach the row or are dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$icao() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.icaoIndex);
    }

    /**
     * The row's primary key is written only when the row is created, through createObjectInternal
     * or createRowWithPrimaryKey. Any later call reaches the exception below, so code that copies
     * fields onto a managed Weather must skip icao, as update and copy do.
     */
    public void realmSet$icao(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs before the throw, so on a realm that fails the check the caller
        // sees that failure rather than the primary key message.
        proxyState.getRealm$realm().checkIfValid();
        // This is the primary key of the schema, and we are in an existing Realm.
        throw new RealmException("Primary key field 'icao' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$owmId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.owmIdIndex);
    }

    public void realmSet$owmId(String value) {
        // This branch runs only between binding and setConstructionFinished. With
        // acceptDefaultValue false, as used by copy and copyOrUpdate, values assigned during
        // construction are dropped. With true, as in createOrUpdateUsingJsonObject, they are
        // written.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The construction path writes through the table with the row's index and a trailing
            // true, unlike the normal path below, which writes through the row and skips the flag.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.owmIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.owmIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction every write is checked first and then applied. A null argument clears
        // the column rather than storing an empty string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.owmIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.owmIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$actual() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.actualIndex);
    }

    /**
     * Same pattern as realmSet$owmId: defaults are dropped or written during construction, and
     * null becomes a column null afterwards.
     */
    public void realmSet$actual(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.actualIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.actualIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.actualIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.actualIndex, value);
        }
    }

    /**
     * The column is required (see createExpectedObjectSchemaInfo), so there is no null case and
     * the read maps directly to a long.
     */
    public long realmGet$actualTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.actualTimeIndex);
    }

    /**
     * Long fields have no null branch, because a primitive long cannot be null. Null in JSON input
     * is rejected before this setter is reached.
     */
    public void realmSet$actualTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.actualTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.actualTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$forecast() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.forecastIndex);
    }

    /**
     * Same flow as the other nullable string setters, targeting the forecast column.
     */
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
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.forecastIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.forecastIndex, value);
        }
    }

    public long realmGet$forecastTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.forecastTimeIndex);
    }

    /**
     * Same flow as realmSet$actualTime, targeting the forecastTime column.
     */
    public void realmSet$forecastTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.forecastTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.forecastTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$metar() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.metarIndex);
    }

    /**
     * Same flow as the other nullable string setters, targeting the metar column.
     */
    public void realmSet$metar(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.metarIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.metarIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.metarIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.metarIndex, value);
        }
    }

    public long realmGet$metarTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.metarTimeIndex);
    }

    /**
     * Same flow as realmSet$actualTime, targeting the metarTime column.
     */
    public void realmSet$metarTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.metarTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.metarTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$taf() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tafIndex);
    }

    /**
     * Same flow as the other nullable string setters, targeting the taf column.
     */
    public void realmSet$taf(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tafIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.tafIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tafIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.tafIndex, value);
        }
    }

    public long realmGet$tafTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.tafTimeIndex);
    }

    /**
     * Same flow as realmSet$actualTime, targeting the tafTime column.
     */
    public void realmSet$tafTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.tafTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.tafTimeIndex, value);
    }

    /**
     * Describes the schema this class expects: ten persisted properties and no computed ones,
     * matching the 10 and 0 given to the builder.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Weather", 10, 0);
        // The three flags are primary key, indexed and required. icao is the indexed primary key
        // but not required, which is why the lookups in this class have a findFirstNull branch for
        // a null key.
        builder.addPersistedProperty("icao", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("owmId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("actual", RealmFieldType.STRING, false, false, false);
        // Only the four long properties are required. This matches the JSON readers, which throw
        // on null for exactly these four fields.
        builder.addPersistedProperty("actualTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("forecast", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("forecastTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("metar", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("metarTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("taf", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("tafTime", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Returns a fresh index table for the given schema each time it is called; nothing is cached
     * here.
     */
    public static WeatherColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WeatherColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Weather";
    }

    /**
     * Holds the internal class name as a constant. It must agree with getSimpleClassName and with
     * the name used in WeatherColumnInfo.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Weather";
    }

    @SuppressWarnings("cast")
    public static Weather createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // excludeFields is always empty, so no field of the new object is excluded.
        final List<String> excludeFields = Collections.<String> emptyList();
        Weather obj = null;
        if (update) {
            Table table = realm.getTable(Weather.class);
            WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
            long pkColumnIndex = columnInfo.icaoIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent. With update true, a JSON
            // object without icao therefore searches for the row whose key is null, and updates
            // that row if one exists instead of reaching the missing-key exception.
            if (json.isNull("icao")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("icao"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The trailing false turns off default values for this proxy, so
                    // construction-time setter calls do not overwrite the existing row. The
                    // finally block clears the context so a later construction cannot pick up this
                    // row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Weather.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // obj is still null when update was false or no row matched. Only then does a missing icao
        // raise the exception below.
        if (obj == null) {
            if (json.has("icao")) {
                if (json.isNull("icao")) {
                    // The third argument true lets defaults assigned while the new proxy is under
                    // construction reach the row (see the acceptDefaultValue check in the
                    // setters). The key is taken from the JSON and never set afterwards.
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy) realm.createObjectInternal(Weather.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy) realm.createObjectInternal(Weather.class, json.getString("icao"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'icao'.");
            }
        }
        final com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) obj;
        // Each block runs only when the key is present. For example, {"icao":"K1","taf":null}
        // clears taf on the row and leaves owmId, metar and all times unchanged.
        if (json.has("owmId")) {
            if (json.isNull("owmId")) {
                objProxy.realmSet$owmId(null);
            } else {
                objProxy.realmSet$owmId((String) json.getString("owmId"));
            }
        }
        if (json.has("actual")) {
            if (json.isNull("actual")) {
                objProxy.realmSet$actual(null);
            } else {
                objProxy.realmSet$actual((String) json.getString("actual"));
            }
        }
        // A JSON null for a required long throws. Fields handled before it in this sequence have
        // already been written to the row.
        if (json.has("actualTime")) {
            if (json.isNull("actualTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'actualTime' to null.");
            } else {
                // JSONObject.getLong also accepts a string that parses as a number, and throws
                // JSONException when the value cannot be converted.
                objProxy.realmSet$actualTime((long) json.getLong("actualTime"));
            }
        }
        if (json.has("forecast")) {
            if (json.isNull("forecast")) {
                objProxy.realmSet$forecast(null);
            } else {
                objProxy.realmSet$forecast((String) json.getString("forecast"));
            }
        }
        if (json.has("forecastTime")) {
            if (json.isNull("forecastTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'forecastTime' to null.");
            } else {
                objProxy.realmSet$forecastTime((long) json.getLong("forecastTime"));
            }
        }
        if (json.has("metar")) {
            if (json.isNull("metar")) {
                objProxy.realmSet$metar(null);
            } else {
                objProxy.realmSet$metar((String) json.getString("metar"));
            }
        }
        if (json.has("metarTime")) {
            if (json.isNull("metarTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'metarTime' to null.");
            } else {
                objProxy.realmSet$metarTime((long) json.getLong("metarTime"));
            }
        }
        if (json.has("taf")) {
            if (json.isNull("taf")) {
                objProxy.realmSet$taf(null);
            } else {
                objProxy.realmSet$taf((String) json.getString("taf"));
            }
        }
        if (json.has("tafTime")) {
            if (json.isNull("tafTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'tafTime' to null.");
            } else {
                objProxy.realmSet$tafTime((long) json.getLong("tafTime"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Weather createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain Weather, not this proxy, so the realmSet$icao calls below use the model's
        // own setter rather than the throwing proxy setter.
        Weather obj = new Weather();
        final com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) obj;
        reader.beginObject();
        // Tracks whether the name appeared at all. An explicit JSON null for icao still counts as
        // present and gives a null key.
        boolean hasIcao = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("icao")) {
                // Null tokens are consumed with skipValue before the field is set to null, keeping
                // the reader positioned at the next name. If a name appears twice, the later value
                // wins.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$icao((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$icao(null);
                }
                hasIcao = true;
            } else if (name.equals("owmId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$owmId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$owmId(null);
                }
            } else if (name.equals("actual")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$actual((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$actual(null);
                }
            } else if (name.equals("actualTime")) {
                // The null token is skipped before throwing, so the reader has consumed the value
                // even though the object is abandoned.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'actualTime' to null.");
                } else {
                    // JsonReader.nextLong also parses a numeric string, and throws
                    // NumberFormatException when the value does not fit a long.
                    objProxy.realmSet$actualTime((long) reader.nextLong());
                }
            } else if (name.equals("forecast")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$forecast((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$forecast(null);
                }
            } else if (name.equals("forecastTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'forecastTime' to null.");
                } else {
                    objProxy.realmSet$forecastTime((long) reader.nextLong());
                }
            } else if (name.equals("metar")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$metar((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$metar(null);
                }
            } else if (name.equals("metarTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'metarTime' to null.");
                } else {
                    objProxy.realmSet$metarTime((long) reader.nextLong());
                }
            } else if (name.equals("taf")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$taf((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$taf(null);
                }
            } else if (name.equals("tafTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'tafTime' to null.");
                } else {
                    objProxy.realmSet$tafTime((long) reader.nextLong());
                }
            } else {
                // Unknown names are skipped together with their whole value, nested objects
                // included. For example, {"icao":"K1","extra":{"a":1}} yields a Weather with only
                // icao set.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read, so a missing key is reported after
        // all other fields have been parsed.
        if (!hasIcao) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'icao'.");
        }
        // The realm receives the unmanaged object only after parsing succeeded, so a parse error
        // leaves no partial row from this method.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Weather for object. It returns object itself if it already belongs to this
     * realm file, the cached result if object was handled earlier in the same operation, an
     * existing row overwritten by update, or a new row made by copy.
     */
    public static Weather copyOrUpdate(Realm realm, Weather object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            if (((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm =
                    ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                // A managed object from a different thread's realm is rejected before anything is
                // read from it.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                // A managed object from the same file is returned without copying. A managed
                // object from another file on the same thread falls through and is copied like an
                // unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts for the whole operation, so
        // the same source passed twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Weather) cachedRealmObject;
        } else {
            Weather realmObject = null;
            if (update) {
                Table table = realm.getTable(Weather.class);
                WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
                long pkColumnIndex = columnInfo.icaoIndex;
                String value = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) object).realmGet$icao();
                long rowIndex = Table.NO_MATCH;
                // A null key is looked up with findFirstNull, because the key column is nullable.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // With no matching row, update is switched off, so the final line creates a new
                // row through copy instead of calling update with a null realmObject.
                if (rowIndex == Table.NO_MATCH) {
                    update = false;
                } else {
                    try {
                        // The proxy is bound with defaults off and put in the cache before update
                        // writes fields. The context is cleared in finally even if construction
                        // throws.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Weather.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_lorvenix_flitebook_realm_models_WeatherRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // Both branches copy every non-key field from object. They differ only in whether the
            // target row already existed.
            return (update) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's icao and copies every other field into it. It is
     * called by copyOrUpdate when no update target exists.
     */
    public static Weather copy(Realm realm, Weather newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Weather) cachedRealmObject;
        } else {
            // rejecting default values
            Weather realmObject = (Weather) realm.createObjectInternal(Weather.class, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) newObject).realmGet$icao(), false, Collections.<String>emptyList());
            // The row was created with defaults rejected, so only the values copied below reach
            // it. It is cached before the copies so later lookups in the same operation find it.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) newObject;
            com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) realmObject;
            // icao is not copied here; it was fixed as the primary key when the row was created,
            // and the proxy setter would throw on it.
            realmObjectCopy.realmSet$owmId(realmObjectSource.realmGet$owmId());
            realmObjectCopy.realmSet$actual(realmObjectSource.realmGet$actual());
            realmObjectCopy.realmSet$actualTime(realmObjectSource.realmGet$actualTime());
            realmObjectCopy.realmSet$forecast(realmObjectSource.realmGet$forecast());
            realmObjectCopy.realmSet$forecastTime(realmObjectSource.realmGet$forecastTime());
            realmObjectCopy.realmSet$metar(realmObjectSource.realmGet$metar());
            realmObjectCopy.realmSet$metarTime(realmObjectSource.realmGet$metarTime());
            realmObjectCopy.realmSet$taf(realmObjectSource.realmGet$taf());
            realmObjectCopy.realmSet$tafTime(realmObjectSource.realmGet$tafTime());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the native table and returns its row index. A key that
     * already exists in the table raises a duplicate-key exception instead of an update.
     */
    public static long insert(Realm realm, Weather object, Map<RealmModel,Long> cache) {
        // An object already managed by the same realm file is not written again; its current row
        // index is returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Weather.class);
        long tableNativePtr = table.getNativePtr();
        WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
        // The key column index is resolved from the column info, and the search uses the native
        // table pointer directly rather than a Table query.
        long pkColumnIndex = columnInfo.icaoIndex;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) object).realmGet$icao();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // The key is searched first so an existing row is detected. When none is found, the row is
        // created with its key in one step, including a null key.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // throwDuplicatePrimaryKeyException throws, so for a found row the code below is never
            // reached.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache records the row index for the object, so the bulk variant and linking callers
        // can reuse it.
        cache.put(object, rowIndex);
        String realmGet$owmId = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$owmId();
        // Null strings are skipped, leaving the column as the new row was created. The trailing
        // false on the native sets, unlike the true used by the construction-time setters, marks
        // these as ordinary writes.
        if (realmGet$owmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.owmIdIndex, rowIndex, realmGet$owmId, false);
        }
        String realmGet$actual = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actual();
        if (realmGet$actual != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actualIndex, rowIndex, realmGet$actual, false);
        }
        // Long fields are always written, since a primitive getter cannot report a missing value.
        Table.nativeSetLong(tableNativePtr, columnInfo.actualTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actualTime(), false);
        String realmGet$forecast = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecast();
        if (realmGet$forecast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.forecastTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecastTime(), false);
        String realmGet$metar = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metar();
        if (realmGet$metar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.metarIndex, rowIndex, realmGet$metar, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.metarTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metarTime(), false);
        String realmGet$taf = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$taf();
        if (realmGet$taf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tafIndex, rowIndex, realmGet$taf, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.tafTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$tafTime(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, pointer and column info are resolved once and reused for
     * every object in the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Weather.class);
        long tableNativePtr = table.getNativePtr();
        WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
        long pkColumnIndex = columnInfo.icaoIndex;
        Weather object = null;
        while (objects.hasNext()) {
            object = (Weather) objects.next();
            // Objects already in the cache are skipped, so the same instance appearing twice in
            // the iterator is written once.
            if(!cache.containsKey(object)) {
                // Objects managed by this realm file only have their existing row index recorded,
                // and no write is made.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) object).realmGet$icao();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Two distinct objects with the same icao in one batch fail: the second finds the
                // row the first just created and the duplicate-key exception is thrown. Rows
                // written before that stay written in the current transaction.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$owmId = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$owmId();
                if (realmGet$owmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.owmIdIndex, rowIndex, realmGet$owmId, false);
                }
                String realmGet$actual = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actual();
                if (realmGet$actual != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actualIndex, rowIndex, realmGet$actual, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.actualTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actualTime(), false);
                String realmGet$forecast = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecast();
                if (realmGet$forecast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.forecastTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecastTime(), false);
                String realmGet$metar = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metar();
                if (realmGet$metar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.metarIndex, rowIndex, realmGet$metar, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.metarTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metarTime(), false);
                String realmGet$taf = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$taf();
                if (realmGet$taf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tafIndex, rowIndex, realmGet$taf, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.tafTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$tafTime(), false);
            }
        }
    }

    /**
     * Like insert, except an existing row with the same icao is reused and overwritten instead of
     * raising a duplicate-key exception.
     */
    public static long insertOrUpdate(Realm realm, Weather object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Weather.class);
        long tableNativePtr = table.getNativePtr();
        WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
        long pkColumnIndex = columnInfo.icaoIndex;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) object).realmGet$icao();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row. A found row falls through and has every non-key column
        // rewritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$owmId = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$owmId();
        if (realmGet$owmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.owmIdIndex, rowIndex, realmGet$owmId, false);
        } else {
            // Null strings are written as explicit nulls, unlike insert. For example, a row
            // holding metar "A" updated from an object with a null metar ends with metar null, not
            // "A".
            Table.nativeSetNull(tableNativePtr, columnInfo.owmIdIndex, rowIndex, false);
        }
        String realmGet$actual = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actual();
        if (realmGet$actual != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actualIndex, rowIndex, realmGet$actual, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actualIndex, rowIndex, false);
        }
        // Long fields are always overwritten with the object's value, including 0.
        Table.nativeSetLong(tableNativePtr, columnInfo.actualTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actualTime(), false);
        String realmGet$forecast = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecast();
        if (realmGet$forecast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.forecastIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.forecastTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecastTime(), false);
        String realmGet$metar = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metar();
        if (realmGet$metar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.metarIndex, rowIndex, realmGet$metar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.metarIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.metarTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metarTime(), false);
        String realmGet$taf = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$taf();
        if (realmGet$taf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tafIndex, rowIndex, realmGet$taf, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tafIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.tafTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$tafTime(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skip and same-file shortcut as the bulk
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Weather.class);
        long tableNativePtr = table.getNativePtr();
        WeatherColumnInfo columnInfo = (WeatherColumnInfo) realm.getSchema().getColumnInfo(Weather.class);
        long pkColumnIndex = columnInfo.icaoIndex;
        Weather object = null;
        while (objects.hasNext()) {
            object = (Weather) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) object).realmGet$icao();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // No duplicate check here: a repeated key in the batch overwrites the same
                    // row, and the later object's values win.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$owmId = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$owmId();
                if (realmGet$owmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.owmIdIndex, rowIndex, realmGet$owmId, false);
                } else {
                    // Explicit nulls clear stale values on reused rows, as in the single-object
                    // variant.
                    Table.nativeSetNull(tableNativePtr, columnInfo.owmIdIndex, rowIndex, false);
                }
                String realmGet$actual = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actual();
                if (realmGet$actual != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.actualIndex, rowIndex, realmGet$actual, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.actualIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.actualTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$actualTime(), false);
                String realmGet$forecast = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecast();
                if (realmGet$forecast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.forecastIndex, rowIndex, realmGet$forecast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.forecastIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.forecastTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$forecastTime(), false);
                String realmGet$metar = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metar();
                if (realmGet$metar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.metarIndex, rowIndex, realmGet$metar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.metarIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.metarTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$metarTime(), false);
                String realmGet$taf = ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$taf();
                if (realmGet$taf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tafIndex, rowIndex, realmGet$taf, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tafIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.tafTimeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface)object).realmGet$tafTime(), false);
            }
        }
    }

    /**
     * Copies a managed Weather into a plain, unmanaged Weather, using the cache to avoid copying
     * the same source twice. Depth only limits the cutoff, since every Weather field is a plain
     * value.
     */
    public static Weather createDetachedCopy(Weather realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past maxDepth, or for a null source, null is returned. For example, with maxDepth 0 a
        // call at currentDepth 1 returns null while depth 0 copies.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Each cache entry holds the copy and the smallest depth at which it was made.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        Weather unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Weather();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is reused as is. Reached at a shallower
            // depth than before, the existing copy is kept, its minDepth lowered, and its fields
            // copied again.
            if (currentDepth >= cachedObject.minDepth) {
                return (Weather)cachedObject.object;
            }
            unmanagedObject = (Weather) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) realmObject;
        // The target is a plain Weather, so setting icao uses the model's own setter, not the
        // throwing proxy setter.
        unmanagedCopy.realmSet$icao(realmSource.realmGet$icao());
        unmanagedCopy.realmSet$owmId(realmSource.realmGet$owmId());
        unmanagedCopy.realmSet$actual(realmSource.realmGet$actual());
        unmanagedCopy.realmSet$actualTime(realmSource.realmGet$actualTime());
        unmanagedCopy.realmSet$forecast(realmSource.realmGet$forecast());
        unmanagedCopy.realmSet$forecastTime(realmSource.realmGet$forecastTime());
        unmanagedCopy.realmSet$metar(realmSource.realmGet$metar());
        unmanagedCopy.realmSet$metarTime(realmSource.realmGet$metarTime());
        unmanagedCopy.realmSet$taf(realmSource.realmGet$taf());
        unmanagedCopy.realmSet$tafTime(realmSource.realmGet$tafTime());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values, including
     * nulls, and returns the same realmObject. icao is left out because the proxy setter throws on
     * any change to it.
     */
    static Weather update(Realm realm, Weather realmObject, Weather newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$owmId(realmObjectSource.realmGet$owmId());
        realmObjectTarget.realmSet$actual(realmObjectSource.realmGet$actual());
        realmObjectTarget.realmSet$actualTime(realmObjectSource.realmGet$actualTime());
        realmObjectTarget.realmSet$forecast(realmObjectSource.realmGet$forecast());
        realmObjectTarget.realmSet$forecastTime(realmObjectSource.realmGet$forecastTime());
        realmObjectTarget.realmSet$metar(realmObjectSource.realmGet$metar());
        realmObjectTarget.realmSet$metarTime(realmObjectSource.realmGet$metarTime());
        realmObjectTarget.realmSet$taf(realmObjectSource.realmGet$taf());
        realmObjectTarget.realmSet$tafTime(realmObjectSource.realmGet$tafTime());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Validity is checked first because each getter below would fail its validity check on an
        // invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example, this yields "Weather = proxy[{icao:K1},{owmId:null},...,{tafTime:0}]". Null
        // strings print as null and longs print as numbers.
        StringBuilder stringBuilder = new StringBuilder("Weather = proxy[");
        stringBuilder.append("{icao:");
        stringBuilder.append(realmGet$icao() != null ? realmGet$icao() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owmId:");
        stringBuilder.append(realmGet$owmId() != null ? realmGet$owmId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actual:");
        stringBuilder.append(realmGet$actual() != null ? realmGet$actual() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actualTime:");
        stringBuilder.append(realmGet$actualTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{forecast:");
        stringBuilder.append(realmGet$forecast() != null ? realmGet$forecast() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{forecastTime:");
        stringBuilder.append(realmGet$forecastTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{metar:");
        stringBuilder.append(realmGet$metar() != null ? realmGet$metar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{metarTime:");
        stringBuilder.append(realmGet$metarTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{taf:");
        stringBuilder.append(realmGet$taf() != null ? realmGet$taf() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tafTime:");
        stringBuilder.append(realmGet$tafTime());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns the same ProxyState that realm$injectObjectContext created. It is null before
        // binding.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses the row's identity (realm path, table name, row index), not field values,
        // so it agrees with equals below.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination. The row index is folded to 32 bits by XOR of its halves; for
        // a row index of 5 the last term is just 5.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same proxy class, so a plain Weather never equals a proxy, even one
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        com_lorvenix_flitebook_realm_models_WeatherRealmProxy aWeather = (com_lorvenix_flitebook_realm_models_WeatherRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aWeather.proxyState.getRealm$realm().getPath();
        // Path and table name are compared null-safely: two nulls match, but null and non-null do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aWeather.proxyState.getRow$realm().getTable().getName();
        //noinspection SimplifiableIfStatement
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies obtained separately for the same row in the same file compare equal through
        // this index check, even though they are different instances.
        return proxyState.getRow$realm().getIndex() == aWeather.proxyState.getRow$realm().getIndex();
    }
}
