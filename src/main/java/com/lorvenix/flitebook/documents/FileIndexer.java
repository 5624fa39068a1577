/*
 * Keeps the Realm document index in step with the files under each category's root folder.
 * scanAllDirectories runs scanDirectory and then scanDatabase for every type the DocumentHandler
 * reports. The first walks the folder and inserts a Document with its File record for each file
 * that lacks a matching non-deleted entry; the second deletes entries whose file is gone. Titles
 * come from the file name as a month and year, as a year for vacation documents, or otherwise as
 * the bare name. Each scan opens its own Realm and closes it on every return path.
 */
package com.lorvenix.flitebook.documents;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.Util;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class FileIndexer {

    private Context mContext;
    private DocumentHandler mDocumentHandler;

    public FileIndexer(Context context) {
        mContext = context;
        mDocumentHandler = DocumentHandler.get(mContext);
    }

    /**
     * Both return values are dropped, so a missing root folder or a partial prune goes unreported
     * here.
     */
    public void scanAllDirectories() {
        for (int category : mDocumentHandler.getAvailableDocumentTypes()) {
            scanDirectory(category);
            scanDatabase(category);
        }
    }

    /**
     * Returns false only when the category has no root folder; an empty folder, or one whose files
     * are all indexed already, still returns true.
     */
    public boolean scanDirectory(final int category) {

        final Realm realm = RealmHelper.getDefaultRealm();

        // Full and short month names in the default, German and English locales, used further down
        // to tell which locale a month word in a file name belongs to.
        final String[] locTitlesDefault = new DateFormatSymbols().getMonths();
        final String[] locTitlesShortDefault = new DateFormatSymbols().getShortMonths();

        final String[] locTitlesDe = new DateFormatSymbols(Locale.GERMAN).getMonths();
        final String[] locTitlesShortDe = new DateFormatSymbols(Locale.GERMAN).getShortMonths();

        final String[] locTitlesEn = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        final String[] locTitlesShortEn = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

        final String rootFolder = mDocumentHandler.getDocumentRootFolder(category);
        if (TextUtils.isEmpty(rootFolder)) {
            realm.close();
            return false;
        }

        ArrayList<File> fileList = getFiles(rootFolder);
        if (fileList == null || fileList.size() <= 0) {
            realm.close();
            return true; //return true because there are no files, not because the import failed
        }

        try {
        for (File file : fileList) {
            String fileName = file.getName();
            String path = fileName;

            // A file directly under the root keeps its bare name as path; deeper files store the
            // path with the root prefix removed, e.g. root /docs and /docs/2024/a.pdf give
            // /2024/a.pdf.
            if (!file.getPath().equalsIgnoreCase(rootFolder + File.separator + fileName)) {
                //file is in subfolder
                path = file.getPath().replace(rootFolder, "");
            }

            final Document document = new Document();
            document.setType(category);

            final com.lorvenix.flitebook.realm.models.File fi = new com.lorvenix.flitebook.realm.models.File()
                    .withType(category)
                    .withPath(path)
                    .withOriginalName(file.getName())
                    .withExtension(FileUtils.getExtension(file))
                    .withSize(file.length())
                    .withDate(file.lastModified());

            String title = null;
            if (category != DocumentTypes.VACATION) {
                // Leading digits are read as year then month: 202403_x.pdf gives 2024 and 03,
                // while 2403_x.pdf backtracks the year to two digits, giving 24 and 03.
                Pattern p = Pattern.compile("^([0-9]{4}|[0-9]{2})([0-9]{2})[\\D]*"); //yearmonth
                Matcher m = p.matcher(fileName);
                if (m.find()) {
                    String sYear = m.group(1);
                    if (sYear.length() == 2) {
                        // String concatenation, not addition, so 24 becomes 2024; the file on disk
                        // is then renamed with the same 20 prefix.
                        sYear = 20 + sYear;

                        //rename file
                        File newFile = new File(file.getParentFile(), 20 + file.getName());
                        // Only a successful rename updates the File record; fileName and the
                        // duplicate query below keep the name from before the rename.
                        if (file.renameTo(newFile)) {
                            fi.withOriginalName(newFile.getName());
                            fi.withPath(path.equals(fileName) ? newFile.getName() : newFile.getPath().replace(rootFolder, ""));
                        }
                    }

                    int year = Integer.valueOf(sYear);
                    int month = Integer.valueOf(m.group(2));

                    try {
                        // An invalid month such as 13 throws here; the error is logged and title
                        // stays null, so the file name becomes the title.
                        LocalDateTime dt = new LocalDateTime(year, month, 1, 0, 0);
                        title = dt.toString("MMMM yyyy", Locale.getDefault());
                        // A name containing information in any case gets an Info prefix, e.g. Info
                        // March 2024.
                        if (fileName.toLowerCase().contains("information"))
                            title = "Info " + title;
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                } else {
                    // Otherwise looks for a month word and a four-digit year between separators
                    // just before the extension, e.g. Plan_Mar_2024.pdf gives Mar and 2024.
                    p = Pattern.compile("[\\-_\\s]([A-Za-z]{3}|[A-Za-z]+)[\\-_\\s]([0-9]{4})\\."); //month name and year
                    m = p.matcher(fileName);

                    if (m.find()) {
                        String sMonth = Util.capitalizeString(m.group(1));
                        String sYear = m.group(2);

                        Locale locFound = null;
                        String format = "MMMMyyyy"; //default format
                        // Three letters select the short-month pattern and anything longer the
                        // full name; the locale is the first whose list contains the word,
                        // checking default, English, then German.
                        if (sMonth.length() == 3) {
                            //short month
                            format = "MMMyyyy";
                            if (Arrays.asList(locTitlesShortDefault).contains(sMonth)) {
                                locFound = Locale.getDefault();
                            } else if (Arrays.asList(locTitlesShortEn).contains(sMonth)) {
                                locFound = Locale.ENGLISH;
                            } else if (Arrays.asList(locTitlesShortDe).contains(sMonth)) {
                                locFound = Locale.GERMAN;
                            }
                        } else {
                            if (Arrays.asList(locTitlesDefault).contains(sMonth)) {
                                locFound = Locale.getDefault();
                            } else if (Arrays.asList(locTitlesEn).contains(sMonth)) {
                                locFound = Locale.ENGLISH;
                            } else if (Arrays.asList(locTitlesDe).contains(sMonth)) {
                                locFound = Locale.GERMAN;
                            }
                        }

                        // No matching locale leaves title null. Parsing joins word and year, e.g.
                        // Mar2024 with MMMyyyy, and the date is rendered again as full month and
                        // year in the default locale.
                        if (locFound != null) {
                            try {
                                LocalDateTime dt = LocalDateTime.parse(sMonth + sYear, DateTimeFormat.forPattern(format).withLocale(locFound));
                                title = dt.toString("MMMM yyyy", Locale.getDefault());
                                if (fileName.toLowerCase().contains("information"))
                                    title = "Info " + title;
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        }
                    }
                }
            } else {
                // Vacation files take only a four-digit year bounded by separators or a dot, e.g.
                // trip_2024.pdf gives 2024.
                Pattern p = Pattern.compile("[\\-_\\s]([0-9]{4})[\\-_\\s\\.]"); //YEAR
                Matcher m = p.matcher(fileName);

                if (m.find()) {
                    title = m.group(1);
                }
            }

            //roster type
            if (category == DocumentTypes.ROSTER) {
                // Case-sensitive and in fixed order, so a name holding both PUB and NTF counts as
                // PUB; the group branch needs the code wrapped in underscores.
                if (fileName.contains("PUB")) {
                    document.setSubType(RosterTypes.TYPE_ROSTER_PUB);
                } else if (fileName.contains("NTF")) {
                    document.setSubType(RosterTypes.TYPE_ROSTER_NTF);
                } else if (fileName.contains("PRE")) {
                    document.setSubType(RosterTypes.TYPE_ROSTER_PRE);
                } else if (fileName.matches(".*_(CP|SF|FO|PU|FB)_.*")) {
                    //possible group roster
                    document.setSubType(RosterTypes.TYPE_ROSTER_PUB_GRP);

                    //add group to title
                    Pattern p = Pattern.compile("[\\-_\\s](CP|SF|FO|PU|FB)[\\-_\\s](.*?)[\\-_\\s\\.]");
                    // The lazy second group stops at the next separator or dot, so
                    // 202403_FO_A320.pdf turns March 2024 into March 2024 FO A320; without a
                    // derived title nothing is appended.
                    Matcher m = p.matcher(fileName);

                    if (m.find() && !TextUtils.isEmpty(title)) {
                        title = title + " " + m.group(1) + " " + m.group(2);
                    }
                }
            }

            if (!TextUtils.isEmpty(title)) {
                document.setTitle(title);
            } else {
                document.setTitle(fileName);
            }

            Logger.Debug(mContext, mDocumentHandler.getCategoryTitle(category) + ": " + document.getTitle());

            // A record counts as existing when it is non-deleted, of the same type and size, and
            // its stored path contains the file name; rosters must also share the subtype.
            RealmQuery<Document> query = realm.where(Document.class)
                    .contains("file.path", fileName)
                    .equalTo("file.size", file.length())
                    .equalTo("type", category);

            if (category == DocumentTypes.ROSTER) {
                //if it is a roster, add the roster type
                query.equalTo("subType", document.getSubType());
            }

            Document exists = query.equalTo("isDeleted", false).findFirst();

            if (exists == null) {
                document.setFile(fi);
                // Each new file is written in its own transaction, so documents inserted before a
                // later failure stay stored.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insert(document);
                    }
                });
            }
        }
        } finally {
            realm.close();
        }
        return true;
    }

    /**
     * Returns how many records were removed, and 0 when the category has no root folder.
     */
    public int scanDatabase(final int category) {

        int count = 0;
        final Realm realm = RealmHelper.getDefaultRealm();
        final String rootFolder = mDocumentHandler.getDocumentRootFolder(category);
        if (TextUtils.isEmpty(rootFolder)) {
            realm.close();
            return 0;
        }

        try {
            List<Document> documents = realm.where(Document.class).equalTo("type", category).equalTo("isDeleted", false).findAll();
            for (final Document document : documents) {

                if (document.getFile() != null) {
                    // The file is resolved from the current root folder plus the stored path, so
                    // records whose file is not found there are removed.
                    File file = new File(rootFolder, document.getFile().getPath());
                    if (!file.exists()) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                // The File record goes first because once the document is deleted
                                // its file link can no longer be read.
                                document.getFile().deleteFromRealm();
                                document.deleteFromRealm();
                            }
                        });
                        count++;
                    }
                } else {
                    // A document without a File record is always dropped, since it points to
                    // nothing on disk.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm r) {
                            document.deleteFromRealm();
                        }
                    });
                    count++;
                }
            }
        } catch (Throwable e) {
            //stop scanning and return what was removed so far
        } finally {
            realm.close();
        }
        return count;
    }

    private ArrayList<File> getFiles(String rootDir) {
        ArrayList<File> fileList = new ArrayList<>();
        FileUtils.getFileList(rootDir, fileList);
        return fileList;
    }
}
