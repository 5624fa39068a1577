/*
 * Binds EventFlightDetails model objects to rows of the "EventFlightDetails" table in a Realm
 * database, and moves data between that table, JSON and plain unmanaged objects.
 * EventFlightDetailsColumnInfo holds the column index of each field. A proxy instance takes that
 * info, its realm and its row from BaseRealm.objectContext in realm$injectObjectContext, and its
 * realmGet$/realmSet$ accessors then read and write that row directly. The static helpers create,
 * copy, insert or update rows keyed by the eventId primary key. They recurse into the BookingData
 * and File proxies for the two link fields and share an identity cache, so an object met twice
 * maps to one row. createDetachedCopy goes the other way, building unmanaged objects down to a
 * depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.File;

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
 * Each instance stands for one row. It extends the model class so callers can use it as an
 * EventFlightDetails, and every accessor override redirects its field to the bound row instead of
 * a Java field of the superclass. An instance is usable only after realm$injectObjectContext has
 * filled proxyState and columnInfo.
 */
public class com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy extends EventFlightDetails
        implements RealmObjectProxy, com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface {

    /**
     * Caches one column index per persisted field of the "EventFlightDetails" schema. The
     * accessors and the bulk insert helpers can then address columns by number instead of looking
     * names up on each call.
     */
    static final class EventFlightDetailsColumnInfo extends ColumnInfo {
        /**
         * Each ...Index field below holds the column number for the property of the same name. The
         * getters, setters and native set calls all pass these values, so a wrong value reads or
         * writes a different column without any error.
         */
        long eventIdIndex;
        long flightEventTypeIndex;
        long crewFunctionIndex;
        long landingCountIndex;
        long isLvoIndex;
        long positionInRotationIndex;
        /**
         * bookingDataIndex and ofpIndex are link columns. Their accessors use isNullLink, getLink,
         * setLink and nullifyLink instead of value calls.
         */
        long bookingDataIndex;
        long tailsignIndex;
        long aircraftSubtypeIndex;
        long depPositionIndex;
        long destPositionIndex;
        long depGateIndex;
        long destGateIndex;
        long delayCodesIndex;
        long ofpIndex;

        /**
         * The superclass is sized for 15 entries, which matches the fifteen persisted properties
         * declared in createExpectedObjectSchemaInfo. Each index field then takes the value
         * returned for its property name from the "EventFlightDetails" object schema. A renamed or
         * added property therefore needs both a new field and a new line here.
         */
        EventFlightDetailsColumnInfo(OsSchemaInfo schemaInfo) {
            super(15);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("EventFlightDetails");
            this.eventIdIndex = a("eventId", "eventId", objectSchemaInfo);
            this.flightEventTypeIndex = a("flightEventType", "flightEventType", objectSchemaInfo);
            this.crewFunctionIndex = a("crewFunction", "crewFunction", objectSchemaInfo);
            this.landingCountIndex = a("landingCount", "landingCount", objectSchemaInfo);
            this.isLvoIndex = a("isLvo", "isLvo", objectSchemaInfo);
            this.positionInRotationIndex = a("positionInRotation", "positionInRotation", objectSchemaInfo);
            this.bookingDataIndex = a("bookingData", "bookingData", objectSchemaInfo);
            this.tailsignIndex = a("tailsign", "tailsign", objectSchemaInfo);
            this.aircraftSubtypeIndex = a("aircraftSubtype", "aircraftSubtype", objectSchemaInfo);
            this.depPositionIndex = a("depPosition", "depPosition", objectSchemaInfo);
            this.destPositionIndex = a("destPosition", "destPosition", objectSchemaInfo);
            this.depGateIndex = a("depGate", "depGate", objectSchemaInfo);
            this.destGateIndex = a("destGate", "destGate", objectSchemaInfo);
            this.delayCodesIndex = a("delayCodes", "delayCodes", objectSchemaInfo);
            this.ofpIndex = a("ofp", "ofp", objectSchemaInfo);
            // The events backlink gets no index field. It is only named here with its source class
            // "Event" and source field "eventFlightDetails", the same pair that realmGet$events
            // and addComputedLinkProperty use, so all three must change together.
            a(schemaInfo, "events", "Event",
                    "eventFlightDetails");
        }

        /**
         * Copies all fifteen indexes from src into dst. Both arguments must be
         * EventFlightDetailsColumnInfo or the casts throw ClassCastException. Any index field
         * added to the class must also be copied here, or dst keeps its previous value for it.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final EventFlightDetailsColumnInfo srcInfo = (EventFlightDetailsColumnInfo) src;
            final EventFlightDetailsColumnInfo dstInfo = (EventFlightDetailsColumnInfo) dst;
            dstInfo.eventIdIndex = srcInfo.eventIdIndex;
            dstInfo.flightEventTypeIndex = srcInfo.flightEventTypeIndex;
            dstInfo.crewFunctionIndex = srcInfo.crewFunctionIndex;
            dstInfo.landingCountIndex = srcInfo.landingCountIndex;
            dstInfo.isLvoIndex = srcInfo.isLvoIndex;
            dstInfo.positionInRotationIndex = srcInfo.positionInRotationIndex;
            dstInfo.bookingDataIndex = srcInfo.bookingDataIndex;
            dstInfo.tailsignIndex = srcInfo.tailsignIndex;
            dstInfo.aircraftSubtypeIndex = srcInfo.aircraftSubtypeIndex;
            dstInfo.depPositionIndex = srcInfo.depPositionIndex;
            dstInfo.destPositionIndex = srcInfo.destPositionIndex;
            dstInfo.depGateIndex = srcInfo.depGateIndex;
            dstInfo.destGateIndex = srcInfo.destGateIndex;
            dstInfo.delayCodesIndex = srcInfo.delayCodesIndex;
            dstInfo.ofpIndex = srcInfo.ofpIndex;
        }
    }

    /**
     * Built once when the class is initialised and handed out unchanged by
     * getExpectedObjectSchemaInfo, so every caller sees the same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Set only by realm$injectObjectContext. Until then it is null, and any accessor would fail
     * with NullPointerException.
     */
    private EventFlightDetailsColumnInfo columnInfo;
    /**
     * Holds this proxy's realm, row, default-value flag and exclude list. A null value means the
     * proxy has not been bound yet, which is what realm$injectObjectContext tests for.
     */
    private ProxyState<EventFlightDetails> proxyState;
    /**
     * Filled lazily by realmGet$events and then returned on every later call, so the backlink
     * result is built at most once per proxy.
     */
    private RealmResults<Event> eventsBacklinks;

    /**
     * The body dereferences proxyState, so the field must already be set when it runs. In this
     * file every proxy is constructed between objectContext.set(...) and clear(), which supplies
     * the row and column info for the binding. Marking construction finished switches the setters
     * from their under-construction branch to normal row writes.
     */
    com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds the proxy once: a second call finds proxyState set and returns, so the first binding
     * wins. It copies the column info, realm, row, accept-default flag and exclude list out of the
     * shared object context into a fresh ProxyState. That is why callers fill the context with
     * set(...) before constructing a proxy and clear it afterwards.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context holds this class's column info.
        // createOrUpdateUsingJsonObject and copyOrUpdate supply the schema entry for
        // EventFlightDetails.class; any other column info would throw ClassCastException here.
        this.columnInfo = (EventFlightDetailsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<EventFlightDetails>(this);
        proxyState.setRealm$realm(context.a());
        proxyState.setRow$realm(context.getRow());
        // These two values decide what the setters do while the proxy is still under construction.
        // Without accepted defaults every write is dropped, and a link field named in the exclude
        // list is skipped even when defaults are accepted.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    //-----------------------------------------------------------------------------------
    // getters and setters
    //-----------------------------------------------------------------------------------

    @Override
    @SuppressWarnings("cast")
    public String realmGet$eventId() {
        proxyState.getRealm$realm().b();
        // The column is declared nullable in the schema, so a row whose primary key is null yields
        // null here. createOrUpdateUsingJsonObject and copyOrUpdate both look such rows up with
        // findFirstNull.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.eventIdIndex);
    }

    /**
     * The primary key is fixed when the row is created, so this setter never writes. Under
     * construction it returns quietly, and on a finished proxy it always throws RealmException.
     * For this reason copy and update never set eventId on the target, and copy passes the key to
     * the row creation call instead.
     */
    @Override
    public void realmSet$eventId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields can't be changed after the object is created.
        proxyState.getRealm$realm().b();
        throw new RealmException("Primary key field 'eventId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$flightEventType() {
        proxyState.getRealm$realm().b();
        // The column stores a long and the cast keeps only the low 32 bits, so a stored 4294967297
        // reads back as 1. Values written through realmSet$flightEventType come from an int and
        // round-trip unchanged.
        return (int) proxyState.getRow$realm().getLong(columnInfo.flightEventTypeIndex);
    }

    /**
     * Under construction the value reaches the row only when the context accepted default values;
     * otherwise it is dropped, so a value assigned while the object is being built cannot
     * overwrite what the creating code wrote. Once construction has finished, the value goes
     * straight to the row.
     */
    @Override
    public void realmSet$flightEventType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The write goes through the row's table with the row index and a trailing true, the
            // same form every under-construction branch in this class uses.
            row.getTable().setLong(columnInfo.flightEventTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.flightEventTypeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$crewFunction() {
        // Returns null when the stored value is null, since the column is optional in the schema.
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.crewFunctionIndex);
    }

    /**
     * Null goes to setNull and never to setString, in both the construction branch and the normal
     * branch. The schema declares crewFunction optional, so clearing it is allowed.
     */
    @Override
    public void realmSet$crewFunction(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.crewFunctionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.crewFunctionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.crewFunctionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.crewFunctionIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$landingCount() {
        proxyState.getRealm$realm().b();
        // Same long-to-int narrowing as flightEventType: only the low 32 bits of the stored value
        // survive.
        return (int) proxyState.getRow$realm().getLong(columnInfo.landingCountIndex);
    }

    /**
     * landingCount is a required integer column, so unlike the string setters there is no null
     * branch. JSON input that supplies null for it is rejected before this setter is reached.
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

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isLvo() {
        proxyState.getRealm$realm().b();
        // isLvo is a required boolean column, so a row always holds true or false and this getter
        // never meets a null.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isLvoIndex);
    }

    /**
     * Works like the int setters: dropped under construction unless defaults are accepted,
     * otherwise written to this row's boolean column.
     */
    @Override
    public void realmSet$isLvo(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isLvoIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setBoolean(columnInfo.isLvoIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$positionInRotation() {
        proxyState.getRealm$realm().b();
        // Another required integer column, read as a long and narrowed to int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.positionInRotationIndex);
    }

    /**
     * Both JSON paths reject null for positionInRotation before calling here, since the primitive
     * int parameter cannot express it.
     */
    @Override
    public void realmSet$positionInRotation(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.positionInRotationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        proxyState.getRow$realm().setLong(columnInfo.positionInRotationIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public BookingData realmGet$bookingData() {
        proxyState.getRealm$realm().b();
        // A link column that points at no row returns null at once, without asking the realm for
        // an object.
        if (proxyState.getRow$realm().isNullLink(columnInfo.bookingDataIndex)) {
            return null;
        }
        // Otherwise the target row index from the link is passed to the realm with
        // BookingData.class, false and an empty exclude list, and the result is cast to
        // BookingData.
        return (BookingData) proxyState.getRealm$realm().a(BookingData.class,
                proxyState.getRow$realm().getLink(columnInfo.bookingDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setter. During construction it obeys the accept-default flag and the exclude list, and
     * an unmanaged value is first copied into the realm with copyToRealm, because a link can only
     * point at an existing row. After construction no copy happens: the value goes to
     * checkValidObject and is then cast to RealmObjectProxy to read its row index. Callers such as
     * copy and update therefore pass objects that copyOrUpdate has already placed in the realm.
     */
    @Override
    public void realmSet$bookingData(BookingData value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts "bookingData" into the exclude list whenever the
            // JSON carries that key. The link is therefore left alone here and filled later from
            // the JSON value instead of from a default.
            if (proxyState.getExcludeFields$realm().contains("bookingData")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null value clears the link instead of writing a row index.
                row.nullifyLink(columnInfo.bookingDataIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // The link stores the row index of the value's own row, read through its proxy state
            // after checkValidObject has accepted it.
            row.getTable().setLink(columnInfo.bookingDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.bookingDataIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // The normal branch links to the value's row the same way, but through the row itself
        // instead of its table and without the trailing flag.
        proxyState.getRow$realm().setLink(columnInfo.bookingDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$tailsign() {
        proxyState.getRealm$realm().b();
        // Optional string column; null means the value was never set or was cleared.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tailsignIndex);
    }

    /**
     * Same null handling as crewFunction. JSON input, stream input, copy and update all reach the
     * row through this setter, so its construction checks apply to each of them.
     */
    @Override
    public void realmSet$tailsign(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tailsignIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.tailsignIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tailsignIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.tailsignIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$aircraftSubtype() {
        proxyState.getRealm$realm().b();
        // Same optional-string read as tailsign.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.aircraftSubtypeIndex);
    }

    /**
     * An empty string is stored as an empty string; only Java null takes the setNull branch, so ""
     * and null stay distinct in the column.
     */
    @Override
    public void realmSet$aircraftSubtype(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.aircraftSubtypeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.aircraftSubtypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.aircraftSubtypeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.aircraftSubtypeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$depPosition() {
        proxyState.getRealm$realm().b();
        // Optional string column, null when unset.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.depPositionIndex);
    }

    /**
     * Follows the tailsign setter exactly and differs only in the column index used.
     */
    @Override
    public void realmSet$depPosition(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.depPositionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.depPositionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.depPositionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.depPositionIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$destPosition() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destPositionIndex);
    }

    /**
     * Nothing ties this column to depPosition, so the two can be set independently and either can
     * be null.
     */
    @Override
    public void realmSet$destPosition(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destPositionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destPositionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destPositionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destPositionIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$depGate() {
        proxyState.getRealm$realm().b();
        // Optional string column.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.depGateIndex);
    }

    /**
     * Same pattern as the other optional string setters, writing to depGate's column.
     */
    @Override
    public void realmSet$depGate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.depGateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.depGateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.depGateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.depGateIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$destGate() {
        proxyState.getRealm$realm().b();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destGateIndex);
    }

    /**
     * Uses the same null and construction rules as the other string setters.
     */
    @Override
    public void realmSet$destGate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destGateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destGateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destGateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destGateIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$delayCodes() {
        proxyState.getRealm$realm().b();
        // Read as a single string; nothing in this class splits or parses it.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.delayCodesIndex);
    }

    /**
     * The whole string is stored as given, and null clears the column.
     */
    @Override
    public void realmSet$delayCodes(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.delayCodesIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.delayCodesIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.delayCodesIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.delayCodesIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public File realmGet$ofp() {
        proxyState.getRealm$realm().b();
        // A null link returns null without a lookup.
        if (proxyState.getRow$realm().isNullLink(columnInfo.ofpIndex)) {
            return null;
        }
        // Otherwise the File for the linked row index comes from the realm, as for bookingData.
        return (File) proxyState.getRealm$realm().a(File.class,
                proxyState.getRow$realm().getLink(columnInfo.ofpIndex), false, Collections.<String>emptyList());
    }

    /**
     * Mirrors the bookingData setter for the File link. During construction it honours the
     * accept-default flag and the exclude entry "ofp", and copies an unmanaged File into the realm
     * first. After construction the value must already carry a proxy state with a row.
     */
    @Override
    public void realmSet$ofp(File value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("ofp")) {
                return;
            }
            // Copying here means a File assigned during construction becomes its own row in the
            // File table before the link is written.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.ofpIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.ofpIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().b();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.ofpIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.ofpIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Builds the set of Event objects whose eventFlightDetails field links to this row, and caches
     * it. checkIfAttached runs on every call, so a proxy whose row is no longer attached fails
     * even when the result was built earlier.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmResults<Event> realmGet$events() {
        final BaseRealm realm = proxyState.getRealm$realm();
        realm.b();
        proxyState.getRow$realm().checkIfAttached();
        if (eventsBacklinks == null) {
            // The arguments name this row, the Event class and its eventFlightDetails field; the
            // result is kept in eventsBacklinks.
            eventsBacklinks = RealmResults.a(realm, proxyState.getRow$realm(), Event.class, "eventFlightDetails");
        }
        return eventsBacklinks;
    }

    /**
     * Describes the table this proxy expects: fifteen stored properties plus one computed
     * backlink, the counts given to the builder. After the name and type, each
     * addPersistedProperty call passes whether the property is the primary key, whether it is
     * indexed and whether it is required. So eventId is an indexed primary key that may be null,
     * the three int fields and isLvo are required, and every other string is optional.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("EventFlightDetails", 15, 1);
        builder.addPersistedProperty("eventId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("flightEventType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("crewFunction", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("landingCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isLvo", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("positionInRotation", RealmFieldType.INTEGER, false, false, true);
        // Links are declared with the target class name: bookingData points to "BookingData" and
        // ofp to "File", matching the proxies the helpers below recurse into.
        builder.addPersistedLinkProperty("bookingData", RealmFieldType.OBJECT, "BookingData");
        builder.addPersistedProperty("tailsign", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("aircraftSubtype", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("depPosition", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("destPosition", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("depGate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("destGate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("delayCodes", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("ofp", RealmFieldType.OBJECT, "File");
        // The computed events property stores nothing in this table; it is defined by Event's
        // eventFlightDetails link pointing here.
        builder.addComputedLinkProperty("events",
            "Event",
            "eventFlightDetails");
        return builder.build();
    }

    /**
     * Returns the instance built at class initialisation.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new column info from the given schema.
     */
    public static EventFlightDetailsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new EventFlightDetailsColumnInfo(schemaInfo);
    }

    /**
     * Returns an EventFlightDetails for the JSON object. With update true it first looks up a row
     * with a matching eventId and wraps a match in a new proxy. Otherwise a new row is created
     * with the JSON key, and a missing eventId throws IllegalArgumentException. Each field present
     * in the JSON is then written through the setters, and absent keys leave the row as it is. A
     * null for a required field throws after the earlier fields have already been written.
     */
    public static EventFlightDetails createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Holds at most the two link names, bookingData and ofp.
        final List<String> excludeFields = new ArrayList<String>(2);
        EventFlightDetails obj = null;
        if (update) {
            Table table = realm.a(EventFlightDetails.class);
            EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
            long pkColumnIndex = columnInfo.eventIdIndex;
            long rowIndex;
            // JSONObject.isNull is also true for a missing key. Example: with update true and no
            // "eventId" key at all, a stored row with a null key would be found and updated here
            // instead of raising the missing-key error.
            if (json.isNull("eventId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("eventId"));
            }
            // A result of -1 means no row matched and obj stays null, which sends control to the
            // creation branch below.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The shared context holds this row only while the proxy is constructed.
                    // clear() in the finally block runs even if construction throws, so a later
                    // construction cannot pick up this row by mistake.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(EventFlightDetails.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Link keys present in the JSON are excluded from the new object's construction. Their
            // defaults are then not written, and the JSON values set below are the only ones
            // applied.
            if (json.has("bookingData")) {
                excludeFields.add("bookingData");
            }
            if (json.has("ofp")) {
                excludeFields.add("ofp");
            }
            // Only creation needs the key: the row is created with the eventId from the JSON, or
            // with null when the key is present but null.
            if (json.has("eventId")) {
                if (json.isNull("eventId")) {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy) realm.a(EventFlightDetails.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy) realm.a(EventFlightDetails.class, json.getString("eventId"), true, excludeFields);
                }
            } else {
                // Reached only when no existing row was used, so update true with a matching
                // null-key row never gets here.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'eventId'.");
            }
        }

        // All writes below go through the proxy interface on the managed object, after its
        // construction has finished, so they take the normal setter path.
        final com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) obj;
        // For required fields, a present null throws IllegalArgumentException, while a missing key
        // leaves the stored value unchanged.
        if (json.has("flightEventType")) {
            if (json.isNull("flightEventType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'flightEventType' to null.");
            } else {
                // JSONObject.getInt coerces numbers and numeric strings, so 3.9 becomes 3 and "12"
                // becomes 12; a non-numeric value throws JSONException.
                objProxy.realmSet$flightEventType((int) json.getInt("flightEventType"));
            }
        }
        // For optional strings, a null value clears the column. Any other value is stored via
        // getString, which turns non-string values into text, so 42 is stored as "42".
        if (json.has("crewFunction")) {
            if (json.isNull("crewFunction")) {
                objProxy.realmSet$crewFunction(null);
            } else {
                objProxy.realmSet$crewFunction((String) json.getString("crewFunction"));
            }
        }
        if (json.has("landingCount")) {
            if (json.isNull("landingCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
            } else {
                objProxy.realmSet$landingCount((int) json.getInt("landingCount"));
            }
        }
        if (json.has("isLvo")) {
            if (json.isNull("isLvo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isLvo' to null.");
            } else {
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any
                // letter case.
                objProxy.realmSet$isLvo((boolean) json.getBoolean("isLvo"));
            }
        }
        if (json.has("positionInRotation")) {
            if (json.isNull("positionInRotation")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'positionInRotation' to null.");
            } else {
                objProxy.realmSet$positionInRotation((int) json.getInt("positionInRotation"));
            }
        }
        // A null link in the JSON clears the link. A nested object is created or updated through
        // the BookingData proxy with the same update flag and then linked.
        if (json.has("bookingData")) {
            if (json.isNull("bookingData")) {
                objProxy.realmSet$bookingData(null);
            } else {
                BookingData bookingDataObj = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("bookingData"), update);
                objProxy.realmSet$bookingData(bookingDataObj);
            }
        }
        if (json.has("tailsign")) {
            if (json.isNull("tailsign")) {
                objProxy.realmSet$tailsign(null);
            } else {
                objProxy.realmSet$tailsign((String) json.getString("tailsign"));
            }
        }
        if (json.has("aircraftSubtype")) {
            if (json.isNull("aircraftSubtype")) {
                objProxy.realmSet$aircraftSubtype(null);
            } else {
                objProxy.realmSet$aircraftSubtype((String) json.getString("aircraftSubtype"));
            }
        }
        if (json.has("depPosition")) {
            if (json.isNull("depPosition")) {
                objProxy.realmSet$depPosition(null);
            } else {
                objProxy.realmSet$depPosition((String) json.getString("depPosition"));
            }
        }
        if (json.has("destPosition")) {
            if (json.isNull("destPosition")) {
                objProxy.realmSet$destPosition(null);
            } else {
                objProxy.realmSet$destPosition((String) json.getString("destPosition"));
            }
        }
        if (json.has("depGate")) {
            if (json.isNull("depGate")) {
                objProxy.realmSet$depGate(null);
            } else {
                objProxy.realmSet$depGate((String) json.getString("depGate"));
            }
        }
        if (json.has("destGate")) {
            if (json.isNull("destGate")) {
                objProxy.realmSet$destGate(null);
            } else {
                objProxy.realmSet$destGate((String) json.getString("destGate"));
            }
        }
        if (json.has("delayCodes")) {
            if (json.isNull("delayCodes")) {
                objProxy.realmSet$delayCodes(null);
            } else {
                objProxy.realmSet$delayCodes((String) json.getString("delayCodes"));
            }
        }
        // Same handling for the File link, with the nested object delegated to the File proxy.
        if (json.has("ofp")) {
            if (json.isNull("ofp")) {
                objProxy.realmSet$ofp(null);
            } else {
                File ofpObj = com_lorvenix_flitebook_realm_models_FileRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("ofp"), update);
                objProxy.realmSet$ofp(ofpObj);
            }
        }
        // On update this is the proxy for the existing row; otherwise it is the object created
        // above.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain, unmanaged EventFlightDetails, and copies
     * it into the realm only at the end. Nothing is written until the whole object has been read
     * and the key check has passed. Keys may come in any order and unknown keys are skipped.
     * Nested link objects are read from the same reader by the BookingData and File proxies.
     */
    @TargetApi(11)
    public static EventFlightDetails createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        EventFlightDetails obj = new EventFlightDetails();
        final com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface objProxy = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) obj;
        reader.beginObject();
        // Tracks whether the key appeared at all, because an explicit null is accepted but a
        // missing key is not.
        boolean hasEventId = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("eventId")) {
                // The token is peeked first because nextString throws on a JSON null; a null is
                // skipped and stored as null instead.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$eventId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    // Skipping the null token first keeps the reader positioned at the next name;
                    // the null key is then stored on the plain object.
                    objProxy.realmSet$eventId(null);
                }
                hasEventId = true;
            } else if (name.equals("flightEventType")) {
                // For required fields the null token is skipped before the exception, leaving the
                // reader past the value. nextInt also accepts a numeric string, while a fractional
                // number throws NumberFormatException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'flightEventType' to null.");
                } else {
                    objProxy.realmSet$flightEventType((int) reader.nextInt());
                }
            } else if (name.equals("crewFunction")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$crewFunction((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$crewFunction(null);
                }
            } else if (name.equals("landingCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'landingCount' to null.");
                } else {
                    objProxy.realmSet$landingCount((int) reader.nextInt());
                }
            } else if (name.equals("isLvo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isLvo' to null.");
                } else {
                    objProxy.realmSet$isLvo((boolean) reader.nextBoolean());
                }
            } else if (name.equals("positionInRotation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'positionInRotation' to null.");
                } else {
                    objProxy.realmSet$positionInRotation((int) reader.nextInt());
                }
            } else if (name.equals("bookingData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$bookingData(null);
                } else {
                    // The nested call consumes the whole nested object, leaving the outer loop
                    // positioned at the next key.
                    BookingData bookingDataObj = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$bookingData(bookingDataObj);
                }
            } else if (name.equals("tailsign")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$tailsign((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$tailsign(null);
                }
            } else if (name.equals("aircraftSubtype")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$aircraftSubtype((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$aircraftSubtype(null);
                }
            } else if (name.equals("depPosition")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$depPosition((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$depPosition(null);
                }
            } else if (name.equals("destPosition")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destPosition((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destPosition(null);
                }
            } else if (name.equals("depGate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$depGate((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$depGate(null);
                }
            } else if (name.equals("destGate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destGate((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destGate(null);
                }
            } else if (name.equals("delayCodes")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$delayCodes((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$delayCodes(null);
                }
            } else if (name.equals("ofp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$ofp(null);
                } else {
                    File ofpObj = com_lorvenix_flitebook_realm_models_FileRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$ofp(ofpObj);
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested or not.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the entire object is consumed before a missing key is
        // reported.
        if (!hasEventId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'eventId'.");
        }
        // The unmanaged object becomes a managed one here, and the returned object replaces the
        // local reference.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed EventFlightDetails for object. A proxy already bound to a realm with the
     * same path is returned unchanged; one whose realm's c field differs from this realm's raises
     * IllegalArgumentException. A cache hit returns the earlier result. With update true the
     * eventId is looked up: a matching row is wrapped in a proxy and overwritten by update, and no
     * match falls back to copy. Example: update true and eventId "E1" absent from the table, so
     * canUpdate becomes false and copy(realm, object, true, cache) runs.
     */
    public static EventFlightDetails copyOrUpdate(Realm realm, EventFlightDetails object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results. An object reached twice through
        // links is copied once, and a link cycle ends at the cached proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (EventFlightDetails) cachedRealmObject;
        } else {
            EventFlightDetails realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.a(EventFlightDetails.class);
                EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
                long pkColumnIndex = columnInfo.eventIdIndex;
                long rowIndex;
                String value = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$eventId();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().c(EventFlightDetails.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy();
                        // Caching before update runs means a link chain that leads back to this
                        // object during update finds this proxy instead of looking it up again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // The original update flag, not canUpdate, is passed to copy, so nested links are
            // still copied or updated according to the caller's choice.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's eventId and copies the other fields into it; the key
     * goes to the creation call because realmSet$eventId never writes. The cache entry is made
     * before the links are followed, so a cycle back to newObject returns this new object. Each
     * link reuses a cached result or goes through copyOrUpdate with the same update flag, and a
     * null link is written as null.
     */
    public static EventFlightDetails copy(Realm realm, EventFlightDetails newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (EventFlightDetails) cachedRealmObject;
        } else {
            // default values are not accepted for the new managed object
            EventFlightDetails realmObject = (EventFlightDetails) realm.a(EventFlightDetails.class, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) newObject).realmGet$eventId(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) newObject;
            com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface realmObjectCopy = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$flightEventType(realmObjectSource.realmGet$flightEventType());
            realmObjectCopy.realmSet$crewFunction(realmObjectSource.realmGet$crewFunction());
            realmObjectCopy.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
            realmObjectCopy.realmSet$isLvo(realmObjectSource.realmGet$isLvo());
            realmObjectCopy.realmSet$positionInRotation(realmObjectSource.realmGet$positionInRotation());

            BookingData bookingDataObj = realmObjectSource.realmGet$bookingData();
            if (bookingDataObj == null) {
                realmObjectCopy.realmSet$bookingData(null);
            } else {
                // A cached entry means this BookingData was already copied earlier in the same
                // call tree, so its existing managed copy is linked instead of being copied twice.
                BookingData cacheBookingData = (BookingData) cache.get(bookingDataObj);
                if (cacheBookingData != null) {
                    realmObjectCopy.realmSet$bookingData(cacheBookingData);
                } else {
                    realmObjectCopy.realmSet$bookingData(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.copyOrUpdate(realm, bookingDataObj, update, cache));
                }
            }
            realmObjectCopy.realmSet$tailsign(realmObjectSource.realmGet$tailsign());
            realmObjectCopy.realmSet$aircraftSubtype(realmObjectSource.realmGet$aircraftSubtype());
            realmObjectCopy.realmSet$depPosition(realmObjectSource.realmGet$depPosition());
            realmObjectCopy.realmSet$destPosition(realmObjectSource.realmGet$destPosition());
            realmObjectCopy.realmSet$depGate(realmObjectSource.realmGet$depGate());
            realmObjectCopy.realmSet$destGate(realmObjectSource.realmGet$destGate());
            realmObjectCopy.realmSet$delayCodes(realmObjectSource.realmGet$delayCodes());

            File ofpObj = realmObjectSource.realmGet$ofp();
            if (ofpObj == null) {
                realmObjectCopy.realmSet$ofp(null);
            } else {
                File cacheOfp = (File) cache.get(ofpObj);
                if (cacheOfp != null) {
                    realmObjectCopy.realmSet$ofp(cacheOfp);
                } else {
                    realmObjectCopy.realmSet$ofp(com_lorvenix_flitebook_realm_models_FileRealmProxy.copyOrUpdate(realm, ofpObj, update, cache));
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes object as a new row and returns its row index. An object already managed in this same
     * realm file is not written; its own row index is returned. When no row has the key, one is
     * created with it; when a row already has the key, Table.throwDuplicatePrimaryKeyException is
     * called with it. Values go straight into the table through its native pointer, not through a
     * proxy.
     */
    public static long insert(Realm realm, EventFlightDetails object, Map<RealmModel,Long> cache) {
        // All three conditions are needed: a proxy, bound to a realm, whose path equals this
        // realm's path. A proxy from another realm file is read through its getters and written as
        // a new row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(EventFlightDetails.class);
        long tableNativePtr = table.getNativePtr();
        EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$eventId();
        long rowIndex;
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
        // Recording the row before recursing into the links lets a link that leads back to object
        // reuse this row index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.flightEventTypeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$flightEventType(), false);
        String realmGet$crewFunction = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$crewFunction();
        // Null strings are skipped instead of written, leaving the freshly created row's initial
        // value in that column.
        if (realmGet$crewFunction != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, realmGet$crewFunction, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$landingCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLvoIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$isLvo(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.positionInRotationIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$positionInRotation(), false);

        // A linked BookingData is inserted once: its row index is taken from the cache when an
        // earlier object already inserted it, otherwise insert for BookingData adds it. Example:
        // two objects sharing one BookingData produce one BookingData row linked from both. A null
        // link is skipped.
        BookingData bookingDataObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$bookingData();
        if (bookingDataObj != null) {
            Long cacheBookingData = cache.get(bookingDataObj);
            if (cacheBookingData == null) {
                cacheBookingData = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, bookingDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.bookingDataIndex, rowIndex, cacheBookingData, false);
        }
        String realmGet$tailsign = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$tailsign();
        if (realmGet$tailsign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tailsignIndex, rowIndex, realmGet$tailsign, false);
        }
        String realmGet$aircraftSubtype = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$aircraftSubtype();
        if (realmGet$aircraftSubtype != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, realmGet$aircraftSubtype, false);
        }
        String realmGet$depPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depPosition();
        if (realmGet$depPosition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.depPositionIndex, rowIndex, realmGet$depPosition, false);
        }
        String realmGet$destPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destPosition();
        if (realmGet$destPosition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destPositionIndex, rowIndex, realmGet$destPosition, false);
        }
        String realmGet$depGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depGate();
        if (realmGet$depGate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.depGateIndex, rowIndex, realmGet$depGate, false);
        }
        String realmGet$destGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destGate();
        if (realmGet$destGate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destGateIndex, rowIndex, realmGet$destGate, false);
        }
        String realmGet$delayCodes = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$delayCodes();
        if (realmGet$delayCodes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, realmGet$delayCodes, false);
        }

        File ofpObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$ofp();
        if (ofpObj != null) {
            Long cacheofp = cache.get(ofpObj);
            if (cacheofp == null) {
                cacheofp = com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, ofpObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ofpIndex, rowIndex, cacheofp, false);
        }
        return rowIndex;
    }

    /**
     * Inserts each object from the iterator with the same rules as the single-object insert, but
     * resolves the table, native pointer and column info once before the loop. Objects already in
     * the cache are skipped, and managed objects of this realm only record their existing row
     * index. A duplicate key stops the loop part way through, after earlier objects have been
     * written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(EventFlightDetails.class);
        long tableNativePtr = table.getNativePtr();
        EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        EventFlightDetails object = null;
        while (objects.hasNext()) {
            object = (EventFlightDetails) objects.next();
            // An object that appears twice in the iterator is written once, because the first pass
            // records it in the cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The existing row index is recorded so later links to this object point at
                    // its current row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$eventId();
                long rowIndex;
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
                Table.nativeSetLong(tableNativePtr, columnInfo.flightEventTypeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$flightEventType(), false);
                String realmGet$crewFunction = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$crewFunction();
                if (realmGet$crewFunction != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, realmGet$crewFunction, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$landingCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isLvoIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$isLvo(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.positionInRotationIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$positionInRotation(), false);

                BookingData bookingDataObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$bookingData();
                if (bookingDataObj != null) {
                    Long cacheBookingData = cache.get(bookingDataObj);
                    if (cacheBookingData == null) {
                        cacheBookingData = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insert(realm, bookingDataObj, cache);
                    }
                    // Links are set through the Table object here instead of the static native
                    // call used by the single-object insert; both get the same column, row and
                    // target indexes with false.
                    table.setLink(columnInfo.bookingDataIndex, rowIndex, cacheBookingData, false);
                }
                String realmGet$tailsign = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$tailsign();
                if (realmGet$tailsign != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tailsignIndex, rowIndex, realmGet$tailsign, false);
                }
                String realmGet$aircraftSubtype = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$aircraftSubtype();
                if (realmGet$aircraftSubtype != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, realmGet$aircraftSubtype, false);
                }
                String realmGet$depPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depPosition();
                if (realmGet$depPosition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.depPositionIndex, rowIndex, realmGet$depPosition, false);
                }
                String realmGet$destPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destPosition();
                if (realmGet$destPosition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destPositionIndex, rowIndex, realmGet$destPosition, false);
                }
                String realmGet$depGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depGate();
                if (realmGet$depGate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.depGateIndex, rowIndex, realmGet$depGate, false);
                }
                String realmGet$destGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destGate();
                if (realmGet$destGate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destGateIndex, rowIndex, realmGet$destGate, false);
                }
                String realmGet$delayCodes = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$delayCodes();
                if (realmGet$delayCodes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, realmGet$delayCodes, false);
                }

                File ofpObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$ofp();
                if (ofpObj != null) {
                    Long cacheofp = cache.get(ofpObj);
                    if (cacheofp == null) {
                        cacheofp = com_lorvenix_flitebook_realm_models_FileRealmProxy.insert(realm, ofpObj, cache);
                    }
                    table.setLink(columnInfo.ofpIndex, rowIndex, cacheofp, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same eventId is reused and overwritten instead of
     * causing an error. Because that row may hold old data, nulls are written as well: null
     * strings become setNull and null links are cleared. Example: a stored row with tailsign "A"
     * and an object with tailsign null ends with tailsign null. Nested links go through
     * insertOrUpdate of BookingData and File.
     */
    public static long insertOrUpdate(Realm realm, EventFlightDetails object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.a(EventFlightDetails.class);
        long tableNativePtr = table.getNativePtr();
        EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$eventId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // Only a missing key creates a row; otherwise rowIndex already points at the row to
            // overwrite.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.flightEventTypeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$flightEventType(), false);
        String realmGet$crewFunction = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$crewFunction();
        if (realmGet$crewFunction != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, realmGet$crewFunction, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$landingCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLvoIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$isLvo(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.positionInRotationIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$positionInRotation(), false);

        BookingData bookingDataObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$bookingData();
        if (bookingDataObj != null) {
            Long cacheBookingData = cache.get(bookingDataObj);
            if (cacheBookingData == null) {
                cacheBookingData = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, bookingDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.bookingDataIndex, rowIndex, cacheBookingData, false);
        } else {
            // Clearing is needed because a reused row may still link to an earlier BookingData.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.bookingDataIndex, rowIndex);
        }
        String realmGet$tailsign = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$tailsign();
        if (realmGet$tailsign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tailsignIndex, rowIndex, realmGet$tailsign, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tailsignIndex, rowIndex, false);
        }
        String realmGet$aircraftSubtype = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$aircraftSubtype();
        if (realmGet$aircraftSubtype != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, realmGet$aircraftSubtype, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, false);
        }
        String realmGet$depPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depPosition();
        if (realmGet$depPosition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.depPositionIndex, rowIndex, realmGet$depPosition, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.depPositionIndex, rowIndex, false);
        }
        String realmGet$destPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destPosition();
        if (realmGet$destPosition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destPositionIndex, rowIndex, realmGet$destPosition, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destPositionIndex, rowIndex, false);
        }
        String realmGet$depGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depGate();
        if (realmGet$depGate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.depGateIndex, rowIndex, realmGet$depGate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.depGateIndex, rowIndex, false);
        }
        String realmGet$destGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destGate();
        if (realmGet$destGate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destGateIndex, rowIndex, realmGet$destGate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destGateIndex, rowIndex, false);
        }
        String realmGet$delayCodes = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$delayCodes();
        if (realmGet$delayCodes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, realmGet$delayCodes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, false);
        }

        File ofpObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$ofp();
        if (ofpObj != null) {
            Long cacheofp = cache.get(ofpObj);
            if (cacheofp == null) {
                cacheofp = com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, ofpObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ofpIndex, rowIndex, cacheofp, false);
        } else {
            // The File link is cleared for the same reason.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ofpIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate. The table, pointer and column info are resolved once,
     * cached objects are skipped, and each remaining object overwrites or creates its keyed row
     * with nulls written explicitly.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.a(EventFlightDetails.class);
        long tableNativePtr = table.getNativePtr();
        EventFlightDetailsColumnInfo columnInfo = (EventFlightDetailsColumnInfo) realm.getSchema().c(EventFlightDetails.class);
        long pkColumnIndex = columnInfo.eventIdIndex;
        EventFlightDetails object = null;
        while (objects.hasNext()) {
            object = (EventFlightDetails) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$eventId();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Two different objects with the same eventId both target the same row, so the
                // values of whichever comes later remain.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.flightEventTypeIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$flightEventType(), false);
                String realmGet$crewFunction = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$crewFunction();
                if (realmGet$crewFunction != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, realmGet$crewFunction, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.crewFunctionIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.landingCountIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$landingCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isLvoIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$isLvo(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.positionInRotationIndex, rowIndex, ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$positionInRotation(), false);

                BookingData bookingDataObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$bookingData();
                if (bookingDataObj != null) {
                    Long cacheBookingData = cache.get(bookingDataObj);
                    if (cacheBookingData == null) {
                        cacheBookingData = com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.insertOrUpdate(realm, bookingDataObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.bookingDataIndex, rowIndex, cacheBookingData, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.bookingDataIndex, rowIndex);
                }
                String realmGet$tailsign = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$tailsign();
                if (realmGet$tailsign != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tailsignIndex, rowIndex, realmGet$tailsign, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tailsignIndex, rowIndex, false);
                }
                String realmGet$aircraftSubtype = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$aircraftSubtype();
                if (realmGet$aircraftSubtype != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, realmGet$aircraftSubtype, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.aircraftSubtypeIndex, rowIndex, false);
                }
                String realmGet$depPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depPosition();
                if (realmGet$depPosition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.depPositionIndex, rowIndex, realmGet$depPosition, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.depPositionIndex, rowIndex, false);
                }
                String realmGet$destPosition = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destPosition();
                if (realmGet$destPosition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destPositionIndex, rowIndex, realmGet$destPosition, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destPositionIndex, rowIndex, false);
                }
                String realmGet$depGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$depGate();
                if (realmGet$depGate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.depGateIndex, rowIndex, realmGet$depGate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.depGateIndex, rowIndex, false);
                }
                String realmGet$destGate = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$destGate();
                if (realmGet$destGate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destGateIndex, rowIndex, realmGet$destGate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destGateIndex, rowIndex, false);
                }
                String realmGet$delayCodes = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$delayCodes();
                if (realmGet$delayCodes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, realmGet$delayCodes, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.delayCodesIndex, rowIndex, false);
                }

                File ofpObj = ((com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) object).realmGet$ofp();
                // The File row index comes from the cache when an earlier object in this call
                // already wrote it, so one File shared by several objects is written once per
                // call.
                if (ofpObj != null) {
                    Long cacheofp = cache.get(ofpObj);
                    if (cacheofp == null) {
                        cacheofp = com_lorvenix_flitebook_realm_models_FileRealmProxy.insertOrUpdate(realm, ofpObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.ofpIndex, rowIndex, cacheofp, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.ofpIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, following links down to maxDepth; deeper links
     * become null because the call for them returns null. The cache keeps one copy per source
     * object, tagged with the smallest depth it was reached at. Example: with maxDepth 1, an
     * object first reached at depth 1 has its links at depth 2 cut off. Reached again at depth 0,
     * its cached copy is refilled, minDepth drops to 0 and its links are copied at depth 1. The
     * events backlink is not copied.
     */
    public static EventFlightDetails createDetachedCopy(EventFlightDetails realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source or a depth past the limit yields null, which the caller stores as the link
        // value.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        EventFlightDetails unmanagedObject = null;
        if (cachedObject == null) {
            unmanagedObject = new EventFlightDetails();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so it has at least as many
                // levels filled in as a new copy would.
                return (EventFlightDetails)cachedObject.object;
            } else {
                unmanagedObject = (EventFlightDetails)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface unmanagedCopy = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) unmanagedObject;
        com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface realmSource = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) realmObject;
        // The copy was made with new EventFlightDetails(), not as this proxy class, so the proxy's
        // primary-key setter does not run and the key is simply stored.
        unmanagedCopy.realmSet$eventId(realmSource.realmGet$eventId());
        unmanagedCopy.realmSet$flightEventType(realmSource.realmGet$flightEventType());
        unmanagedCopy.realmSet$crewFunction(realmSource.realmGet$crewFunction());
        unmanagedCopy.realmSet$landingCount(realmSource.realmGet$landingCount());
        unmanagedCopy.realmSet$isLvo(realmSource.realmGet$isLvo());
        unmanagedCopy.realmSet$positionInRotation(realmSource.realmGet$positionInRotation());

        // Deep copy of bookingData
        unmanagedCopy.realmSet$bookingData(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.createDetachedCopy(realmSource.realmGet$bookingData(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$tailsign(realmSource.realmGet$tailsign());
        unmanagedCopy.realmSet$aircraftSubtype(realmSource.realmGet$aircraftSubtype());
        unmanagedCopy.realmSet$depPosition(realmSource.realmGet$depPosition());
        unmanagedCopy.realmSet$destPosition(realmSource.realmGet$destPosition());
        unmanagedCopy.realmSet$depGate(realmSource.realmGet$depGate());
        unmanagedCopy.realmSet$destGate(realmSource.realmGet$destGate());
        unmanagedCopy.realmSet$delayCodes(realmSource.realmGet$delayCodes());

        // Deep copy of ofp
        unmanagedCopy.realmSet$ofp(com_lorvenix_flitebook_realm_models_FileRealmProxy.createDetachedCopy(realmSource.realmGet$ofp(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject except eventId with newObject's values,
     * nulls included. Each non-null link reuses a cached managed object or goes through
     * copyOrUpdate with update true, and a null link clears the target's link. Returns realmObject
     * itself.
     */
    static EventFlightDetails update(Realm realm, EventFlightDetails realmObject, EventFlightDetails newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface realmObjectTarget = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) realmObject;
        com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface realmObjectSource = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$flightEventType(realmObjectSource.realmGet$flightEventType());
        realmObjectTarget.realmSet$crewFunction(realmObjectSource.realmGet$crewFunction());
        realmObjectTarget.realmSet$landingCount(realmObjectSource.realmGet$landingCount());
        realmObjectTarget.realmSet$isLvo(realmObjectSource.realmGet$isLvo());
        realmObjectTarget.realmSet$positionInRotation(realmObjectSource.realmGet$positionInRotation());

        BookingData bookingDataObj = realmObjectSource.realmGet$bookingData();
        if (bookingDataObj == null) {
            realmObjectTarget.realmSet$bookingData(null);
        } else {
            BookingData cacheBookingData = (BookingData) cache.get(bookingDataObj);
            if (cacheBookingData != null) {
                realmObjectTarget.realmSet$bookingData(cacheBookingData);
            } else {
                // Update is forced to true here, so nested objects whose keys already exist are
                // overwritten too.
                realmObjectTarget.realmSet$bookingData(com_lorvenix_flitebook_realm_models_BookingDataRealmProxy.copyOrUpdate(realm, bookingDataObj, true, cache));
            }
        }
        realmObjectTarget.realmSet$tailsign(realmObjectSource.realmGet$tailsign());
        realmObjectTarget.realmSet$aircraftSubtype(realmObjectSource.realmGet$aircraftSubtype());
        realmObjectTarget.realmSet$depPosition(realmObjectSource.realmGet$depPosition());
        realmObjectTarget.realmSet$destPosition(realmObjectSource.realmGet$destPosition());
        realmObjectTarget.realmSet$depGate(realmObjectSource.realmGet$depGate());
        realmObjectTarget.realmSet$destGate(realmObjectSource.realmGet$destGate());
        realmObjectTarget.realmSet$delayCodes(realmObjectSource.realmGet$delayCodes());

        File ofpObj = realmObjectSource.realmGet$ofp();
        if (ofpObj == null) {
            realmObjectTarget.realmSet$ofp(null);
        } else {
            File cacheOfp = (File) cache.get(ofpObj);
            if (cacheOfp != null) {
                realmObjectTarget.realmSet$ofp(cacheOfp);
            } else {
                realmObjectTarget.realmSet$ofp(com_lorvenix_flitebook_realm_models_FileRealmProxy.copyOrUpdate(realm, ofpObj, true, cache));
            }
        }
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a proxy whose row is no longer valid. Otherwise it lists each
     * field as {name:value}, shows null values as "null", and shows the two links only as their
     * class name or "null"; the events backlink is left out. Example start: EventFlightDetails =
     * proxy[{eventId:E1},{flightEventType:2},...].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("EventFlightDetails = proxy[");
        stringBuilder.append("{eventId:");
        stringBuilder.append(realmGet$eventId() != null ? realmGet$eventId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{flightEventType:");
        stringBuilder.append(realmGet$flightEventType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crewFunction:");
        stringBuilder.append(realmGet$crewFunction() != null ? realmGet$crewFunction() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{landingCount:");
        stringBuilder.append(realmGet$landingCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLvo:");
        stringBuilder.append(realmGet$isLvo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{positionInRotation:");
        stringBuilder.append(realmGet$positionInRotation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bookingData:");
        // Only the class name is printed for a link, so printing does not descend into linked
        // objects.
        stringBuilder.append(realmGet$bookingData() != null ? "BookingData" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tailsign:");
        stringBuilder.append(realmGet$tailsign() != null ? realmGet$tailsign() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{aircraftSubtype:");
        stringBuilder.append(realmGet$aircraftSubtype() != null ? realmGet$aircraftSubtype() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{depPosition:");
        stringBuilder.append(realmGet$depPosition() != null ? realmGet$depPosition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destPosition:");
        stringBuilder.append(realmGet$destPosition() != null ? realmGet$destPosition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{depGate:");
        stringBuilder.append(realmGet$depGate() != null ? realmGet$depGate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destGate:");
        stringBuilder.append(realmGet$destGate() != null ? realmGet$destGate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{delayCodes:");
        stringBuilder.append(realmGet$delayCodes() != null ? realmGet$delayCodes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ofp:");
        stringBuilder.append(realmGet$ofp() != null ? "File" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state, which is null before realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash depends on where the row lives (realm path, table name and row index), not on field
     * values, so it stays the same while fields change. The row index is folded into 32 bits by
     * XOR of its two halves: for rowIndex 4294967298 the halves are 1 and 2, giving 3.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Each part is combined as 31 * result + part, starting from 17, and a null path or table
        // name counts as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if they are of this exact class and point at the same row index
     * of the same table in a realm with the same path. Field values are not compared, which keeps
     * equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy aEventFlightDetails = (com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aEventFlightDetails.proxyState.getRealm$realm().getPath();
        // A null path counts as equal only to another null path.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aEventFlightDetails.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aEventFlightDetails.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the schema name for this model, the same string the column info and the schema
     * builder use.
     */
    public static String getSimpleClassName() {
        return "EventFlightDetails";
    }

    /**
     * INTERNAL_CLASS_NAME exposes the same "EventFlightDetails" name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "EventFlightDetails";
    }
}
