/*
 * Robolectric tests of DbAdapter: wake-up alarms with their system alarms, finance items, deleting
 * a flight by its dates, and the version upgrade. Each test runs Restart.process() and then
 * DbAdapter.getInstance, and ends with terminateDbHelper, so a later getInstance opens the
 * database again; the upgrade test relies on this to reopen the file. System alarms are checked
 * through Robolectric's shadow of AlarmManager.
 */
package com.lorvenix.flitebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;

import com.lorvenix.flitebook.Restart;
import com.lorvenix.flitebook.finances.Currency;
import com.lorvenix.flitebook.finances.FinanceItem;
import com.lorvenix.flitebook.finances.FinancesLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    /** 2100-01-01, so alarms lie in the future. */
    private static final long T = 4_102_444_800_000L;
    /**
     * One hour in milliseconds, used to shift alarm and flight times.
     */
    private static final long HOUR = 3_600_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private DbAdapter db;

    @Before
    public void setUp() {
        Restart.process();
        db = DbAdapter.getInstance(app);
    }

    @After
    public void tearDown() {
        db.terminateDbHelper();
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void wakeUpAlarmIsSetMovedAndDeletedWithItsSystemAlarm() {
        // The first insert passes the id getAlarmId gives before E1 exists; inserting again with
        // E1's stored id moves that alarm, so the count stays 1 and the one system alarm fires at
        // T + HOUR.
        db.insertAlarm(db.getAlarmId("E1"), "E1", "EDDF", T);
        int id = db.getAlarmId("E1");
        db.insertAlarm(id, "E1", "EDDF", T + HOUR);
        assertEquals(T + HOUR, db.getAlarm("E1"));
        assertEquals(1, db.getAlarmCount());
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(T + HOUR, alarmManager().getScheduledAlarms().get(0).getTriggerAtMs());

        // After deletion getAlarm gives 0 for E1, and the system alarm is cancelled as well.
        db.deleteAlarm(id);
        assertEquals(0, db.getAlarm("E1"));
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    @Test
    public void secondAlarmAtTheSameTimeIsDropped() {
        // Both inserts pass -1; E2 has the same time T, so it is not stored, getAlarmId gives -1
        // and only one system alarm exists.
        db.insertAlarm(-1, "E1", "EDDF", T);
        db.insertAlarm(-1, "E2", "EDDM", T);
        assertEquals(-1, db.getAlarmId("E2"));
        assertEquals(1, alarmManager().getScheduledAlarms().size());
    }

    @Test
    public void financeItemIsListedUnderItsMonthInItsCurrency() {
        // A USD row is put into the currencies table before the item refers to it.
        ContentValues usd = new ContentValues();
        usd.put("_currencyid", "USD");
        usd.put("en", "US Dollar");
        db.insertToTable("currencies", usd);
        FinanceItem item = new FinanceItem();
        item.setType(1);
        item.setTitle("Taxi");
        item.setDate(T);
        item.setCurrency(new Currency("USD"));
        // With raw value 25 and rate 1.25, the base value read back is 25 / 1.25 = 20.0.
        item.getCurrency().setRawValue(25);
        item.getCurrency().setRate(1.25);
        int id = db.insertFinanceItem(item);

        // The loader puts an entry of type 0 ahead of the item, so one stored item gives a list of
        // two.
        List<FinanceItem> list = new FinancesLoader(app, " DESC").loadInBackground();
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getType());
        FinanceItem read = list.get(1);
        assertEquals(id, read.getId());
        assertEquals("Taxi", read.getTitle());
        // getCc reads back "us", not the code "USD" the currency was built with.
        assertEquals("us", read.getCurrency().getCc());
        assertEquals(20.0, read.getCurrency().getBaseValue(), 1e-9);
        assertEquals(Collections.singletonList("Taxi"), db.getFinanceTitles());
    }

    /** As the imports replace an entry without flight number on the new entry's dates. */
    @Test
    public void entryWithoutFlightNumberIsDeletedByItsDepartureAndArrivalDates() {
        // The row has no flight number and runs from T to T + 8h, yet a delete for T + 1h to T +
        // 9h removes it, so the match allows this one-hour shift.
        ContentValues row = new ContentValues();
        row.put("dep_apt", "FRA");
        row.put("dep_sked", T);
        row.put("arr_sked", T + 8 * HOUR);
        db.insertToTable("flights", row);
        assertEquals(1, db.deleteEntryByData(T + HOUR, T + 9 * HOUR, ""));
        assertEquals(0, db.getFlightsCount());
    }

    @Test
    public void upgradeDropsAlarmsOnlyFromOlderFiles() {
        // An alarm and a pending notification are stored, and reopening at the same version keeps
        // the alarm.
        db.insertAlarm(-1, "E1", "EDDF", T);
        db.insertNotification(notification());
        db.terminateDbHelper();
        db = DbAdapter.getInstance(app);
        assertEquals(T, db.getAlarm("E1"));

        // Marking the file one version older makes the next open upgrade it, which drops the alarm
        // but keeps the notification pending.
        db.setDbVersion(DbAdapter.DATABASE_VERSION - 1);
        db.terminateDbHelper();
        db = DbAdapter.getInstance(app);
        assertEquals(-1, db.getAlarmId("E1"));
        assertEquals(1, db.notificationsPending());
    }

    private static ContentValues notification() {
        ContentValues values = new ContentValues();
        values.put("timestamp", T);
        values.put("type", 1);
        values.put("title", "Update");
        return values;
    }
}
