/*
 * Robolectric tests that run the whole app through AppDriver against a local server, which records
 * each request it gets, so a test can read back what the app sent through LocalServer.received().
 * The first test signs in, plants a refused cookie in the stored credentials, and counts requests
 * before reopening the cloud screen so that only the new requests are checked. It then signs off
 * and tries a wrong password. The second test registers a new account and finds the register
 * request among those recorded.
 */
package com.lorvenix.flitebook.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CloudBackupToolsWalk;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.Received;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAccountTest {

    /**
     * Registered, signed off and signed in on CloudActivity; when the server later refuses the
     * kept cookie, the app signs in again with the kept password. A wrong password signs no one in.
     */
    @Test
    public void signedInAccountSignsInAgainWhenItsCookieIsRefused() {
        AppDriver app = AppDriver.launch("test-cloud");
        app.firstRunToMainScreen();
        CloudBackupToolsWalk.cloud(app);
        Credentials signedIn = CloudUtils.getCredentials();
        assertEquals("Sky-1357", signedIn.getPassword());
        app.back();

        // Stores the signed-in credentials again under the "cc" preference key, with only the
        // cookie replaced by "refused", so that the next opening of the cloud screen presents a
        // cookie the server turns down.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("cc", new Gson().toJson(signedIn.withCookie("refused")));
        // The count is taken before reopening, so the check below needs at least two requests made
        // by the reopening itself: one with the refused cookie and one for the new sign-in.
        int before = LocalServer.received().size();
        CloudBackupToolsWalk.openCloud(app);
        List<Received> sent = LocalServer.received();
        // The last recorded request must be the new sign-in, and it must carry the kept password.
        Received again = sent.get(sent.size() - 1);
        assertTrue(sent.size() > before + 1);
        assertEquals("/api/auth/generate_auth_cookie/", again.path);
        assertEquals("Sky-1357", again.query("password"));
        // The refused cookie has been replaced by the one the new sign-in returned.
        assertNotEquals("refused", CloudUtils.getCredentials().getCookie());

        app.tap(CloudBackupToolsWalk.top(app, R.id.submit)); // sign off
        assertFalse(CloudUtils.isSignedIn());
        CloudBackupToolsWalk.type(app, R.id.username, signedIn.getUsername());
        CloudBackupToolsWalk.type(app, R.id.password, "wrong");
        // After signing off, the same submit button signs in, so with the wrong password the
        // status line shows invalid_credentials and no one is signed in.
        app.tap(CloudBackupToolsWalk.top(app, R.id.submit));
        assertEquals(app.activity().getString(R.string.invalid_credentials),
                ((TextView) CloudBackupToolsWalk.top(app, R.id.status)).getText().toString());
        assertFalse(CloudUtils.isSignedIn());
    }

    /** Identical passwords with regex characters register the account, named by its e-mail. */
    @Test
    public void registersWithAPasswordOfRegexCharacters() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        CloudBackupToolsWalk.openCloud(app);
        // Tapped once before any field is filled, because the test then types into password2, the
        // confirmation field the sign-in form does not use.
        app.tap(CloudBackupToolsWalk.top(app, R.id.submit));
        // The current time in the local part gives a different address on each run.
        String email = "jan.kos+" + System.currentTimeMillis() + "@example.com";
        CloudBackupToolsWalk.type(app, R.id.username, email);
        // '+' and '.' are regex metacharacters; both copies must match and reach the server
        // unchanged as user_pass.
        CloudBackupToolsWalk.type(app, R.id.password, "Sky+13.57");
        CloudBackupToolsWalk.type(app, R.id.password2, "Sky+13.57");
        app.tap(CloudBackupToolsWalk.top(app, R.id.submit));
        // The status text is the failure message, so a refused registration shows the screen's own
        // reason.
        assertTrue(((TextView) CloudBackupToolsWalk.top(app, R.id.status)).getText().toString(), CloudUtils.isSignedIn());
        Received register = null;
        // The loop keeps the last register request if more than one was recorded.
        for (Received r : LocalServer.received()) if (r.path.equals("/api/user/register/")) register = r;
        assertEquals("Sky+13.57", register.query("user_pass"));
        assertEquals(email, register.query("display_name"));
    }
}
