/*
 * Checks, under Robolectric, how FollowMeAero finds the other app and hands it a PDF. isInstalled
 * is false until a package named FOLLOWME_AERO is registered with the shadow package manager.
 * export then starts a chooser wrapping a view intent aimed at that package, carrying the PDF uri,
 * the PDF mime type and a read grant on the uri.
 */
package com.lorvenix.flitebook.util.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowMeAeroTest {

    /** The briefing PDF is handed to the other app by a chooser over a view intent for its package. */
    @Test
    public void exportHandsThePdfToTheOtherApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(FollowMeAero.isInstalled(app));
        PackageInfo info = new PackageInfo();
        info.packageName = FollowMeAero.FOLLOWME_AERO;
        // Registering the package on the shadow makes it visible through the application's own
        // PackageManager, which is what isInstalled queries.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(FollowMeAero.isInstalled(app));

        Uri pdf = Uri.parse("content://com.lorvenix.flitebook.provider/docs/briefing.pdf");
        // export is given a created Activity, so the chooser it starts can be read back below as
        // that screen's next started activity.
        Activity screen = Robolectric.setupActivity(Activity.class);
        FollowMeAero.export(screen, pdf);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FollowMeAero.FOLLOWME_AERO, view.getPackage());
        assertEquals(pdf, view.getData());
        assertEquals("application/pdf", view.getType());
        // Checked as a bit, since other flags may also be set. Without this grant the receiving
        // app could not open a content uri owned by this provider.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
