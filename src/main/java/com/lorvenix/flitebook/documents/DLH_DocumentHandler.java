/*
 * Sorts PDF documents into per-type folders on shared storage and keeps a Realm record for each
 * one. scanFilesystem extracts each candidate file's text through PdfUtils and hands it to the
 * parser chosen by the first marker line it meets. Each parser builds a Document whose File child
 * carries a generated path, a date and the file content. Files the markers don't identify become
 * generic documents. New records are written under getDocumentRootFolder, stored in Realm and
 * announced by a sticky EventBus event, while scanDatabase drops records whose files are gone.
 */
package com.lorvenix.flitebook.documents;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PdfUtils;
import com.lorvenix.flitebook.util.eventbus.DocumentEvents;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Implements the DocumentHandler hooks for one document set: type list, icons, titles, folders,
 * file-name labels and the two scans. The parsers are private and are reached only through
 * scanFilesystem.
 */
public class DLH_DocumentHandler extends DocumentHandler
{
    /**
     * Used for string resources in titles, labels and the scan notification text. scanFilesystem
     * and two parsers use Flitebook.getContext() instead.
     */
    private Context mContext;

    public DLH_DocumentHandler(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Types offered by this handler, in display order. UNDEFINED is included as the catch-all;
     * RECYCLE_BIN is not, although getIcon has an icon for it.
     */
    @Override
    public ArrayList<Integer> getAvailableDocumentTypes()
    {
        ArrayList<Integer> arrlist = new ArrayList<>();
        arrlist.add(DocumentTypes.FLUGSTUNDEN_UEBERSICHT);
        arrlist.add(DocumentTypes.STRECKENEINSATZ_ABRECHNUNG);
        arrlist.add(DocumentTypes.VERGUETUNGSABRECHNUNG);
        arrlist.add(DocumentTypes.VACATION);
        arrlist.add(DocumentTypes.MANUALS);
        arrlist.add(DocumentTypes.PERSONALKONTOAUSZUG);
        arrlist.add(DocumentTypes.ROSTER);
        arrlist.add(DocumentTypes.LOHNSTEUER_BESCHEINIGUNG);
        arrlist.add(DocumentTypes.REISEKOSTENABRECHNUNG);
        arrlist.add(DocumentTypes.UNDEFINED);

        return arrlist;
    }

    /**
     * Every listed type has its own icon, and RECYCLE_BIN has one too. Any other code falls back
     * to the archive icon, so the result is never null.
     */
    @Override
    public IIcon getIcon(int type)
    {
        switch(type)
        {
            case DocumentTypes.FLUGSTUNDEN_UEBERSICHT:
                return GoogleMaterial.Icon.gmd_flight;
            case DocumentTypes.STRECKENEINSATZ_ABRECHNUNG:
                return GoogleMaterial.Icon.gmd_account_balance_wallet;
            case DocumentTypes.VERGUETUNGSABRECHNUNG:
                return GoogleMaterial.Icon.gmd_monetization_on;
            case DocumentTypes.VACATION:
                return GoogleMaterial.Icon.gmd_beach_access;
            case DocumentTypes.MANUALS:
                return GoogleMaterial.Icon.gmd_import_contacts;
            case DocumentTypes.PERSONALKONTOAUSZUG:
                return GoogleMaterial.Icon.gmd_account_balance;
            case DocumentTypes.ROSTER:
                return GoogleMaterial.Icon.gmd_assignment_ind;
            case DocumentTypes.LOHNSTEUER_BESCHEINIGUNG:
                return GoogleMaterial.Icon.gmd_local_atm;
            case DocumentTypes.REISEKOSTENABRECHNUNG:
                return GoogleMaterial.Icon.gmd_hotel;
            case DocumentTypes.UNDEFINED:
                return GoogleMaterial.Icon.gmd_live_help;
            case DocumentTypes.RECYCLE_BIN:
                return GoogleMaterial.Icon.gmd_delete;
            default:
                return GoogleMaterial.Icon.gmd_archive;
        }
    }

    /**
     * Returns null for codes outside the list, RECYCLE_BIN included, so callers must cope with a
     * missing title.
     */
    @Override
    public String getCategoryTitle(int type)
    {
        switch(type)
        {
            case DocumentTypes.FLUGSTUNDEN_UEBERSICHT:
                return mContext.getString(R.string.document_dlh_flugstundenuebersicht);
            case DocumentTypes.STRECKENEINSATZ_ABRECHNUNG:
                return mContext.getString(R.string.document_dlh_streckeneinsatzabrechnung);
            case DocumentTypes.VERGUETUNGSABRECHNUNG:
                return mContext.getString(R.string.document_dlh_verguetungsabrechnung);
            case DocumentTypes.VACATION:
                return mContext.getString(R.string.document_dlh_urlaubsbestaetigung);
            case DocumentTypes.MANUALS:
                return mContext.getString(R.string.manuals);
            case DocumentTypes.PERSONALKONTOAUSZUG:
                return mContext.getString(R.string.document_dlh_personalkontoauszug);
            case DocumentTypes.ROSTER:
                return mContext.getString(R.string.title_rosters);
            case DocumentTypes.LOHNSTEUER_BESCHEINIGUNG:
                return mContext.getString(R.string.document_dlh_lohnsteuerbescheinigung);
            case DocumentTypes.REISEKOSTENABRECHNUNG:
                return mContext.getString(R.string.document_dlh_reisekostenabrechnung);
            case DocumentTypes.UNDEFINED:
                return mContext.getString(R.string.unsorted);
            default:
                return null;
        }
    }

    @Override
    public String getDocumentRootFolder(int type)
    {
        // Base folder on shared external storage. The results carry no trailing slash because the
        // paths the parsers build begin with "/" and are joined by plain concatenation, e.g.
        // ".../Flitebook/Docs/Verguetung" + "/2021/x.pdf".
        String rootFolder = Environment.getExternalStorageDirectory() + File.separator + "Flitebook" + File.separator;

        switch(type)
        {
            case DocumentTypes.FLUGSTUNDEN_UEBERSICHT:
                return rootFolder + "Docs/Flugstundenuebersicht";
            case DocumentTypes.STRECKENEINSATZ_ABRECHNUNG:
                return rootFolder + "Docs/Streckeneinsatzabrechnung";
            case DocumentTypes.VERGUETUNGSABRECHNUNG:
                return rootFolder + "Docs/Verguetung";
            case DocumentTypes.VACATION:
                return rootFolder + "Docs/Vac";
            case DocumentTypes.MANUALS:
                return rootFolder + "Docs/Manuals";
            case DocumentTypes.PERSONALKONTOAUSZUG:
                return rootFolder + "Docs/Personalkontoauszug";
            // Rosters sit beside Docs in "Cas", not inside it.
            case DocumentTypes.ROSTER:
                return rootFolder + "Cas";
            case DocumentTypes.LOHNSTEUER_BESCHEINIGUNG:
                return rootFolder + "Docs/Lohnsteuerbescheinigung";
            case DocumentTypes.REISEKOSTENABRECHNUNG:
                return rootFolder + "Docs/Reisekostenabrechnung";
            case DocumentTypes.UNDEFINED:
                return rootFolder + "Docs/Misc";
            // Any other code gets null, and scanDatabase then returns 0 at once.
            default:
                return null;
        }
    }

    /**
     * Gives the short label that parsers put between the date and the title of a generated file
     * name. Rosters get PRE, NTF or PUB by subtype, and the name test for rosters in
     * isDocumentOfType looks for those same labels between underscores.
     */
    @Override
    public String makeFileName(Document document)
    {
        switch (document.getType())
        {
            case DocumentTypes.FLUGSTUNDEN_UEBERSICHT:
                return mContext.getString(R.string.document_dlh_flugstundenuebersicht_abbrev);
            case DocumentTypes.STRECKENEINSATZ_ABRECHNUNG:
                return mContext.getString(R.string.document_dlh_streckeneinsatzabrechnung_abbrev);
            case DocumentTypes.VERGUETUNGSABRECHNUNG:
                return mContext.getString(R.string.document_dlh_verguetungsabrechnung_abbrev);
            case DocumentTypes.VACATION:
                return mContext.getString(R.string.document_dlh_urlaubsbestaetigung_abbrev);
            case DocumentTypes.MANUALS:
                return mContext.getString(R.string.manuals);
            case DocumentTypes.PERSONALKONTOAUSZUG:
                return mContext.getString(R.string.document_dlh_personalkontoauszug_abbrev);
            case DocumentTypes.ROSTER:
                // Both NTF subtypes share one label. Every other roster subtype, group rosters
                // included, is labelled PUB.
                switch (document.getSubType())
                {
                    case RosterTypes.TYPE_ROSTER_PRE:
                        return "PRE";
                    case RosterTypes.TYPE_ROSTER_NTF:
                    case RosterTypes.TYPE_ROSTER_eNTF:
                        return "NTF";
                    default:
                        return "PUB";
                }
            case DocumentTypes.LOHNSTEUER_BESCHEINIGUNG:
                return mContext.getString(R.string.document_dlh_lohnsteuerbescheinigung_abbrev);
            case DocumentTypes.REISEKOSTENABRECHNUNG:
                return mContext.getString(R.string.document_dlh_reisekostenabrechnung_abbrev);
            // UNDEFINED and unknown codes yield null. No parser that calls this builds such a
            // type.
            default:
                return null;
        }
    }

    /**
     * Classifies by file name only. The name is lower-cased, must start with the type's prefix and
     * must end in "pdf"; no dot is required before it.
     */
    @Override
    public boolean isDocumentOfType(String file, int type)
    {
        switch (type)
        {
            case DocumentTypes.FLUGSTUNDEN_UEBERSICHT:
                return file.toLowerCase().startsWith("flugstundenübersicht") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.STRECKENEINSATZ_ABRECHNUNG:
                return file.toLowerCase().startsWith("streckeneinsatzabrechnung") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.VERGUETUNGSABRECHNUNG:
                return file.toLowerCase().startsWith("vergütungsabrechnung") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.VACATION:
                return file.toLowerCase().startsWith("vacconfirmation") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.PERSONALKONTOAUSZUG:
                return file.toLowerCase().startsWith("personalkonto") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.ROSTER:
                // A roster name matches either the "cas" prefix or one of the case-sensitive
                // "_PUB_", "_NTF_" or "_PRE_" markers. Names built by parseRoster carry such a
                // marker, e.g. "20210325_PUB_Dec21-Jan22.pdf".
                return (file.toLowerCase().startsWith("cas") || file.contains("_PUB_") || file.contains("_NTF_") || file.contains("_PRE_"))
                        && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.LOHNSTEUER_BESCHEINIGUNG:
                return file.toLowerCase().startsWith("lohnsteuerbescheinigung") && file.toLowerCase().endsWith("pdf");
            case DocumentTypes.REISEKOSTENABRECHNUNG:
                return file.toLowerCase().startsWith("reisekostenabrechnung") && file.toLowerCase().endsWith("pdf");
            // The catch-all type never claims a file by name.
            case DocumentTypes.UNDEFINED:
                return false;
            // Any code without its own case, MANUALS and RECYCLE_BIN among them, accepts a file
            // that passes any one of the named rules above.
            default:
                return (file.toLowerCase().startsWith("cas") || file.contains("_PUB_") || file.contains("_NTF_") || file.contains("_PRE_"))
                        && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("vacconfirmation") &&  file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("vergütungsabrechnung") && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("personalkonto") && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("streckeneinsatzabrechnung") && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("flugstundenübersicht") && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("lohnsteuerbescheinigung") && file.toLowerCase().endsWith("pdf") ||
                        file.toLowerCase().startsWith("reisekostenabrechnung") && file.toLowerCase().endsWith("pdf");
        }
    }

    /**
     * Deletes the Realm records of one type whose file no longer exists under that type's folder,
     * and returns how many it removed.
     */
    @Override
    public int scanDatabase(DocumentScanService callback, int documentType)
    {
        Realm r = RealmHelper.getDefaultRealm();

        final String rootFolder = getDocumentRootFolder(documentType);

        // A type without a folder has nothing to check against.
        if(TextUtils.isEmpty(rootFolder)) return 0;

        int rem = 0;

        try
        {
            RealmResults<Document> docs = r.where(Document.class)
                    .equalTo("type", documentType)
                    .equalTo("isDeleted", false)
                    .findAll();

            // Progress is reported before each item with a zero-based index, so the last call
            // shows cnt - 1 of cnt.
            final int cnt = docs.size();
            int i=0;

            for(final Document document : docs)
            {
                String notiText = mContext.getString(R.string.scanning_database);

                callback.updateStatusNotification(notiText, cnt, i);

                i++;

                // The abort check comes after the status update, so the notification already names
                // the item that is then skipped.
                if(isDocumentScanAborted()) break;

                // Records without a File child are left alone. The stored path is resolved against
                // the type folder, e.g. "/2021/a.pdf" under ".../Docs/Verguetung".
                if(document.getFile() != null && !new File(rootFolder, document.getFile().getPath()).exists())
                {
                    r.executeTransaction(new Realm.Transaction(){
                        @Override
                        public void execute(Realm realm)
                        {
                            // The File child goes first because a deleted Realm object can no
                            // longer be read, so document.getFile() would fail after the second
                            // call.
                            document.getFile().deleteFromRealm();
                            document.deleteFromRealm();
                        }
                    });

                    rem++;
                    // The event is sticky, so a category view that subscribes later still gets the
                    // new count. One event is posted per removed record.
                    EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(documentType));
                }
            }
        }
        catch (Throwable e)
        {
            // any error ends the scan; documents removed so far are still counted
        }
        finally
        {
            // Runs on every exit, including the catch and the early break.
            r.close();
        }

        return rem;
    }

    /**
     * Fixed order in which type codes are scanned. The last code, 99, is the same one
     * scanFilesystem uses as its fallback type.
     */
    @Override
    public int[] getDocumentTypesForScan(){
        return new int[]{6, 3, 2, 0, 5, 1, 8, 9, 4, 99};
    }

    /**
     * Returns true for the six listed codes, which then get a "/yyyy/" subfolder when
     * getUnknownDocument finds a year in the file name. The parsers build their own folders
     * regardless of this.
     */
    @Override
    public boolean createSubfolderByYear(int type){
        return Arrays.asList(2, 6, 0, 5, 1, 9).contains(type);
    }

    /**
     * Only VACATION answers true.
     */
    @Override
    public boolean replaceExistingFile(int type){
        return type == DocumentTypes.VACATION;
    }


    /** Adds new files to database/document storage. Scans all files for necessary information to sort it in accordingly
     * @return number of documents/files added
     */
    @Override
    public int scanFilesystem(DocumentScanService callback, ArrayList<String> files, int documentType, boolean deleteInboxFiles)
    {
        // Works on the app context from Flitebook. One Realm instance is held for the whole loop
        // and is closed at the end or on a mid-read abort.
        Context ctx = Flitebook.getContext();
        final int fileCount = files.size();
        final Realm realm = RealmHelper.getDefaultRealm();
        // docsnew counts stored records. i counts files that exist and serves as the zero-based
        // progress index.
        int docsnew = 0, i=0;

        for(String filepath : files)
        {
            // Checked before each file. An abort that happens while a file's text is being read
            // returns from inside the read loop instead.
            if(isDocumentScanAborted()) break;

            File file = new File(filepath);

            Document doc = null;

            // Paths that no longer exist are skipped without a progress update.
            if(!file.exists()) continue;

            Logger.Info(ctx, "Scanning Documents... "+file.getAbsolutePath());

            callback.updateStatusNotification(file.getName(), fileCount, i);

            i++;

            FileInputStream f = null;

            try
            {

                // try to read out the PDF text for filter criteria (only PDFs below 5 MB)
                if (file.getName().toLowerCase().endsWith(".pdf") && file.length() < 5242880L)
                {
                    // Right after this call, the loop below reads temp_pdf.tmp from private app
                    // storage and treats its lines as this PDF's text.
                    PdfUtils.getPdfText(ctx, filepath);

                    f = ctx.openFileInput("temp_pdf.tmp");

                    if (f != null)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(f));

                        // Reads lines until the reader is drained or a marker picks a parser. The
                        // first marker line decides, so the order of the branches only matters for
                        // a line that holds two markers.
                        while (reader.ready())
                        {
                            if(isDocumentScanAborted())
                            {
                                // Returns mid-file; the finally block below still closes f.
                                realm.close();
                                return docsnew;
                            }

                            String line = reader.readLine();

                            // "Gruppeneinsatzplan" also contains "Einsatzplan", so both reach
                            // parseRoster, which tells the two apart itself.
                            if (line.contains("Einsatzplan") || line.contains("Gruppeneinsatzplan"))
                            {
                                // The old reader has already buffered bytes beyond this line, so
                                // the channel is rewound and a fresh reader is built. The parser
                                // then sees the text from its first line, including header lines
                                // above the marker.
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseRoster(file, reader);
                                break;
                            }
                            else if (line.matches("Vergütungsabrechnung\\s[a-zA-ZÀ-ÿ]+\\s[0-9]{4}.*"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseVerguetungsabrechnung(file, reader);
                                break;
                            }
                            else if (line.contains("Flugstunden - Übersicht"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseFlugstundenUebersicht(file, reader);
                                break;
                            }
                            else if (line.contains("Personalkontoauszug"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parsePersonalkontoauszug(file, reader);
                                break;
                            }
                            else if (line.contains("Streckeneinsatz-Abrechnung"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseStreckeneinsatzabrechnung(file, reader);
                                break;
                            }
                            else if (line.contains("Urlaubsübersicht") || line.contains("Vacation Overview"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseVacationConfirmation(file, reader);
                                break;
                            }
                            else if (line.contains("Reiseabrechnung"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseReisekostenabrechnung(file, reader);
                                break;
                            }
                            else if (line.contains("Lohnsteuerbescheinigung"))
                            {
                                f.getChannel().position(0);
                                reader = new BufferedReader(new InputStreamReader(f));
                                doc = parseLohnsteuerbescheinigung(file, reader);
                                break;
                            }
                        }

                        f.close();
                        reader.close();

                        // if the PDF contents didn't tell the kind of document, fall back to a generic document
                        if (doc == null)
                        {
                            // A parser that finds its marker but not its details also returns null
                            // and lands here. A documentType of -1 or lower becomes 99.
                            doc = getUnknownDocument(documentType > -1 ? documentType : 99, file);
                        }
                    }
                } else
                {
                    // otherwise create a generic document from the file
                    doc = getUnknownDocument(documentType > -1 ? documentType : 99, file);
                }

                // A doc without a File child is dropped silently. parseFlugstundenUebersicht
                // yields one when its "Erstellt am:" line lacks a date.
                if (doc != null && doc.getFile() != null)
                {
                    final Document document = doc;
                    final String rootFolder = getDocumentRootFolder(doc.getType());
                    // A file counts as already known when a record of the same type has the same
                    // size and either the same original name or the same date. A renamed copy with
                    // equal size and date is therefore still a duplicate.
                    final Document existingDoc = realm.where(Document.class)
                            .equalTo("type", doc.getType())
                            .beginGroup()
                            .equalTo("file.originalName", doc.getFile().getOriginalName())
                            .or()
                            .equalTo("file.date", doc.getFile().getDate())
                            .endGroup()
                            .equalTo("file.size", doc.getFile().getSize())
                            .findFirst();

                    if (existingDoc == null)
                    {
                        // The name returned by rotateFileName is the one written to disk and
                        // stored in the record, so both stay in step. A moved file that already
                        // lies at its place keeps its name.
                        boolean inPlace = deleteInboxFiles && file.getAbsolutePath().equals(new File(rootFolder+doc.getFile().getPath()).getAbsolutePath());
                        String pathFilename = inPlace ? doc.getFile().getPath() : rotateFileName(rootFolder, doc.getFile().getPath());
                        // Stored paths begin with "/", so plain concatenation joins them to the
                        // folder.
                        File f1 = new File(rootFolder+pathFilename);
                        // Writes the bytes of the content the parser attached. Commons IO creates
                        // missing parent folders such as "/2021/GP" on the way.
                        if (!inPlace) FileUtils.writeByteArrayToFile(f1, doc.getFile().getContent());
                        // The parsed document date, not the copy time, becomes the modification
                        // time. An in-place file gets it as well.
                        f1.setLastModified(doc.getFile().getDate());

                        // delete file in inbox
                        if (deleteInboxFiles && !inPlace) file.delete();

                        // remove content from Realm object and add parsed filename
                        doc.getFile().withPath(pathFilename);
                        // The content is dropped before copyToRealm so the bytes never reach the
                        // database; the record keeps only the path.
                        doc.getFile().deleteFileContent();
                        // document is a final alias of doc because the anonymous transaction needs
                        // an effectively final variable.
                        realm.executeTransaction(new Realm.Transaction()
                        {
                            @Override
                            public void execute(Realm realm)
                            {
                                realm.copyToRealm(document);
                            }
                        });
                        // One sticky event is posted per added record so the category count
                        // refreshes.
                        EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(doc.getType()));

                        docsnew++;

                        Logger.Info(ctx, "Adding File: " + doc.getFile().getPath());
                    } else
                    {
                        // delete file in inbox
                        if (deleteInboxFiles && !file.getAbsolutePath().contains(existingDoc.getFile().getPath()))
                            file.delete();
                        // The inbox file is kept when it already is the stored copy, judged by its
                        // absolute path containing the stored relative path.
                        Logger.Info(ctx, "Document exists: " + existingDoc.getFile().getPath());
                    }
                }
            } catch (Exception e)
            {
                // A failure ends only this file. The loop goes on with the next one, and the
                // progress counter has already advanced.
                Timber.w(e);
            }
            finally
            {
                if (f != null)
                {
                    try { f.close(); } catch (IOException ignored) { }
                }
            }
        }

        // Reached after the loop or after an abort between files. The abort inside the read loop
        // closes the Realm itself.
        realm.close();

        return docsnew;
    }

    /**
     * Builds a generic Document for a file no parser claimed, titled by its name. The date comes
     * from the file name when one is found there and from the last-modified time otherwise.
     */
    private Document getUnknownDocument(int defaultType, File file) throws IOException
    {
        Document doc = new Document();
        doc.setTitle(file.getName());
        doc.setType(defaultType);

        // try to extract date from filename
        String filename = file.getName().trim().replaceAll("\\s", "_");
        long fileDate = file.lastModified();
        String filenameNew = null;

        // Looks for an optional two-digit day, then a two-digit month and a four-digit year, each
        // preceded by ".", "-" or "_". "Scan_05.03.2021.pdf" gives day 5, month 3 and year 2021,
        // while "Doc_03_2021.pdf" gives only month 3 and year 2021.
        if (filename.matches(".*?([0-9]{2})?[\\.\\-_]{1}[0-9]{2}[\\.\\-_]{1}[0-9]{4}.*"))
        {
            Matcher m = Pattern.compile(".*?([0-9]{2})?[\\.\\-_]{1}([0-9]{2})[\\.\\-_]{1}([0-9]{4}).*").matcher(filename);

            if (m.find())
            {
                // -1 marks a missing day, since group 1 is optional and is null when it took no
                // part in the match.
                int day = -1;
                String dayStr, monthStr, yearStr;

                if(!TextUtils.isEmpty(dayStr = m.group(1))) day = Integer.valueOf(dayStr);
                monthStr = m.group(2);
                yearStr = m.group(3);

                int month = Integer.valueOf(monthStr);
                int year = Integer.valueOf(yearStr);
                // Starts from the current moment in Berlin, so the time of day is the scan time.
                // An impossible month or day makes Joda throw, which ends this file in
                // scanFilesystem's catch.
                DateTime dt = new DateTime(DateTimeZone.forID("Europe/Berlin"))
                        .withYear(year)
                        .withMonthOfYear(month);

                // Without a day, the last day of that month is used: "Doc_03_2021.pdf" is dated 31
                // March 2021.
                if (day > -1) dt = dt.withDayOfMonth(day);
                else dt = dt.withDayOfMonth(dt.dayOfMonth().getMaximumValue());

                fileDate = dt.getMillis();

                // Types with year folders get "/2021/Scan_05.03.2021.pdf"; all others keep
                // "/Scan_05.03.2021.pdf".
                if (createSubfolderByYear(defaultType)) filenameNew = "/"+year+"/"+filename;
            }
        }
        // The original name keeps the untouched file name, which the duplicate check in
        // scanFilesystem compares. The content set here is what that method later writes to disk.
        doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(defaultType)
                .withPath(filenameNew == null ? "/"+filename : filenameNew)
                .withOriginalName(file.getName())
                .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                .withContent(file)
                .withSize(file.length())
                .withDate(fileDate));

        return doc;
    }

    /**
     * Builds a roster Document. Subtype marker lines set the subtype for a later "Monat :" line,
     * and the first such line that matches its pattern yields the document. Returns null when none
     * matches.
     */
    private Document parseRoster(File file, BufferedReader reader) throws IOException
    {
        int rosterSubType = -1;

        Document doc = null;
        String line, title;

        while ((line = reader.readLine()) != null)
        {
            // Takes effect only if it appears above the "Monat :" line, because parsing stops at
            // the first matching "Monat :" line.
            if (line.contains("Änderung Einsatzplan"))
            {
                rosterSubType = RosterTypes.TYPE_ROSTER_NTF;
            }
            else if (line.contains("Gruppeneinsatzplan"))
            {
                rosterSubType = RosterTypes.TYPE_ROSTER_PUB_GRP;
            }
            else if (line.contains("Monat :"))
            {
                String filenameNew = null;
                if (rosterSubType == RosterTypes.TYPE_ROSTER_PUB_GRP)
                {
                    // Example group header: "Druckdatum : 18 MAR 2021 14:05 Monat : APR 2021
                    // Dienstplan für : ABC". It gives print date 18 Mar 2021 14:05, month "APR
                    // 2021" and "ABC" as the rest of the line.
                    Matcher m = Pattern.compile("Druckdatum\\s:\\s([0-9]{2}\\s[A-Z]{3}\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2}).*Monat\\s:\\s*([A-Z]{3}\\s[0-9]{4}).*Dienstplan\\sfür\\s:\\s(.*)").matcher(line);

                    if (m.find())
                    {
                        String printDate = m.group(1);
                        String month = m.group(2);
                        String rosterFor = m.group(3);

                        DateTime printDateTime = DateTimeFormat.forPattern("dd MMM yyyy HH:mm")
                                .withLocale(Locale.ENGLISH)
                                .withZone(DateTimeZone.forID("Europe/Berlin"))
                                .parseDateTime(printDate);
                        // The month is parsed without a zone; only its month and year are used,
                        // for the title and the name.
                        DateTime monthDateTime = DateTimeFormat.forPattern("MMM yyyy").withLocale(Locale.ENGLISH).parseDateTime(month);

                        doc = new Document();
                        title = rosterFor+" "+monthDateTime.toString("MMMM yyyy", Locale.getDefault());
                        doc.setTitle(title);
                        doc.setType(DocumentTypes.ROSTER);
                        doc.setSubType(RosterTypes.TYPE_ROSTER_PUB_GRP);

                        // For the example, the name becomes "/2021/GP/20210318_Apr_2021_ABC.pdf".
                        // Spaces turn into underscores, and the print year plus "GP" form the
                        // folder.
                        String filename = printDateTime.toString("yyyyMMdd")+
                                " "+
                                monthDateTime.toString("MMM yyyy", Locale.ENGLISH)+
                                " "+rosterFor+".pdf";
                        filenameNew = filename.trim().replaceAll(" ", "_");
                        // The name begins with the print-date digits, so the slash test always
                        // adds the "/".
                        filenameNew = "/"+printDateTime.toString("yyyy")+"/GP"+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                        doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.ROSTER)
                                .withPath(filenameNew)
                                .withOriginalName(file.getName())
                                .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                                .withContent(file)
                                .withSize(file.length())
                                .withDate(printDateTime.getMillis()));

                        break;
                    }
                }
                else
                {
                    // Matches a single month like "APR 2021" or a range like "DEC-JAN 2021". Group
                    // 3 is null when there is no range.
                    Matcher m = Pattern.compile("Druckdatum\\s:\\s([0-9]{2}\\s[A-Z]{3}\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2}).*Monat\\s:\\s*([A-Z]{3})-?([A-Z]{3})?\\s([0-9]{4})").matcher(line);

                    if (m.find())
                    {
                        String printDate = m.group(1);
                        String monthStart = m.group(2);
                        String monthEnd = m.group(3);
                        String year = m.group(4);

                        DateTime printDateTime = DateTimeFormat.forPattern("dd MMM yyyy HH:mm")
                                .withLocale(Locale.ENGLISH)
                                .withZone(DateTimeZone.forID("Europe/Berlin"))
                                .parseDateTime(printDate);
                        DateTimeFormatter fmt = DateTimeFormat.forPattern("MMMyyyy").withLocale(Locale.ENGLISH);
                        // The month is combined with the line's single year, e.g. "DEC" + "2021"
                        // gives December 2021.
                        DateTime dtStart = fmt.parseDateTime(monthStart+year);
                        DateTime dtEnd = null;
                        String month = dtStart.toString("MMMM", Locale.getDefault());
                        StringBuilder sb = new StringBuilder(month);

                        if (monthEnd != null)
                        {
                            dtEnd = fmt.parseDateTime(monthEnd+year);
                            // Handles a range across the year end. "DEC-JAN 2021" first gives
                            // January 2021, which lies before December 2021, so a year is added to
                            // get January 2022. The title still ends with the line's year:
                            // "December - January 2021" in an English locale.
                            if (dtEnd.isBefore(dtStart)) dtEnd = dtEnd.plusYears(1);
                            String month_end = dtEnd.toString("MMMM", Locale.getDefault());
                            sb.append(" - ").append(month_end);
                        }
                        sb.append(" ").append(year);

                        doc = new Document();
                        title = sb.toString();
                        doc.setTitle(title);
                        doc.setType(DocumentTypes.ROSTER);
                        // A subtype set by a marker line wins. Otherwise "PRE" in the file name or
                        // a print day below 21 (e.g. printed on the 18th) gives PRE, and later
                        // days give PUB.
                        if (rosterSubType > -1) doc.setSubType(rosterSubType);
                        else if (file.getName().contains("PRE") || printDateTime.getDayOfMonth() < 21)
                            doc.setSubType(RosterTypes.TYPE_ROSTER_PRE);
                        else doc.setSubType(RosterTypes.TYPE_ROSTER_PUB);

                        // Example: printed 25 Mar 2021 as PUB for "DEC-JAN 2021" gives
                        // "/2021/20210325_PUB_Dec21-Jan22.pdf". The quoted '-' is a literal dash.
                        String filename = printDateTime.toString("yyyyMMdd")+
                                " "+
                                makeFileName(doc)+
                                " "+
                                dtStart.toString("MMMyy", Locale.ENGLISH)+
                                (dtEnd != null ? dtEnd.toString("'-'MMMyy", Locale.ENGLISH) : "")+
                                ".pdf";
                        filenameNew = filename.trim().replaceAll(" ", "_");
                        filenameNew = "/"+printDateTime.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                        doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.ROSTER)
                                .withPath(filenameNew)
                                .withOriginalName(file.getName())
                                .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                                .withContent(file)
                                .withSize(file.length())
                                .withDate(printDateTime.getMillis()));

                        break;
                    }
                }
            }
        }

        return doc;
    }

    /**
     * Builds a VACATION document. A header line carrying the year must come first. The first
     * print-date line after it, either "dd.MM.yyyy HH:mm" or "MMM dd, yyyy HH:mm", completes the
     * document and ends the scan.
     */
    private Document parseVacationConfirmation(File file, BufferedReader reader) throws IOException
    {
        Document doc = null;
        String line;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.startsWith("Urlaubsübersicht") || line.startsWith("Vacation Overview"))
            {
                String title = null;

                Matcher m = Pattern.compile("([0-9]{4})").matcher(line);

                if (m.find())
                {
                    // The first four-digit group on the header line becomes the year in the title,
                    // shown after the export_year string, e.g. "… 2021".
                    title = m.group(1);
                    doc = new Document();
                    doc.setTitle(Flitebook.getContext().getString(R.string.export_year)+" "+title);
                    doc.setType(DocumentTypes.VACATION);
                }
            }
            else if (line.matches(".*?[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}\\s[0-9]{2}:[0-9]{2}$") && doc != null)
            {
                // This extraction allows a one-digit hour, though the test above requires two
                // digits.
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4}\\s[0-9]{1,2}:[0-9]{2})").matcher(line);

                if (m.find())
                {
                    String printDate = m.group(1);

                    DateTime printDateTime = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(printDate);

                    // The name joins print date, makeFileName label and title, and its spaces
                    // become underscores. No year folder is added for this type.
                    filename = printDateTime.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.VACATION)
                            .withPath(filenameNew.startsWith("/") ? "" : "/"+filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(printDateTime.getMillis()));

                    break;
                }
            }
            else if (line.matches(".*?[A-Za-z]{3}\\s[0-9]{2},\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2}$") && doc != null)
            {
                Matcher m = Pattern.compile("([A-Za-z]{3}\\s[0-9]{2},\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2})").matcher(line);

                if (m.find())
                {
                    String printDate = m.group(1);

                    DateTimeFormatter fmt = DateTimeFormat.forPattern("MMM dd, yyyy HH:mm")
                            .withLocale(Locale.ENGLISH)
                            .withZone(DateTimeZone.forID("Europe/Berlin"));

                    DateTime printDateTime;

                    try
                    {
                        // English month abbreviations are tried first. A text that fails is parsed
                        // again with German month names, and if that also fails the exception
                        // reaches scanFilesystem's catch.
                        printDateTime = fmt.parseDateTime(printDate);
                    }
                    catch (IllegalArgumentException e)
                    {
                        printDateTime = DateTimeFormat.forPattern("MMM dd, yyyy HH:mm")
                                .withLocale(Locale.GERMAN)
                                .withZone(DateTimeZone.forID("Europe/Berlin"))
                                .parseDateTime(printDate);
                    }

                    filename = printDateTime.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    // The slash goes in front of the name, so the file lands at the top of the
                    // VACATION folder, e.g. "/20210110_" + label + "_" + title + ".pdf".
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.VACATION)
                            .withPath((filenameNew.startsWith("/") ? "" : "/")+filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(printDateTime.getMillis()));

                    break;
                }
            }
        }

        return doc;
    }

    /**
     * Builds a VERGUETUNGSABRECHNUNG document from the first heading line with a German month name
     * and a year. Returns null if no such line parses.
     */
    private Document parseVerguetungsabrechnung(File file, BufferedReader reader) throws IOException
    {
        Document doc = null;
        String line;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.matches("Vergütungsabrechnung\\s[a-zA-ZÀ-ÿ]+\\s[0-9]{4}.*"))
            {
                // Greedy capture from the first space to the last " yyyy" in the line.
                // "Vergütungsabrechnung März 2021" yields "März 2021", which German month names
                // parse to 1 March 2021 in Berlin. A later space plus four digits on the same line
                // would be captured too and make the parse throw.
                Matcher m = Pattern.compile("\\s(.*\\s[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String month = m.group(1);

                    DateTime dtMonth = DateTimeFormat.forPattern("MMMM yyyy")
                            .withLocale(Locale.GERMAN)
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(month);

                    doc = new Document();
                    // The title uses the device locale, so the name built below may contain
                    // "March" or "März".
                    doc.setTitle(dtMonth.toString("MMMM yyyy", Locale.getDefault()));
                    doc.setType(DocumentTypes.VERGUETUNGSABRECHNUNG);

                    // For March 2021 the name is "/2021/202103_" + label + "_March_2021.pdf". The
                    // month prefix has no day.
                    filename = dtMonth.toString("yyyyMM")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    filenameNew = "/"+dtMonth.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                    // The heading gives no day, so the file date is the 24th of the month at
                    // midnight Berlin time.
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.VERGUETUNGSABRECHNUNG)
                            .withPath(filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withSize(file.length())
                            .withContent(file)
                            .withDate(dtMonth.withDayOfMonth(24).getMillis()));

                    break;
                }
            }
        }

        return doc;
    }

    /**
     * Builds a FLUGSTUNDEN_UEBERSICHT document. A "für Monat" line with "MM / yyyy" starts it, and
     * the first later "Erstellt am:" line supplies the print date and ends the scan.
     */
    private Document parseFlugstundenUebersicht(File file, BufferedReader reader) throws IOException
    {
        Document doc = null;
        String line;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.contains("für Monat"))
            {
                Matcher m = Pattern.compile("([0-9]{2})\\s/\\s([0-9]{4})").matcher(line);

                if (m.find())
                {
                    final int month = Integer.valueOf(m.group(1));
                    final int year = Integer.valueOf(m.group(2));
                    // "03 / 2021" gives 1 March 2021 00:00 in Berlin; a month such as 13 makes the
                    // constructor throw.
                    DateTime dtFiledate = new DateTime(year, month, 1,0, 0, DateTimeZone.forID("Europe/Berlin"));

                    doc = new Document();
                    doc.setTitle(dtFiledate.toString("MMMM yyyy", Locale.getDefault()));
                    doc.setType(DocumentTypes.FLUGSTUNDEN_UEBERSICHT);
                }
            }
            else if (line.contains("Erstellt am:") && doc != null)
            {
                // An "Erstellt am:" line above the month line is passed over, because doc is still
                // null there.
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String printDate = m.group(1);

                    DateTime printDateTime = DateTimeFormat.forPattern("dd.MM.yyyy")
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(printDate);

                    // Printed 02.04.2021 for March 2021 gives "/2021/20210402_" + label +
                    // "_March_2021.pdf". The folder year is the print year, not the month's year.
                    filename = printDateTime.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    filenameNew = "/"+printDateTime.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.FLUGSTUNDEN_UEBERSICHT)
                            .withPath(filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(printDateTime.getMillis()));
                }

                // Stops at that line even when it holds no date. doc then has no File, and
                // scanFilesystem drops it.
                break;
            }
        }

        return doc;
    }

    /**
     * Builds a PERSONALKONTOAUSZUG document. A "Kontoauszug vom" line with a date range gives the
     * title, and a later line that is nothing but a date gives the print date and ends the scan.
     */
    private Document parsePersonalkontoauszug(File file, BufferedReader reader) throws IOException
    {
        Document doc = null;
        String line;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.contains("Kontoauszug vom"))
            {
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})\\sbis\\s([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String dateFrom = m.group(1);
                    String dateTo = m.group(2);

                    doc = new Document();
                    // The title is the range as printed, e.g. "01.03.2021 - 31.03.2021".
                    doc.setTitle(dateFrom+" - "+dateTo);
                    doc.setType(DocumentTypes.PERSONALKONTOAUSZUG);
                }
            }
            else if (line.matches("^[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}$") && doc != null)
            {
                // The whole line is the date, so it is parsed directly.
                DateTime printDateTime = DateTimeFormat.forPattern("dd.MM.yyyy")
                        .withZone(DateTimeZone.forID("Europe/Berlin"))
                        .parseDateTime(line);

                // For print date 01.04.2021 the name becomes "/2021/20210401_" + label +
                // "_01.03.2021_-_31.03.2021.pdf"; the spaces around the dash also turn into
                // underscores.
                filename = printDateTime.toString("yyyyMMdd")+
                        " "+
                        makeFileName(doc)+
                        " "+
                        doc.getTitle()+
                        ".pdf";
                filenameNew = filename.trim().replaceAll(" ", "_");
                filenameNew = "/"+printDateTime.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.PERSONALKONTOAUSZUG)
                        .withPath(filenameNew)
                        .withOriginalName(file.getName())
                        .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                        .withContent(file)
                        .withSize(file.length())
                        .withDate(printDateTime.getMillis()));

                break;
            }
        }

        return doc;
    }

    /**
     * Builds a STRECKENEINSATZ_ABRECHNUNG document using only the first line containing
     * "Erstellt". Without a date on that line the result is null, and the caller stores a generic
     * document instead.
     */
    private Document parseStreckeneinsatzabrechnung(File file, BufferedReader reader) throws IOException
    {
        Document doc = null;
        String line;

        while ((line = reader.readLine()) != null)
        {
            if (line.contains("Erstellt"))
            {
                String filename, filenameNew, printDate;
                DateTime printDateTime;

                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    printDate = m.group(1);

                    printDateTime = DateTimeFormat.forPattern("dd.MM.yyyy")
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(printDate);

                    doc = new Document();
                    // The title is the month before the print date: printed 05.04.2021 gives
                    // "March 2021" and the name "/2021/20210405_" + label + "_March_2021.pdf".
                    doc.setTitle(printDateTime.minusMonths(1).toString("MMMM yyyy", Locale.getDefault()));
                    doc.setType(DocumentTypes.STRECKENEINSATZ_ABRECHNUNG);

                    filename = printDateTime.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    filenameNew = "/"+printDateTime.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.STRECKENEINSATZ_ABRECHNUNG)
                            .withPath(filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(printDateTime.getMillis()));
                }

                break;
            }
        }

        return doc;
    }

    /**
     * Builds a LOHNSTEUER_BESCHEINIGUNG document. A "Datum: dd.MM.yyyy" line must appear above the
     * "Lohnsteuerbescheinigung für" line, and dt holds the latest such date.
     */
    private Document parseLohnsteuerbescheinigung(File file, BufferedReader reader) throws IOException
    {
        String line;
        Document doc = null;
        DateTime dt = null;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.matches("^Datum:\\s[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}$"))
            {
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String printDate = m.group(1);

                    dt = DateTimeFormat.forPattern("dd.MM.yyyy")
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(printDate);
                }
            }
            else if (line.contains("Lohnsteuerbescheinigung für") && dt != null)
            {
                // The first four digits on the line give the year, shown in the title after the
                // export_year string.
                Matcher m = Pattern.compile("([0-9]{4})").matcher(line);

                if (m.find())
                {
                    String year = m.group(1);

                    doc = new Document();
                    doc.setTitle(Flitebook.getContext().getString(R.string.export_year)+" "+year);
                    doc.setType(DocumentTypes.LOHNSTEUER_BESCHEINIGUNG);

                    filename = dt.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    // No year folder here: the file goes straight under the type folder as "/" +
                    // date + "_" + label + "_" + title with underscores + ".pdf".
                    filenameNew = (filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.LOHNSTEUER_BESCHEINIGUNG)
                            .withPath(filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(dt.getMillis()));

                    break;
                }
            }
        }

        return doc;
    }

    /**
     * Builds a REISEKOSTENABRECHNUNG document. Each line ending in a space and a date overwrites
     * dt. The first later line that starts with "vom" and is not taken by that first test builds
     * the document with the latest date.
     */
    private Document parseReisekostenabrechnung(File file, BufferedReader reader) throws IOException
    {
        String line;
        Document doc = null;
        DateTime dt = null;

        while ((line = reader.readLine()) != null)
        {
            String filename, filenameNew;

            if (line.matches(".*?\\s[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}$"))
            {
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String printDate = m.group(1);

                    dt = DateTimeFormat.forPattern("dd.MM.yyyy")
                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                            .parseDateTime(printDate);
                }
            }
            else if (line.startsWith("vom") && dt != null)
            {
                // The range on the "vom" line becomes the title, e.g. "01.03.2021 - 05.03.2021".
                Matcher m = Pattern.compile("([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})\\sbis\\s([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})").matcher(line);

                if (m.find())
                {
                    String dateFrom = m.group(1);
                    String dateTo = m.group(2);

                    doc = new Document();
                    doc.setTitle(dateFrom+" - "+dateTo);
                    doc.setType(DocumentTypes.REISEKOSTENABRECHNUNG);

                    filename = dt.toString("yyyyMMdd")+
                            " "+
                            makeFileName(doc)+
                            " "+
                            doc.getTitle()+
                            ".pdf";
                    filenameNew = filename.trim().replaceAll(" ", "_");
                    // With dt 10.03.2021 the name becomes "/2021/20210310_" + label +
                    // "_01.03.2021_-_05.03.2021.pdf". The folder year is taken from dt.
                    filenameNew = "/"+dt.toString("yyyy")+(filenameNew.startsWith("/") ? "" : "/")+filenameNew;
                    doc.setFile(new com.lorvenix.flitebook.realm.models.File().withType(DocumentTypes.REISEKOSTENABRECHNUNG)
                            .withPath(filenameNew)
                            .withOriginalName(file.getName())
                            .withExtension(com.lorvenix.flitebook.util.FileUtils.getExtension(file))
                            .withContent(file)
                            .withSize(file.length())
                            .withDate(dt.getMillis()));

                    break;
                }

            }
        }

        return doc;
    }
}
