/*
 * Maps the Event model onto a Realm table row. The proxy subclass reads and writes each field
 * through a Row, using column indices held in EventColumnInfo. Static helpers move Event data into
 * and out of the database. A managed instance takes its Realm, row, default-value flag and
 * excluded field names from the thread's object context in realm$injectObjectContext, so that
 * context must be filled before a proxy is constructed and cleared afterward. Setters act
 * differently while construction is unfinished, which decides whether model defaults reach the
 * row. The static entry points parse JSON, copy or update unmanaged graphs, insert rows natively
 * and build detached copies, recursing into the linked model proxies through caches shared across
 * one operation.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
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
 * A managed Event whose realmGet$/realmSet$ pairs read and write the stored row instead of Java
 * fields, so reads always reflect the row's current contents once the proxy is bound.
 */
public class com_lorvenix_flitebook_realm_models_EventRealmProxy extends com.lorvenix.flitebook.realm.models.Event
    implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_EventRealmProxyInterface {

    /**
     * Holds the table column index of each Event property, resolved by name from the live schema.
     * The accessors look positions up through these fields rather than through fixed numbers.
     */
    static final class EventColumnInfo extends ColumnInfo {
        /**
         * Column of the string primary key. The lookups in createOrUpdateUsingJsonObject,
         * copyOrUpdate, insert and insertOrUpdate all search this column.
         */
        long idColumn;
        long fid_oldColumn;
        long typeColumn;
        long airlineCodeColumn;
        long titleColumn;
        long startTimeSkedColumn;
        long endTimeSkedColumn;
        long durationSkedColumn;
        long startTimeActualColumn;
        long endTimeActualColumn;
        long durationActualColumn;
        long locationIcaoColumn;
        long destinationIcaoColumn;
        long briefingTimeColumn;
        long briefingRoomColumn;
        long pickupTimeColumn;
        /**
         * The seven columns from here through noteColumn hold links: five single-object links and
         * the two list columns crewMembersColumn and eventLinksColumn. Accessors read them with
         * getLink or getModelList instead of scalar getters.
         */
        long eventModificationsColumn;
        long eventRotationDetailsColumn;
        long eventFlightDetailsColumn;
        long eventSimDetailsColumn;
        long crewMembersColumn;
        long eventLinksColumn;
        long noteColumn;
        /**
         * The last seven columns are required booleans, read with getBoolean and written with
         * setBoolean.
         */
        long isNightstopColumn;
        long isFirstAfterLayoverColumn;
        long isFirstOfDayColumn;
        long isFirstOfDayWithoutXColumn;
        long isPrivateColumn;
        long isImportedColumn;
        long isManualEntryColumn;

        /**
         * Resolves all 30 column indices from the schema passed in, which must contain an object
         * schema named "Event". Each addColumnDetails call maps a Java field name to its stored
         * column name; here the two names are identical.
         */
        EventColumnInfo(OsSchemaInfo schemaInfo) {
            // 30 matches the number of addColumnDetails calls below and the persisted property
            // count given to the builder in createExpectedObjectSchemaInfo. A new field has to be
            // reflected in all three places.
            super(30);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Event");
            // addColumnDetails records the name pair in the base ColumnInfo and returns the index.
            // The field caches that index so accessors need no name lookup.
            this.idColumn = addColumnDetails("id", "id", objectSchemaInfo);
            this.fid_oldColumn = addColumnDetails("fid_old", "fid_old", objectSchemaInfo);
            this.typeColumn = addColumnDetails("type", "type", objectSchemaInfo);
            this.airlineCodeColumn = addColumnDetails("airlineCode", "airlineCode", objectSchemaInfo);
            this.titleColumn = addColumnDetails("title", "title", objectSchemaInfo);
            this.startTimeSkedColumn = addColumnDetails("startTimeSked", "startTimeSked", objectSchemaInfo);
            this.endTimeSkedColumn = addColumnDetails("endTimeSked", "endTimeSked", objectSchemaInfo);
            this.durationSkedColumn = addColumnDetails("durationSked", "durationSked", objectSchemaInfo);
            this.startTimeActualColumn = addColumnDetails("startTimeActual", "startTimeActual", objectSchemaInfo);
            this.endTimeActualColumn = addColumnDetails("endTimeActual", "endTimeActual", objectSchemaInfo);
            this.durationActualColumn = addColumnDetails("durationActual", "durationActual", objectSchemaInfo);
            this.locationIcaoColumn = addColumnDetails("locationIcao", "locationIcao", objectSchemaInfo);
            this.destinationIcaoColumn = addColumnDetails("destinationIcao", "destinationIcao", objectSchemaInfo);
            this.briefingTimeColumn = addColumnDetails("briefingTime", "briefingTime", objectSchemaInfo);
            this.briefingRoomColumn = addColumnDetails("briefingRoom", "briefingRoom", objectSchemaInfo);
            this.pickupTimeColumn = addColumnDetails("pickupTime", "pickupTime", objectSchemaInfo);
            this.eventModificationsColumn = addColumnDetails("eventModifications", "eventModifications", objectSchemaInfo);
            this.eventRotationDetailsColumn = addColumnDetails("eventRotationDetails", "eventRotationDetails", objectSchemaInfo);
            this.eventFlightDetailsColumn = addColumnDetails("eventFlightDetails", "eventFlightDetails", objectSchemaInfo);
            this.eventSimDetailsColumn = addColumnDetails("eventSimDetails", "eventSimDetails", objectSchemaInfo);
            this.crewMembersColumn = addColumnDetails("crewMembers", "crewMembers", objectSchemaInfo);
            this.eventLinksColumn = addColumnDetails("eventLinks", "eventLinks", objectSchemaInfo);
            this.noteColumn = addColumnDetails("note", "note", objectSchemaInfo);
            this.isNightstopColumn = addColumnDetails("isNightstop", "isNightstop", objectSchemaInfo);
            this.isFirstAfterLayoverColumn = addColumnDetails("isFirstAfterLayover", "isFirstAfterLayover", objectSchemaInfo);
            this.isFirstOfDayColumn = addColumnDetails("isFirstOfDay", "isFirstOfDay", objectSchemaInfo);
            this.isFirstOfDayWithoutXColumn = addColumnDetails("isFirstOfDayWithoutX", "isFirstOfDayWithoutX", objectSchemaInfo);
            this.isPrivateColumn = addColumnDetails("isPrivate", "isPrivate", objectSchemaInfo);
            this.isImportedColumn = addColumnDetails("isImported", "isImported", objectSchemaInfo);
            this.isManualEntryColumn = addColumnDetails("isManualEntry", "isManualEntry", objectSchemaInfo);
        }

        /**
         * Overwrites each of the 30 indices in dst with the value from src, so dst afterward
         * resolves the same columns as src. The casts throw ClassCastException if either argument
         * is a different ColumnInfo subclass.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final EventColumnInfo src = (EventColumnInfo) rawSrc;
            final EventColumnInfo dst = (EventColumnInfo) rawDst;
            dst.idColumn = src.idColumn;
            dst.fid_oldColumn = src.fid_oldColumn;
            dst.typeColumn = src.typeColumn;
            dst.airlineCodeColumn = src.airlineCodeColumn;
            dst.titleColumn = src.titleColumn;
            dst.startTimeSkedColumn = src.startTimeSkedColumn;
            dst.endTimeSkedColumn = src.endTimeSkedColumn;
            dst.durationSkedColumn = src.durationSkedColumn;
            dst.startTimeActualColumn = src.startTimeActualColumn;
            dst.endTimeActualColumn = src.endTimeActualColumn;
            dst.durationActualColumn = src.durationActualColumn;
            dst.locationIcaoColumn = src.locationIcaoColumn;
            dst.destinationIcaoColumn = src.destinationIcaoColumn;
            dst.briefingTimeColumn = src.briefingTimeColumn;
            dst.briefingRoomColumn = src.briefingRoomColumn;
            dst.pickupTimeColumn = src.pickupTimeColumn;
            dst.eventModificationsColumn = src.eventModificationsColumn;
            dst.eventRotationDetailsColumn = src.eventRotationDetailsColumn;
            dst.eventFlightDetailsColumn = src.eventFlightDetailsColumn;
            dst.eventSimDetailsColumn = src.eventSimDetailsColumn;
            dst.crewMembersColumn = src.crewMembersColumn;
            dst.eventLinksColumn = src.eventLinksColumn;
            dst.noteColumn = src.noteColumn;
            dst.isNightstopColumn = src.isNightstopColumn;
            dst.isFirstAfterLayoverColumn = src.isFirstAfterLayoverColumn;
            dst.isFirstOfDayColumn = src.isFirstOfDayColumn;
            dst.isFirstOfDayWithoutXColumn = src.isFirstOfDayWithoutXColumn;
            dst.isPrivateColumn = src.isPrivateColumn;
            dst.isImportedColumn = src.isImportedColumn;
            dst.isManualEntryColumn = src.isManualEntryColumn;
        }
    }

    /**
     * Built once at class initialisation and handed out by getExpectedObjectSchemaInfo. It
     * describes the table layout this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for this row's table, taken from the object context in
     * realm$injectObjectContext. Every accessor reads it, so it must be set first.
     */
    private EventColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. It then holds the Realm, the row, the
     * construction flag, the default-value flag and the excluded field names. Its non-null state
     * is also the marker that injection has already happened.
     */
    private ProxyState<com.lorvenix.flitebook.realm.models.Event> proxyState;
    /**
     * Wrapper around the crewMembers list column, built on first access. Keeping it lets repeated
     * realmGet$crewMembers calls return the same RealmList instance.
     */
    private RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersRealmList;
    /**
     * Plays the same caching role as crewMembersRealmList, for the eventLinks list column.
     */
    private RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksRealmList;

    /**
     * Package-private. Proxies are instantiated only after the object context has been filled, as
     * in createOrUpdateUsingJsonObject and copyOrUpdate.
     */
    com_lorvenix_flitebook_realm_models_EventRealmProxy() {
        // proxyState must already be non-null here, so realm$injectObjectContext has to run before
        // this body. Ending construction switches the setters from their construction branch to
        // direct row writes; any setter call made before this line takes the construction branch.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded fields from the thread's
     * object context into a fresh ProxyState. Callers set that context just before instantiating
     * the proxy and clear it in a finally block, as createOrUpdateUsingJsonObject and copyOrUpdate
     * do.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call returns early, so an already bound proxy is not rebound to whatever the
        // context holds at that moment.
        if (this.proxyState != null) {
            return;
        }

        // The context is read at call time, so it must already describe the row this proxy stands
        // for.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with this table's ColumnInfo. The static helpers
        // here pass getColumnInfo for the Event class.
        this.columnInfo = (EventColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.lorvenix.flitebook.realm.models.Event>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // When this is false, setters called during construction drop their values, so model field
        // initialisers do not reach the row. copy and the existing-row lookups pass false.
        // createOrUpdateUsingJsonObject passes true when it creates a new object.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names of link and list fields whose construction-time values are skipped. Only the
        // object and list setters consult it; the scalar setters do not.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row. The cast has no effect, since getString already
     * returns a String.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$id() {
        // checkIfValid raises an exception when the Realm is closed or is used from another
        // thread, so the getters and the post-construction writes call it before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idColumn);
    }

    /**
     * The key is fixed when the row is created, by createObjectInternal or
     * createRowWithPrimaryKey. After construction this setter accepts no value, which is why
     * neither copy nor update calls it.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed once set.
        proxyState.getRealm$realm().checkIfValid();
        // Throws even when value equals the stored key, so a same-value write must not be routed
        // through here either.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * The column is a 64-bit INTEGER exposed as int. The cast keeps the low 32 bits, so a stored
     * 4294967297 would read back as 1; values written through realmSet$fid_old come from an int
     * and fit.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$fid_old() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fid_oldColumn);
    }

    /**
     * Has three paths. During construction with defaults rejected, the value is dropped. During
     * construction with defaults accepted, it is written through the Table, and the trailing true
     * marks it as a default-value write. After construction, it goes to the Row after a validity
     * check.
     */
    @Override
    public void realmSet$fid_old(int value) {
        if (proxyState.isUnderConstruction()) {
            // This early return is how createObjectInternal with acceptDefaultValue false keeps
            // model initialisers from overwriting the new row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes by table and row index rather than through Row.setLong, which is what allows
            // the default flag to be passed.
            row.getTable().setLong(columnInfo.fid_oldColumn, row.getIndex(), value, true);
            return;
        }

        // This is the normal path for a finished object. Realm rejects the write unless a write
        // transaction is open.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fid_oldColumn, value);
    }

    /**
     * type is an indexed required INTEGER (see createExpectedObjectSchemaInfo). The int cast
     * narrows the value in the same way as for fid_old.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeColumn);
    }

    /**
     * Uses the same three-way branching as realmSet$fid_old, targeting typeColumn.
     */
    @Override
    public void realmSet$type(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeColumn, value);
    }

    /**
     * airlineCode is a nullable STRING column, so the getter can return null and callers must
     * handle that.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$airlineCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.airlineCodeColumn);
    }

    /**
     * In both branches a null value is stored with setNull rather than setString. The construction
     * branch also passes the default flag.
     */
    @Override
    public void realmSet$airlineCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null needs its own call because setString is not handed null here. For example, a
            // model initialiser assigning null during construction ends in Table.setNull with the
            // default flag true.
            if (value == null) {
                row.getTable().setNull(columnInfo.airlineCodeColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.airlineCodeColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // The same null split applies through the Row API once construction is over.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.airlineCodeColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.airlineCodeColumn, value);
        }
    }

    /**
     * title is an indexed, nullable string. The getter returns the stored text or null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleColumn);
    }

    /**
     * Mirrors realmSet$airlineCode against titleColumn. For example, realmSet$title(null) on a
     * finished object ends in Row.setNull(titleColumn).
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.titleColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.titleColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.titleColumn, value);
        }
    }

    /**
     * startTimeSked is a required, indexed INTEGER. The getter returns the full 64-bit value, so
     * unlike fid_old no narrowing occurs.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$startTimeSked() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.startTimeSkedColumn);
    }

    /**
     * This is the long setter pattern. With defaults accepted, a model initialiser writing 0
     * during construction lands in the row as a default write. With defaults rejected, the row is
     * left untouched.
     */
    @Override
    public void realmSet$startTimeSked(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.startTimeSkedColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.startTimeSkedColumn, value);
    }

    /**
     * A required long column without an index. It cannot hold null.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$endTimeSked() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.endTimeSkedColumn);
    }

    /**
     * Same branching as realmSet$startTimeSked, against endTimeSkedColumn.
     */
    @Override
    public void realmSet$endTimeSked(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.endTimeSkedColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.endTimeSkedColumn, value);
    }

    /**
     * durationSked has its own column. Nothing here derives it from the scheduled start and end
     * columns.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$durationSked() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.durationSkedColumn);
    }

    /**
     * Stores the value as given, with no check against the time columns. For example, writing 90
     * while startTimeSked is 0 and endTimeSked is 60 is accepted unchanged.
     */
    @Override
    public void realmSet$durationSked(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.durationSkedColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.durationSkedColumn, value);
    }

    /**
     * A required long, returned without conversion.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$startTimeActual() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.startTimeActualColumn);
    }

    /**
     * Same construction-aware pattern as the other long setters, for startTimeActualColumn.
     */
    @Override
    public void realmSet$startTimeActual(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.startTimeActualColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.startTimeActualColumn, value);
    }

    /**
     * A required long column, not indexed.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$endTimeActual() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.endTimeActualColumn);
    }

    /**
     * Same branching as realmSet$endTimeSked, for endTimeActualColumn.
     */
    @Override
    public void realmSet$endTimeActual(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.endTimeActualColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.endTimeActualColumn, value);
    }

    /**
     * A separately stored long. Like durationSked, it is not recomputed from the actual times.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$durationActual() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.durationActualColumn);
    }

    /**
     * Writes the value as given; no consistency check against startTimeActual or endTimeActual
     * happens here.
     */
    @Override
    public void realmSet$durationActual(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.durationActualColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.durationActualColumn, value);
    }

    /**
     * A nullable string. It returns null when nothing is stored.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$locationIcao() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.locationIcaoColumn);
    }

    /**
     * Null-aware setter like realmSet$airlineCode, for locationIcaoColumn.
     */
    @Override
    public void realmSet$locationIcao(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationIcaoColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locationIcaoColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.locationIcaoColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.locationIcaoColumn, value);
        }
    }

    /**
     * A nullable string column without an index.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$destinationIcao() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destinationIcaoColumn);
    }

    /**
     * Same null split as realmSet$locationIcao, against destinationIcaoColumn.
     */
    @Override
    public void realmSet$destinationIcao(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destinationIcaoColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.destinationIcaoColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destinationIcaoColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.destinationIcaoColumn, value);
        }
    }

    /**
     * A required long column read without conversion.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$briefingTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.briefingTimeColumn);
    }

    /**
     * Long setter with the usual construction branching, for briefingTimeColumn.
     */
    @Override
    public void realmSet$briefingTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.briefingTimeColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.briefingTimeColumn, value);
    }

    /**
     * A nullable string. Null means that no value was stored.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$briefingRoom() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.briefingRoomColumn);
    }

    /**
     * Null-aware string setter for briefingRoomColumn, following the realmSet$airlineCode pattern.
     */
    @Override
    public void realmSet$briefingRoom(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.briefingRoomColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.briefingRoomColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.briefingRoomColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.briefingRoomColumn, value);
        }
    }

    /**
     * A required long column, not indexed.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$pickupTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.pickupTimeColumn);
    }

    /**
     * The last scalar setter before the link fields. Its branching matches the other long setters.
     */
    @Override
    public void realmSet$pickupTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.pickupTimeColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.pickupTimeColumn, value);
    }

    /**
     * Resolves a single-object link. An empty link yields null. Otherwise realm.get builds an
     * object for the target row of the EventModifications table, with defaults rejected and no
     * excluded fields.
     */
    @Override
    public com.lorvenix.flitebook.realm.models.EventModifications realmGet$eventModifications() {
        proxyState.getRealm$realm().checkIfValid();
        // getLink is read only after isNullLink confirms that a target row exists.
        if (proxyState.getRow$realm().isNullLink(columnInfo.eventModificationsColumn)) {
            return null;
        }
        // Unlike the list getters, nothing is cached here, so each call asks the Realm for the
        // linked object afresh.
        return proxyState.getRealm$realm().get(com.lorvenix.flitebook.realm.models.EventModifications.class, proxyState.getRow$realm().getLink(columnInfo.eventModificationsColumn), false, Collections.<String>emptyList());
    }

    /**
     * During construction the value may be an unmanaged object, which is first copied into this
     * Realm. After construction the value must already be managed, and null clears the link.
     */
    @Override
    public void realmSet$eventModifications(com.lorvenix.flitebook.realm.models.EventModifications value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Skipped when the field is listed in excludeFields. createOrUpdateUsingJsonObject
            // lists it when the JSON will supply the value, so no default linked object is created
            // only to be replaced.
            if (proxyState.getExcludeFields$realm().contains("eventModifications")) {
                return;
            }
            // An unmanaged default is persisted with copyToRealm, which creates a new
            // EventModifications row. The cast assumes this proxy belongs to a Realm, not to
            // another BaseRealm subclass.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // nullifyLink clears the link. Unlike the scalar null path, this call passes no
                // default flag.
                row.nullifyLink(columnInfo.eventModificationsColumn);
            } else {
                // checkValidObject vets the value before its row index is taken as the link
                // target.
                proxyState.checkValidObject(value);

                // The link stores the target's row index. For example, a target at row 12 makes
                // this column point at row 12 of the EventModifications table.
                row.getTable().setLink(columnInfo.eventModificationsColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // No copyToRealm happens on this path, so an unmanaged value reaches checkValidObject as
        // it is.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eventModificationsColumn);
            return;
        }
        proxyState.checkValidObject(value);
        // Links by the target's row index through the Row API.
        proxyState.getRow$realm().setLink(columnInfo.eventModificationsColumn, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Same lookup as realmGet$eventModifications, for the EventRotationDetails link. It returns
     * null when the link is empty.
     */
    @Override
    public com.lorvenix.flitebook.realm.models.EventRotationDetails realmGet$eventRotationDetails() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.eventRotationDetailsColumn)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.lorvenix.flitebook.realm.models.EventRotationDetails.class, proxyState.getRow$realm().getLink(columnInfo.eventRotationDetailsColumn), false, Collections.<String>emptyList());
    }

    /**
     * Same construction-aware link logic as realmSet$eventModifications, checking
     * "eventRotationDetails" in excludeFields.
     */
    @Override
    public void realmSet$eventRotationDetails(com.lorvenix.flitebook.realm.models.EventRotationDetails value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("eventRotationDetails")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.eventRotationDetailsColumn);
            } else {
                proxyState.checkValidObject(value);

                row.getTable().setLink(columnInfo.eventRotationDetailsColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eventRotationDetailsColumn);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.eventRotationDetailsColumn, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Resolves the EventFlightDetails link. An empty link gives null; otherwise a fresh object is
     * fetched for the target row.
     */
    @Override
    public com.lorvenix.flitebook.realm.models.EventFlightDetails realmGet$eventFlightDetails() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.eventFlightDetailsColumn)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.lorvenix.flitebook.realm.models.EventFlightDetails.class, proxyState.getRow$realm().getLink(columnInfo.eventFlightDetailsColumn), false, Collections.<String>emptyList());
    }

    /**
     * Construction-aware link setter for eventFlightDetailsColumn. It persists unmanaged defaults
     * and honours the excluded field list.
     */
    @Override
    public void realmSet$eventFlightDetails(com.lorvenix.flitebook.realm.models.EventFlightDetails value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("eventFlightDetails")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.eventFlightDetailsColumn);
            } else {
                proxyState.checkValidObject(value);

                row.getTable().setLink(columnInfo.eventFlightDetailsColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eventFlightDetailsColumn);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.eventFlightDetailsColumn, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Resolves the EventSimDetails link in the same way as the other single-object getters.
     */
    @Override
    public com.lorvenix.flitebook.realm.models.EventSimDetails realmGet$eventSimDetails() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.eventSimDetailsColumn)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.lorvenix.flitebook.realm.models.EventSimDetails.class, proxyState.getRow$realm().getLink(columnInfo.eventSimDetailsColumn), false, Collections.<String>emptyList());
    }

    /**
     * Link setter for eventSimDetailsColumn, with the same copy-on-construction and
     * null-clears-link rules.
     */
    @Override
    public void realmSet$eventSimDetails(com.lorvenix.flitebook.realm.models.EventSimDetails value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("eventSimDetails")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.eventSimDetailsColumn);
            } else {
                proxyState.checkValidObject(value);

                row.getTable().setLink(columnInfo.eventSimDetailsColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eventSimDetailsColumn);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.eventSimDetailsColumn, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Returns a managed RealmList over the crewMembers column. It is created on first call and
     * cached in crewMembersRealmList. Because the list is backed by the row, later reads still see
     * its current contents.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<com.lorvenix.flitebook.realm.models.CrewMember> realmGet$crewMembers() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (crewMembersRealmList != null) {
            return crewMembersRealmList;
        } else {
            // getModelList gives the native list bound to this row and column. The RealmList wraps
            // it together with the element class and the Realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.crewMembersColumn);
            crewMembersRealmList = new RealmList<com.lorvenix.flitebook.realm.models.CrewMember>(com.lorvenix.flitebook.realm.models.CrewMember.class, osList, proxyState.getRealm$realm());
            return crewMembersRealmList;
        }
    }

    /**
     * Replaces the list contents. During construction, an unmanaged list is first rebuilt with
     * managed elements. Unlike the single-link setters, this branch does not return, so the
     * rebuilt list then goes through the same write code as a normal call.
     */
    @Override
    public void realmSet$crewMembers(RealmList<com.lorvenix.flitebook.realm.models.CrewMember> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("crewMembers")) {
                return;
            }
            // A managed list is written as it is. Only an unmanaged list needs its elements
            // persisted.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.lorvenix.flitebook.realm.models.CrewMember> original = value;
                value = new RealmList<com.lorvenix.flitebook.realm.models.CrewMember>();
                for (com.lorvenix.flitebook.realm.models.CrewMember item : original) {
                    // Null items and items that are already managed are kept; others are copied
                    // into the Realm. For example, the list [managedA, null, plainB] is rebuilt as
                    // [managedA, null, copy of plainB].
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both after construction and when falling through from the construction branch
        // above.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.crewMembersColumn);
        // Equal sizes let positions be overwritten in place with setRow. For example, 3 stored and
        // 3 new entries become three setRow calls, while 3 stored and 2 new entries take the else
        // branch.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.CrewMember linkedObject = value.get(i);
                // The list stores each element's row index, so the element must pass
                // checkValidObject first.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Clears the native list first. A null value then leaves the list empty instead of
            // raising an error.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.CrewMember linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Appends in source order, so element i of value ends at index i.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Wraps the eventLinks list column on first call and caches the wrapper, as
     * realmGet$crewMembers does.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<com.lorvenix.flitebook.realm.models.EventLink> realmGet$eventLinks() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (eventLinksRealmList != null) {
            return eventLinksRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.eventLinksColumn);
            eventLinksRealmList = new RealmList<com.lorvenix.flitebook.realm.models.EventLink>(com.lorvenix.flitebook.realm.models.EventLink.class, osList, proxyState.getRealm$realm());
            return eventLinksRealmList;
        }
    }

    /**
     * Same replacement logic as realmSet$crewMembers, for EventLink elements and the eventLinks
     * column, including the fall-through from the construction branch.
     */
    @Override
    public void realmSet$eventLinks(RealmList<com.lorvenix.flitebook.realm.models.EventLink> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("eventLinks")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.lorvenix.flitebook.realm.models.EventLink> original = value;
                value = new RealmList<com.lorvenix.flitebook.realm.models.EventLink>();
                for (com.lorvenix.flitebook.realm.models.EventLink item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.eventLinksColumn);
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.EventLink linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.EventLink linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Resolves the note link like the other single-object getters. It returns null when no Note is
     * linked.
     */
    @Override
    public com.lorvenix.flitebook.realm.models.Note realmGet$note() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.noteColumn)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.lorvenix.flitebook.realm.models.Note.class, proxyState.getRow$realm().getLink(columnInfo.noteColumn), false, Collections.<String>emptyList());
    }

    /**
     * Construction-aware link setter for the note column. It honours "note" in excludeFields and
     * persists an unmanaged default.
     */
    @Override
    public void realmSet$note(com.lorvenix.flitebook.realm.models.Note value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("note")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.noteColumn);
            } else {
                proxyState.checkValidObject(value);

                row.getTable().setLink(columnInfo.noteColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.noteColumn);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.noteColumn, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * A required boolean column, so it cannot hold null.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isNightstop() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isNightstopColumn);
    }

    /**
     * Boolean setter with the same construction branching as the numeric setters, using
     * setBoolean.
     */
    @Override
    public void realmSet$isNightstop(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isNightstopColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isNightstopColumn, value);
    }

    /**
     * A required boolean read straight from its column.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isFirstAfterLayover() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFirstAfterLayoverColumn);
    }

    /**
     * Same boolean setter pattern, for isFirstAfterLayoverColumn.
     */
    @Override
    public void realmSet$isFirstAfterLayover(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFirstAfterLayoverColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFirstAfterLayoverColumn, value);
    }

    /**
     * A required boolean column.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isFirstOfDay() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFirstOfDayColumn);
    }

    /**
     * Boolean setter for isFirstOfDayColumn. With defaults rejected during construction, the value
     * is dropped.
     */
    @Override
    public void realmSet$isFirstOfDay(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFirstOfDayColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFirstOfDayColumn, value);
    }

    /**
     * A required boolean, read without conversion.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isFirstOfDayWithoutX() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFirstOfDayWithoutXColumn);
    }

    /**
     * Same boolean setter pattern, for isFirstOfDayWithoutXColumn.
     */
    @Override
    public void realmSet$isFirstOfDayWithoutX(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFirstOfDayWithoutXColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFirstOfDayWithoutXColumn, value);
    }

    /**
     * A required boolean column.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isPrivate() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isPrivateColumn);
    }

    /**
     * Boolean setter for isPrivateColumn, following the shared construction branching.
     */
    @Override
    public void realmSet$isPrivate(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isPrivateColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isPrivateColumn, value);
    }

    /**
     * A required boolean column.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isImported() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isImportedColumn);
    }

    /**
     * Same boolean setter pattern, for isImportedColumn.
     */
    @Override
    public void realmSet$isImported(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isImportedColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isImportedColumn, value);
    }

    /**
     * The last stored column, a required boolean.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isManualEntry() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isManualEntryColumn);
    }

    /**
     * Boolean setter for isManualEntryColumn, the last accessor pair.
     */
    @Override
    public void realmSet$isManualEntry(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isManualEntryColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isManualEntryColumn, value);
    }

    /**
     * Declares the table layout this proxy expects: property names, types, primary key, index and
     * required flags, and link targets by class name. The order matches the field order of
     * EventColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Reserves room for 30 persisted properties and 0 computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Event", 30, 0);
        // id is the primary key, indexed and not required. One row may therefore hold a null key,
        // and the lookups handle that case with findFirstNull.
        builder.addPersistedProperty("id", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        // Required INTEGER columns cannot be null, which is why both JSON readers reject a null
        // for them.
        builder.addPersistedProperty("fid_old", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        // type, title and startTimeSked are the only indexed columns apart from the key.
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED);
        // Strings without REQUIRED accept null. The JSON readers turn a JSON null into setNull for
        // these columns.
        builder.addPersistedProperty("airlineCode", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("title", RealmFieldType.STRING, !Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("startTimeSked", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("endTimeSked", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("durationSked", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("startTimeActual", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("endTimeActual", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("durationActual", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("locationIcao", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("destinationIcao", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("briefingTime", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("briefingRoom", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("pickupTime", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        // Object links name their target class and carry no REQUIRED flag; the getters return null
        // for an empty link.
        builder.addPersistedLinkProperty("eventModifications", RealmFieldType.OBJECT, "EventModifications");
        builder.addPersistedLinkProperty("eventRotationDetails", RealmFieldType.OBJECT, "EventRotationDetails");
        builder.addPersistedLinkProperty("eventFlightDetails", RealmFieldType.OBJECT, "EventFlightDetails");
        builder.addPersistedLinkProperty("eventSimDetails", RealmFieldType.OBJECT, "EventSimDetails");
        // LIST links hold ordered row references into the CrewMember and EventLink tables.
        builder.addPersistedLinkProperty("crewMembers", RealmFieldType.LIST, "CrewMember");
        builder.addPersistedLinkProperty("eventLinks", RealmFieldType.LIST, "EventLink");
        builder.addPersistedLinkProperty("note", RealmFieldType.OBJECT, "Note");
        builder.addPersistedProperty("isNightstop", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isFirstAfterLayover", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isFirstOfDay", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isFirstOfDayWithoutX", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isPrivate", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isImported", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("isManualEntry", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; it is not rebuilt per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds EventColumnInfo against a given schema, which must contain "Event".
     */
    public static EventColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new EventColumnInfo(schemaInfo);
    }

    /**
     * The internal table class name, the same string used in the schema builder.
     */
    public static String getSimpleClassName() {
        return "Event";
    }

    /**
     * Exposes the same internal name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Event";
    }

    /**
     * Creates or updates one Event from a JSONObject. With update true and a row already holding
     * the JSON id, that row is reused. Otherwise a new object is created with the JSON id, and an
     * absent id key throws. Keys present in the JSON then overwrite fields, while absent keys
     * leave fields untouched. Nested objects and arrays recurse into the linked proxies with the
     * same update flag.
     */
    public static com.lorvenix.flitebook.realm.models.Event createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The capacity of 7 equals the number of link and list fields that can be excluded below.
        final List<String> excludeFields = new ArrayList<String>(7);
        com.lorvenix.flitebook.realm.models.Event obj = null;
        // The primary key lookup is attempted only in update mode.
        if (update) {
            Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
            long pkColumnIndex = ((EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class)).idColumn;
            long rowIndex = Table.NO_MATCH;
            // isNull is true both for an explicit null and for a missing key. So when id is absent
            // in update mode, the search also looks for the null-key row.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            // NO_MATCH leaves obj null, which falls through to the creation path below.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The found row is bound with defaults rejected and no excluded fields, so
                    // constructing the proxy changes nothing in the row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving a stale context
                    // for the next proxy built on this thread.
                    objectContext.clear();
                }
            }
        }
        // The creation path, reached when not updating or when no row carries this id.
        if (obj == null) {
            // A link field present in the JSON is excluded from construction defaults, because its
            // value is set from the JSON right after. This avoids creating default linked objects
            // that would be replaced at once.
            if (json.has("eventModifications")) {
                excludeFields.add("eventModifications");
            }
            if (json.has("eventRotationDetails")) {
                excludeFields.add("eventRotationDetails");
            }
            if (json.has("eventFlightDetails")) {
                excludeFields.add("eventFlightDetails");
            }
            if (json.has("eventSimDetails")) {
                excludeFields.add("eventSimDetails");
            }
            if (json.has("crewMembers")) {
                excludeFields.add("crewMembers");
            }
            if (json.has("eventLinks")) {
                excludeFields.add("eventLinks");
            }
            if (json.has("note")) {
                excludeFields.add("note");
            }
            // has separates a missing id, which is an error, from an explicit null id, which
            // creates an object with a null key.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // true accepts values from the model's initialisers, except for the excluded
                    // link fields.
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy) realm.createObjectInternal(com.lorvenix.flitebook.realm.models.Event.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy) realm.createObjectInternal(com.lorvenix.flitebook.realm.models.Event.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Thrown before any field is written, so in this case no partial object is
                // created.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // From here the proxy is past construction, so its setters write straight to the row.
        final com_lorvenix_flitebook_realm_models_EventRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) obj;
        if (json.has("fid_old")) {
            if (json.isNull("fid_old")) {
                // An explicit null for a required column stops the import with
                // IllegalArgumentException at that point. Fields handled earlier have already been
                // written.
                throw new IllegalArgumentException("Trying to set non-nullable field 'fid_old' to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as a number; the (int)
                // cast has no further effect.
                objProxy.realmSet$fid_old((int) json.getInt("fid_old"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                objProxy.realmSet$type((int) json.getInt("type"));
            }
        }
        // Nullable strings accept a JSON null and store null.
        if (json.has("airlineCode")) {
            if (json.isNull("airlineCode")) {
                objProxy.realmSet$airlineCode(null);
            } else {
                objProxy.realmSet$airlineCode((String) json.getString("airlineCode"));
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("startTimeSked")) {
            if (json.isNull("startTimeSked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startTimeSked' to null.");
            } else {
                // Missing keys are skipped entirely, so in update mode the existing value
                // survives. For example, JSON without startTimeSked leaves that column as it was.
                objProxy.realmSet$startTimeSked((long) json.getLong("startTimeSked"));
            }
        }
        if (json.has("endTimeSked")) {
            if (json.isNull("endTimeSked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endTimeSked' to null.");
            } else {
                objProxy.realmSet$endTimeSked((long) json.getLong("endTimeSked"));
            }
        }
        if (json.has("durationSked")) {
            if (json.isNull("durationSked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'durationSked' to null.");
            } else {
                objProxy.realmSet$durationSked((long) json.getLong("durationSked"));
            }
        }
        if (json.has("startTimeActual")) {
            if (json.isNull("startTimeActual")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startTimeActual' to null.");
            } else {
                objProxy.realmSet$startTimeActual((long) json.getLong("startTimeActual"));
            }
        }
        if (json.has("endTimeActual")) {
            if (json.isNull("endTimeActual")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endTimeActual' to null.");
            } else {
                objProxy.realmSet$endTimeActual((long) json.getLong("endTimeActual"));
            }
        }
        if (json.has("durationActual")) {
            if (json.isNull("durationActual")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'durationActual' to null.");
            } else {
                objProxy.realmSet$durationActual((long) json.getLong("durationActual"));
            }
        }
        if (json.has("locationIcao")) {
            if (json.isNull("locationIcao")) {
                objProxy.realmSet$locationIcao(null);
            } else {
                objProxy.realmSet$locationIcao((String) json.getString("locationIcao"));
            }
        }
        if (json.has("destinationIcao")) {
            if (json.isNull("destinationIcao")) {
                objProxy.realmSet$destinationIcao(null);
            } else {
                objProxy.realmSet$destinationIcao((String) json.getString("destinationIcao"));
            }
        }
        if (json.has("briefingTime")) {
            if (json.isNull("briefingTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'briefingTime' to null.");
            } else {
                objProxy.realmSet$briefingTime((long) json.getLong("briefingTime"));
            }
        }
        if (json.has("briefingRoom")) {
            if (json.isNull("briefingRoom")) {
                objProxy.realmSet$briefingRoom(null);
            } else {
                objProxy.realmSet$briefingRoom((String) json.getString("briefingRoom"));
            }
        }
        if (json.has("pickupTime")) {
            if (json.isNull("pickupTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pickupTime' to null.");
            } else {
                objProxy.realmSet$pickupTime((long) json.getLong("pickupTime"));
            }
        }
        if (json.has("eventModifications")) {
            if (json.isNull("eventModifications")) {
                objProxy.realmSet$eventModifications(null);
            } else {
                // The nested object goes through the linked proxy's own
                // createOrUpdateUsingJsonObject with the same update flag. The returned managed
                // object is then linked.
                com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) json.getJSONObject("eventModifications"), update);
                objProxy.realmSet$eventModifications(eventModificationsObj);
            }
        }
        if (json.has("eventRotationDetails")) {
            if (json.isNull("eventRotationDetails")) {
                objProxy.realmSet$eventRotationDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) json.getJSONObject("eventRotationDetails"), update);
                objProxy.realmSet$eventRotationDetails(eventRotationDetailsObj);
            }
        }
        if (json.has("eventFlightDetails")) {
            if (json.isNull("eventFlightDetails")) {
                objProxy.realmSet$eventFlightDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) json.getJSONObject("eventFlightDetails"), update);
                objProxy.realmSet$eventFlightDetails(eventFlightDetailsObj);
            }
        }
        if (json.has("eventSimDetails")) {
            if (json.isNull("eventSimDetails")) {
                objProxy.realmSet$eventSimDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) json.getJSONObject("eventSimDetails"), update);
                objProxy.realmSet$eventSimDetails(eventSimDetailsObj);
            }
        }
        if (json.has("crewMembers")) {
            if (json.isNull("crewMembers")) {
                objProxy.realmSet$crewMembers(null);
            } else {
                // A JSON array replaces the list: existing entries are cleared first, then each
                // element is created or updated and appended in array order.
                objProxy.realmGet$crewMembers().clear();
                JSONArray array = json.getJSONArray("crewMembers");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object. That
                    // aborts the import mid-list, with earlier elements already appended.
                    com.lorvenix.flitebook.realm.models.CrewMember item = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) array.getJSONObject(i), update);
                    objProxy.realmGet$crewMembers().add(item);
                }
            }
        }
        if (json.has("eventLinks")) {
            if (json.isNull("eventLinks")) {
                objProxy.realmSet$eventLinks(null);
            } else {
                objProxy.realmGet$eventLinks().clear();
                JSONArray array = json.getJSONArray("eventLinks");
                for (int i = 0; i < array.length(); i++) {
                    com.lorvenix.flitebook.realm.models.EventLink item = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) array.getJSONObject(i), update);
                    objProxy.realmGet$eventLinks().add(item);
                }
            }
        }
        if (json.has("note")) {
            if (json.isNull("note")) {
                objProxy.realmSet$note(null);
            } else {
                com.lorvenix.flitebook.realm.models.Note noteObj = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createOrUpdateUsingJsonObject(realm, (JSONObject) json.getJSONObject("note"), update);
                objProxy.realmSet$note(noteObj);
            }
        }
        // Booleans reject null like the other required columns.
        if (json.has("isNightstop")) {
            if (json.isNull("isNightstop")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isNightstop' to null.");
            } else {
                objProxy.realmSet$isNightstop((boolean) json.getBoolean("isNightstop"));
            }
        }
        if (json.has("isFirstAfterLayover")) {
            if (json.isNull("isFirstAfterLayover")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstAfterLayover' to null.");
            } else {
                objProxy.realmSet$isFirstAfterLayover((boolean) json.getBoolean("isFirstAfterLayover"));
            }
        }
        if (json.has("isFirstOfDay")) {
            if (json.isNull("isFirstOfDay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstOfDay' to null.");
            } else {
                objProxy.realmSet$isFirstOfDay((boolean) json.getBoolean("isFirstOfDay"));
            }
        }
        if (json.has("isFirstOfDayWithoutX")) {
            if (json.isNull("isFirstOfDayWithoutX")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstOfDayWithoutX' to null.");
            } else {
                objProxy.realmSet$isFirstOfDayWithoutX((boolean) json.getBoolean("isFirstOfDayWithoutX"));
            }
        }
        if (json.has("isPrivate")) {
            if (json.isNull("isPrivate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isPrivate' to null.");
            } else {
                objProxy.realmSet$isPrivate((boolean) json.getBoolean("isPrivate"));
            }
        }
        if (json.has("isImported")) {
            if (json.isNull("isImported")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isImported' to null.");
            } else {
                objProxy.realmSet$isImported((boolean) json.getBoolean("isImported"));
            }
        }
        if (json.has("isManualEntry")) {
            if (json.isNull("isManualEntry")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isManualEntry' to null.");
            } else {
                objProxy.realmSet$isManualEntry((boolean) json.getBoolean("isManualEntry"));
            }
        }
        // Returns the managed proxy, whether it was found or newly created.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged Event, reading nested objects and arrays through
     * the linked proxies' stream readers, and then copies the graph into the Realm. Unlike
     * createOrUpdateUsingJsonObject it has no update mode, and unknown keys are skipped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.lorvenix.flitebook.realm.models.Event createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain Event rather than a proxy, so the values collected here reach the Realm only
        // through copyToRealm at the end.
        final com.lorvenix.flitebook.realm.models.Event obj = new com.lorvenix.flitebook.realm.models.Event();
        final com_lorvenix_flitebook_realm_models_EventRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek decides between reading a string and consuming a JSON null with skipValue.
                // Either way the reader has to advance past the value.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set for a null id as well. Only a missing id key fails at the end.
                jsonHasPrimaryKey = true;
            } else if (name.equals("fid_old")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null before throwing, which leaves the reader
                    // positioned after it.
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'fid_old' to null.");
                } else {
                    objProxy.realmSet$fid_old((int) reader.nextInt());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    objProxy.realmSet$type((int) reader.nextInt());
                }
            } else if (name.equals("airlineCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$airlineCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$airlineCode(null);
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$title((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                }
            } else if (name.equals("startTimeSked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'startTimeSked' to null.");
                } else {
                    objProxy.realmSet$startTimeSked((long) reader.nextLong());
                }
            } else if (name.equals("endTimeSked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'endTimeSked' to null.");
                } else {
                    objProxy.realmSet$endTimeSked((long) reader.nextLong());
                }
            } else if (name.equals("durationSked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'durationSked' to null.");
                } else {
                    objProxy.realmSet$durationSked((long) reader.nextLong());
                }
            } else if (name.equals("startTimeActual")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'startTimeActual' to null.");
                } else {
                    objProxy.realmSet$startTimeActual((long) reader.nextLong());
                }
            } else if (name.equals("endTimeActual")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'endTimeActual' to null.");
                } else {
                    objProxy.realmSet$endTimeActual((long) reader.nextLong());
                }
            } else if (name.equals("durationActual")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'durationActual' to null.");
                } else {
                    objProxy.realmSet$durationActual((long) reader.nextLong());
                }
            } else if (name.equals("locationIcao")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$locationIcao((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$locationIcao(null);
                }
            } else if (name.equals("destinationIcao")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destinationIcao((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destinationIcao(null);
                }
            } else if (name.equals("briefingTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'briefingTime' to null.");
                } else {
                    objProxy.realmSet$briefingTime((long) reader.nextLong());
                }
            } else if (name.equals("briefingRoom")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$briefingRoom((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$briefingRoom(null);
                }
            } else if (name.equals("pickupTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'pickupTime' to null.");
                } else {
                    objProxy.realmSet$pickupTime((long) reader.nextLong());
                }
            } else if (name.equals("eventModifications")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$eventModifications(null);
                } else {
                    // The linked proxy's createUsingJsonStream reads the nested object from the
                    // same reader and consumes all of it.
                    com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$eventModifications(eventModificationsObj);
                }
            } else if (name.equals("eventRotationDetails")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$eventRotationDetails(null);
                } else {
                    com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$eventRotationDetails(eventRotationDetailsObj);
                }
            } else if (name.equals("eventFlightDetails")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$eventFlightDetails(null);
                } else {
                    com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$eventFlightDetails(eventFlightDetailsObj);
                }
            } else if (name.equals("eventSimDetails")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$eventSimDetails(null);
                } else {
                    com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$eventSimDetails(eventSimDetailsObj);
                }
            } else if (name.equals("crewMembers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$crewMembers(null);
                } else {
                    // An empty list is installed first, so the realmGet$crewMembers calls below
                    // have a list to append to.
                    objProxy.realmSet$crewMembers(new RealmList<com.lorvenix.flitebook.realm.models.CrewMember>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.lorvenix.flitebook.realm.models.CrewMember item = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createUsingJsonStream(realm, reader);
                        // Items are appended in stream order.
                        objProxy.realmGet$crewMembers().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("eventLinks")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$eventLinks(null);
                } else {
                    objProxy.realmSet$eventLinks(new RealmList<com.lorvenix.flitebook.realm.models.EventLink>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.lorvenix.flitebook.realm.models.EventLink item = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$eventLinks().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("note")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$note(null);
                } else {
                    com.lorvenix.flitebook.realm.models.Note noteObj = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$note(noteObj);
                }
            } else if (name.equals("isNightstop")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isNightstop' to null.");
                } else {
                    objProxy.realmSet$isNightstop((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isFirstAfterLayover")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstAfterLayover' to null.");
                } else {
                    objProxy.realmSet$isFirstAfterLayover((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isFirstOfDay")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstOfDay' to null.");
                } else {
                    objProxy.realmSet$isFirstOfDay((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isFirstOfDayWithoutX")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isFirstOfDayWithoutX' to null.");
                } else {
                    objProxy.realmSet$isFirstOfDayWithoutX((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isPrivate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isPrivate' to null.");
                } else {
                    objProxy.realmSet$isPrivate((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isImported")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isImported' to null.");
                } else {
                    objProxy.realmSet$isImported((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isManualEntry")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue(); throw new IllegalArgumentException("Trying to set non-nullable field 'isManualEntry' to null.");
                } else {
                    objProxy.realmSet$isManualEntry((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped along with their values, nested ones included, so extra
                // keys do not fail the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm persists the unmanaged graph and returns the managed Event.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Event for object. That is the object itself if a Realm at the same path on
     * this thread already manages it, or an earlier result from this operation's cache. Otherwise
     * it is the existing row updated in place when update is true and the id is found, or a new
     * row.
     */
    public static com.lorvenix.flitebook.realm.models.Event copyOrUpdate(Realm realm, com.lorvenix.flitebook.realm.models.Event object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // A proxy with no Realm in its state is not treated as managed and falls through to
            // copying.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Managed objects belonging to a Realm on another thread are rejected outright.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the same Realm, so no copy is needed. A different path
                // falls through and copies into this Realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // The thread's object context is fetched here, but it is filled only if an existing row is
        // found.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results across the whole operation, so
        // shared or cyclic references resolve to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.lorvenix.flitebook.realm.models.Event) cachedRealmObject;
        } else {
            com.lorvenix.flitebook.realm.models.Event realmObject = null;
            // canUpdate starts as update and turns false when no row carries the key, which
            // switches to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
                long pkColumnIndex = ((EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class)).idColumn;
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$id();
                // A null key searches for the row whose id is null, mirroring the nullable primary
                // key column.
                if (primaryKeyValue == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds the found row with defaults rejected, so constructing the proxy
                        // writes nothing.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_lorvenix_flitebook_realm_models_EventRealmProxy();
                        // Cached before update recurses into links, so a link that leads back to
                        // this object finds the proxy instead of looping.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            if (canUpdate) {
                // update overwrites the found row with the source's fields.
                return update(realm, realmObject, object, cache);
            } else {
                // update is passed on so that nested copies can still update their own existing
                // rows.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's id and copies the other fields across. Links are
     * resolved through the cache or through the linked proxies' copyOrUpdate.
     */
    public static com.lorvenix.flitebook.realm.models.Event copy(Realm realm, com.lorvenix.flitebook.realm.models.Event newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A source already copied earlier in this operation returns its earlier result.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.lorvenix.flitebook.realm.models.Event) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            com.lorvenix.flitebook.realm.models.Event realmObject = realm.createObjectInternal(com.lorvenix.flitebook.realm.models.Event.class, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String> emptyList());
            // Cached before links are copied, so a cycle that returns to newObject reuses
            // realmObject.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com_lorvenix_flitebook_realm_models_EventRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) newObject;
            com_lorvenix_flitebook_realm_models_EventRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) realmObject;

            // Scalars are copied first. The id is not copied, since createObjectInternal already
            // set it and realmSet$id throws after construction.
            realmObjectCopy.realmSet$fid_old(realmObjectSource.realmGet$fid_old());
            realmObjectCopy.realmSet$type(realmObjectSource.realmGet$type());
            realmObjectCopy.realmSet$airlineCode(realmObjectSource.realmGet$airlineCode());
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$startTimeSked(realmObjectSource.realmGet$startTimeSked());
            realmObjectCopy.realmSet$endTimeSked(realmObjectSource.realmGet$endTimeSked());
            realmObjectCopy.realmSet$durationSked(realmObjectSource.realmGet$durationSked());
            realmObjectCopy.realmSet$startTimeActual(realmObjectSource.realmGet$startTimeActual());
            realmObjectCopy.realmSet$endTimeActual(realmObjectSource.realmGet$endTimeActual());
            realmObjectCopy.realmSet$durationActual(realmObjectSource.realmGet$durationActual());
            realmObjectCopy.realmSet$locationIcao(realmObjectSource.realmGet$locationIcao());
            realmObjectCopy.realmSet$destinationIcao(realmObjectSource.realmGet$destinationIcao());
            realmObjectCopy.realmSet$briefingTime(realmObjectSource.realmGet$briefingTime());
            realmObjectCopy.realmSet$briefingRoom(realmObjectSource.realmGet$briefingRoom());
            realmObjectCopy.realmSet$pickupTime(realmObjectSource.realmGet$pickupTime());

            // A null link in the source clears the link. Otherwise a cached copy is reused, or the
            // linked object is copied or updated.
            com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = realmObjectSource.realmGet$eventModifications();
            if (eventModificationsObj == null) {
                realmObjectCopy.realmSet$eventModifications(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventModifications cacheeventModifications = (com.lorvenix.flitebook.realm.models.EventModifications) cache.get(eventModificationsObj);
                if (cacheeventModifications != null) {
                    realmObjectCopy.realmSet$eventModifications(cacheeventModifications);
                } else {
                    realmObjectCopy.realmSet$eventModifications(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.copyOrUpdate(realm, eventModificationsObj, update, cache));
                }
            }

            com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = realmObjectSource.realmGet$eventRotationDetails();
            if (eventRotationDetailsObj == null) {
                realmObjectCopy.realmSet$eventRotationDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventRotationDetails cacheeventRotationDetails = (com.lorvenix.flitebook.realm.models.EventRotationDetails) cache.get(eventRotationDetailsObj);
                if (cacheeventRotationDetails != null) {
                    realmObjectCopy.realmSet$eventRotationDetails(cacheeventRotationDetails);
                } else {
                    realmObjectCopy.realmSet$eventRotationDetails(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.copyOrUpdate(realm, eventRotationDetailsObj, update, cache));
                }
            }

            com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = realmObjectSource.realmGet$eventFlightDetails();
            if (eventFlightDetailsObj == null) {
                realmObjectCopy.realmSet$eventFlightDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventFlightDetails cacheeventFlightDetails = (com.lorvenix.flitebook.realm.models.EventFlightDetails) cache.get(eventFlightDetailsObj);
                if (cacheeventFlightDetails != null) {
                    realmObjectCopy.realmSet$eventFlightDetails(cacheeventFlightDetails);
                } else {
                    realmObjectCopy.realmSet$eventFlightDetails(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.copyOrUpdate(realm, eventFlightDetailsObj, update, cache));
                }
            }

            com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = realmObjectSource.realmGet$eventSimDetails();
            if (eventSimDetailsObj == null) {
                realmObjectCopy.realmSet$eventSimDetails(null);
            } else {
                com.lorvenix.flitebook.realm.models.EventSimDetails cacheeventSimDetails = (com.lorvenix.flitebook.realm.models.EventSimDetails) cache.get(eventSimDetailsObj);
                if (cacheeventSimDetails != null) {
                    realmObjectCopy.realmSet$eventSimDetails(cacheeventSimDetails);
                } else {
                    realmObjectCopy.realmSet$eventSimDetails(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.copyOrUpdate(realm, eventSimDetailsObj, update, cache));
                }
            }

            // The target list is cleared and refilled in source order. A null source list leaves
            // the target list untouched.
            RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = realmObjectSource.realmGet$crewMembers();
            if (crewMembersList != null) {
                RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersRealmList = realmObjectCopy.realmGet$crewMembers();
                crewMembersRealmList.clear();
                for (int i = 0; i < crewMembersList.size(); i++) {
                    com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem = crewMembersList.get(i);
                    com.lorvenix.flitebook.realm.models.CrewMember cachecrewMembers = (com.lorvenix.flitebook.realm.models.CrewMember) cache.get(crewMembersItem);
                    if (cachecrewMembers != null) {
                        crewMembersRealmList.add(cachecrewMembers);
                    } else {
                        // An item already managed by this Realm is returned as it is by
                        // copyOrUpdate, so it is linked without being copied.
                        crewMembersRealmList.add(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.copyOrUpdate(realm, crewMembersItem, update, cache));
                    }
                }
            }

            RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = realmObjectSource.realmGet$eventLinks();
            if (eventLinksList != null) {
                RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksRealmList = realmObjectCopy.realmGet$eventLinks();
                eventLinksRealmList.clear();
                for (int i = 0; i < eventLinksList.size(); i++) {
                    com.lorvenix.flitebook.realm.models.EventLink eventLinksItem = eventLinksList.get(i);
                    com.lorvenix.flitebook.realm.models.EventLink cacheeventLinks = (com.lorvenix.flitebook.realm.models.EventLink) cache.get(eventLinksItem);
                    if (cacheeventLinks != null) {
                        eventLinksRealmList.add(cacheeventLinks);
                    } else {
                        eventLinksRealmList.add(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.copyOrUpdate(realm, eventLinksItem, update, cache));
                    }
                }
            }

            com.lorvenix.flitebook.realm.models.Note noteObj = realmObjectSource.realmGet$note();
            if (noteObj == null) {
                realmObjectCopy.realmSet$note(null);
            } else {
                com.lorvenix.flitebook.realm.models.Note cachenote = (com.lorvenix.flitebook.realm.models.Note) cache.get(noteObj);
                if (cachenote != null) {
                    realmObjectCopy.realmSet$note(cachenote);
                } else {
                    realmObjectCopy.realmSet$note(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.copyOrUpdate(realm, noteObj, update, cache));
                }
            }

            // Booleans are copied last, after the links and lists.
            realmObjectCopy.realmSet$isNightstop(realmObjectSource.realmGet$isNightstop());
            realmObjectCopy.realmSet$isFirstAfterLayover(realmObjectSource.realmGet$isFirstAfterLayover());
            realmObjectCopy.realmSet$isFirstOfDay(realmObjectSource.realmGet$isFirstOfDay());
            realmObjectCopy.realmSet$isFirstOfDayWithoutX(realmObjectSource.realmGet$isFirstOfDayWithoutX());
            realmObjectCopy.realmSet$isPrivate(realmObjectSource.realmGet$isPrivate());
            realmObjectCopy.realmSet$isImported(realmObjectSource.realmGet$isImported());
            realmObjectCopy.realmSet$isManualEntry(realmObjectSource.realmGet$isManualEntry());
            // Returns the managed proxy, not newObject.
            return realmObject;
        }
    }

    /**
     * Writes object as a new row through native table calls, without creating proxies, and returns
     * its row index. An object already managed by a Realm at the same path just returns its row
     * index. If a row already has the same id, throwDuplicatePrimaryKeyException fails the insert.
     */
    public static long insert(Realm realm, com.lorvenix.flitebook.realm.models.Event object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
        // The native pointer is taken once and reused for the Table.native* writes below.
        long tableNativePtr = table.getNativePtr();
        EventColumnInfo columnInfo = (EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class);
        long pkColumnIndex = columnInfo.idColumn;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$id();
        // A null key probes for an existing null-key row.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey adds the row with its key already set, so the key column is
            // not written again below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // Duplicate keys are an error here. insertOrUpdate is the variant that reuses the row
            // instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before links are followed, so a cycle that reaches this object again gets the
        // row index from the cache instead of inserting twice.
        cache.put(object, rowIndex);
        // The trailing false marks these as ordinary writes, not default-value writes.
        Table.nativeSetLong(tableNativePtr, columnInfo.fid_oldColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$fid_old(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$type(), false);
        String realmGet$airlineCode = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$airlineCode();
        // Null strings are skipped rather than written, which leaves the new row's column in its
        // initial state.
        if (realmGet$airlineCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, realmGet$airlineCode, false);
        }
        String realmGet$title = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColumn, rowIndex, realmGet$title, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.durationSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.durationActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationActual(), false);
        String realmGet$locationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$locationIcao();
        if (realmGet$locationIcao != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, realmGet$locationIcao, false);
        }
        String realmGet$destinationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$destinationIcao();
        if (realmGet$destinationIcao != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, realmGet$destinationIcao, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.briefingTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingTime(), false);
        String realmGet$briefingRoom = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingRoom();
        if (realmGet$briefingRoom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, realmGet$briefingRoom, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pickupTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$pickupTime(), false);

        // A linked object is inserted at most once per operation. The cache supplies its row index
        // if it was inserted earlier; otherwise the linked proxy's insert adds it and returns the
        // index.
        com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventModifications();
        if (eventModificationsObj != null) {
            Long cacheeventModifications = cache.get(eventModificationsObj);
            if (cacheeventModifications == null) {
                cacheeventModifications = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, eventModificationsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventModificationsColumn, rowIndex, cacheeventModifications, false);
        }

        com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventRotationDetails();
        if (eventRotationDetailsObj != null) {
            Long cacheeventRotationDetails = cache.get(eventRotationDetailsObj);
            if (cacheeventRotationDetails == null) {
                cacheeventRotationDetails = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, eventRotationDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventRotationDetailsColumn, rowIndex, cacheeventRotationDetails, false);
        }

        com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventFlightDetails();
        if (eventFlightDetailsObj != null) {
            Long cacheeventFlightDetails = cache.get(eventFlightDetailsObj);
            if (cacheeventFlightDetails == null) {
                cacheeventFlightDetails = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, eventFlightDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventFlightDetailsColumn, rowIndex, cacheeventFlightDetails, false);
        }

        com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventSimDetails();
        if (eventSimDetailsObj != null) {
            Long cacheeventSimDetails = cache.get(eventSimDetailsObj);
            if (cacheeventSimDetails == null) {
                cacheeventSimDetails = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, eventSimDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventSimDetailsColumn, rowIndex, cacheeventSimDetails, false);
        }

        // A null source list leaves the new row's list empty. Otherwise items are appended in
        // order, each resolved to a row index through the cache or a recursive insert.
        RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$crewMembers();
        if (crewMembersList != null) {
            // An OsList over the new row's list column, built from the row directly instead of
            // through a proxy.
            OsList crewMembersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crewMembersColumn);
            for (com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem : crewMembersList) {
                Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                if (cacheItemIndexcrewMembers == null) {
                    cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, crewMembersItem, cache);
                }
                crewMembersOsList.addRow(cacheItemIndexcrewMembers);
            }
        }

        RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventLinks();
        if (eventLinksList != null) {
            OsList eventLinksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.eventLinksColumn);
            for (com.lorvenix.flitebook.realm.models.EventLink eventLinksItem : eventLinksList) {
                Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                if (cacheItemIndexeventLinks == null) {
                    cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, eventLinksItem, cache);
                }
                eventLinksOsList.addRow(cacheItemIndexeventLinks);
            }
        }

        com.lorvenix.flitebook.realm.models.Note noteObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$note();
        if (noteObj != null) {
            Long cachenote = cache.get(noteObj);
            if (cachenote == null) {
                cachenote = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, noteObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.noteColumn, rowIndex, cachenote, false);
        }
        // Booleans are written last, after links and lists.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isNightstopColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isNightstop(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstAfterLayoverColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstAfterLayover(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDay(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayWithoutXColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDayWithoutX(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPrivateColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isPrivate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isImportedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isImported(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isManualEntryColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isManualEntry(), false);
        // Returns the row index of the inserted Event.
        return rowIndex;
    }

    /**
     * The bulk form of insert. One table, pointer and column info lookup serves the whole
     * iterator, and each Event is treated as in the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
        long tableNativePtr = table.getNativePtr();
        EventColumnInfo columnInfo = (EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class);
        long pkColumnIndex = columnInfo.idColumn;
        com.lorvenix.flitebook.realm.models.Event object = null;
        while (objects.hasNext()) {
            object = (com.lorvenix.flitebook.realm.models.Event) objects.next();
            // Objects already in the cache are skipped, so an Event repeated in the iterator is
            // written once.
            if (cache.containsKey(object)) {
                continue;
            }
            // An object already managed by this Realm is recorded by its row index and not
            // inserted again.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                // A duplicate id fails the bulk insert at this object.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.fid_oldColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$fid_old(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.typeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$type(), false);
            String realmGet$airlineCode = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$airlineCode();
            if (realmGet$airlineCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, realmGet$airlineCode, false);
            }
            String realmGet$title = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColumn, rowIndex, realmGet$title, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.startTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.durationSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.startTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeActual(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeActual(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.durationActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationActual(), false);
            String realmGet$locationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$locationIcao();
            if (realmGet$locationIcao != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, realmGet$locationIcao, false);
            }
            String realmGet$destinationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$destinationIcao();
            if (realmGet$destinationIcao != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, realmGet$destinationIcao, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.briefingTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingTime(), false);
            String realmGet$briefingRoom = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingRoom();
            if (realmGet$briefingRoom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, realmGet$briefingRoom, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.pickupTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$pickupTime(), false);

            com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventModifications();
            if (eventModificationsObj != null) {
                Long cacheeventModifications = cache.get(eventModificationsObj);
                if (cacheeventModifications == null) {
                    cacheeventModifications = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insert(realm, eventModificationsObj, cache);
                }
                // Links here go through table.setLink rather than Table.nativeSetLink, with the
                // same arguments and trailing false.
                table.setLink(columnInfo.eventModificationsColumn, rowIndex, cacheeventModifications, false);
            }

            com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventRotationDetails();
            if (eventRotationDetailsObj != null) {
                Long cacheeventRotationDetails = cache.get(eventRotationDetailsObj);
                if (cacheeventRotationDetails == null) {
                    cacheeventRotationDetails = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insert(realm, eventRotationDetailsObj, cache);
                }
                table.setLink(columnInfo.eventRotationDetailsColumn, rowIndex, cacheeventRotationDetails, false);
            }

            com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventFlightDetails();
            if (eventFlightDetailsObj != null) {
                Long cacheeventFlightDetails = cache.get(eventFlightDetailsObj);
                if (cacheeventFlightDetails == null) {
                    cacheeventFlightDetails = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insert(realm, eventFlightDetailsObj, cache);
                }
                table.setLink(columnInfo.eventFlightDetailsColumn, rowIndex, cacheeventFlightDetails, false);
            }

            com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventSimDetails();
            if (eventSimDetailsObj != null) {
                Long cacheeventSimDetails = cache.get(eventSimDetailsObj);
                if (cacheeventSimDetails == null) {
                    cacheeventSimDetails = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insert(realm, eventSimDetailsObj, cache);
                }
                table.setLink(columnInfo.eventSimDetailsColumn, rowIndex, cacheeventSimDetails, false);
            }

            RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$crewMembers();
            if (crewMembersList != null) {
                OsList crewMembersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crewMembersColumn);
                for (com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem : crewMembersList) {
                    Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                    if (cacheItemIndexcrewMembers == null) {
                        cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insert(realm, crewMembersItem, cache);
                    }
                    crewMembersOsList.addRow(cacheItemIndexcrewMembers);
                }
            }

            RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventLinks();
            if (eventLinksList != null) {
                OsList eventLinksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.eventLinksColumn);
                for (com.lorvenix.flitebook.realm.models.EventLink eventLinksItem : eventLinksList) {
                    Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                    if (cacheItemIndexeventLinks == null) {
                        cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insert(realm, eventLinksItem, cache);
                    }
                    eventLinksOsList.addRow(cacheItemIndexeventLinks);
                }
            }

            com.lorvenix.flitebook.realm.models.Note noteObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$note();
            if (noteObj != null) {
                Long cachenote = cache.get(noteObj);
                if (cachenote == null) {
                    cachenote = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insert(realm, noteObj, cache);
                }
                table.setLink(columnInfo.noteColumn, rowIndex, cachenote, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isNightstopColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isNightstop(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstAfterLayoverColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstAfterLayover(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDay(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayWithoutXColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDayWithoutX(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isPrivateColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isPrivate(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isImportedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isImported(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isManualEntryColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isManualEntry(), false);
        }
    }

    /**
     * The upsert form of insert. It finds the row by id or creates it, then overwrites every
     * column, writing nulls, clearing links and replacing lists, so the row ends up matching
     * object.
     */
    public static long insertOrUpdate(Realm realm, com.lorvenix.flitebook.realm.models.Event object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
        long tableNativePtr = table.getNativePtr();
        EventColumnInfo columnInfo = (EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class);
        long pkColumnIndex = columnInfo.idColumn;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike insert, an existing row is reused instead of being treated as a duplicate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.fid_oldColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$fid_old(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$type(), false);
        String realmGet$airlineCode = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$airlineCode();
        if (realmGet$airlineCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, realmGet$airlineCode, false);
        } else {
            // Nulls are written explicitly, because a reused row may still hold an earlier value
            // in this column.
            Table.nativeSetNull(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, false);
        }
        String realmGet$title = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColumn, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.durationSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationSked(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeActual(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.durationActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationActual(), false);
        String realmGet$locationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$locationIcao();
        if (realmGet$locationIcao != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, realmGet$locationIcao, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, false);
        }
        String realmGet$destinationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$destinationIcao();
        if (realmGet$destinationIcao != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, realmGet$destinationIcao, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.briefingTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingTime(), false);
        String realmGet$briefingRoom = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingRoom();
        if (realmGet$briefingRoom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, realmGet$briefingRoom, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pickupTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$pickupTime(), false);

        com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventModifications();
        if (eventModificationsObj != null) {
            Long cacheeventModifications = cache.get(eventModificationsObj);
            if (cacheeventModifications == null) {
                cacheeventModifications = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, eventModificationsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventModificationsColumn, rowIndex, cacheeventModifications, false);
        } else {
            // A null link is cleared for the same reason: a reused row may still point at an
            // earlier target.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.eventModificationsColumn, rowIndex);
        }

        com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventRotationDetails();
        if (eventRotationDetailsObj != null) {
            Long cacheeventRotationDetails = cache.get(eventRotationDetailsObj);
            if (cacheeventRotationDetails == null) {
                cacheeventRotationDetails = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, eventRotationDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventRotationDetailsColumn, rowIndex, cacheeventRotationDetails, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.eventRotationDetailsColumn, rowIndex);
        }

        com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventFlightDetails();
        if (eventFlightDetailsObj != null) {
            Long cacheeventFlightDetails = cache.get(eventFlightDetailsObj);
            if (cacheeventFlightDetails == null) {
                cacheeventFlightDetails = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, eventFlightDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventFlightDetailsColumn, rowIndex, cacheeventFlightDetails, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.eventFlightDetailsColumn, rowIndex);
        }

        com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventSimDetails();
        if (eventSimDetailsObj != null) {
            Long cacheeventSimDetails = cache.get(eventSimDetailsObj);
            if (cacheeventSimDetails == null) {
                cacheeventSimDetails = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, eventSimDetailsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eventSimDetailsColumn, rowIndex, cacheeventSimDetails, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.eventSimDetailsColumn, rowIndex);
        }

        // The native list is opened before the source is read, so the size comparison below can
        // choose between in-place and rebuild.
        OsList crewMembersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crewMembersColumn);
        RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$crewMembers();
        // With equal sizes, positions are overwritten. For example, a stored list of rows [4, 7]
        // and source items at rows [7, 9] become two setRow calls, giving [7, 9].
        if (crewMembersList != null && crewMembersList.size() == crewMembersOsList.size()) {
            int objects = crewMembersList.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem = crewMembersList.get(i);
                Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                if (cacheItemIndexcrewMembers == null) {
                    cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, crewMembersItem, cache);
                }
                crewMembersOsList.setRow(i, cacheItemIndexcrewMembers);
            }
        } else {
            // With a different size or a null source, the list is emptied and then refilled only
            // if the source is non-null.
            crewMembersOsList.removeAll();
            if (crewMembersList != null) {
                for (com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem : crewMembersList) {
                    Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                    if (cacheItemIndexcrewMembers == null) {
                        cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, crewMembersItem, cache);
                    }
                    crewMembersOsList.addRow(cacheItemIndexcrewMembers);
                }
            }
        }

        OsList eventLinksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.eventLinksColumn);
        RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventLinks();
        if (eventLinksList != null && eventLinksList.size() == eventLinksOsList.size()) {
            int objects = eventLinksList.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.EventLink eventLinksItem = eventLinksList.get(i);
                Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                if (cacheItemIndexeventLinks == null) {
                    cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, eventLinksItem, cache);
                }
                eventLinksOsList.setRow(i, cacheItemIndexeventLinks);
            }
        } else {
            eventLinksOsList.removeAll();
            if (eventLinksList != null) {
                for (com.lorvenix.flitebook.realm.models.EventLink eventLinksItem : eventLinksList) {
                    Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                    if (cacheItemIndexeventLinks == null) {
                        cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, eventLinksItem, cache);
                    }
                    eventLinksOsList.addRow(cacheItemIndexeventLinks);
                }
            }
        }

        com.lorvenix.flitebook.realm.models.Note noteObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$note();
        if (noteObj != null) {
            Long cachenote = cache.get(noteObj);
            if (cachenote == null) {
                cachenote = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, noteObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.noteColumn, rowIndex, cachenote, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.noteColumn, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isNightstopColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isNightstop(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstAfterLayoverColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstAfterLayover(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDay(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayWithoutXColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDayWithoutX(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPrivateColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isPrivate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isImportedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isImported(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isManualEntryColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isManualEntry(), false);
        return rowIndex;
    }

    /**
     * Bulk upsert. It runs the same per-object steps as the single insertOrUpdate and shares one
     * table lookup for the iterator.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.lorvenix.flitebook.realm.models.Event.class);
        long tableNativePtr = table.getNativePtr();
        EventColumnInfo columnInfo = (EventColumnInfo) realm.getSchema().getColumnInfo(com.lorvenix.flitebook.realm.models.Event.class);
        long pkColumnIndex = columnInfo.idColumn;
        com.lorvenix.flitebook.realm.models.Event object = null;
        while (objects.hasNext()) {
            object = (com.lorvenix.flitebook.realm.models.Event) objects.next();
            // Objects met earlier in this call are not written twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // Missing rows are created; found rows are overwritten in place.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.fid_oldColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$fid_old(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.typeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$type(), false);
            String realmGet$airlineCode = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$airlineCode();
            if (realmGet$airlineCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, realmGet$airlineCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.airlineCodeColumn, rowIndex, false);
            }
            String realmGet$title = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColumn, rowIndex, realmGet$title, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleColumn, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.startTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.durationSkedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationSked(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.startTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$startTimeActual(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$endTimeActual(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.durationActualColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$durationActual(), false);
            String realmGet$locationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$locationIcao();
            if (realmGet$locationIcao != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, realmGet$locationIcao, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.locationIcaoColumn, rowIndex, false);
            }
            String realmGet$destinationIcao = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$destinationIcao();
            if (realmGet$destinationIcao != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, realmGet$destinationIcao, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.destinationIcaoColumn, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.briefingTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingTime(), false);
            String realmGet$briefingRoom = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$briefingRoom();
            if (realmGet$briefingRoom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, realmGet$briefingRoom, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.briefingRoomColumn, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.pickupTimeColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$pickupTime(), false);

            com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventModifications();
            if (eventModificationsObj != null) {
                Long cacheeventModifications = cache.get(eventModificationsObj);
                if (cacheeventModifications == null) {
                    cacheeventModifications = io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.insertOrUpdate(realm, eventModificationsObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.eventModificationsColumn, rowIndex, cacheeventModifications, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.eventModificationsColumn, rowIndex);
            }

            com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventRotationDetails();
            if (eventRotationDetailsObj != null) {
                Long cacheeventRotationDetails = cache.get(eventRotationDetailsObj);
                if (cacheeventRotationDetails == null) {
                    cacheeventRotationDetails = io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.insertOrUpdate(realm, eventRotationDetailsObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.eventRotationDetailsColumn, rowIndex, cacheeventRotationDetails, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.eventRotationDetailsColumn, rowIndex);
            }

            com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventFlightDetails();
            if (eventFlightDetailsObj != null) {
                Long cacheeventFlightDetails = cache.get(eventFlightDetailsObj);
                if (cacheeventFlightDetails == null) {
                    cacheeventFlightDetails = io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.insertOrUpdate(realm, eventFlightDetailsObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.eventFlightDetailsColumn, rowIndex, cacheeventFlightDetails, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.eventFlightDetailsColumn, rowIndex);
            }

            com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventSimDetails();
            if (eventSimDetailsObj != null) {
                Long cacheeventSimDetails = cache.get(eventSimDetailsObj);
                if (cacheeventSimDetails == null) {
                    cacheeventSimDetails = io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.insertOrUpdate(realm, eventSimDetailsObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.eventSimDetailsColumn, rowIndex, cacheeventSimDetails, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.eventSimDetailsColumn, rowIndex);
            }

            OsList crewMembersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crewMembersColumn);
            RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$crewMembers();
            if (crewMembersList != null && crewMembersList.size() == crewMembersOsList.size()) {
                // Named objectsSize because objects already names the iterator parameter in this
                // method.
                int objectsSize = crewMembersList.size();
                for (int i = 0; i < objectsSize; i++) {
                    com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem = crewMembersList.get(i);
                    Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                    if (cacheItemIndexcrewMembers == null) {
                        cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, crewMembersItem, cache);
                    }
                    crewMembersOsList.setRow(i, cacheItemIndexcrewMembers);
                }
            } else {
                crewMembersOsList.removeAll();
                if (crewMembersList != null) {
                    for (com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem : crewMembersList) {
                        Long cacheItemIndexcrewMembers = cache.get(crewMembersItem);
                        if (cacheItemIndexcrewMembers == null) {
                            cacheItemIndexcrewMembers = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.insertOrUpdate(realm, crewMembersItem, cache);
                        }
                        crewMembersOsList.addRow(cacheItemIndexcrewMembers);
                    }
                }
            }

            OsList eventLinksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.eventLinksColumn);
            RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$eventLinks();
            if (eventLinksList != null && eventLinksList.size() == eventLinksOsList.size()) {
                int objectsSize = eventLinksList.size();
                for (int i = 0; i < objectsSize; i++) {
                    com.lorvenix.flitebook.realm.models.EventLink eventLinksItem = eventLinksList.get(i);
                    Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                    if (cacheItemIndexeventLinks == null) {
                        cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, eventLinksItem, cache);
                    }
                    eventLinksOsList.setRow(i, cacheItemIndexeventLinks);
                }
            } else {
                eventLinksOsList.removeAll();
                if (eventLinksList != null) {
                    for (com.lorvenix.flitebook.realm.models.EventLink eventLinksItem : eventLinksList) {
                        Long cacheItemIndexeventLinks = cache.get(eventLinksItem);
                        if (cacheItemIndexeventLinks == null) {
                            cacheItemIndexeventLinks = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.insertOrUpdate(realm, eventLinksItem, cache);
                        }
                        eventLinksOsList.addRow(cacheItemIndexeventLinks);
                    }
                }
            }

            com.lorvenix.flitebook.realm.models.Note noteObj = ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$note();
            if (noteObj != null) {
                Long cachenote = cache.get(noteObj);
                if (cachenote == null) {
                    cachenote = io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.insertOrUpdate(realm, noteObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.noteColumn, rowIndex, cachenote, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.noteColumn, rowIndex);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isNightstopColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isNightstop(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstAfterLayoverColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstAfterLayover(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDay(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstOfDayWithoutXColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isFirstOfDayWithoutX(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isPrivateColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isPrivate(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isImportedColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isImported(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isManualEntryColumn, rowIndex, ((com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) object).realmGet$isManualEntry(), false);
        }
    }

    /**
     * Builds an unmanaged copy of realmObject down to maxDepth levels of links. Links beyond
     * maxDepth become null, and lists at the last level become null. The cache maps an object
     * reachable by several paths to one copy and records the shallowest depth it was copied at.
     */
    public static com.lorvenix.flitebook.realm.models.Event createDetachedCopy(com.lorvenix.flitebook.realm.models.Event realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null source, the result is null. With maxDepth 0, a top-level
        // Event is copied with null links and null lists.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.lorvenix.flitebook.realm.models.Event unmanagedObject;
        // On the first visit a fresh Event is created and cached with the current depth.
        if (cachedObject == null) {
            unmanagedObject = new com.lorvenix.flitebook.realm.models.Event();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.minDepth) {
            return (com.lorvenix.flitebook.realm.models.Event) cachedObject.object;
        } else {
            cachedObject.minDepth = currentDepth;
            unmanagedObject = (com.lorvenix.flitebook.realm.models.Event) cachedObject.object;
        }
        com_lorvenix_flitebook_realm_models_EventRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_EventRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) realmObject;
        // unmanagedCopy is a plain Event, so this call does not reach this class's realmSet$id or
        // its primary key check.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$fid_old(realmSource.realmGet$fid_old());
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$airlineCode(realmSource.realmGet$airlineCode());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$startTimeSked(realmSource.realmGet$startTimeSked());
        unmanagedCopy.realmSet$endTimeSked(realmSource.realmGet$endTimeSked());
        unmanagedCopy.realmSet$durationSked(realmSource.realmGet$durationSked());
        unmanagedCopy.realmSet$startTimeActual(realmSource.realmGet$startTimeActual());
        unmanagedCopy.realmSet$endTimeActual(realmSource.realmGet$endTimeActual());
        unmanagedCopy.realmSet$durationActual(realmSource.realmGet$durationActual());
        unmanagedCopy.realmSet$locationIcao(realmSource.realmGet$locationIcao());
        unmanagedCopy.realmSet$destinationIcao(realmSource.realmGet$destinationIcao());
        unmanagedCopy.realmSet$briefingTime(realmSource.realmGet$briefingTime());
        unmanagedCopy.realmSet$briefingRoom(realmSource.realmGet$briefingRoom());
        unmanagedCopy.realmSet$pickupTime(realmSource.realmGet$pickupTime());

        // Deep copy of eventModifications
        unmanagedCopy.realmSet$eventModifications(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.createDetachedCopy(realmSource.realmGet$eventModifications(), currentDepth + 1, maxDepth, cache));

        // Deep copy of eventRotationDetails
        unmanagedCopy.realmSet$eventRotationDetails(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.createDetachedCopy(realmSource.realmGet$eventRotationDetails(), currentDepth + 1, maxDepth, cache));

        // Deep copy of eventFlightDetails
        unmanagedCopy.realmSet$eventFlightDetails(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.createDetachedCopy(realmSource.realmGet$eventFlightDetails(), currentDepth + 1, maxDepth, cache));

        // Deep copy of eventSimDetails
        unmanagedCopy.realmSet$eventSimDetails(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.createDetachedCopy(realmSource.realmGet$eventSimDetails(), currentDepth + 1, maxDepth, cache));

        // Deep copy of crewMembers
        if (currentDepth == maxDepth) {
            // At the depth limit the list becomes null rather than an empty list, which marks the
            // cut-off.
            unmanagedCopy.realmSet$crewMembers(null);
        } else {
            RealmList<com.lorvenix.flitebook.realm.models.CrewMember> managedcrewMembersList = realmSource.realmGet$crewMembers();
            RealmList<com.lorvenix.flitebook.realm.models.CrewMember> unmanagedcrewMembersList = new RealmList<com.lorvenix.flitebook.realm.models.CrewMember>();
            unmanagedCopy.realmSet$crewMembers(unmanagedcrewMembersList);
            // Items are copied one level deeper, using the same cache as the rest of the copy.
            int nextDepth = currentDepth + 1;
            int size = managedcrewMembersList.size();
            for (int i = 0; i < size; i++) {
                // An item that appears twice in the list maps to one unmanaged copy through the
                // shared cache.
                com.lorvenix.flitebook.realm.models.CrewMember item = io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.createDetachedCopy(managedcrewMembersList.get(i), nextDepth, maxDepth, cache);
                unmanagedcrewMembersList.add(item);
            }
        }

        // Deep copy of eventLinks
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$eventLinks(null);
        } else {
            RealmList<com.lorvenix.flitebook.realm.models.EventLink> managedeventLinksList = realmSource.realmGet$eventLinks();
            RealmList<com.lorvenix.flitebook.realm.models.EventLink> unmanagedeventLinksList = new RealmList<com.lorvenix.flitebook.realm.models.EventLink>();
            unmanagedCopy.realmSet$eventLinks(unmanagedeventLinksList);
            int nextDepth = currentDepth + 1;
            int size = managedeventLinksList.size();
            for (int i = 0; i < size; i++) {
                com.lorvenix.flitebook.realm.models.EventLink item = io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.createDetachedCopy(managedeventLinksList.get(i), nextDepth, maxDepth, cache);
                unmanagedeventLinksList.add(item);
            }
        }

        // Deep copy of note
        unmanagedCopy.realmSet$note(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.createDetachedCopy(realmSource.realmGet$note(), currentDepth + 1, maxDepth, cache));

        unmanagedCopy.realmSet$isNightstop(realmSource.realmGet$isNightstop());
        unmanagedCopy.realmSet$isFirstAfterLayover(realmSource.realmGet$isFirstAfterLayover());
        unmanagedCopy.realmSet$isFirstOfDay(realmSource.realmGet$isFirstOfDay());
        unmanagedCopy.realmSet$isFirstOfDayWithoutX(realmSource.realmGet$isFirstOfDayWithoutX());
        unmanagedCopy.realmSet$isPrivate(realmSource.realmGet$isPrivate());
        unmanagedCopy.realmSet$isImported(realmSource.realmGet$isImported());
        unmanagedCopy.realmSet$isManualEntry(realmSource.realmGet$isManualEntry());
        // Returns the unmanaged copy; when this object was visited before, that is the cached one.
        return unmanagedObject;
    }

    /**
     * Overwrites realmObject's row with newObject's fields and leaves the primary key unchanged.
     * Nested objects go through copyOrUpdate with update forced to true.
     */
    static com.lorvenix.flitebook.realm.models.Event update(Realm realm, com.lorvenix.flitebook.realm.models.Event realmObject, com.lorvenix.flitebook.realm.models.Event newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_EventRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_EventRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_EventRealmProxyInterface) newObject;
        // Scalars go through the proxy setters, which write straight to the row since construction
        // is finished.
        realmObjectTarget.realmSet$fid_old(realmObjectSource.realmGet$fid_old());
        realmObjectTarget.realmSet$type(realmObjectSource.realmGet$type());
        realmObjectTarget.realmSet$airlineCode(realmObjectSource.realmGet$airlineCode());
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$startTimeSked(realmObjectSource.realmGet$startTimeSked());
        realmObjectTarget.realmSet$endTimeSked(realmObjectSource.realmGet$endTimeSked());
        realmObjectTarget.realmSet$durationSked(realmObjectSource.realmGet$durationSked());
        realmObjectTarget.realmSet$startTimeActual(realmObjectSource.realmGet$startTimeActual());
        realmObjectTarget.realmSet$endTimeActual(realmObjectSource.realmGet$endTimeActual());
        realmObjectTarget.realmSet$durationActual(realmObjectSource.realmGet$durationActual());
        realmObjectTarget.realmSet$locationIcao(realmObjectSource.realmGet$locationIcao());
        realmObjectTarget.realmSet$destinationIcao(realmObjectSource.realmGet$destinationIcao());
        realmObjectTarget.realmSet$briefingTime(realmObjectSource.realmGet$briefingTime());
        realmObjectTarget.realmSet$briefingRoom(realmObjectSource.realmGet$briefingRoom());
        realmObjectTarget.realmSet$pickupTime(realmObjectSource.realmGet$pickupTime());

        // A null source link clears the link. Otherwise a cached target, or one that is copied or
        // updated, is linked.
        com.lorvenix.flitebook.realm.models.EventModifications eventModificationsObj = realmObjectSource.realmGet$eventModifications();
        if (eventModificationsObj == null) {
            realmObjectTarget.realmSet$eventModifications(null);
        } else {
            com.lorvenix.flitebook.realm.models.EventModifications cacheeventModifications = (com.lorvenix.flitebook.realm.models.EventModifications) cache.get(eventModificationsObj);
            if (cacheeventModifications != null) {
                realmObjectTarget.realmSet$eventModifications(cacheeventModifications);
            } else {
                realmObjectTarget.realmSet$eventModifications(io.realm.com_lorvenix_flitebook_realm_models_EventModificationsRealmProxy.copyOrUpdate(realm, eventModificationsObj, true, cache));
            }
        }

        com.lorvenix.flitebook.realm.models.EventRotationDetails eventRotationDetailsObj = realmObjectSource.realmGet$eventRotationDetails();
        if (eventRotationDetailsObj == null) {
            realmObjectTarget.realmSet$eventRotationDetails(null);
        } else {
            com.lorvenix.flitebook.realm.models.EventRotationDetails cacheeventRotationDetails = (com.lorvenix.flitebook.realm.models.EventRotationDetails) cache.get(eventRotationDetailsObj);
            if (cacheeventRotationDetails != null) {
                realmObjectTarget.realmSet$eventRotationDetails(cacheeventRotationDetails);
            } else {
                realmObjectTarget.realmSet$eventRotationDetails(io.realm.com_lorvenix_flitebook_realm_models_EventRotationDetailsRealmProxy.copyOrUpdate(realm, eventRotationDetailsObj, true, cache));
            }
        }

        com.lorvenix.flitebook.realm.models.EventFlightDetails eventFlightDetailsObj = realmObjectSource.realmGet$eventFlightDetails();
        if (eventFlightDetailsObj == null) {
            realmObjectTarget.realmSet$eventFlightDetails(null);
        } else {
            com.lorvenix.flitebook.realm.models.EventFlightDetails cacheeventFlightDetails = (com.lorvenix.flitebook.realm.models.EventFlightDetails) cache.get(eventFlightDetailsObj);
            if (cacheeventFlightDetails != null) {
                realmObjectTarget.realmSet$eventFlightDetails(cacheeventFlightDetails);
            } else {
                realmObjectTarget.realmSet$eventFlightDetails(io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy.copyOrUpdate(realm, eventFlightDetailsObj, true, cache));
            }
        }

        com.lorvenix.flitebook.realm.models.EventSimDetails eventSimDetailsObj = realmObjectSource.realmGet$eventSimDetails();
        if (eventSimDetailsObj == null) {
            realmObjectTarget.realmSet$eventSimDetails(null);
        } else {
            com.lorvenix.flitebook.realm.models.EventSimDetails cacheeventSimDetails = (com.lorvenix.flitebook.realm.models.EventSimDetails) cache.get(eventSimDetailsObj);
            if (cacheeventSimDetails != null) {
                realmObjectTarget.realmSet$eventSimDetails(cacheeventSimDetails);
            } else {
                realmObjectTarget.realmSet$eventSimDetails(io.realm.com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxy.copyOrUpdate(realm, eventSimDetailsObj, true, cache));
            }
        }

        RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersList = realmObjectSource.realmGet$crewMembers();
        RealmList<com.lorvenix.flitebook.realm.models.CrewMember> crewMembersRealmList = realmObjectTarget.realmGet$crewMembers();
        // Matching sizes are updated position by position with set; otherwise the list is cleared
        // and refilled. A null source list clears the target list, whereas copy leaves it alone.
        if (crewMembersList != null && crewMembersList.size() == crewMembersRealmList.size()) {
            int objects = crewMembersList.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem = crewMembersList.get(i);
                com.lorvenix.flitebook.realm.models.CrewMember cachecrewMembers = (com.lorvenix.flitebook.realm.models.CrewMember) cache.get(crewMembersItem);
                if (cachecrewMembers != null) {
                    crewMembersRealmList.set(i, cachecrewMembers);
                } else {
                    crewMembersRealmList.set(i, io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.copyOrUpdate(realm, crewMembersItem, true, cache));
                }
            }
        } else {
            crewMembersRealmList.clear();
            if (crewMembersList != null) {
                for (int i = 0; i < crewMembersList.size(); i++) {
                    com.lorvenix.flitebook.realm.models.CrewMember crewMembersItem = crewMembersList.get(i);
                    com.lorvenix.flitebook.realm.models.CrewMember cachecrewMembers = (com.lorvenix.flitebook.realm.models.CrewMember) cache.get(crewMembersItem);
                    if (cachecrewMembers != null) {
                        crewMembersRealmList.add(cachecrewMembers);
                    } else {
                        crewMembersRealmList.add(io.realm.com_lorvenix_flitebook_realm_models_CrewMemberRealmProxy.copyOrUpdate(realm, crewMembersItem, true, cache));
                    }
                }
            }
        }

        RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksList = realmObjectSource.realmGet$eventLinks();
        RealmList<com.lorvenix.flitebook.realm.models.EventLink> eventLinksRealmList = realmObjectTarget.realmGet$eventLinks();
        if (eventLinksList != null && eventLinksList.size() == eventLinksRealmList.size()) {
            int objects = eventLinksList.size();
            for (int i = 0; i < objects; i++) {
                com.lorvenix.flitebook.realm.models.EventLink eventLinksItem = eventLinksList.get(i);
                com.lorvenix.flitebook.realm.models.EventLink cacheeventLinks = (com.lorvenix.flitebook.realm.models.EventLink) cache.get(eventLinksItem);
                if (cacheeventLinks != null) {
                    eventLinksRealmList.set(i, cacheeventLinks);
                } else {
                    eventLinksRealmList.set(i, io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.copyOrUpdate(realm, eventLinksItem, true, cache));
                }
            }
        } else {
            eventLinksRealmList.clear();
            if (eventLinksList != null) {
                for (int i = 0; i < eventLinksList.size(); i++) {
                    com.lorvenix.flitebook.realm.models.EventLink eventLinksItem = eventLinksList.get(i);
                    com.lorvenix.flitebook.realm.models.EventLink cacheeventLinks = (com.lorvenix.flitebook.realm.models.EventLink) cache.get(eventLinksItem);
                    if (cacheeventLinks != null) {
                        eventLinksRealmList.add(cacheeventLinks);
                    } else {
                        eventLinksRealmList.add(io.realm.com_lorvenix_flitebook_realm_models_EventLinkRealmProxy.copyOrUpdate(realm, eventLinksItem, true, cache));
                    }
                }
            }
        }

        com.lorvenix.flitebook.realm.models.Note noteObj = realmObjectSource.realmGet$note();
        if (noteObj == null) {
            realmObjectTarget.realmSet$note(null);
        } else {
            com.lorvenix.flitebook.realm.models.Note cachenote = (com.lorvenix.flitebook.realm.models.Note) cache.get(noteObj);
            if (cachenote != null) {
                realmObjectTarget.realmSet$note(cachenote);
            } else {
                realmObjectTarget.realmSet$note(io.realm.com_lorvenix_flitebook_realm_models_NoteRealmProxy.copyOrUpdate(realm, noteObj, true, cache));
            }
        }

        realmObjectTarget.realmSet$isNightstop(realmObjectSource.realmGet$isNightstop());
        realmObjectTarget.realmSet$isFirstAfterLayover(realmObjectSource.realmGet$isFirstAfterLayover());
        realmObjectTarget.realmSet$isFirstOfDay(realmObjectSource.realmGet$isFirstOfDay());
        realmObjectTarget.realmSet$isFirstOfDayWithoutX(realmObjectSource.realmGet$isFirstOfDayWithoutX());
        realmObjectTarget.realmSet$isPrivate(realmObjectSource.realmGet$isPrivate());
        realmObjectTarget.realmSet$isImported(realmObjectSource.realmGet$isImported());
        realmObjectTarget.realmSet$isManualEntry(realmObjectSource.realmGet$isManualEntry());
        // Returns the same managed object it was given.
        return realmObject;
    }

    /**
     * Renders the row's field values. An object that is not valid, such as a deleted one or one
     * whose Realm is closed, prints as "Invalid object" instead.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Event = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        // A null string prints as the text null.
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fid_old:");
        stringBuilder.append(realmGet$fid_old());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{airlineCode:");
        stringBuilder.append(realmGet$airlineCode() != null ? realmGet$airlineCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTimeSked:");
        stringBuilder.append(realmGet$startTimeSked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endTimeSked:");
        stringBuilder.append(realmGet$endTimeSked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{durationSked:");
        stringBuilder.append(realmGet$durationSked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTimeActual:");
        stringBuilder.append(realmGet$startTimeActual());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endTimeActual:");
        stringBuilder.append(realmGet$endTimeActual());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{durationActual:");
        stringBuilder.append(realmGet$durationActual());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locationIcao:");
        stringBuilder.append(realmGet$locationIcao() != null ? realmGet$locationIcao() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destinationIcao:");
        stringBuilder.append(realmGet$destinationIcao() != null ? realmGet$destinationIcao() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{briefingTime:");
        stringBuilder.append(realmGet$briefingTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{briefingRoom:");
        stringBuilder.append(realmGet$briefingRoom() != null ? realmGet$briefingRoom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pickupTime:");
        stringBuilder.append(realmGet$pickupTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventModifications:");
        // Links print only the target type name or null, not the linked object's contents.
        stringBuilder.append(realmGet$eventModifications() != null ? "EventModifications" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventRotationDetails:");
        stringBuilder.append(realmGet$eventRotationDetails() != null ? "EventRotationDetails" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventFlightDetails:");
        stringBuilder.append(realmGet$eventFlightDetails() != null ? "EventFlightDetails" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventSimDetails:");
        stringBuilder.append(realmGet$eventSimDetails() != null ? "EventSimDetails" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crewMembers:");
        // Lists print their element type and size. For example, three linked crew members print as
        // RealmList<CrewMember>[3].
        stringBuilder.append("RealmList<CrewMember>[").append(realmGet$crewMembers().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventLinks:");
        stringBuilder.append("RealmList<EventLink>[").append(realmGet$eventLinks().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{note:");
        stringBuilder.append(realmGet$note() != null ? "Note" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isNightstop:");
        stringBuilder.append(realmGet$isNightstop());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFirstAfterLayover:");
        stringBuilder.append(realmGet$isFirstAfterLayover());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFirstOfDay:");
        stringBuilder.append(realmGet$isFirstOfDay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFirstOfDayWithoutX:");
        stringBuilder.append(realmGet$isFirstOfDayWithoutX());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPrivate:");
        stringBuilder.append(realmGet$isPrivate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isImported:");
        stringBuilder.append(realmGet$isImported());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isManualEntry:");
        stringBuilder.append(realmGet$isManualEntry());
        stringBuilder.append("}");
        // Closes the bracket opened with "Event = proxy[".
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state; the static helpers read the Realm and row of other objects through
     * this method.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index, so proxies for the same row hash alike
     * regardless of Java identity.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The usual 17/31 mix. For example, if both names hashed to 0, rowIndex 5 gives
        // 31*(31*(31*17)) + 5 = 506452.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its halves. For example, 4294967298 has
        // high half 1 and low half 2, so it folds to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the Realm path, table name and row index, so two
     * distinct proxy objects for one row compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain unmanaged Event never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_EventRealmProxy aEvent = (com_lorvenix_flitebook_realm_models_EventRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aEvent.proxyState.getRealm$realm().getPath();
        // A null-safe path comparison, in which two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aEvent.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is the last deciding check.
        if (proxyState.getRow$realm().getIndex() != aEvent.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
