/*
 * Imports a semicolon-separated seniority list file into CrewMemberData records in Realm, as a
 * background task that holds a wake lock from onPreExecute until onPostExecute or onCancelled.
 * doInBackground first reads the list year from the end of the file and counts its lines to size
 * the progress bar. It then reads the file line by line, passing each field to checkSenlistPart,
 * which fills the shared instance fields by matching each field's format. Each record is matched
 * to an existing crew member by employee ID or created, then written inside one transaction.
 * Progress and the final result are posted as sticky EventBus events.
 */
package com.lorvenix.flitebook.tasks;

import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineCodes;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.ReverseLineInputStream;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.WakeLocker;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ImportSenlistTask extends FlitebookTask<Object, Integer, Boolean> {
    private File fileToImport;

    /**
     * Parsed values of the current line, shared between doInBackground and checkSenlistPart;
     * fields a mode stores are reset before every line, the rest only once before that mode's
     * loop.
     */
    private String seniorityNumber;
    private String employeeId;
    private String firstName;
    private String lastName;
    private String entryDate;
    private String upgradeDate;
    private String birthDate;
    private String function;
    private String team;
    private String fleet;
    private String courseNumber;
    private String company;

    /**
     * Selects the parsing mode: 1 reads only lines starting with digits and a semicolon and fills
     * fleet, 2 reads every non-comment line and fills team and course number; any other value
     * imports nothing and returns true.
     */
    private int action;

    public ImportSenlistTask(int action, File fileToImport) {
        super();
        this.action = action;
        this.fileToImport = fileToImport;
    }

    /**
     * The wake lock is taken without a timeout and is released in both onPostExecute and
     * onCancelled.
     */
    @SuppressWarnings("WakelockTimeout")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WakeLocker.acquire(Flitebook.getContext());
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if (Looper.myLooper() == null)
            Looper.prepare();

        Realm realm = RealmHelper.getDefaultRealm();

        // Read once before the transaction; every record written by this run gets the same year.
        int senlistYear = getSenlistYear();

        switch (action) {
            case 1:
                //determine progress length
                try (LineNumberReader lnr =
                             new LineNumberReader(new FileReader(fileToImport), 8192);
                     BufferedReader reader = new BufferedReader(new FileReader(
                             fileToImport), 8192)) {
                    // Skipping to the end makes getLineNumber return the file's total line count,
                    // a separate reader from the one used for parsing; header and skipped lines
                    // are counted too, so progress may stop short of the maximum.
                    lnr.skip(Long.MAX_VALUE);
                    setProgressMax(lnr.getLineNumber());


                    String line;
                    int lineCount = 0;

                    //Helper params for import
                    team = "";
                    courseNumber = "";

                    // The whole file is written in one transaction, committed only after the loop;
                    // if the task is cancelled the loop ends early and the records read so far are
                    // still committed.
                    realm.beginTransaction();

                    while ((line = reader.readLine()) != null && !isCancelled()) {
                        // For example "123;MUELLER;..." is a record, while a header line starting
                        // with a letter or "#" is skipped.
                        if (line.matches("^[0-9]+;.*")) {
                            seniorityNumber = "";
                            lastName = "";
                            firstName = "";
                            employeeId = "";
                            birthDate = "";
                            entryDate = "";
                            upgradeDate = "";
                            company = "";
                            fleet = "";
                            function = "";

                            // Empty fields from consecutive semicolons are ignored by
                            // checkSenlistPart, so field position never matters, only format and
                            // order.
                            String[] parts = line.split(";");

                            for (int i = 0; i < parts.length; i++) {
                                // Order matters: in "123;45678;..." the first all-digit field
                                // becomes the seniority number and "45678" then counts as employee
                                // ID because a seniority number is already set.
                                checkSenlistPart(parts[i], true);
                            }

                            if (seniorityNumber.equals("2359"))
                                Logger.Info(Flitebook.getContext(), seniorityNumber + "...");

                            // Lines without an employee ID are neither stored nor counted in
                            // progress.
                            if (TextUtils.isEmpty(employeeId)) {
                                Logger.Info(Flitebook.getContext(), seniorityNumber + "... failed, no PK");
                                continue;
                            }

                            // Airline defaults to DLH; checkSenlistPart only sets company to FM,
                            // 4U or DE, and FM maps directly to GEC while the others are compared
                            // with the short codes from AirlineCodes.
                            String airline = "DLH";

                            if (!TextUtils.isEmpty(company)) {
                                if (company.equalsIgnoreCase("FM"))
                                    airline = "GEC";
                                else if (company.equalsIgnoreCase(AirlineCodes.getCodeShort("GWI")))
                                    airline = "GWI";
                                else if (company.equalsIgnoreCase(AirlineCodes.getCodeShort("CFG")))
                                    airline = "CFG";
                                else if (company.equalsIgnoreCase(AirlineCodes.getCodeShort("CLH")))
                                    airline = "CLH";
                            }

                            // Only a single match is reused; with zero or several members sharing
                            // the ID a new record is created.
                            RealmResults<CrewMemberData> result = realm.where(CrewMemberData.class)
                                    .isNotEmpty("employeeId").equalTo("employeeId", employeeId).findAll();

                            CrewMemberData crewData = null;

                            if (result.size() == 1)
                                crewData = result.first();

                            if (crewData == null) {
                                // Generates UUIDs until one is not already used as an id.
                                String id = UUID.randomUUID().toString();
                                while (realm.where(CrewMemberData.class).equalTo("id", id).count() > 0)
                                    id = UUID.randomUUID().toString();

                                // Name, airline code and employee ID are set only on new records;
                                // an existing member keeps its stored name.
                                crewData = new CrewMemberData()
                                        .withId(id)
                                        .withLastName(lastName)
                                        .withFirstName(firstName)
                                        .withAirlineCode(airline)
                                        .withEmployeeId(employeeId);
                            }

                            crewData.withSenlistYear(senlistYear);
                            // A mode-1 line starts with digits, so seniorityNumber is never empty
                            // here; a number too large for int throws, and the catch below ends
                            // the import with false.
                            crewData.withSeniorityNo(Integer.valueOf(seniorityNumber));
                            crewData.withSenAirline(airline);

                            // Dates are assigned in order of appearance: first birth date, second
                            // entry date, third upgrade date, each parsed as dd.MM.yyyy.
                            if (!TextUtils.isEmpty(birthDate))
                                crewData.withBirthday(DateUtil.parseDate(birthDate, "dd.MM.yyyy").getMillis());
                            if (!TextUtils.isEmpty(entryDate))
                                crewData.withEntryDate(DateUtil.parseDate(entryDate, "dd.MM.yyyy").getMillis());
                            if (!TextUtils.isEmpty(upgradeDate))
                                crewData.withUpgradeDate(DateUtil.parseDate(upgradeDate, "dd.MM.yyyy").getMillis());

                            if (!TextUtils.isEmpty(function))
                                crewData.withSenlistFunction(function);

                            if (!TextUtils.isEmpty(fleet))
                                crewData.withSenlistFleet(fleet);

                            realm.insertOrUpdate(crewData);

                            lineCount++;

                            // Progress counts stored records, not lines read.
                            publishProgress(lineCount);
                        }
                    }

                    realm.commitTransaction();

                    //we've done a complete import
                    PreferenceHelper.getInstance(Flitebook.getContext()).putBoolean(Flitebook.getContext().getString(R.string.pref_has_senlist), true);
                } catch (Exception e) {
                    Timber.e(e);
                    // The finally block still closes the realm after this early return.
                    return false;
                } finally {
                    realm.close();
                }
                break;
            case 2:
                //determine progress length
                try (LineNumberReader lnr =
                             new LineNumberReader(new FileReader(fileToImport), 8192);
                     BufferedReader reader = new BufferedReader(new FileReader(
                             fileToImport), 8192)) {
                    lnr.skip(Long.MAX_VALUE);
                    setProgressMax(lnr.getLineNumber());


                    String line;
                    int lineCount = 0;

                    //Helper params for import
                    upgradeDate = "";
                    company = "";

                    realm.beginTransaction();

                    while ((line = reader.readLine()) != null && !isCancelled()) {
                        // In mode 2 every line except # and // comment lines is treated as a
                        // record; records without an employee ID are skipped.
                        if (!line.startsWith("#") && !line.startsWith("//")) {
                            seniorityNumber = "";
                            lastName = "";
                            firstName = "";
                            employeeId = "";
                            birthDate = "";
                            entryDate = "";
                            fleet = "";
                            function = "";
                            team = "";
                            courseNumber = "";

                            String[] parts = line.split(";");

                            for (int i = 0; i < parts.length; i++) {
                                checkSenlistPart(parts[i], false);
                            }

                            if (TextUtils.isEmpty(employeeId))
                                continue;

                            // Unlike mode 1, the first member with this employee ID is reused even
                            // if there are several.
                            CrewMemberData crewData = realm.where(CrewMemberData.class).equalTo("employeeId", employeeId).findFirst();

                            if (crewData == null) {
                                // The id is generated without the uniqueness loop of mode 1.
                                crewData = new CrewMemberData()
                                        .withId(UUID.randomUUID().toString())
                                        .withLastName(lastName)
                                        .withFirstName(firstName)
                                        .withEmployeeId(employeeId)
                                        .withAirlineCode("DLH");

                                // "X,Y" yields last name X and prefix Y, each passed through
                                // Util.capitalizeString; "X,Y,Z" yields last name X and no prefix.
                                if (lastName.contains(",")) {
                                    String[] nameComponents = lastName.split(",");

                                    if (nameComponents.length > 0 && !TextUtils.isEmpty(nameComponents[0])) {
                                        crewData.withLastName(Util.capitalizeString(nameComponents[0]));
                                    }

                                    if (nameComponents.length == 2 && !TextUtils.isEmpty(nameComponents[1])) {
                                        crewData.withPrefix(Util.capitalizeString(nameComponents[1]));
                                    }
                                }
                            }

                            crewData.withSenlistYear(senlistYear);
                            // Mode-2 lines need not start with a number, so the seniority number
                            // may be missing and the stored one is then kept.
                            if (!TextUtils.isEmpty(seniorityNumber))
                                crewData.withSeniorityNo(Integer.valueOf(seniorityNumber));
                            crewData.withSenAirline("DLH");

                            if (!TextUtils.isEmpty(birthDate))
                                crewData.withBirthday(DateUtil.parseDate(birthDate, "dd.MM.yyyy").getMillis());
                            if (!TextUtils.isEmpty(entryDate))
                                crewData.withEntryDate(DateUtil.parseDate(entryDate, "dd.MM.yyyy").getMillis());

                            // checkSenlistPart only sets courseNumber from four digits and one
                            // letter, so "0123A" becomes "123" and "1234B" becomes "1234".
                            if (!TextUtils.isEmpty(courseNumber)) {
                                //strip a leading 0
                                if (courseNumber.startsWith("0"))
                                    courseNumber = courseNumber.substring(1, courseNumber.length());
                                //and a trailing letter
                                if (courseNumber.matches("[0-9]+[A-Z]{1}"))
                                    courseNumber = courseNumber.substring(0, courseNumber.length() - 1);
                                crewData.withCourseNo(courseNumber);
                            }

                            if (!TextUtils.isEmpty(function))
                                crewData.withSenlistFunction(function);

                            if (!TextUtils.isEmpty(team))
                                crewData.withTeam(team);

                            if (!TextUtils.isEmpty(fleet))
                                crewData.withSenlistFleet(fleet);

                            realm.insertOrUpdate(crewData);

                            lineCount++;

                            publishProgress(lineCount);
                        }
                    }

                    realm.commitTransaction();

                    //we've done a complete import
                    PreferenceHelper.getInstance(Flitebook.getContext()).putBoolean(Flitebook.getContext().getString(R.string.pref_has_senlist), true);
                } catch (Exception e) {
                    Timber.e(e);
                    return false;
                } finally {
                    realm.close();
                }
                break;
        }

        return true;
    }


    private int getSenlistYear() {
        // ReverseLineInputStream yields the file's lines from last to first, so the first matching
        // line found is the one nearest the end.
        try (BufferedReader b = new BufferedReader(new InputStreamReader(new ReverseLineInputStream(fileToImport, 1024 * 1024, 1024 * 1024)))) {
            String line;
            while ((line = b.readLine()) != null) {
                // A line must hold two dd.MM.yyyy dates; the group captures the second one, whose
                // year is taken.
                Pattern pattern = Pattern.compile("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}.*?([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})");
                Matcher matcher = pattern.matcher(line);

                if (matcher.find()) {
                    String date = matcher.group(1);

                    // The year is the text after the last dot of the captured date.
                    return Integer.valueOf(date.substring(date.lastIndexOf(".") + 1));
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }

        // Falls back to the current UTC year when no line matches or reading fails.
        return DateUtil.getUtcNow().getYear();
    }

    // Assigns one field of a seniority list line to the matching member, judged by its format
    private void checkSenlistPart(String part, boolean fleet) {
        if (!TextUtils.isEmpty(part)) {
            // The first all-digit field is the seniority number; afterwards a
            // six-digit-plus-letter field or a field of four or five digits is the employee ID,
            // and a number of any other length falls through to the tests below.
            if (TextUtils.isEmpty(seniorityNumber) && part.matches("[0-9]+"))
                seniorityNumber = part;
            else if (part.matches("[0-9]{6}[A-Z]{1}") || (!TextUtils.isEmpty(seniorityNumber) && part.matches("[0-9]{4,5}")))
                employeeId = part;
            else if (part.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                // A fourth date on the line is ignored.
                if (TextUtils.isEmpty(birthDate))
                    birthDate = part;
                else if (TextUtils.isEmpty(entryDate))
                    entryDate = part;
                else if (TextUtils.isEmpty(upgradeDate))
                    upgradeDate = part;
            } else if (part.matches("FM|4U|DE"))
                company = part;
            else if (part.matches("[0-9]{4}[A-Z]{1}"))
                courseNumber = part;
            else if (part.matches("[A-Z]{2}|CPT|CRC"))
                function = part.substring(0, 2);
            else if (TextUtils.isEmpty(lastName))
                lastName = Util.capitalizeString(part.replaceAll(
                        "\u00A0", "").trim());
            else if (TextUtils.isEmpty(firstName))
                firstName = Util.capitalizeString(part.replaceAll(
                        "\u00A0", "").trim());
            else if (fleet && TextUtils.isEmpty(this.fleet))
                this.fleet = part;
            else if (!fleet && TextUtils.isEmpty(team))
                team = part;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Releasing here as well as in onPostExecute means a cancelled import also releases the
        // wake lock.
        WakeLocker.release();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Sticky, so a subscriber that registers later still receives the latest count and
        // maximum.
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate("", progress[0], getProgressMax()));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        WakeLocker.release();

        // Sticky completion event carrying the result of doInBackground, false when an exception
        // ended the import.
        EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, success, null));
    }
}
