/*
 * Robolectric UI tests that drive the profile screen through AppDriver, whose chained calls tap,
 * type and pick dates on the current screen, and then check what was stored in Realm or what is
 * shown. Most tests start from AppDriver.launch(...).firstRunToMainScreen() and open the profile
 * from the home menu before acting. The helpers user() and field(...) read a detached copy of the
 * stored user and reach the inner text view of a profile row. One test instead builds
 * ProfileActivity with Robolectric directly, walking its lifecycle around a sticky EventBus event.
 */
package com.lorvenix.flitebook.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.base.SeekbarDialogFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.FlightlogWalk;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * The profile keeps its employee id until a valid one is typed, stores dates, a type rating
     * and a second home base, which is refused without its deployment date.
     */
    @Test
    public void profileIsEditedWithTheCodesChecks() {
        AppDriver app = AppDriver.launch("test-profile").firstRunToMainScreen();
        app.homeMenu(R.id.profile).fab(R.id.fab_menu);
        // Saving with "12345" brings a toast and stays on ProfileActivity, and the stored id still
        // equals AppDriver.EMPLOYEE_ID, so this input was not taken.
        app.type(field(app, R.id.profile_employee_id), "12345").tap(R.id.save);
        assertNotNull(app.toast());
        app.expect(ProfileActivity.class.getName());
        assertEquals(AppDriver.EMPLOYEE_ID, user().getEmployeeId());

        app.tap(R.id.add_typerating).type(R.id.endorsement, "A320").tap(R.id.valid_until_container);
        // Two positive taps in a row: the first confirms the picked date, the second the type
        // rating dialog.
        app.pickDate(R.id.datepicker, 2027, 3, 31).tap(R.id.btn_positive).tap(R.id.btn_positive);

        // The airline is chosen by its shown label, the function by the first list item.
        app.tap(R.id.add_homebase).tap(R.id.airline).tap("Lufthansa").tap(R.id.function).tapItem(0);
        // The base is found by typing "MUC" into the search field, yet it is later looked up with
        // airportCode "EDDM", so it is stored under that other code.
        app.tap(R.id.homebase).type(R.id.search_src_text, "MUC").tap("MUC");
        // Confirming before a deployment date is set must raise a toast instead of closing the
        // dialog.
        app.tap(R.id.btn_positive);
        assertNotNull("refused without its date", app.toast());
        app.tap(R.id.date_container).pickDate(R.id.datepicker, 2027, 1, 1).tap(R.id.btn_positive);
        // The same confirm now goes through because the date is set.
        app.tap(R.id.btn_positive);

        // The lower-case letter checks case handling: the assertions below expect "654321B", both
        // shown and stored.
        app.type(field(app, R.id.profile_employee_id), "654321b");
        // The stored expiry is compared with 30 June 2027, so pickDate takes a one-based month
        // here.
        app.tap(field(app, R.id.profile_medical_expiry)).pickDate(R.id.datepicker, 2027, 6, 30).tap(R.id.btn_positive);
        app.tap(R.id.save);
        assertNotNull(app.view("654321B"));

        User user = user();
        assertEquals("654321B", user.getEmployeeId());
        // Dates are stored as epoch milliseconds at midnight UTC of the picked day.
        assertEquals(new DateTime(2027, 6, 30, 0, 0, DateTimeZone.UTC).getMillis(), user.getMedicalExpiry());
        // The realm is closed in finally so it is released even when an assertion fails.
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            assertEquals("A320", realm.where(TypeRating.class).findFirst().getRating());
            Homebase munich = realm.where(Homebase.class).equalTo("airportCode", "EDDM").findFirst();
            assertEquals(new DateTime(2027, 1, 1, 0, 0, DateTimeZone.UTC).getMillis(), munich.getFrom());
        } finally {
            realm.close();
        }
    }

    /** A home base from the same day as the first one takes its place: the profile shows it. */
    @Test
    public void homebaseFromTheFirstOnesDayIsUsed() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.homeMenu(R.id.profile);
        FlightlogWalk.homebaseFromToday(app, "HAM");
        app.tap(R.id.btn_positive).tap(R.id.save);
        // app.texts() is the failure message, so a missing "HAM / EDDH" row reports the texts the
        // screen showed instead.
        assertNotNull(app.texts(), app.view("HAM / EDDH"));
    }

    /** Dialogs with a plain drawable icon outlast a state save; a task's end while the profile is stopped closes its progress. */
    @Test
    public void plainIconsSavedAndProgressClosedByAnEndWhileStopped() {
        AppDriver.launch(null).firstRunToMainScreen();
        // setup() runs create, start and resume, so the fragment manager can show dialogs.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        FlitebookProgressDialog progress = FlitebookProgressDialog.newInstance(-1);
        // Both dialogs get a drawable built in code rather than a resource, which the state save
        // below has to cope with.
        progress.setIconDrawable(new ColorDrawable(Color.BLUE));
        progress.show(screen.get().getSupportFragmentManager(), FlitebookProgressDialog.TAG);
        SeekbarDialogFragment picker = new SeekbarDialogFragment();
        picker.withIcon(new ColorDrawable(Color.BLUE));
        picker.show(screen.get().getSupportFragmentManager(), SeekbarDialogFragment.TAG);
        // Idling the main looper runs the queued fragment transactions, so both dialogs are
        // attached before the save.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().saveInstanceState(new Bundle());
        // A sticky post keeps the event for subscribers that register later, so it can still reach
        // the activity once it restarts and resumes.
        EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(1, true, null));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the event is handled, the progress dialog must be gone from the fragment manager.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(FlitebookProgressDialog.TAG));
    }

    /** The home base's function changed on its edit page shows in the profile's header. */
    @Test
    public void changedFunctionShowsInTheHeader() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.homeMenu(R.id.profile).fab(R.id.fab_menu);
        // Scoping findViewById to the homebases container picks the edit button of that list
        // rather than another view with the same id.
        app.tap(app.view(R.id.homebases).findViewById(R.id.edit));
        app.tap(R.id.function).tap("Senior First Officer").tap(R.id.btn_positive).tap(R.id.save);
        SubtitleCollapsingToolbarLayout header = (SubtitleCollapsingToolbarLayout) app.view(R.id.subtitlecollapsingtoolbarlayout);
        // trim() drops any spacing around the subtitle text.
        assertEquals("Senior First Officer", header.getSubtitle().toString().trim());
    }

    /** The profile's picture, picked in the gallery and cropped, opens in the viewer and is removed again from its menu. */
    @Test
    @Config(shadows = AppDriver.MediaStoreImages.class)
    public void profilePictureIsRemoved() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.homeMenu(R.id.profile);
        // installApp registers an app that answers ACTION_PICK on the image store with a file URI
        // of the picture me.jpg, so the pick returns without a real gallery.
        app.installApp("com.example.photos", "Photos",
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent().setData(Uri.fromFile(CrewAirportWeatherWalk.picture(app.activity(), "me.jpg"))));
        // The chooser is answered by tapping the installed app's label, then the crop screen is
        // saved.
        app.fab(R.id.edit_profile_pic).tap("Photos").tap(R.id.crop_save);
        assertNotNull(user().getProfilePic());
        // settle() lets the screen change finish before the image viewer is expected; back()
        // returns to the profile so its menu can be opened again.
        app.tap(R.id.profile_pic).settle().expect("com.lorvenix.flitebook.util.ImageViewPager").back();
        app.fab(R.id.edit_profile_pic).tap(R.string.contact_remove_pic);
        assertNull(user().getProfilePic());
    }

    /**
     * copyFromRealm detaches the user, so its getters still work after the realm is closed in
     * finally; each call reads the current stored state.
     */
    private static User user() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return realm.copyFromRealm(new UserDao(realm).getUserData());
        } finally {
            realm.close();
        }
    }

    /**
     * Profile rows share the inner id R.id.text, so the row is found first and its text view is
     * looked up inside it.
     */
    private static View field(AppDriver app, int id) {
        return app.view(id).findViewById(R.id.text);
    }
}
