package com.lorvenix.flitebook.start;

import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBackupToolsWalk {

    @Test
    public void walk() {
        AppDriver app = AppDriver.launch("cloudbackuptools");
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.firstRunToMainScreen();
        fab(app, null);
        app.shot("fl-fab");
        fab(app, "Add entry");
        app.shot("fl-add");
        app.tap("Flight duty");
        app.shot("fl-edit");
        app.type(R.id.event_title, "LH100");
        app.tap(R.id.location_container);
        app.shot("fl-dep");
        app.type(R.id.search_src_text, "FRA");
        app.tap("FRA");
        app.tap(R.id.destination_container);
        app.type(R.id.search_src_text, "MUC");
        app.tap("MUC");
        app.tap(R.id.start_date_container);
        app.shot("fl-begin");
        app.tap(android.R.string.ok);
        app.tap(R.id.end_date_container);
        app.tap(android.R.string.ok);
        app.shot("fl-filled");
        app.tap(R.id.save);
        app.shot("fl-saved");
        homeMenu(app);
        app.shot("home-menu");
        app.tap(R.id.settings);
        app.shot("settings");
        app.tap(R.id.backup_restore_box);
        app.shot("backup");
        fab(app, null);
        app.shot("backup-fab");
        fab(app, "Simple backup");
        app.shot("backup-done");
        System.out.println("BACKUPDIR " + java.util.Arrays.toString(new java.io.File(new com.lorvenix.flitebook.backup.BackupHelper(app.activity()).getBackupDirectory()).list()));
        app.back();
        app.shot("settings-again");
        app.tap(tabs(app).get(0));
        longPress(app, "LH100");
        app.shot("fl-selected");
        overflow(app);
        app.tap("Delete");
        app.shot("fl-delete-ask");
        app.tap("Yes");
        app.shot("fl-deleted");
        homeMenu(app);
        app.tap(R.id.settings);
        app.tap(R.id.backup_restore_box);
        app.shot("backup-list");
        app.tap(R.id.options);
        app.shot("backup-options");
        app.tap("Restore");
        app.shot("restore-options");
        app.tap(R.id.start);
        app.shot("restore-done");
        app.tap(android.R.string.ok);
        app.shot("restarted");
    }

    @Test
    public void cloudOnly() {
        AppDriver app = AppDriver.launch("cloudonly");
        app.firstRunToMainScreen();
        cloud(app);
    }

    /** Job 3: the cloud account, registered, signed off and signed in again. */
    static void cloud(AppDriver app) {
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

    static void openCloud(AppDriver app) {
        app.activity().startActivity(new android.content.Intent(app.activity(), com.lorvenix.flitebook.cloud.CloudActivity.class));
        app.settle();
    }

    /** The view with this id on the page added last to the activity's content (pages are stacked). */
    static View top(AppDriver app, int id) {
        List<android.support.v4.app.Fragment> fragments =
                ((android.support.v4.app.FragmentActivity) app.activity()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View root = fragments.get(i).getView();
            View v = root == null ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("No view " + id + " on the top page:\n" + app.texts());
    }

    static void type(AppDriver app, int id, String text) {
        android.widget.EditText et = (android.widget.EditText) top(app, id);
        et.requestFocus();
        et.setText(text);
        app.settle();
    }

    /** Taps the action button menu's button: its main button (label null) or the one with this label. */
    static void fab(AppDriver app, String label) {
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

    static void homeMenu(AppDriver app) {
        app.tap(tabs(app).get(2));
    }

    static List<View> tabs(AppDriver app) {
        List<View> tabs = new ArrayList<>();
        collectTabs(app.view(R.id.bottom_navigation), tabs);
        return tabs;
    }

    /** The action bar's (or action mode's) overflow button. */
    static void overflow(AppDriver app) {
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
    static void longPress(AppDriver app, String text) {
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
