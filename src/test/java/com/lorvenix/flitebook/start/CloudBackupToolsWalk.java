package com.lorvenix.flitebook.start;

import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start: backup and restore (settings), a backup to Google
 * Drive, backup, restore and delete with Dropbox, the cloud account
 * (CloudActivity) and a push notification, each with screenshots in
 * target/screenshots/cloudbackuptools.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBackupToolsWalk {

    @Test
    public void walk() {
        AppDriver app = AppDriver.launch("cloudbackuptools");
        app.firstRunToMainScreen();
        backupRestore(app);
        googleDrive(app);
        dropbox(app);
        cloud(app);
        push(app);
    }

    /** A flight made, backed up, deleted, restored (the app restarts) and shown again. */
    public static void backupRestore(AppDriver app) {
        addFlight(app, "LH100", "FRA", "MUC");
        homeMenu(app);
        app.shot("home-menu");
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        app.shot("backup");
        fab(app, null);
        fab(app, "Simple backup");
        app.shot("backup-done");
        app.back();
        app.tap(tabs(app).get(0));
        longPress(app, "LH100");
        overflow(app);
        app.tap("Delete");
        app.tap("Yes");
        app.shot("flight-deleted");
        homeMenu(app);
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        app.tap(R.id.options);
        app.shot("backup-options");
        app.tap("Restore");
        app.shot("restore-options");
        app.tap(R.id.start);
        app.shot("restore-done");
        app.tap(android.R.string.ok);
        app.shot("restarted-flight-back");
        restoreBroken(app);
    }

    /** A file in the backup folder that is no backup: restore says so and offers nothing to restore. */
    public static void restoreBroken(AppDriver app) {
        java.io.File broken = new java.io.File(new com.lorvenix.flitebook.backup.BackupHelper(app.activity()).getBackupDirectory(),
                "FlitebookBackup-20991231-12-00-00.fbb"); // the newest name: first in the list
        try {
            java.nio.file.Files.write(broken.toPath(), "not a backup".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        homeMenu(app);
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        app.tap(R.id.options);
        app.tap("Restore");
        app.shot("restore-invalid");
        app.back();
        app.back();
        broken.delete();
        app.tap(tabs(app).get(0));
    }

    /** A flight entered on the flight log tab: its add button, the edit page, save. */
    public static void addFlight(AppDriver app, String title, String from, String to) {
        fab(app, null);
        fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, title);
        app.tap(R.id.location_container);
        app.type(R.id.search_src_text, from);
        app.tap(from);
        app.tap(R.id.destination_container);
        app.type(R.id.search_src_text, to);
        app.tap(to);
        app.tap(R.id.start_date_container);
        app.tap(android.R.string.ok);
        app.tap(R.id.end_date_container);
        app.tap(android.R.string.ok);
        app.shot("flight-entered");
        app.tap(R.id.save);
        app.shot("flight-saved");
    }

    /**
     * Google Drive: with a Google account signed in (stored as sign-in stores it; sign-in
     * itself is Google's), the Drive page lists the backup folder and a backup goes there.
     */
    public static void googleDrive(AppDriver app) {
        signInGoogle(app.activity());
        homeMenu(app);
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        ((android.support.v4.view.ViewPager) app.view(R.id.pager)).setCurrentItem(1);
        app.settle();
        app.shot("drive-page");
        fab(app, null);
        fab(app, "Simple backup");
        app.shot("drive-backup-done");
        app.back();
    }

    /** A signed-in Google account with the Drive file scope, kept as Google sign-in keeps it. */
    public static void signInGoogle(android.content.Context context) {
        try {
            long expires = System.currentTimeMillis() / 1000 + 3600;
            com.google.android.gms.auth.api.signin.GoogleSignInAccount account =
                    com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa("{\"id\":\"1001\",\"email\":\"anna.berg@example.com\","
                            + "\"displayName\":\"Anna Berg\",\"expirationTime\":\"" + expires + "\",\"obfuscatedIdentifier\":\"1001\","
                            + "\"grantedScopes\":[\"https://www.googleapis.com/auth/drive.file\",\"email\",\"profile\",\"openid\"]}");
            com.google.android.gms.auth.api.signin.GoogleSignInOptions options =
                    new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(
                            com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(com.google.android.gms.drive.Drive.SCOPE_FILE).build();
            com.google.android.gms.auth.api.signin.internal.Storage.getInstance(context)
                    .saveDefaultGoogleSignInAccount(account, options);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Access token of the Dropbox account the local server holds (stubs/server/data/dropbox_accounts.txt). */
    public static final String DROPBOX_TOKEN = "DhDQnrKIO20IiDypDvuajPLKG2jdZAjST1HemkFP6vEcf0zQUScr4QIDLVwciJ3S";

    /**
     * Dropbox: signed in on the Dropbox page, a backup made there is listed; the flight
     * deleted, the backup downloaded and restored from the local page (the app restarts) brings it
     * back; the Dropbox backup deleted, the page refreshed.
     */
    public static void dropbox(AppDriver app) {
        app.tap(tabs(app).get(0));
        addFlight(app, "LH200", "MUC", "FRA");
        openDropboxPage(app);
        app.shot("dropbox-page");
        signInDropbox(app, DROPBOX_TOKEN);
        app.shot("dropbox-signed-in");
        fab(app, null);
        fab(app, "Simple backup");
        app.shot("dropbox-backup-listed");
        app.back();
        app.tap(tabs(app).get(0));
        longPress(app, "LH200");
        overflow(app);
        app.tap("Delete");
        app.tap("Yes");
        openDropboxPage(app);
        app.tap(R.id.options);
        app.tap("Download");
        app.shot("dropbox-downloaded");
        app.tap(R.id.close);
        app.tap(((com.ogaclejapan.smarttablayout.SmartTabLayout) app.view(R.id.tabs)).getTabAt(0));
        app.frames(500);
        app.shot("dropbox-download-in-local-folder");
        app.tap(R.id.options);
        app.tap("Restore");
        app.tap(R.id.start);
        app.tap(android.R.string.ok);
        app.shot("dropbox-restored-flight-back");
        openDropboxPage(app);
        app.tap(R.id.options);
        app.tap("Delete");
        app.swipe(app.view(R.id.swipe_refresh_layout), 0, 600);
        app.shot("dropbox-backup-deleted");
        app.back();
    }

    /** From the main screen: settings, backup and restore, the Dropbox tab. */
    public static void openDropboxPage(AppDriver app) {
        homeMenu(app);
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        app.tap(((com.ogaclejapan.smarttablayout.SmartTabLayout) app.view(R.id.tabs)).getTabAt(2));
        app.frames(500);
    }

    /**
     * The Dropbox page's sign-in button, then Dropbox's sign-in (not stood in) returning this
     * token: its AuthActivity keeps the result where Auth.getOAuth2Token reads it and ends, and the
     * page, shown again, stores the token.
     */
    public static void signInDropbox(AppDriver app, String token) {
        app.tap(R.id.btn_sign_in);
        app.expect(com.dropbox.core.android.AuthActivity.class.getName());
        android.content.Intent result = new android.content.Intent();
        result.putExtra("ACCESS_TOKEN", "oauth2:");
        result.putExtra("ACCESS_SECRET", token);
        result.putExtra("UID", "4157209");
        com.dropbox.core.android.AuthActivity.result = result;
        app.activity().finish();
        app.settle();
    }

    /** A push message, as Firebase delivers it, becomes a notification opening its page. */
    public static void push(AppDriver app) {
        com.google.firebase.messaging.RemoteMessage message =
                new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("type", "2")
                        .addData("title", "Roster changed")
                        .addData("subtitle", "Your roster for May has a new duty")
                        .addData("message", "LH400 FRA-JFK was added on 12 May.")
                        .build();
        com.lorvenix.flitebook.util.FcmListenerService service =
                org.robolectric.Robolectric.buildService(com.lorvenix.flitebook.util.FcmListenerService.class).create().get();
        service.onMessageReceived(message);
        app.settle();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.activity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n = org.robolectric.Shadows.shadowOf(nm).getAllNotifications().get(0);
        System.out.println("[notification] " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        try {
            n.contentIntent.send(); // the notification tapped
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        app.settle();
        app.shot("push-notification-page");
    }

    /** The cloud account, registered, signed off and signed in again. */
    public static void cloud(AppDriver app) {
        homeMenu(app);
        app.tap(R.id.profile);
        app.shot("profile");
        // ProfileFragment opens CloudActivity from its account card, which it keeps hidden
        // (checkCloudStatus): started as that card would start it
        openCloud(app);
        app.shot("cloud-intro");
        app.tap(top(app, R.id.submit));
        // the local server keeps its accounts: a new address each run
        String email = "anna.berg+" + System.currentTimeMillis() + "@example.com";
        type(app, R.id.username, email);
        type(app, R.id.password, "Sky-1357");
        type(app, R.id.password2, "Sky-1357");
        app.shot("cloud-register");
        app.tap(top(app, R.id.submit));
        app.shot("cloud-registered");
        app.back();
        openCloud(app);
        app.shot("cloud-signed-in");
        app.tap(top(app, R.id.submit));
        app.shot("cloud-signed-off");
        type(app, R.id.username, email);
        type(app, R.id.password, "Sky-1357");
        app.tap(top(app, R.id.submit));
        app.shot("cloud-signed-in-again");
    }

    public static void openCloud(AppDriver app) {
        app.activity().startActivity(new android.content.Intent(app.activity(), com.lorvenix.flitebook.cloud.CloudActivity.class));
        app.settle();
    }

    /** The view with this id on the page added last to the activity's content (pages are stacked). */
    public static View top(AppDriver app, int id) {
        List<android.support.v4.app.Fragment> fragments =
                ((android.support.v4.app.FragmentActivity) app.activity()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View root = fragments.get(i).getView();
            View v = root == null ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("No view " + id + " on the top page:\n" + app.texts());
    }

    public static void type(AppDriver app, int id, String text) {
        android.widget.EditText et = (android.widget.EditText) top(app, id);
        et.requestFocus();
        et.setText(text);
        app.settle();
    }

    /** Taps the action button menu's button: its main button (label null) or the one with this label. */
    public static void fab(AppDriver app, String label) {
        com.github.clans.fab.FloatingActionMenu menu = (com.github.clans.fab.FloatingActionMenu) app.view(R.id.fab_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View c = menu.getChildAt(i);
            if (c instanceof com.github.clans.fab.FloatingActionButton) {
                String l = ((com.github.clans.fab.FloatingActionButton) c).getLabelText();
                if (label == null ? l == null || l.isEmpty() : label.equals(l)) {
                    app.tap(c);
                    return;
                }
            }
        }
        throw new AssertionError("No action button " + label);
    }

    public static void homeMenu(AppDriver app) {
        app.tap(tabs(app).get(2));
    }

    public static List<View> tabs(AppDriver app) {
        List<View> tabs = new ArrayList<>();
        collectTabs(app.view(R.id.bottom_navigation), tabs);
        return tabs;
    }

    /** The action bar's (or action mode's) overflow button. */
    public static void overflow(AppDriver app) {
        for (View root : app.roots()) {
            View b = find(root, "OverflowMenuButton");
            if (b != null) {
                app.tap(b);
                return;
            }
        }
        throw new AssertionError("No overflow button");
    }

    private static View find(View v, String classSuffix) {
        if (v.getClass().getName().endsWith(classSuffix) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), classSuffix);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A long press on the list row showing this text. */
    public static void longPress(AppDriver app, String text) {
        View v = app.view(text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        v.performLongClick();
        app.settle();
    }

    private static void collectTabs(View v, List<View> out) {
        if (v.getClass().getSimpleName().equals("BottomNavigationTab")) {
            out.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTabs(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
