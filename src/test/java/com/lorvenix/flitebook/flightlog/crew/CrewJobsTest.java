/*
 * Drives the crew screens through the app: editing a flight's crew list, binding crew and
 * seniority rows directly, importing and searching a seniority list, picking and cropping a member
 * photo, a new member's birthday, and the photo viewer for the user's own entry. Stored results
 * are read through inRealm, which closes its Realm after the query, so each query copies its
 * objects out with copyFromRealm. The class-level Config installs AppDriver's SystemDrag and
 * MediaStoreImages shadows for every test.
 */
package com.lorvenix.flitebook.flightlog.crew;

import static com.lorvenix.flitebook.start.CrewAirportWeatherWalk.addCrewMember;
import static com.lorvenix.flitebook.start.CrewAirportWeatherWalk.row;
import static com.lorvenix.flitebook.start.CrewAirportWeatherWalk.typeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.FlightlogWalk;
import com.lorvenix.flitebook.util.FileUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Through the running app: a flight's crew list, crew members, seniority list. */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppDriver.SystemDrag.class, AppDriver.MediaStoreImages.class})
public class CrewJobsTest {

    // Opens the default Realm, applies the query and always closes it, even if the query throws.
    // The query must return unmanaged copies, because Realm objects can no longer be read once
    // their Realm is closed.
    static <T> T inRealm(Function<Realm, T> query) {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return query.apply(realm);
        } finally {
            realm.close();
        }
    }

    /** Opens the shown flight's crew list for editing, past its notice. */
    private static void editCrew(AppDriver app) {
        app.tap(R.string.flightlog_title_crew);
        app.tap(R.id.edit_crew);
        app.tap(R.string.i_take_note);
    }

    // All crew members sorted by their "order" field ascending, so index 0 is the top row of the
    // edited list; the assertions after a reorder rely on this.
    private static List<CrewMember> crew() {
        return inRealm(r -> r.copyFromRealm(r.where(CrewMember.class).sort("order", Sort.ASCENDING).findAll()));
    }

    /** A member without last name refused; members added, reordered, removed; position and room stored. */
    @Test
    public void crewListEdited() {
        AppDriver app = FlightlogWalk.flightDetails();
        app.tap(R.id.aircraft); // workstations come with the aircraft type
        app.type(R.id.tailsign, "D-AIMA");
        app.tap("D-AIMA");
        app.tap(R.id.btn_positive);
        editCrew(app);

        // With an empty last name, saving is refused with a toast and nothing is stored. The form
        // stays open, so the name is typed into it and saved.
        addCrewMember(app, "Purser", "234567B", "Maria", "");
        assertEquals("Please enter: Last name", app.toast());
        assertEquals(0, crew().size());
        typeInto(app, R.id.lastname, "Schulz");
        app.tap(R.id.save);
        addCrewMember(app, "Flight Attendant", "345678C", "Jonas", "Weber");
        addCrewMember(app, "Flight Attendant", "456789D", "Lena", "Fischer");
        // Before the drag the rows are Schulz, Weber, Fischer. Moving Schulz's handle down 2.6 row
        // heights carries it past both other rows, giving Weber, Fischer, Schulz, and deleting
        // Weber leaves Fischer, Schulz. The asserts below check this order, with the purser stored
        // under the function P1.
        app.drag(row(app, "Schulz").findViewById(R.id.icon), 0, 2.6f * row(app, "Schulz").getHeight());
        app.tap(row(app, "Weber").findViewById(R.id.delete));
        app.tap(R.id.done);
        List<CrewMember> crew = crew();
        assertEquals(2, crew.size());
        assertEquals("Fischer", crew.get(0).getCrewMemberData().getLastName());
        assertEquals("P1", crew.get(1).getFunction());

        app.tap(row(app, "Fischer").findViewById(R.id.pos_room_box));
        app.tap(R.string.position_allocation_title);
        assertFalse(app.texts(), app.texts().contains("COC")); // the purser is cabin crew, not in the cockpit row
        // A long tap starts dragging Fischer's row, and the drop lands on the seat view tagged
        // M2L. That tag becomes the stored position.
        app.longTap(row(app, "Fischer"));
        app.drop(app.activity().getWindow().getDecorView().findViewWithTag("M2L"));
        app.tap(R.id.save);
        app.tap(row(app, "Fischer").findViewById(R.id.pos_room_box));
        app.tap(R.string.enter_room_title);
        CrewAirportWeatherWalk.typeRoom(app, "Fischer", "1211");
        app.tap(R.id.save);
        assertEquals("M2L", crew().get(0).getPos());
        assertEquals("1211", crew().get(0).getRoom());
        // The row shows position, room, function, last name and first name in this order; a flight
        // attendant is shown as FB.
        assertTrue(app.texts(), app.texts().contains("M2L | 1211 | FB | Fischer | Lena"));
    }

    /** A member whose last flight date is already known shows it on the crew card and in the seniority list. */
    @Test
    public void knownLastFlightDateShownOnTheCrewCard() {
        // CrewListItem is built and bound directly, without any screen. 1714557600000 ms is 1 May
        // 2024 at 10:00 UTC, which reads 01.05.2024 in any zone from UTC-10 to UTC+13. The card
        // must make the last-flight field visible and fill it.
        CrewListItem item = new CrewListItem(new CrewMember().withFunction("FB").withCrewMemberData(new CrewMemberData()
                .withId("1").withLastName("Fischer").withLastFlightDate(1714557600000L)), true, 0, 0, 0);
        // The layout is inflated with the app theme wrapped around the application context, so
        // attributes the layout takes from the theme resolve. It is bound with an empty payload
        // list.
        CrewListItem.ViewHolder holder = item.getViewHolder(LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Default)).inflate(item.getLayoutRes(), null));
        item.bindView(holder, new ArrayList<>());
        assertEquals(View.VISIBLE, holder.tvLastFlight.getVisibility());
        assertEquals("01.05.2024", holder.tvLastFlight.getText().toString());

        SenlistViewHolder senlistItem = new SenlistViewHolder(new CrewMemberData().withId("2").withLastName("Kraus").withLastFlightDate(1714557600000L));
        SenlistViewHolder.ViewHolder senlistHolder = senlistItem.getViewHolder(LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Default)).inflate(senlistItem.getLayoutRes(), null));
        senlistItem.bindView(senlistHolder, new ArrayList<>());
        assertEquals("01.05.2024", senlistHolder.tvLastFlight.getText().toString());
    }

    /** Seniority list imported and searched (also for a long number and an umlaut name); a member's photo picked, cropped and linked; an edit stored. */
    @Test
    public void crewMemberFromSeniorityList() {
        AppDriver app = FlightlogWalk.start(null);
        CrewAirportWeatherWalk.write(new File(FileUtils.getDir(app.activity(), "Import"), "sencoc.txt"),
                CrewAirportWeatherWalk.SENIORITY_LIST);
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        app.tap(R.id.import_sencoc_box);
        app.tap(R.id.submit);
        app.tap(R.string.yes);
        app.back();
        app.back();
        app.homeMenu(R.id.seniority_list);
        String list = app.texts();
        // The imported list holds four members, listed by seniority: Kraus is number 1, with CP,
        // and comes before Bauer and Hoffmann.
        assertTrue(list, list.contains("4 results | # 1 | CP | Kraus") && list.indexOf("Kraus") < list.indexOf("Bauer") && list.indexOf("Bauer") < list.indexOf("Hoffmann"));
        // Searching another member's employee number filters Kraus out of the results.
        app.type(R.id.search_src_text, "104567D");
        assertTrue(app.texts(), app.view("Kraus") == null);
        app.type(R.id.search_src_text, "12345678901"); // a number longer than an int
        assertTrue(app.texts(), app.texts().contains("0 results"));
        app.type(R.id.search_src_text, "Müller"); // a name with an umlaut
        assertTrue(app.texts(), app.texts().contains("0 results") && app.view("Kraus") == null);
        app.type(R.id.search_src_text, "Kraus");
        app.tap(row(app, "Kraus"));

        // Installs a picker app that answers ACTION_PICK on the media store images with the file
        // Uri of a prepared picture. The "Photos" chooser entry tapped below leads to it.
        app.installApp("com.example.photos", "Photos",
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent().setData(Uri.fromFile(CrewAirportWeatherWalk.picture(app.activity(), "kraus.jpg"))));
        app.menu(R.id.menu_update_picture);
        app.tap("Photos");
        app.tap(R.id.crop_save);
        app.menu(R.id.menu_edit_crewmember_profile);
        typeInto(app, R.id.email, "peter.kraus@example.com");
        app.tap(R.id.save);

        CrewMemberData kraus = inRealm(r -> r.copyFromRealm(r.where(CrewMemberData.class).equalTo("employeeId", "101234A").findFirst()));
        assertEquals(1, kraus.getSeniorityNo());
        assertEquals(2026, kraus.getSenlistYear());
        assertEquals("peter.kraus@example.com", kraus.getEmail());
        assertNotNull(kraus.getProfilePic());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills in the width and height without decoding
        // pixels. The stored path is relative to the profile pictures directory.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(FileUtils.getDir(app.activity(), FileUtils.DIR_PROFILE_PICS),
                kraus.getProfilePic().getPath()).getPath(), size);
        assertEquals(800, size.outWidth); // cropped square and scaled as the crop was asked to
        assertEquals(800, size.outHeight);
    }

    /** A new crew member's birthday picked before anything is stored for that member. */
    @Test
    public void newCrewMemberBirthdayPicked() {
        AppDriver app = FlightlogWalk.flightDetails();
        editCrew(app);
        FlightlogWalk.fab(app, "Add crew member");
        app.tap(app.view(R.id.birthday).findViewById(R.id.text));
        app.tap(R.id.btn_positive);
        // The birthday picker is confirmed without changes. The expected text is today's date in
        // UTC, formatted as dd.MM.yyyy.
        String today = new org.joda.time.DateTime(org.joda.time.DateTimeZone.UTC).toString("dd.MM.yyyy");
        assertEquals(today, ((TextView) app.view(R.id.birthday).findViewById(R.id.text)).getText().toString());
    }

    /** The user's own crew entry's photo (the profile's, copied to it) is not offered for deletion in the viewer. */
    @Test
    public void ownCrewEntryPhotoNotDeletableInTheViewer() {
        AppDriver app = FlightlogWalk.flightDetails();
        editCrew(app);
        addCrewMember(app, "Flight Attendant", AppDriver.EMPLOYEE_ID, "Anna", "Berg"); // the user
        app.tap(R.id.done);
        app.back();
        app.homeMenu(R.id.profile);
        app.installApp("com.example.photos", "Photos",
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent().setData(Uri.fromFile(CrewAirportWeatherWalk.picture(app.activity(), "me.jpg"))));
        app.fab(R.id.edit_profile_pic).tap("Photos").tap(R.id.crop_save);
        app.back();
        // LH400 is the flight whose crew list the user was added to above.
        app.tap("LH400");
        app.tap(R.string.flightlog_title_crew);
        app.tap(row(app, "Berg"));
        app.tap(R.id.crewmember_pic);
        app.expect("com.lorvenix.flitebook.util.ImageViewPager");
        app.touch(app.view(R.id.pager)); // a tap on the photo shows the action bar
        // The menu is read from the viewer activity after the touch shows the action bar; the
        // delete item must be hidden for the user's own photo.
        assertFalse("delete offered for the user's own photo", shadowOf(app.activity()).getOptionsMenu().findItem(R.id.menu_delete).isVisible());
    }
}
