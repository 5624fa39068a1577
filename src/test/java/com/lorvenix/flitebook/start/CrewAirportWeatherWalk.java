package com.lorvenix.flitebook.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.widgets.FormTextField;
import com.lorvenix.standin.server.CloudService;
import com.lorvenix.standin.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start: a flight's aircraft and crew, crew members and the seniority list,
 * airports with their map and layover info, weather and sun times, each as a person reaches it.
 * Screenshots in target/screenshots/crew-airport-weather. Not part of the default test run.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppDriver.SystemDrag.class, AppDriver.MediaStoreImages.class})
public class CrewAirportWeatherWalk {

    @Test
    public void walk() {
        AppDriver app = FlightlogWalk.start("crew-airport-weather");
        FlightlogWalk.addFlight(app, "LH400", "FRA", "JFK", "0800", "1630");
        app.tap("LH400");
        FlightlogWalk.details(app); // the first-time hint: the departure airport's page, back

        // the flight's aircraft chosen by registration, then its own screen
        app.tap(R.id.aircraft);
        app.type(R.id.tailsign, "D-AIM");
        app.shot("aircraft-select");
        app.tap("D-AIMA");
        app.tap(R.id.btn_positive);
        app.menu(R.id.menu_show_aircraft);
        app.shot("aircraft-details");
        app.tap(R.string.acft_rotation);
        app.shot("aircraft-rotation");
        app.tap("Details"); // the registration edited there, then on the page and the flight
        app.tap(R.id.edit_acft_reg);
        app.type(((ViewGroup) app.view(R.id.scroll_container)).getChildAt(0), "D-AIMB");
        app.tap(R.string.save);
        app.shot("aircraft-reg-edited");
        app.back();
        app.shot("aircraft-reg-edited-flight");

        // the flight's crew: members added, reordered and removed; position and rooms
        app.tap(R.string.flightlog_title_crew);
        app.tap(R.id.edit_crew);
        app.tap(R.string.i_take_note); // the reminder shown once
        addCrewMember(app, "Purser", "234567B", "Maria", "Schulz");
        addCrewMember(app, "Flight Attendant", "345678C", "Jonas", "Weber");
        addCrewMember(app, "Flight Attendant", "456789D", "Lena", "Fischer");
        app.shot("crew-edit-added");
        app.drag(row(app, "Schulz").findViewById(R.id.icon), 0, 2.6f * row(app, "Schulz").getHeight());
        app.tap(row(app, "Weber").findViewById(R.id.delete));
        app.shot("crew-edit-reordered-removed");
        app.tap(R.id.done);
        app.shot("crew-list");
        app.tap(row(app, "Fischer").findViewById(R.id.pos_room_box));
        app.tap(R.string.position_allocation_title);
        app.longTap(row(app, "Fischer")); // cabin crew are dragged onto a door's box
        app.drop(app.activity().getWindow().getDecorView().findViewWithTag("M2L"));
        app.shot("position-allocation");
        app.tap(R.id.save);
        app.tap(row(app, "Fischer").findViewById(R.id.pos_room_box));
        app.tap(R.string.enter_room_title);
        typeRoom(app, "Schulz", "1204");
        typeRoom(app, "Fischer", "1211");
        app.shot("room-numbers");
        app.tap(R.id.save);
        app.shot("crew-list-rooms");

        // a crew member's page, a photo picked in the gallery and cropped, an edit
        app.tap(row(app, "Fischer"));
        app.shot("crew-member");
        app.installApp("com.example.photos", "Photos",
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent().setData(Uri.fromFile(picture(app.activity(), "lena.jpg"))));
        app.menu(R.id.menu_update_picture);
        app.shot("picture-sources");
        app.tap("Photos");
        app.expect("com.lorvenix.flitebook.util.cropimage.CropImage");
        app.shot("crop");
        app.tap(R.id.crop_save);
        app.shot("crew-member-photo");
        app.menu(R.id.menu_edit_crewmember_profile);
        typeInto(app, R.id.email, "lena.fischer@example.com");
        typeInto(app, R.id.phone, "+49 69 1234567");
        app.tap(R.id.save);
        app.shot("crew-member-edited");
        app.back();
        app.back();

        // the seniority list, imported from a file put into the Import folder
        write(new File(FileUtils.getDir(app.activity(), "Import"), "sencoc.txt"), SENIORITY_LIST);
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        app.tap(R.id.import_sencoc_box);
        app.tap(R.id.submit);
        app.tap(R.string.yes);
        app.shot("senlist-imported");
        app.back();
        app.back();
        app.homeMenu(R.id.seniority_list);
        app.shot("senlist");
        app.type(R.id.search_src_text, "Kraus");
        app.tap(row(app, "Kraus"));
        app.shot("senlist-crew-member");
        app.back();

        // layover infos downloaded (the cloud holds one for New York), the destination
        // info tab, search, the airport with its map and its layover info
        layoverInfosOnCloud();
        app.homeMenu(R.id.update);
        app.menu(R.id.fb__deselect_all);
        app.tap(R.id.update_layover_infos_dlh);
        app.tap(R.id.start_download);
        app.shot("layover-infos-downloaded");
        app.back(); // the download's status page
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.menu(R.id.menu_show_all);
        app.type(R.id.search_src_text, "New York");
        app.shot("destinations-search");
        app.tap(row(app, "JFK"));
        app.shot("airport-jfk");
        app.tap(R.id.expand_airport);
        scrollTo(app, "04R/22L");
        app.shot("airport-jfk-runways");
        scrollTo(app, "Layover Info LH Passage (Classic)");
        app.shot("airport-jfk-files");
        app.tap("Layover Info LH Passage (Classic)");
        app.shot("layover-info");
        app.tap("Transport");
        app.shot("layover-info-transport");
        app.back();

        // the airport's weather, pulled down to load it from the weather server
        app.tap(R.id.more_weather);
        app.swipe(app.view(R.id.swipe_refresh_layout), 0, 3000);
        app.shot("weather-jfk");
        app.back();
        app.shot("airport-jfk-weather");
        app.tap(R.id.more_weather);
        app.shot("weather-jfk-reopened");
        app.back();

        // sun and moon of the airport, the next day, in local time
        app.tap(R.id.astro_box);
        app.shot("astro-jfk");
        app.tap(R.id.next);
        app.tap(R.id.btnLT);
        app.shot("astro-jfk-next-day-lt");
    }

    /** The cloud holds layover infos for New York: a PDF and the classic HTML page. */
    public static void layoverInfosOnCloud() {
        CloudService cloud = (CloudService) LocalServer.service("cloud.example");
        copy("/layoverinfos/JFK_DLH.html", new File(cloud.filesDir("DLH", "dlh_layover_infos_classic"), "JFK_DLH.html"));
        AppDriver.pdf(new File(cloud.filesDir("DLH", "dlh_layover_infos"), "JFK_DLH.pdf"),
                "Layover info New York JFK", "Crew hotel in Manhattan, Midtown East");
    }

    /** A cockpit seniority list as the airline hands it out (seniority;id;name;first name;function;born;entry;upgrade;fleet). */
    public static final String SENIORITY_LIST = "Seniority list cockpit\n"
            + "1;101234A;KRAUS;PETER;CP;12.03.1965;01.04.1990;01.10.1998;A380\n"
            + "2;102345B;BAUER;ANNA;CP;05.07.1968;01.10.1991;01.04.2000;A350\n"
            + "3;103456C;HOFFMANN;JAN;FO;21.11.1985;01.04.2010;;A320\n"
            + "4;104567D;LANGE;SOPHIE;FO;02.02.1990;01.10.2014;;A320\n"
            + "Valid from 01.12.2026 to 31.12.2026\n";

    /** A crew member added on the crew list editor through its form. */
    public static void addCrewMember(AppDriver app, String function, String employeeId, String first, String last) {
        FlightlogWalk.fab(app, "Add crew member");
        app.tap(formField(app, R.id.function));
        app.tap(function);
        typeInto(app, R.id.employee_id, employeeId);
        typeInto(app, R.id.firstname, first);
        typeInto(app, R.id.lastname, last);
        app.tap(R.id.save);
    }

    /** Types into the form field (FormTextField) with this id. */
    public static void typeInto(AppDriver app, int formFieldId, String text) {
        app.type(formField(app, formFieldId), text);
    }

    private static EditText formField(AppDriver app, int id) {
        View field = find(app.activity().getWindow().getDecorView(), id);
        if (field == null) throw new AssertionError("No form field " + id + ":\n" + app.texts());
        return (EditText) field.findViewById(R.id.text);
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v instanceof FormTextField && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the room number of the crew member with this last name on the room number page. */
    public static void typeRoom(AppDriver app, String lastName, String room) {
        app.type(((View) app.view(lastName).getParent()).findViewById(R.id.room_number), room);
    }

    /** Swipes the page up until something shows this text. */
    public static void scrollTo(AppDriver app, String text) {
        for (int i = 0; i < 6 && app.view(text) == null; i++) {
            View page = app.view(R.id.toolbar);
            while (!(page instanceof android.support.v4.widget.NestedScrollView) && page.getParent() instanceof View) {
                page = (View) page.getParent();
                if (page instanceof ViewGroup) {
                    View sv = firstScrolling((ViewGroup) page);
                    if (sv != null) page = sv;
                }
            }
            app.swipe(page, 0, -page.getHeight() / 2f);
        }
    }

    private static View firstScrolling(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof android.support.v4.widget.NestedScrollView) return g.getChildAt(i);
        }
        return null;
    }

    /** The list row (a RecyclerView's child) showing this text. */
    public static View row(AppDriver app, String text) {
        View v = app.view(text);
        if (v == null) throw new AssertionError("Nothing shows \"" + text + "\":\n" + app.texts());
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A picture file as a camera would leave it on the device: a sky with a sun. */
    public static File picture(Context context, String name) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 150, 220));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(250, 200, 40));
        canvas.drawCircle(320, 220, 120, paint);
        File file = new File(context.getExternalFilesDir("Pictures"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    public static void write(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void copy(String resource, File to) {
        try (InputStream in = CrewAirportWeatherWalk.class.getResourceAsStream(resource)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
