/*
 * Checks the app's Realm setup under Robolectric. It covers reopening and copying the encrypted
 * file, queries across the link to flight details, change notifications, the reference-counted
 * local instance, transaction and primary-key rules, a wrong key, and the public-data import. Each
 * test calls Restart.process and then opens the default Realm into the shared field. Tests that
 * restart mid-way close and reopen it, and tearDown closes until nothing is left open.
 */
package com.lorvenix.flitebook.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.Base64;

import com.lorvenix.flitebook.Restart;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.KeyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    /**
     * A fixed base time in epoch milliseconds; HOUR is 3,600,000 ms, one hour.
     */
    private static final long T0 = 1_500_000_000_000L;
    private static final long HOUR = 3_600_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private Realm realm;

    @Before
    public void setUp() {
        Restart.process();
        realm = RealmHelper.getDefaultRealm();
    }

    @After
    public void tearDown() {
        // Realm instances on one thread are reference counted, so one close per open is needed;
        // the loop releases every open a test left.
        while (!realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * The tail sign is passed without a hyphen, and saving stores it hyphenated: "DABYA" reads
     * back as "D-ABYA".
     */
    private static Event flight(String title, long start, String tailsign) {
        return new Event(1).withTitle(title).withStartTimeSked(start)
                .withEventFlightDetails(new EventFlightDetails().withTailsign(tailsign));
    }

    /** Saves as the app does: Event.create in a transaction. */
    private void save(Event... events) {
        // All events go in one transaction; Event.create outside a transaction throws, as
        // writesOutsideATransactionThrow shows.
        realm.executeTransaction(r -> {
            for (Event e : events) {
                e.create(r);
            }
        });
    }

    private RealmQuery<Event> events() {
        return realm.where(Event.class);
    }

    private void storeDefaultKey(byte[] key) throws Exception {
        KeyHelper keys = KeyHelper.getInstance(app);
        // The key is Base64-encoded without line breaks, encrypted by KeyHelper and saved under
        // KeyHelper.FILE. That is where the default key is read from after a restart.
        keys.saveStringToSharedPrefs(app, KeyHelper.FILE, keys.encrypt(app, Base64.encodeToString(key, Base64.NO_WRAP)));
    }

    @Test
    public void eventIsReadBackFromTheFileAfterARestart() throws Exception {
        save(flight("LH400", T0, "DABYA"));
        // Closed before the restart so the file holds no open instance while state resets.
        realm.close();
        Restart.process();
        realm = RealmHelper.getDefaultRealm();
        assertEquals(1, events().count());
        realm.close();
        // A copy under another name is read by a new store: what follows comes from the file alone.
        File file = new File(RealmHelper.getDefaultConfiguration().getPath());
        // The copy is opened under another name, with the same schema version, key and module as
        // the app's configuration, so its contents can only come from the file.
        Files.copy(file.toPath(), new File(file.getParentFile(), "copy.data").toPath());
        realm = Realm.getInstance(new RealmConfiguration.Builder().name("copy.data")
                .schemaVersion(RealmHelper.SCHEMA_VERSION).encryptionKey(RealmHelper.getDefaultKey())
                .modules(new RealmHelper.FlitebookModule()).build());
        Event event = events().findFirst();
        // The id is built from the scheduled start time and the title, ending in "-LH400".
        assertEquals("2017-07-14-02-40-00-LH400", event.getId());
        assertEquals(T0, event.getStartTimeSked());
        assertEquals("D-ABYA", event.getEventFlightDetails().getTailsign());
        // The details object carries its event's id back.
        assertEquals(event.getId(), event.getEventFlightDetails().getEventId());
    }

    @Test
    public void eventsAreFoundByLinkedFieldTimeWindowAndOrder() {
        // A and C share tail DABYA; B starts 2 h after A and C 30 h after. The tail query counts A
        // and C. The inclusive window T0..T0+2h holds A and B, which sort descending to B, A, and
        // both filters together leave A.
        save(flight("A", T0, "DABYA"), flight("B", T0 + 2 * HOUR, "DABYB"), flight("C", T0 + 30 * HOUR, "DABYA"));
        assertEquals(2, events().equalTo("eventFlightDetails.tailsign", "D-ABYA").count());
        List<String> window = events().between("startTimeSked", T0, T0 + 2 * HOUR)
                .sort("startTimeSked", Sort.DESCENDING).findAll()
                .stream().map(Event::getTitle).collect(Collectors.toList());
        assertEquals(Arrays.asList("B", "A"), window);
        assertEquals("A", events().equalTo("eventFlightDetails.tailsign", "D-ABYA")
                .between("startTimeSked", T0, T0 + 2 * HOUR).findFirst().getTitle());
    }

    @Test
    public void changeAndDeleteAreToldToTheEventsListener() {
        save(flight("LH400", T0, "DABYA"));
        Event event = events().findFirst();
        List<ObjectChangeSet> told = new ArrayList<>();
        event.<Event>addChangeListener((e, changes) -> told.add(changes));

        realm.executeTransaction(r -> event.withStartTimeSked(T0 + HOUR));
        // Notifications arrive through the main looper, so nothing is recorded until it idles.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.get(0).isFieldChanged("startTimeSked"));
        assertFalse(told.get(0).isFieldChanged("title"));

        // cascadeDelete also removes the linked flight details, so both counts fall to 0.
        realm.executeTransaction(r -> event.cascadeDelete());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.get(1).isDeleted());
        assertFalse(event.isValid());
        assertEquals(0, events().count());
        assertEquals(0, realm.where(EventFlightDetails.class).count());
    }

    @Test
    public void appStartMakesTheUsersFileRealmsDefault() {
        // Application start sets Realm's default configuration to the helper's.
        app.onCreate();
        assertEquals(RealmHelper.getDefaultConfiguration(), Realm.getDefaultConfiguration());
    }

    @Test
    public void localInstanceIsSharedUntilItsLastReferenceCloses() {
        realm.close();
        FlitebookRealm local = FlitebookRealm.INSTANCE;
        // Two opens and one close leave the shared instance open; the second close closes it,
        // after which asking for it throws.
        Realm first = local.openLocalDefaultInstance();
        local.openLocalDefaultInstance();
        assertSame(first, local.getLocalDefaultInstance());
        local.closeLocalDefaultInstance();
        assertFalse(first.isClosed());
        local.closeLocalDefaultInstance();
        assertTrue(first.isClosed());
        assertThrows(IllegalStateException.class, local::getLocalDefaultInstance);
    }

    @Test
    public void queryOnAFieldTheModelLacksThrows() {
        // Unknown fields throw while the query is built, both directly and through the link.
        assertThrows(IllegalArgumentException.class, () -> events().equalTo("tailsign", "D-ABYA"));
        assertThrows(IllegalArgumentException.class, () -> events().equalTo("eventFlightDetails.registration", "D-ABYA"));
    }

    @Test
    public void writesOutsideATransactionThrow() {
        // Raw Realm writes outside a transaction throw IllegalStateException, Event.create throws
        // UnsupportedOperationException, and nothing is stored.
        assertThrows(IllegalStateException.class, () -> realm.copyToRealm(flight("A", T0, "DABYA").withId("a")));
        assertThrows(IllegalStateException.class, () -> realm.createObject(Event.class, "a"));
        assertThrows(UnsupportedOperationException.class, () -> flight("A", T0, "DABYA").create(realm));
        assertEquals(0, events().count());
    }

    @Test
    public void duplicateKeyRollsTheTransactionBackWhileCreateUpdates() {
        Event a = flight("A", T0, "DABYA").withId("same");
        Event b = flight("B", T0, "DABYB").withId("same");
        // The second copy with the same primary key throws, and executeTransaction cancels the
        // whole transaction, so not even A remains.
        assertThrows(RealmPrimaryKeyConstraintException.class, () -> realm.executeTransaction(r -> {
            r.copyToRealm(a);
            r.copyToRealm(b);
        }));
        assertEquals(0, events().count());
        // create updates an existing key instead of failing: one event remains, holding B's tail
        // sign.
        save(a, b);
        assertEquals(1, events().count());
        assertEquals("D-ABYB", events().findFirst().getEventFlightDetails().getTailsign());
    }

    @Test
    public void anotherKeyDoesNotOpenTheFileNorHarmIt() throws Exception {
        save(flight("LH400", T0, "DABYA"));
        realm.close();
        byte[] key = RealmHelper.getDefaultKey();
        // A different key is stored, and the restart makes the helper read it.
        storeDefaultKey(new byte[64]);
        Restart.process();
        // Opening fails with a key error; restoring the saved key and restarting opens the file
        // with its event intact.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, RealmHelper::getDefaultRealm);
        assertTrue(e.getMessage().contains("provided key"));
        storeDefaultKey(key);
        Restart.process();
        realm = RealmHelper.getDefaultRealm();
        assertEquals(1, events().count());
    }

    /** The public data import reads a fleet row that lists one aircraft type. */
    @Test
    public void fleetWithOneAircraftTypeIsImported() throws Exception {
        KeyHelper keys = KeyHelper.getInstance(app);
        keys.saveStringToSharedPrefs(app, KeyHelper.PUBLIC_DATA, keys.encrypt(app, "public"));
        // A zip with assets/ entries serves as an asset package: an airline, an aircraft type, and
        // a fleet row for DLH that lists one type.
        File apk = new File(app.getCacheDir(), "assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            String[][] files = {{"airlines.txt", "DLH;LH;Lufthansa"}, {"aircraft_types.txt", "A388;388;Airbus A380-800"},
                    {"airline_fleet_dlh.txt", "A380;Airbus A380;A388"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry("assets/" + file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still gets these assets.
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        new RealmDataImporter(context, null).createPublicData();
        // The importer posts work to the main looper; idling runs it before the public Realm is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Realm publicRealm = RealmHelper.getPublicDataRealm();
        try {
            // The fleet id joins the airline code and the fleet row's first field: DLH and A380
            // give DLH_A380.
            assertEquals(1, publicRealm.where(AirlineFleet.class).equalTo("id", "DLH_A380").count());
        } finally {
            publicRealm.close();
        }
    }
}
