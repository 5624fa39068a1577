/*
 * Tests alarm scheduling and ringing. An alarm set from the destination info tab is stored in
 * DbAdapter's alarms table and scheduled with AlarmManager. When the clock passes it,
 * AlarmActivity shows and AlarmPlayerService rings. Snoozing moves both the stored time and the
 * scheduled trigger. Other tests call AlarmPlayerService and AlarmHelper directly against
 * Robolectric's shadow AlarmManager and NotificationManager, and check that the alarm screen and
 * the snooze prompt come through a recreated activity. Snooze times are checked in milliseconds
 * within a window that starts one second before the moment of the snooze.
 */
package com.lorvenix.flitebook.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookHelperActivity;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmTest {

    /**
     * One minute in milliseconds, 60 * 1000.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void alarmSetInDestinationsRingsWhenDueAndSnoozes() {
        AppDriver app = AppDriver.launch("test-alarm").firstRunToMainScreen();
        app.tab(MainActivity.TAB_DESTINATION_INFO).type(R.id.search_src_text, "FRA");
        app.tap(app.view(R.id.addAlarm));
        // Three minutes ahead in Berlin time, with seconds and millis zeroed because the picker
        // takes only hours and minutes; at 14:27:45 this gives 14:30:00, typed as "1430".
        DateTime at = new DateTime(DateTimeZone.forID("Europe/Berlin")).plusMinutes(3).withSecondOfMinute(0).withMillisOfSecond(0);
        app.typePicker(at.toString("HHmm")).tap(R.id.btn_positive);

        // Only one alarm row may exist; row[1] is its stored time.
        long[] row = alarm(app);
        assertEquals(at.getMillis(), row[1]);
        assertEquals(at.getMillis(), alarms(app).peekNextScheduledAlarm().getTriggerAtMs());
        app.homeMenu(R.id.alarms);
        assertNotNull(app.view("Frankfurt"));

        // Four minutes take the clock past the alarm set three minutes ahead.
        app.advanceClock(Duration.ofMinutes(4));
        app.expect(AlarmActivity.class.getName());
        assertNotNull("the player rings", app.service(AlarmPlayerService.class));

        // The time is taken before the slide, so the snooze cannot start earlier than this.
        long snoozed = System.currentTimeMillis();
        // Sliding the bar to 0 snoozes: the alarm screen closes and the player stops.
        app.slide(R.id.seek_bar, 0);
        app.expect(MainActivity.class.getName());
        assertNull(app.service(AlarmPlayerService.class));
        long moved = alarm(app)[1];
        // A five-minute snooze is expected: from the snooze moment minus one second up to now plus
        // 5 * 60000 = 300000 ms.
        assertTrue(moved >= snoozed + 5 * MINUTE - 1000 && moved <= System.currentTimeMillis() + 5 * MINUTE);
        assertEquals(moved, alarms(app).peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** The notification's snooze action moves the ringing alarm by the snooze preference and stops it. */
    @Test
    public void notificationSnoozeMovesTheRingingAlarm() {
        Application context = RuntimeEnvironment.getApplication();
        // Every media source gets a 30 s duration and no preparation delay, so the player can
        // prepare without a real file.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30_000, 0));
        DbAdapter db = DbAdapter.getInstance(context);
        db.insertAlarm(-1, null, "EDDF", System.currentTimeMillis() + MINUTE);
        // The highest alarm id is taken as the id of the row just inserted.
        int id = db.getMaxAlarmId();
        PreferenceHelper.getInstance(context).putInt(context.getString(R.string.pref_alarm_snooze_duration), 10);

        // the receivers registered as Android 14 requires of an app that targets it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The controller is declared outside the try so it is still usable after the property is
        // cleared.
        ServiceController<AlarmPlayerService> player;
        try {
            player = Robolectric.buildService(AlarmPlayerService.class,
                    new Intent(context, AlarmPlayerService.class).putExtra("alarmId", id)).create().startCommand(0, 1);
        } finally {
            // The property is cleared in finally so later tests are not checked this way, even if
            // building the service throws.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // The ringing notification is looked up by the alarm notification's id.
        Notification ringing = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(R.id.fb__notification_alarm);
        long snoozed = System.currentTimeMillis();
        try {
            // The first action is taken to be snooze; send's checked exception becomes an
            // AssertionError.
            ringing.actions[0].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Idling the main looper delivers the action's intent and runs its work.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = db.getAlarmData(id);
        c.moveToFirst();
        long time = c.getLong(c.getColumnIndex("time"));
        c.close();
        // With the preference at 10, the new time lies between the snooze moment plus 10 * 60000
        // minus one second and now plus 10 * 60000 ms.
        assertTrue(time >= snoozed + 10 * MINUTE - 1000 && time <= System.currentTimeMillis() + 10 * MINUTE);
        // The service must have stopped itself.
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
    }

    /** An exact alarm clock where the app may set one, else an inexact alarm allowed while idle. */
    @Test
    public void alarmIsExactOnlyWhereAllowed() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager am = shadowOf(context.getSystemService(AlarmManager.class));
        // One hour ahead, 60 * 60000 = 3600000 ms.
        long t = System.currentTimeMillis() + 60 * MINUTE;
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmHelper.setAlarm(context, 1, t, null);
        // With exact alarms allowed, the alarm is set as an alarm clock, which carries alarm clock
        // info.
        assertNotNull(am.peekNextScheduledAlarm().getAlarmClockInfo());
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        AlarmHelper.setAlarm(context, 1, t, null);
        // Setting id 1 again replaces the first alarm, so only one stays scheduled.
        assertEquals(1, am.getScheduledAlarms().size());
        assertNull(am.peekNextScheduledAlarm().getAlarmClockInfo());
        assertTrue(am.peekNextScheduledAlarm().isAllowWhileIdle());
        AlarmHelper.cancelAlarm(context, 1);
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    /** The alarm screen recreated on rotation: one alarm list, not the restored one and a new one over it. */
    @Test
    public void rotatedAlarmScreenShowsOneAlarmList() {
        // The app is launched to the main screen so its Application and data are set up before the
        // alarm screen is built.
        Application context = AppDriver.launch("test-alarm-rotated").firstRunToMainScreen().activity().getApplication();
        ActivityController<FlitebookHelperActivity> screen = Robolectric.buildActivity(FlitebookHelperActivity.class,
                new Intent(context, FlitebookHelperActivity.class).putExtra("id", FlitebookHelperActivity.ALARM_FRAGMENT)).setup();
        // Two AlarmFragments after the recreate would be the restored one and a new one added over
        // it.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmFragment) lists++;
        }
        assertEquals(1, lists);
    }

    /** The snooze prompt that was open when the screen turned still saves the snooze time. */
    @Test
    public void snoozePromptSavesAfterTheScreenTurns() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.homeMenu(R.id.alarms);
        // The alarm settings menu item opens the screen with the snooze field.
        app.menu(R.id.fb__alarm_settings);
        app.tap(R.id.edit_alarm_snooze);
        app.activity().recreate();
        app.settle();
        // shown again before the activity's window, so reached through its fragment
        android.app.Dialog prompt = ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) app.activity())
                .getSupportFragmentManager().findFragmentByTag("dialog_set_snoze_duration")).getDialog();
        // The field is the first child of the prompt's scroll container.
        app.type(((android.view.ViewGroup) prompt.findViewById(R.id.scroll_container)).getChildAt(0), "10");
        app.tap(prompt.findViewById(R.id.btn_positive));
        // getInt gives 5 if nothing was saved, so 10 shows the prompt saved after the recreate.
        assertEquals(10, PreferenceHelper.getInstance(app.activity()).getInt(app.activity().getString(R.string.pref_alarm_snooze_duration), 5));
    }

    /** The single alarm row: id and time. */
    private static long[] alarm(AppDriver app) {
        // Reads through the app's DbAdapter singleton; the count check makes any other number of
        // rows fail.
        Cursor c = DbAdapter.getInstance(app.activity()).getAlarms();
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The id is read with getInt and widened to long to share the array with the time.
            return new long[]{c.getInt(c.getColumnIndex(DbAdapter.ROW_ALARMS_ID)), c.getLong(c.getColumnIndex(DbAdapter.ROW_ALARMS_TIME))};
        } finally {
            c.close();
        }
    }

    /**
     * The shadow of the AlarmManager that the app schedules with, used to peek at its next alarm.
     */
    private static ShadowAlarmManager alarms(AppDriver app) {
        return shadowOf(app.activity().getSystemService(AlarmManager.class));
    }
}
