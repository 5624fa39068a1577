/*
 * Robolectric tests of FcmListenerService, which turns push messages into status bar notifications
 * and registers new tokens with a push server. Messages come in either through onMessageReceived
 * on a built service or straight through the static sendNotification with a Bundle from data(...).
 * Results are read from the shadow NotificationManager, the app preferences and the requests
 * LocalServer recorded. The type field picks the handling: "2" gives a simple message, "1" an app
 * update, "5" clears the update flag, and a message without a type posts nothing.
 */
package com.lorvenix.flitebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvenix.flitebook.NotificationActivity;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppDriver.Runner.class)
public class FcmListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A message as Firebase delivers it: a notification whose tap opens the message's page. */
    @Test
    public void messageBecomesANotificationOpeningItsPage() {
        // The data keys type, title, subtitle and message are what the service reads; type "2"
        // leads to the TYPE_SIMPLE_MESSAGE notification.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "2").addData("title", "Roster changed")
                .addData("subtitle", "New duty").addData("message", "LH400 was added.").build();
        // create() sets the service up before the callback runs on it.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(message);

        Notification n = shadowOf(manager()).getNotification(FcmListenerService.TYPE_SIMPLE_MESSAGE);
        assertEquals("Roster changed", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The saved intent of the content PendingIntent is what a tap would launch.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tapped.getComponent().getClassName());

        // Starting the page with exactly that intent must show the message text.
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertEquals("LH400 was added.", ((TextView) page.findViewById(R.id.notification_message)).getText().toString());
        // shown once: the status bar entry and the stored message are gone
        assertEquals(0, shadowOf(manager()).size());
        assertEquals(null, DbAdapter.getInstance(context).getActiveNotification());
    }

    @Test
    public void updateMessageNotifiesOnlyOfANewerVersionAndUndoClearsIt() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        // A version code equal to the installed one is not newer: the flag reads false and nothing
        // is posted.
        FcmListenerService.sendNotification(context, data("1", String.valueOf(Util.getVersionCode(context))));
        assertFalse(prefs.getBoolean("app_update_available", true));
        assertEquals(0, shadowOf(manager()).size());

        // One above the installed version code sets the flag and posts the update notification.
        FcmListenerService.sendNotification(context, data("1", String.valueOf(Util.getVersionCode(context) + 1)));
        assertTrue(prefs.getBoolean("app_update_available", false));
        Notification n = shadowOf(manager()).getNotification(FcmListenerService.TYPE_APP_UPDATE);
        assertNotNull(n);
        assertEquals(1, n.actions.length); // dismiss

        // Type "5" clears the flag again.
        FcmListenerService.sendNotification(context, data("5", null));
        assertFalse(prefs.getBoolean("app_update_available", true));

        // an update message without a version code still tells of the update
        FcmListenerService.sendNotification(context, data("1", null));
        assertTrue(prefs.getBoolean("app_update_available", false));
        assertNotNull(shadowOf(manager()).getNotification(FcmListenerService.TYPE_APP_UPDATE));
    }

    /** A new token goes to the push server over https, the credentials on that request alone. */
    @Test
    public void newTokenIsRegisteredOverHttps() {
        Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("token-1");
        // The first request recorded for the push host carries the token as the regId query
        // parameter.
        Received sent = LocalServer.received("gcm.push.example").get(0);
        assertEquals("token-1", sent.query("regId"));
        assertTrue("sent over https", sent.secure);
        // The exact Basic Authorization value is compared, so any change to the credentials breaks
        // this test.
        assertEquals("Basic VVNFUk5BTUU6UEFTU1dPUkQ=", sent.headers.get("Authorization").get(0));
    }

    @Test
    public void messageWithoutTypeIsIgnored() {
        // Even with a message text, a null type must post nothing.
        FcmListenerService.sendNotification(context, data(null, "text"));
        assertEquals(0, shadowOf(manager()).size());
    }

    /**
     * putString with null stores a null entry, which builds the cases without a type or version;
     * for update messages the message field carries the version code.
     */
    private static Bundle data(String type, String message) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("title", "t");
        b.putString("message", message);
        return b;
    }
}
