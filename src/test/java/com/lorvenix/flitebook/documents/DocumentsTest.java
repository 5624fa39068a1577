/*
 * Tests of the document store. PDFs with chosen text lines are written to the public Downloads
 * folder, then imported through the documents screen or by calling
 * DocumentScanService.onHandleIntent directly, and the resulting Realm Document records are
 * checked for type, title, file and read state. FileIndexer is run on a category folder, where it
 * adds records for the files it finds and drops records whose file is gone. Each test opens the
 * default Realm and closes it in finally. The time zone test swaps Joda's default zone and
 * restores it in finally, so later tests keep the device zone.
 */
package com.lorvenix.flitebook.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.start.AppDriver;

import io.realm.Realm;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest {

    /**
     * Shared by the tests; the first test expects it to be empty after the import, so it relies on
     * holding only the files that test wrote.
     */
    private static final File DOWNLOADS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /** Downloaded PDFs are imported into their categories; a protected one opens with the PIN and is read. */
    @Test
    public void downloadsAreSortedIntoCategoriesAndReadBehindThePin() {
        AppDriver app = AppDriver.launch("test-documents").firstRunToMainScreen();
        flightHours(new File(DOWNLOADS, "Flugstunden\u00fcbersicht_11_2026.pdf"));
        AppDriver.pdf(new File(DOWNLOADS, "Personalkonto_2026.pdf"), "Personalkontoauszug",
                "Kontoauszug vom 01.10.2026 bis 31.10.2026", "05.11.2026");
        // Opens the documents screen and dismisses its first prompt with "later".
        app.homeMenu(R.id.documents).tap(R.string.later);
        // Taps the lock icon in the row of the "Flight hours overview" category, found through the
        // parent of the label. This lock is why the PIN screen appears when the category is opened
        // below.
        app.tap(((android.view.View) app.view("Flight hours overview").getParent()).findViewById(R.id.lock));
        app.fab(R.id.fab_menu).tap(R.string.import_from_download_folder).tap(R.id.btn_positive);

        Realm realm = RealmHelper.getDefaultRealm();
        try {
            Document hours = realm.where(Document.class).equalTo("type", DocumentTypes.FLUGSTUNDEN_UEBERSICHT).findFirst();
            // Built from the month line "für Monat 11 / 2026": month 11 of 2026 becomes "November
            // 2026".
            assertEquals("November 2026", hours.getTitle());
            // Built from "Kontoauszug vom 01.10.2026 bis 31.10.2026" as its two dates joined by "
            // - ".
            assertEquals("01.10.2026 - 31.10.2026", realm.where(Document.class).equalTo("type", DocumentTypes.PERSONALKONTOAUSZUG).findFirst().getTitle());
            // The stored file path is relative to the category's root folder, so it is resolved
            // against that folder here.
            assertTrue(new File(new DLH_DocumentHandler(app.activity()).getDocumentRootFolder(DocumentTypes.FLUGSTUNDEN_UEBERSICHT), hours.getFile().getPath()).exists());
            assertEquals(0, DOWNLOADS.list().length); // the originals were deleted

            app.tap("Flight hours overview");
            app.expect("com.lorvenix.flitebook.util.PinLockActivity");
            app.typePin(AppDriver.PIN);
            app.tap("November 2026");
            // Only the opened document is marked read; the other imported one stays unread.
            assertTrue(realm.where(Document.class).equalTo("type", DocumentTypes.FLUGSTUNDEN_UEBERSICHT).findFirst().isRead());
            assertFalse(realm.where(Document.class).equalTo("type", DocumentTypes.PERSONALKONTOAUSZUG).findFirst().isRead());
        } finally {
            realm.close();
        }
    }

    /**
     * The scan service files unknown PDFs as unsorted and skips a document it already has; the
     * cancel action of its notification stops a scan; the file indexer adds the files of a
     * category folder and drops records whose file is gone.
     */
    @Test
    public void scanRulesCancelAndIndexer() {
        AppDriver app = AppDriver.launch("test-documents-rules").firstRunToMainScreen();
        // a.pdf is written, renamed to copy.pdf, then written again, which leaves two files with
        // the same content; the scan keeps only one flight hours record.
        File a = flightHours(new File(DOWNLOADS, "a.pdf"));
        File copy = new File(DOWNLOADS, "copy.pdf");
        a.renameTo(copy);
        flightHours(a);
        AppDriver.pdf(new File(DOWNLOADS, "reading.pdf"), "Books for the layover");
        // Calls onHandleIntent directly, so the scan runs to its end on the test thread before the
        // checks.
        Robolectric.buildService(DocumentScanService.class).create().get()
                .onHandleIntent(files(a, copy, new File(DOWNLOADS, "reading.pdf")));
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            assertEquals(1, realm.where(Document.class).equalTo("type", DocumentTypes.FLUGSTUNDEN_UEBERSICHT).count());
            // reading.pdf has none of the known header lines and is filed as UNDEFINED.
            assertEquals(1, realm.where(Document.class).equalTo("type", DocumentTypes.UNDEFINED).count());

            // cancelled: the scan stops before the file
            DocumentScanService service = Robolectric.buildService(DocumentScanService.class).create().get();
            app.activity().sendBroadcast(new Intent(app.activity(), CancelScanReceiver.class));
            // Idling the main looper delivers the cancel broadcast before the next scan starts.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            File later = AppDriver.pdf(new File(DOWNLOADS, "later.pdf"), "Notes");
            service.onHandleIntent(files(later));
            // Although deleteOriginal is true, the file is still there and no record was added,
            // which shows the scan stopped before this file.
            assertTrue(later.exists());
            assertEquals(2, realm.where(Document.class).count());

            // the indexer
            DLH_DocumentHandler handler = new DLH_DocumentHandler(app.activity());
            // The roster's title and subtype come from its file name: 201905 gives "May 2019", and
            // PUB gives TYPE_ROSTER_PUB.
            File pub = AppDriver.pdf(new File(handler.getDocumentRootFolder(DocumentTypes.ROSTER), "201905_PUB_Plan.pdf"), "Plan");
            FileIndexer indexer = new FileIndexer(app.activity());
            indexer.scanAllDirectories();
            Document roster = realm.where(Document.class).equalTo("type", DocumentTypes.ROSTER).findFirst();
            assertEquals("May 2019", roster.getTitle());
            assertEquals(RosterTypes.TYPE_ROSTER_PUB, roster.getSubType());
            assertTrue(pub.delete());
            // With the file deleted, scanDatabase returns 1 for the single record it removed.
            assertEquals(1, indexer.scanDatabase(6));
            assertEquals(0, realm.where(Document.class).equalTo("type", DocumentTypes.ROSTER).count());
        } finally {
            realm.close();
        }
    }

    /** The indexer keeps a roster named with a two-digit year under the name it renamed it to. */
    @Test
    public void indexerKeepsRenamedTwoDigitYearFile() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        DLH_DocumentHandler handler = new DLH_DocumentHandler(app.activity());
        // A name starting 1905 is read as May 2019, and the file is renamed with the four-digit
        // year, as the path check below shows.
        AppDriver.pdf(new File(handler.getDocumentRootFolder(DocumentTypes.ROSTER), "1905_PUB_Plan.pdf"), "Plan");
        new FileIndexer(app.activity()).scanAllDirectories();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            Document roster = realm.where(Document.class).equalTo("type", DocumentTypes.ROSTER).findFirst();
            assertEquals("May 2019", roster.getTitle());
            assertEquals("201905_PUB_Plan.pdf", roster.getFile().getPath());
        } finally {
            realm.close();
        }
    }

    /**
     * A document's print date is read in the time zone it was parsed in (Berlin): on a device in
     * another zone, on a layover, it still shows the printed day, not the evening before.
     */
    @Test
    public void printDateShownAsPrintedInAnotherTimeZone() {
        AppDriver app = AppDriver.launch("test-documents-date");
        DateTimeZone deviceZone = DateTimeZone.getDefault();
        // In December, Berlin is UTC+1 and New York is UTC-5, so 02.12.2026 00:00 in Berlin is
        // 01.12.2026 18:00 in New York. Converting to the device zone would show the day before.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
        try {
            app.firstRunToMainScreen();
            flightHours(new File(DOWNLOADS, "Flugstunden\u00fcbersicht_11_2026.pdf")); // printed 02.12.2026
            app.homeMenu(R.id.documents).tap(R.string.later);
            app.fab(R.id.fab_menu).tap(R.string.import_from_download_folder).tap(R.id.btn_positive);
            app.tap("Flight hours overview");
            // The parent of the title view is the document's row, which holds its date field.
            View row = (View) app.view("November 2026").getParent();
            assertEquals("02.12.2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
        } finally {
            DateTimeZone.setDefault(deviceZone);
        }
    }

    /** A tap on a document in the recycle bin takes out only that one; the other stays listed. */
    @Test
    public void recycleBinTapTakesOutOnlyThatDocument() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // Two deleted documents with no file, both already in the bin.
            realm.executeTransaction(r -> {
                for (String title : new String[]{"Plan A", "Plan B"}) {
                    Document d = r.copyToRealm(new Document());
                    d.setTitle(title);
                    d.setType(DocumentTypes.UNDEFINED);
                    d.setDeleted(true);
                }
            });
            // the bin's order (pinned first, then file date)
            String first = realm.where(Document.class).equalTo("isDeleted", true)
                    .sort(new String[]{"isPinned", "file.date"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING}).findAll().get(0).getTitle();
            // The title left after the tap; it must still be listed.
            String other = first.equals("Plan A") ? "Plan B" : "Plan A";
            app.homeMenu(R.id.documents);
            android.support.v7.widget.RecyclerView categories = (android.support.v7.widget.RecyclerView) app.view(R.id.recyclerview);
            // Scrolls the category list to its end so that the recycle bin entry is laid out and
            // can be tapped after settle.
            categories.scrollToPosition(categories.getAdapter().getItemCount() - 1);
            app.settle().tap(app.activity().getString(R.string.recycle_bin));
            app.tap(first);
            // A total count of 1 means the tapped record was removed from Realm, not just left out
            // of the list.
            assertEquals(1, realm.where(Document.class).count());
            assertTrue(app.texts(), app.texts().contains(other));
        } finally {
            realm.close();
        }
    }

    /**
     * Writes a flight hours PDF with its header, its month line (November 2026) and its creation
     * date (02.12.2026), the lines the import reads.
     */
    private static File flightHours(File file) {
        return AppDriver.pdf(file, "Flugstunden - \u00dcbersicht", "f\u00fcr Monat 11 / 2026", "Erstellt am: 02.12.2026");
    }

    /**
     * Builds the scan service's input: absolute paths under "files", with deleteOriginal set so
     * that each imported original is removed.
     */
    private static Intent files(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return new Intent().putStringArrayListExtra("files", paths).putExtra("deleteOriginal", true);
    }

}
