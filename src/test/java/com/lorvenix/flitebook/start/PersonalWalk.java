package com.lorvenix.flitebook.start;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.clock.AlarmPlayerService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The personal part of the app from the start: alarms, notes, documents, crew mail, settings,
 * profile and help. Screenshots in target/screenshots/personal-JOB/.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalWalk {

    /** A wake-up alarm set in the destination info, listed, ringing when due, snoozed, stopped and deleted. */
    @Test
    public void alarms() {
        AppDriver app = AppDriver.launch("personal-alarms");
        app.firstRunToMainScreen();

        // the alarm settings: snooze for 10 minutes
        app.homeMenu(R.id.alarms);
        app.menu(R.id.fb__alarm_settings);
        app.shot("alarm-settings");
        app.tap(R.id.edit_alarm_snooze);
        app.type(app.field("5"), "10");
        app.tap(R.string.save);
        app.shot("alarm-settings-snooze-10");
        app.back();

        // a wake-up alarm in Frankfurt, three minutes from now (local time there)
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.type(R.id.search_src_text, "FRA");
        app.shot("destinations");
        app.tap(app.view(R.id.addAlarm));
        DateTime at = new DateTime(DateTimeZone.forID("Europe/Berlin")).plusMinutes(3);
        app.typePicker(at.toString("HHmm"));
        app.shot("alarm-picker");
        app.tap(R.id.btn_positive);
        app.homeMenu(R.id.alarms);
        app.shot("alarm-list");

        // due: the alarm manager opens the alarm screen, which starts the player
        app.advanceClock(Duration.ofMinutes(4));
        app.expect("com.lorvenix.flitebook.clock.AlarmActivity");
        AlarmPlayerService player = (AlarmPlayerService) app.service(AlarmPlayerService.class);
        System.out.println("[walk] player running: " + (player != null) + ", playing: " + (player != null && playing(player)));
        realWait(1100); // the alarm screen's clock ticks on a timer
        app.shot("alarm-ringing");

        // snooze: slide to the left
        app.slide(R.id.seek_bar, 0);
        app.shot("alarm-snoozed");

        // rings again after the snooze time; stop: slide to the right, then close
        app.advanceClock(Duration.ofMinutes(11));
        app.expect("com.lorvenix.flitebook.clock.AlarmActivity");
        app.slide(R.id.seek_bar, 1);
        app.shot("alarm-stopped");
        app.tap(R.id.footer);
        app.shot("alarm-list-after-stop");

        // delete: long press, the delete action, confirm
        app.longTap(app.view("Frankfurt"));
        app.shot("alarm-selected");
        app.tap(R.id.fb__alarm_delete);
        app.shot("alarm-delete-prompt");
        app.tap(R.id.btn_positive);
        app.shot("alarm-deleted");
    }

    /** Each settings page changes the preference it shows, and the app reads it back. */
    @Test
    public void settings() {
        AppDriver app = AppDriver.launch("personal-settings");
        app.firstRunToMainScreen();
        app.homeMenu(R.id.settings);
        app.shot("settings");

        // general: the home tab reopens the last page instead of the menu
        app.tap(R.id.general_box);
        app.tap(R.id.home_button_box);
        app.shot("general-home-button-choices");
        app.tap(R.string.home_button_reopen_page);
        app.tap(R.id.rotate_screen_box);
        app.shot("general-changed");
        app.back();
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.tab(MainActivity.TAB_HOME);
        app.shot("home-tab-reopens-settings");

        // flight log: the custom theme and a colour for flights
        app.tap(R.id.flightlog_box);
        app.tap(R.id.theme_selector_box);
        app.tap(R.string.custom);
        app.tap(R.id.pref_color_flight);
        app.shot("flightlog-colour-choices");
        app.tapItem(3);
        app.tap(R.id.btn_positive);
        app.shot("flightlog-changed");
        app.back();
        app.tap(R.id.flightlog_box);
        app.shot("flightlog-read-back");
        app.back();

        // export: automatic calendar export and an account
        app.tap(R.id.export_box);
        app.tap(R.id.calendar_autoexport_box);
        app.tap(R.id.easy_dutyplan_box);
        app.type(R.id.username, "anna.berg");
        app.type(R.id.password, "secret");
        app.shot("export-account");
        app.tap(R.id.btn_positive);
        app.shot("export-changed");
        app.back();

        // import: the import choices
        app.tap(R.id.import_box);
        app.shot("import");
        app.back();

        // debug: logging on
        app.tap(R.id.debug_box);
        app.tap(R.id.logging_box);
        app.shot("debug-changed");
        app.back();

        // about
        app.tap(R.id.about_box);
        app.shot("about");
        app.back();

        // privacy: the PIN lock on; the app asks for the PIN when it is started again
        app.tap(R.id.privacy_box);
        app.shot("privacy");
        app.tap(R.id.pin_protect_box);
        app.shot("privacy-pin-on");
        app.launchApp();
        app.shot("pin-lock-on-start");
        app.typePin(AppDriver.PIN);
        app.shot("after-pin");
    }

    /** The profile edited with the code's checks, a type rating and a second home base. */
    @Test
    public void profile() {
        AppDriver app = AppDriver.launch("personal-profile");
        app.firstRunToMainScreen();
        app.homeMenu(R.id.profile);
        app.shot("profile");
        app.fab(R.id.fab_menu);
        app.shot("profile-edit");

        // a wrong employee id is refused
        app.type(field(app, R.id.profile_employee_id), "12345");
        app.tap(R.id.save);
        app.shot("profile-edit-wrong-employee-id");
        app.type(field(app, R.id.profile_employee_id), "654321b");
        app.type(field(app, R.id.profile_email), "anna.berg@example.com");
        app.type(field(app, R.id.profile_license_no), "DE.FCL.1234");
        app.tap(field(app, R.id.profile_last_medical));
        app.pickDate(R.id.datepicker, 2026, 6, 30);
        app.tap(R.id.btn_positive);
        app.tap(field(app, R.id.profile_medical_expiry));
        app.pickDate(R.id.datepicker, 2027, 6, 30);
        app.tap(R.id.btn_positive);
        app.shot("profile-edit-typed");

        // a type rating
        app.tap(R.id.add_typerating);
        app.type(R.id.endorsement, "A320");
        app.tap(R.id.valid_until_container);
        app.pickDate(R.id.datepicker, 2027, 3, 31);
        app.tap(R.id.btn_positive);
        app.shot("typerating");
        app.tap(R.id.btn_positive);

        // a second home base: Munich from next year, with a fleet
        app.tap(R.id.add_homebase);
        app.shot("homebase-new");
        app.tap(R.id.airline);
        app.tap("Lufthansa");
        app.tap(R.id.function);
        app.tapItem(0);
        app.tap(R.id.fleet);
        app.tap("Airbus A320 family");
        app.shot("homebase-fleet");
        app.tap(R.id.btn_positive);
        app.tap(R.id.homebase);
        app.type(R.id.search_src_text, "MUC");
        app.tap("MUC");
        app.tap(R.id.date_container);
        app.pickDate(R.id.datepicker, 2027, 1, 1);
        app.tap(R.id.btn_positive);
        app.shot("homebase-filled");
        app.tap(R.id.btn_positive);
        app.shot("profile-edit-done");

        app.tap(R.id.save);
        app.shot("profile-saved");
    }

    /** Help lists its entries; a tutorial opens. */
    @Test
    public void help() {
        AppDriver app = AppDriver.launch("personal-help");
        app.firstRunToMainScreen();
        app.homeMenu(R.id.help);
        app.shot("help");
        app.tap(R.string.help_tutorials);
        app.shot("help-tutorials");
        app.tap(R.string.help_google_calendar_sync);
        app.shot("help-tutorial-open");
        System.out.println("[walk] help page loaded: "
                + shadowOf((android.webkit.WebView) app.view(R.id.webview)).getLastLoadedUrl());
    }

    /** Notes of an airport: added with a new category, edited and deleted. */
    @Test
    public void notes() {
        AppDriver app = AppDriver.launch("personal-notes");
        app.firstRunToMainScreen();
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.type(R.id.search_src_text, "FRA");
        app.shot("destinations");
        app.tap(app.view(R.id.showNotes)); // the notes icon on Frankfurt's card
        app.shot("notes-empty");

        // a new note
        app.fab(R.id.fab);
        app.shot("notes-fab");
        app.tap(R.string.add_note);
        app.type(R.id.title, "Crew hotel");
        app.type(R.id.note, "Shuttle at the bus stop P14 every 20 minutes.");
        app.tap(R.id.star4);
        app.shot("note-new");

        // a category of its own: "Hotel"
        app.tap(R.id.btn_manage_categories);
        app.shot("categories");
        app.fab(R.id.fab);
        app.tap(row(app.field("New category")).findViewById(R.id.edit));
        app.type(app.field("New category"), "Hotel");
        app.tap(row(app.field("Hotel")).findViewById(R.id.delete)); // the check mark while editing
        app.shot("categories-hotel");
        app.menu(android.R.id.home); // the toolbar's up arrow
        app.select(R.id.category_selector, "Hotel");
        app.shot("note-categorised");
        app.tap(R.id.btn_done);
        app.shot("notes-one");

        // edit it
        app.tap("Crew hotel");
        app.tap(R.id.edit);
        app.type(R.id.note, "Shuttle at the bus stop P14 every 30 minutes.");
        app.tap(R.id.btn_done);
        app.tap("Crew hotel");
        app.shot("notes-edited");

        // delete it
        app.tap(R.id.delete);
        app.shot("notes-delete-prompt");
        app.tap(R.id.btn_positive);
        app.shot("notes-deleted");
    }

    /**
     * Documents downloaded as PDF files are imported by the scan service into their categories,
     * listed, opened (marked read) behind the PIN of a protected category.
     */
    @Test
    public void documents() {
        AppDriver app = AppDriver.launch("personal-documents");
        app.firstRunToMainScreen();
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        AppDriver.pdf(new java.io.File(downloads, "Flugstunden\u00fcbersicht_11_2026.pdf"),
                "Flugstunden - \u00dcbersicht", "f\u00fcr Monat 11 / 2026", "Blockzeit 72:15", "Erstellt am: 02.12.2026");
        AppDriver.pdf(new java.io.File(downloads, "Personalkonto_2026.pdf"),
                "Personalkontoauszug", "Kontoauszug vom 01.10.2026 bis 31.10.2026", "Saldo 1.234,56", "05.11.2026");
        AppDriver.pdf(new java.io.File(downloads, "Reading_list.pdf"), "Books for the layover");

        app.homeMenu(R.id.documents);
        app.shot("documents-scan-prompt");
        app.tap(R.string.later);

        // the flight hours overview is kept behind the PIN
        app.tap(row(app.view("Flight hours overview")).findViewById(R.id.lock));
        app.shot("documents-protected");

        // import from the download folder
        app.fab(R.id.fab_menu);
        app.tap(R.string.import_from_download_folder);
        app.shot("documents-select");
        app.touch(app.view("Reading_list.pdf")); // a file not found by type, chosen by hand
        System.out.println("[walk] Reading_list.pdf ticked: " + ((android.widget.CheckBox) row(app.view("Reading_list.pdf")).findViewById(R.id.checkbox)).isChecked());
        app.frames(500); // the box's tick is drawn in steps
        app.shot("documents-select-tapped");
        app.tap(R.id.btn_positive);
        app.shot("documents-imported");

        // the protected category opens through the PIN screen
        app.tap(R.string.document_dlh_flugstundenuebersicht);
        app.shot("documents-pin");
        app.typePin(AppDriver.PIN);
        app.shot("documents-flight-hours");
        app.tap("November 2026");
        app.shot("documents-opened");
        io.realm.Realm realm = com.lorvenix.flitebook.realm.RealmHelper.getDefaultRealm();
        for (com.lorvenix.flitebook.realm.models.Document d : realm.where(com.lorvenix.flitebook.realm.models.Document.class).findAll()) {
            System.out.println("[walk] document: type " + d.getType() + " \"" + d.getTitle() + "\" " + d.getFile().getPath() + (d.isRead() ? " read" : " unread"));
        }
        realm.close();
        app.back();
        app.shot("documents-read");
    }

    /**
     * Crew mail: a message to the crew is written, kept as a draft, listed in its folder, opened
     * and sent to the outbox. The app offers crew mail only through the crew list's send choice
     * (flightlog/crew/CrewUtils); that choice is made here with the intent it sends.
     */
    @Test
    public void crewMail() {
        AppDriver app = AppDriver.launch("personal-crewmail");
        app.firstRunToMainScreen();
        com.lorvenix.flitebook.crewmail.CrewMail mail = new com.lorvenix.flitebook.crewmail.CrewMail();
        mail.setRecipients("111111A;222222B");
        mail.setSubject("LH400 FRA-JFK / 20DEC26");
        mail.setId2(-1);
        app.activity().startActivity(new android.content.Intent(app.activity(), com.lorvenix.flitebook.crewmail.CrewMailActivity.class)
                .setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("crewMail", mail));
        app.settle();
        app.shot("crewmail-compose");
        app.type(R.id.message, "Dinner at 19:00 in the hotel lobby?");
        app.menu(R.id.menu_save);
        app.back();
        app.shot("crewmail-save-prompt");
        app.tap(R.id.btn_positive);
        app.shot("crewmail-folders");
        app.tap(R.string.crewmail_drafts);
        app.shot("crewmail-drafts");
        app.tap("Dinner at 19:00 in the hotel lobby?");
        app.shot("crewmail-message");
        app.menu(R.id.menu_send);
        app.shot("crewmail-send-prompt");
        app.tap(R.id.btn_positive);
        app.shot("crewmail-sent-to-outbox");
        app.back();
        app.shot("crewmail-folders-after-send");
    }

    /** The row of a list that this view is in. */
    private static android.view.View row(android.view.View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (android.view.View) v.getParent();
        return v;
    }

    /** The text field inside a form field (FormTextField) of this id. */
    private static android.view.View field(AppDriver app, int id) {
        return app.view(id).findViewById(R.id.text);
    }

    private static void realWait(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean playing(AlarmPlayerService service) {
        try {
            Field f = AlarmPlayerService.class.getDeclaredField("mMediaPlayer");
            f.setAccessible(true);
            MediaPlayer mp = (MediaPlayer) f.get(service);
            return mp != null && mp.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
