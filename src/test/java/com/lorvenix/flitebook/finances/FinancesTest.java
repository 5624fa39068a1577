/*
 * Tests of the finances feature. Most open an entry from a favourite rate's add icon, work on its
 * detail page and read the stored rows back through DbAdapter.getFinances. Two tests use plain
 * objects: Currency equality and the measured size of the picture tile layout. The helper text
 * reads a TextView on a page, rate fills and confirms the rate dialog, and stored returns a cursor
 * on its first row, which callers close with try-with-resources.
 */
package com.lorvenix.flitebook.finances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FileUtils;
import com.mikepenz.fastadapter.FastAdapter;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Finances reached from an exchange rate's add icon: an expense added, its rate edited (input that
 * is no number refused), the entry edited and deleted.
 */
@RunWith(AppDriver.Runner.class)
public class FinancesTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Taps the rate box, types the input into the dialog's field and confirms; the checks that
     * follow show what the page kept.
     */
    private static void rate(AppDriver app, String input) {
        app.tap(R.id.rate_box);
        StatsExportFinancesWalk.typeInto(app, StatsExportFinancesWalk.dialogInput(app), input);
        app.tap(R.id.btn_positive);
    }

    /**
     * The cursor is already on its first row, so single-row checks read it directly; the caller
     * must close it.
     */
    private static Cursor stored(AppDriver app) {
        Cursor c = DbAdapter.getInstance(app.activity()).getFinances(" ASC");
        c.moveToFirst();
        return c;
    }

    @Test
    public void expenseAddedEditedAndDeleted() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.favourites(app, "USD");
        app.tap(StatsExportFinancesWalk.addEntryIcon(app, "USD"));
        View page = StatsExportFinancesWalk.detailView(app);
        assertEquals("1 EUR = 1.0866 USD", text(page, R.id.rate_string));

        app.tap(R.id.expense);
        StatsExportFinancesWalk.typeInto(app, (EditText) page.findViewById(R.id.title), "Taxi");
        StatsExportFinancesWalk.typeInto(app, (EditText) page.findViewById(R.id.location), "NY"); // shorter than three letters
        // An empty input leaves the rate at 1.0866.
        rate(app, "");
        assertEquals("1 EUR = 1.0866 USD", text(page, R.id.rate_string));
        // "1,2x" is no number: a rate_invalid toast appears and the rate is unchanged.
        rate(app, "1,2x");
        assertEquals(app.activity().getString(R.string.rate_invalid), app.toast());
        assertEquals("1 EUR = 1.0866 USD", text(page, R.id.rate_string));
        // A comma decimal is accepted: "1,25" becomes 1.2500.
        rate(app, "1,25");
        assertEquals("1 EUR = 1.2500 USD", text(page, R.id.rate_string));
        // The amount 1.09 stored below, divided by the new rate 1.25, gives 0.872, shown as EUR
        // 0.87.
        assertEquals("| EUR 0.87", text(page, R.id.base_value));
        app.tap(R.id.done);

        try (Cursor c = stored(app)) {
            assertEquals(1, c.getCount());
            // Tapping the expense choice stored type 2.
            assertEquals(2, c.getInt(c.getColumnIndex("type")));
            assertEquals("Taxi", c.getString(c.getColumnIndex("title")));
            assertEquals("USD", c.getString(c.getColumnIndex("currency")));
            // The amount stays 1.09 although the rate changed from 1.0866 to 1.25.
            assertEquals(1.09, c.getDouble(c.getColumnIndex("value")), 1e-9);
            assertEquals(1.25, c.getDouble(c.getColumnIndex("rate")), 1e-9);
        }
        assertNotNull(app.view("1.09 @ 1.25 USD/EUR"));
        assertEquals("NY", text(StatsExportFinancesWalk.row(app.view("Taxi")), R.id.location));

        app.tap("Taxi");
        StatsExportFinancesWalk.typeInto(app, (EditText) StatsExportFinancesWalk.detailView(app).findViewById(R.id.title), "Taxi JFK");
        app.tap(R.id.done);
        try (Cursor c = stored(app)) {
            assertEquals("Taxi JFK", c.getString(c.getColumnIndex("title")));
        }

        // The long click starts the selection menu; settle lets it appear before the delete action
        // is tapped.
        StatsExportFinancesWalk.row(app.view("Taxi JFK")).performLongClick();
        app.settle();
        app.tap(R.id.action_delete);
        try (Cursor c = stored(app)) {
            assertEquals(0, c.getCount());
        }
        assertNotNull(app.view("No entries yet"));
    }

    /** A currency at another rate and date is equal to it, and so is kept once in a set. */
    @Test
    public void currencyAtAnotherRateIsKeptOnceInASet() {
        // Both are USD, at different rates and dates, and they are still equal.
        Currency a = new Currency("USD"), b = new Currency("USD");
        a.setRate(1.0866);
        b.setRate(1.25);
        b.setDate(86400000L);
        assertEquals(a, b);
        // A set size of 1 shows that hashCode agrees with equals as well.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    /** An expense's picture tile, given the grid's column width and an open or loose height, is square at that width. */
    @Test
    public void pictureTileIsSquareAtTheColumnWidth() {
        View tile = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fb__grid_image_holder, null);
        // One height with no limit and one with an upper bound of 1000; at an exact width of 300,
        // the tile must be 300 high in both cases.
        for (int height : new int[]{View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST)}) {
            tile.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), height);
            assertEquals(300, tile.getMeasuredWidth());
            assertEquals(300, tile.getMeasuredHeight());
        }
    }

    @Test
    public void monthHeaderStaysAboveAnEntryAddedToTheLoadedList() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.favourites(app, "USD");
        for (String title : new String[]{"Taxi", "Hotel"}) {
            app.tap(StatsExportFinancesWalk.addEntryIcon(app, "USD"));
            StatsExportFinancesWalk.typeInto(app, (EditText) StatsExportFinancesWalk.detailView(app).findViewById(R.id.title), title);
            app.tap(R.id.done);
            // After "Taxi", back returns to the rates list so that the second entry is again added
            // from the add icon. "Hotel" is left open in the finances list.
            if (title.equals("Taxi")) app.back();
        }
        // the list loaded with "Taxi" under its month, then "Hotel" added and the list sorted
        FastAdapter<?> list = (FastAdapter<?>) ((RecyclerView) app.view(R.id.recyclerview)).getAdapter();
        // Three items: one month header and the two entries of the same month, with the header
        // still first after sorting.
        assertEquals(3, list.getItemCount());
        assertEquals(R.id.fb__finance_header_item, list.getItem(0).getType());
    }

    /** An expense's photo deleted in the viewer, which is left before the undo bar goes, is deleted. */
    @Test
    public void photoDeletedInTheViewerIsGoneWhenTheViewerIsLeftAtOnce() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.favourites(app, "USD");
        app.tap(StatsExportFinancesWalk.addEntryIcon(app, "USD"));
        // Registers an app that answers an image pick with a file Uri of a picture named
        // receipt.jpg, and offers it in the chooser as "Photos".
        app.installApp("com.example.photos", "Photos",
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent().setData(Uri.fromFile(CrewAirportWeatherWalk.picture(app.activity(), "receipt.jpg"))));
        GridView grid = (GridView) StatsExportFinancesWalk.detailView(app).findViewById(R.id.images);
        // The first grid cell, with no photo yet, opens the chooser; picking "Photos" adds the
        // receipt.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        app.tap("Photos");
        // The picture is stored in the finances image folder under the name the grid holds at
        // position 0.
        File photo = new File(FileUtils.getDir(app.activity(), FileUtils.DIR_IMG_FINANCES), (String) grid.getItemAtPosition(0));
        assertTrue(photo.getPath(), photo.exists());

        // The first cell is now the photo itself, so clicking it opens the image viewer.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        app.settle().expect("com.lorvenix.flitebook.util.ImageViewPager");
        app.touch(app.view(R.id.pager)).tap(R.id.menu_delete); // a tap on the photo shows the action bar
        // 500 ms is long enough for the undo bar to be showing but not for it to go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the undo bar shown, not yet gone
        app.back();
        // Leaving the viewer while the undo bar is still showing must still remove the file from
        // disk.
        assertFalse("deleted photo still on disk: " + photo.getName(), photo.exists());
    }
}
