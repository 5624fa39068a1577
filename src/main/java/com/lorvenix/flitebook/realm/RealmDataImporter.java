/*
 * Rebuilds two Realm databases from semicolon-separated text assets and imports a flight log held
 * in SQLite. createPublicData deletes the public-data realm file and refills it. startImport
 * deletes the default realm file, points Realm at a fresh default configuration, then clears
 * tables and reloads reference data plus per-airline aircraft. startFlightlogImport clears only
 * the event, crew and booking tables and runs the SQLite conversion. Each entry point does all its
 * writes in one async transaction, and the loaders run in a fixed order because later loaders
 * resolve references with findFirst lookups on rows earlier loaders wrote. The outcome reaches the
 * Callback after the realm is closed and compacted, while progress text goes out as sticky
 * EventBus events.
 */
package com.lorvenix.flitebook.realm;

import android.content.Context;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_DataParser;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.FlightlogUtils;
import com.lorvenix.flitebook.intro.SqliteTaskFragment;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.Runway;
import com.lorvenix.flitebook.realm.models.Tailsign;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance drives one import. The context and callback are fixed at construction and used from
 * both the background transaction thread and the result handlers.
 */
public class RealmDataImporter {

    /**
     * Holds the application context, not the caller's, so the async transaction does not retain
     * the caller's own context while it runs; used to open assets and for error logging.
     */
    private Context mContext;
    /**
     * May be null once a transaction has started, because every result handler checks it. The
     * early return after a failed realm file delete calls it directly, so it must be non-null
     * whenever that delete can fail.
     */
    private Callback mCallback;

    public RealmDataImporter(Context context, Callback callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    /**
     * Each entry-point call reports at most one of these two methods. A failed file delete reports
     * failure synchronously; otherwise the report comes from Realm's async transaction handlers
     * after the realm has been closed.
     */
    public interface Callback {
        void onImportSuccessful();

        void onImportFailed();
    }

    /**
     * A false result from deleteRealm reports failure and returns before any Realm instance is
     * opened or any transaction starts.
     */
    public void createPublicData() {
        final RealmConfiguration config = RealmHelper.getPublicDataConfiguration();
        boolean deleteSuccessful = Realm.deleteRealm(config);
        if (!deleteSuccessful) {
            mCallback.onImportFailed();
            return;
        }

        // This instance stays open until one of the handlers closes it; the transaction itself
        // runs on a Realm background thread with its own instance.
        final Realm publicRealm = Realm.getInstance(config);
        // No table clears are needed here because the file was just deleted. Unlike startImport,
        // this sequence never calls updateAircraft, so no Tailsign rows are written to the public
        // realm.
        publicRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Currencies..."));
                updateCurrencies(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Countries..."));
                updateCountries(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Airports..."));
                updateAirports(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Runways..."));
                updateRunways(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Airlines..."));
                updateAirlines(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Functions..."));
                updateCrewFunctions(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Aircraft Types..."));
                updateAircraftTypes(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Aircraft Subtypes..."));
                updateAirlineAircraftSubypes(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Fleet..."));
                updateAirlineFleet(realm, "DLH");
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The instance must be closed before compactRealm, which cannot compact a realm
                // that still has open instances.
                publicRealm.close();
                Realm.compactRealm(config);
                if (mCallback != null) {
                    mCallback.onImportSuccessful();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                // An exception in the transaction body cancels the whole transaction, so none of
                // the loaded rows are kept; the realm is still closed and compacted before the
                // failure is logged and reported.
                publicRealm.close();
                Realm.compactRealm(config);
                Logger.Log(mContext, e);
                if (mCallback != null) {
                    mCallback.onImportFailed();
                }
            }
        });
    }

    /**
     * Deleting the default realm file first means the reload starts from an empty file; a failed
     * delete reports failure and skips the rest, including Realm.init.
     */
    public void startImport() {
        boolean deleteSuccessful = Realm.deleteRealm(RealmHelper.getDefaultConfiguration());

        if (!deleteSuccessful) {
            mCallback.onImportFailed();
            return;
        }

        // Realm.init must run before any instance is opened, and setting the default configuration
        // makes later default-instance lookups open the freshly recreated file.
        Realm.init(mContext);
        Realm.setDefaultConfiguration(RealmHelper.getDefaultConfiguration());

        final Realm defaultRealm = RealmHelper.getDefaultRealm();
        defaultRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Empties each listed model inside the same transaction, so if loading throws, the
                // clears are rolled back as well. EventModifications, CrewMember and
                // CrewMemberData are not in this list and keep their rows.
                realm.where(Currency.class).findAll().deleteAllFromRealm();
                realm.where(Country.class).findAll().deleteAllFromRealm();
                realm.where(Airport.class).findAll().deleteAllFromRealm();
                realm.where(Weather.class).findAll().deleteAllFromRealm();
                realm.where(Runway.class).findAll().deleteAllFromRealm();
                realm.where(Airline.class).findAll().deleteAllFromRealm();
                realm.where(CrewFunction.class).findAll().deleteAllFromRealm();
                realm.where(AircraftType.class).findAll().deleteAllFromRealm();
                realm.where(AirlineAircraftSubtype.class).findAll().deleteAllFromRealm();
                realm.where(AirlineFleet.class).findAll().deleteAllFromRealm();
                realm.where(Tailsign.class).findAll().deleteAllFromRealm();
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(EventFlightDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventSimDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventRotationDetails.class).findAll().deleteAllFromRealm();
                realm.where(BookingData.class).findAll().deleteAllFromRealm();
                realm.where(BookingDataSpecials.class).findAll().deleteAllFromRealm();
                realm.where(Note.class).findAll().deleteAllFromRealm();

                // Order matters: currencies before countries, countries before airports, airports
                // before runways, airlines before functions, subtypes and fleet, and aircraft
                // types before subtypes, aircraft and fleet. Each later loader looks up earlier
                // rows with findFirst and drops or nulls a reference when the row is absent.
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Currencies..."));
                updateCurrencies(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Countries..."));
                updateCountries(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Airports..."));
                updateAirports(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Runways..."));
                updateRunways(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Airlines..."));
                updateAirlines(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Functions..."));
                updateCrewFunctions(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Aircraft Types..."));
                updateAircraftTypes(realm);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Aircraft Subtypes..."));
                updateAirlineAircraftSubypes(realm);
                // Only startImport loads aircraft (Tailsign rows), and only for the one airline
                // code passed here.
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Aircraft..."));
                updateAircraft(realm, "DLH");
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage("Updating Fleet..."));
                updateAirlineFleet(realm, "DLH");
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Closed before compacting for the same reason as in createPublicData; the
                // callback fires only after both steps.
                defaultRealm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                if (mCallback != null) {
                    mCallback.onImportSuccessful();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                defaultRealm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Logger.Log(mContext, e);
                if (mCallback != null) {
                    mCallback.onImportFailed();
                }
            }
        });
    }

    /**
     * Unlike startImport, this neither deletes the realm file nor touches reference data. It
     * assumes the default configuration and reference tables are already in place, because
     * importSqliteFlightlog resolves its data against this realm.
     */
    public void startFlightlogImport() {
        final Realm defaultRealm = RealmHelper.getDefaultRealm();
        defaultRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // These clears share the transaction with the import, so any exception thrown by
                // importSqliteFlightlog rolls them back and the previous flight log stays intact.
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(EventFlightDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventSimDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventRotationDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventModifications.class).findAll().deleteAllFromRealm();
                realm.where(CrewMemberData.class).findAll().deleteAllFromRealm();
                realm.where(CrewMember.class).findAll().deleteAllFromRealm();
                realm.where(BookingData.class).findAll().deleteAllFromRealm();

                importSqliteFlightlog(realm);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                defaultRealm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                if (mCallback != null) {
                    mCallback.onImportSuccessful();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                defaultRealm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Logger.Log(mContext, e);
                if (mCallback != null) {
                    mCallback.onImportFailed();
                }
            }
        });
    }

    /**
     * Reads currencies.txt as code;English name;German name;symbol. If the asset cannot be opened,
     * the stack trace is printed and nothing is written, and the transaction goes on with the next
     * loader.
     */
    private void updateCurrencies(Realm realm) {
        // Currency
        InputStream currencyInputStream = null;
        try {
            currencyInputStream = mContext.getAssets().open("currencies.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (currencyInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(currencyInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            BidiFormatter bidi = BidiFormatter.getInstance();

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // Blank lines and lines whose first character is # are skipped. A comment
                    // marker after leading spaces is not recognised, so such a line goes on to the
                    // field-count check.
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        // String.split drops trailing empty fields, so "EUR;Euro;Euro;" yields
                        // three parts and is skipped by the count check below rather than stored
                        // with an empty symbol.
                        String[] line_split = line.split(";");
                        if (line_split.length == 4) {
                            Currency currency = new Currency();
                            // Names are wrapped as left-to-right text so they keep their
                            // order inside right-to-left text. The code and symbol are stored unwrapped.
                            currency.setCode(line_split[0].trim());
                            currency.setEn(bidi.unicodeWrap(line_split[1].trim(), TextDirectionHeuristicsCompat.LTR));
                            currency.setDe(bidi.unicodeWrap(line_split[2].trim(), TextDirectionHeuristicsCompat.LTR));
                            currency.setSymbol(line_split[3].trim());
                            realm.insertOrUpdate(currency);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads countries.txt as code;currency code;continent;German name;English name. Only the
     * country code is trimmed; the other fields are stored exactly as they appear.
     */
    private void updateCountries(Realm realm) {
        // Country
        InputStream countryInputStream = null;
        try {
            countryInputStream = mContext.getAssets().open("countries.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (countryInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(countryInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 5) {
                            Country country = new Country();
                            country.setCode(line_split[0].trim());
                            country.setContinent(line_split[2]);
                            country.setDe(line_split[3]);
                            country.setEn(line_split[4]);
                            // The currency is matched on the untrimmed second field, so a value
                            // with surrounding spaces finds no currency and the country is stored
                            // with a null currency.
                            country.setCurrency(realm.where(Currency.class).equalTo("code", line_split[1]).findFirst());
                            realm.insertOrUpdate(country);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads airports.txt as name;city;country code;IATA;ICAO;latitude;longitude;elevation;time
     * zone. Rows are added with insert rather than insertOrUpdate.
     */
    private void updateAirports(Realm realm) {
        // Airport
        InputStream airportInputStream = null;
        try {
            airportInputStream = mContext.getAssets().open("airports.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (airportInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(airportInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 9) {
                            Airport airport = new Airport();
                            airport.setIcao(line_split[4]);
                            airport.setName(line_split[0]);
                            airport.setCity(line_split[1]);
                            // Needs countries to be loaded first; an unknown country code leaves
                            // the airport's country null rather than skipping the row.
                            airport.setCountry(realm.where(Country.class).equalTo("code", line_split[2]).findFirst());
                            airport.setIata(line_split[3]);
                            // The numeric parses throw on malformed input. For example, an
                            // elevation of "N/A" stops this loader at that line, so every airport
                            // after it in the file is never loaded.
                            airport.setLatitude(Double.valueOf(line_split[5]));
                            airport.setLongitude(Double.valueOf(line_split[6]));
                            airport.setElevation(Integer.valueOf(line_split[7]));
                            airport.setTimeZone(line_split[8]);
                            realm.insert(airport);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads runways.txt with six fields: airport ICAO, length in feet, two fields not read here,
     * then the main and reverse idents. Runways attach to airports already in the realm and are
     * not stored on their own.
     */
    private void updateRunways(Realm realm) {
        // Runway
        InputStream runwayInputStream = null;
        try {
            runwayInputStream = mContext.getAssets().open("runways.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (runwayInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(runwayInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        // Needs a non-empty length and idents of two digits with an optional C, L
                        // or R. For example, "09L" and "27" pass, while "9", "H1" or "09X" reject
                        // the whole line.
                        if (line_split.length == 6 && !TextUtils.isEmpty(line_split[1]) && line_split[4].matches("[0-9]{2}(C|L|R)?") && line_split[5].matches("[0-9]{2}(C|L|R)?")) {
                            Runway runway = new Runway();
                            runway.withIdentMain(line_split[4]);
                            runway.withIdentReverse(line_split[5]);
                            runway.withLengthFt(Integer.valueOf(line_split[1]));
                            // Runways whose ICAO matches no loaded airport are dropped without
                            // being written.
                            Airport airport = realm.where(Airport.class).equalTo("icao", line_split[0]).findFirst();
                            if (airport != null) {
                                // copyToRealm returns the managed copy, and that copy is what the
                                // airport's list must hold. A repeated line adds a second runway
                                // to the same airport, because nothing is deduplicated.
                                Runway newRunway = realm.copyToRealm(runway);
                                // Creates a list when the airport returns none, so the add below
                                // has a list to append to.
                                if (airport.getRunways() == null) airport.withRunways(new RealmList<Runway>());
                                airport.getRunways().add(newRunway);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads airlines.txt with exactly three fields, passed to the Airline constructor in file
     * order. Later loaders find these rows by their "code" field.
     */
    private void updateAirlines(Realm realm) {
        // Airline
        InputStream airlineInputStream = null;
        try {
            airlineInputStream = mContext.getAssets().open("airlines.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (airlineInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(airlineInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 3) {
                            Airline airline = new Airline(line_split[0], line_split[1], line_split[2]);
                            realm.insertOrUpdate(airline);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads functions.txt as airline code;abbreviation;name;order. A line whose airline is not
     * loaded is dropped, so airlines must be loaded first.
     */
    private void updateCrewFunctions(Realm realm) {
        InputStream functionInputStream = null;
        try {
            functionInputStream = mContext.getAssets().open("functions.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (functionInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(functionInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 4) {

                            Airline airline = realm.where(Airline.class).equalTo("code", line_split[0]).findFirst();

                            if (airline != null) {

                                CrewFunction crewFunction = new CrewFunction();
                                // The id is built from the airline's code and the raw order
                                // column.
                                crewFunction.setId(CrewFunction.createId(airline.getCode(), line_split[3]));
                                crewFunction.setAirline(airline);
                                crewFunction.setAbbreviation(line_split[1]);
                                crewFunction.setName(line_split[2]);
                                // The order column must parse as an integer; a non-numeric value
                                // throws and ends this loader at that line, after the lookups
                                // above have already run for it.
                                crewFunction.setOrder(Integer.valueOf(line_split[3]));
                                realm.insertOrUpdate(crewFunction);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads aircraft_types.txt with exactly three fields, passed to the AircraftType constructor
     * in file order. Subtype, aircraft and fleet loaders look these rows up by "code".
     */
    private void updateAircraftTypes(Realm realm) {
        // Aircraft Types
        InputStream acTypeInputStream = null;
        try {
            acTypeInputStream = mContext.getAssets().open("aircraft_types.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (acTypeInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(acTypeInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 3) {
                            AircraftType aircraftType = new AircraftType(line_split[0], line_split[1], line_split[2]);
                            realm.insertOrUpdate(aircraftType);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Reads airline_aircraft_subtypes.txt as airline code;subtype;aircraft type code. A line is
     * used only when both the airline and the type exist.
     */
    private void updateAirlineAircraftSubypes(Realm realm) {
        // Aircraft Subtypes
        InputStream acSubtypeInputStream = null;
        try {
            acSubtypeInputStream = mContext.getAssets().open("airline_aircraft_subtypes.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (acSubtypeInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(acSubtypeInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] line_split = line.split(";");
                        if (line_split.length == 3) {

                            Airline airline = realm.where(Airline.class).equalTo("code", line_split[0]).findFirst();
                            AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", line_split[2]).findFirst();

                            if (airline != null && aircraftType != null) {
                                // Appends to the managed type's list, which stores the new subtype
                                // in the realm as part of the add. Repeated lines add repeated
                                // subtypes.
                                aircraftType.getAirlineSubtypes().add(new AirlineAircraftSubtype(airline, line_split[1]));

                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
    }

    /**
     * Loads one asset per airline code, named from the lowercased code: "DLH" becomes
     * airline_aircraft_dlh.txt. A missing file for one code is printed and skipped, and the next
     * code is still processed.
     */
    private void updateAircraft(Realm realm, String... airline) {
        if (airline != null && airline.length > 0) {
            for (String code : airline) {

                InputStream inputStream = null;
                try {
                    inputStream = mContext.getAssets().open("airline_aircraft_" + code.toLowerCase() + ".txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String line;

                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            if (line.trim().length() > 0 && !line.startsWith("#")) {
                                String[] line_split = line.split(";");
                                // The first two fields go to the Tailsign constructor in order,
                                // and the third must name a loaded aircraft type, otherwise the
                                // line is dropped.
                                if (line_split.length == 3) {
                                    AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", line_split[2]).findFirst();
                                    if (aircraftType != null) {
                                        realm.insertOrUpdate(new Tailsign(line_split[0], line_split[1], aircraftType));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(bufferedReader);
                    }
                }
            }
        }
    }

    /**
     * Loads airline_fleet_<lowercased code>.txt for each code. The airline comes from the code
     * argument, not from a column, and the first two columns are passed to AirlineFleet as they
     * stand.
     */
    private void updateAirlineFleet(Realm realm, String... airline) {
        if (airline != null && airline.length > 0) {
            for (String code : airline) {

                InputStream inputStream = null;
                try {
                    inputStream = mContext.getAssets().open("airline_fleet_" + code.toLowerCase() + ".txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String line;

                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            if (line.trim().length() > 0 && !line.startsWith("#")) {
                                String[] line_split = line.split(";");
                                // More than 2 fields means at least one type code from column 2
                                // on. "A;B;T1" and "A;B;T1;T2" are read, while "A;B" is skipped.
                                if (line_split.length > 2) {


                                    // Looked up again for every line; if the airline code is not
                                    // loaded, every line of that file is skipped.
                                    Airline airlineObject = realm.where(Airline.class).equalTo("code", code).findFirst();
                                    if (airlineObject != null) {

                                        RealmList<AircraftType> aircraftTypeList = new RealmList<>();
                                        // Unknown type codes are skipped one by one. For example,
                                        // "X;Y;A320;ZZZ" with only A320 loaded stores a fleet
                                        // entry with one type, while a line where no type resolves
                                        // is not stored at all.
                                        for (int i = 2; i < line_split.length; i++) {
                                            AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", line_split[i]).findFirst();
                                            if (aircraftType != null) {
                                                aircraftTypeList.add(aircraftType);
                                            }

                                        }
                                        if (aircraftTypeList.size() > 0) {
                                            realm.insertOrUpdate(new AirlineFleet(line_split[0], line_split[1], airlineObject, aircraftTypeList));
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(bufferedReader);
                    }
                }
            }
        }
    }

    /**
     * Converts the SQLite flight log to JSON, parses the roster within its date limits, adds
     * rotation ids, completes the event list, then merges the SQLite data and processes the
     * events. A null result at any stage, or a failed processing, stops the import.
     */
    private void importSqliteFlightlog(Realm realm) {
        // Every exception in this method, including the IllegalArgumentExceptions thrown below,
        // ends in the catch at the bottom, is logged and rethrown to the enclosing transaction,
        // so the transaction is cancelled and its OnError is reached.
        try {
            // This JSON is the only input the parser reads, both for the date limits and for the
            // roster events.
            JSONObject jsonObject = SqliteTaskFragment.sqlite2json(false);
            // Get the correct Parser
            DLH_DataParser parser = new DLH_DataParser(Flitebook.getContext(), realm);

            // Get Date Limits
            String[] dates = parser.getRosterDateLimits(jsonObject);
            // A null result means no usable date range, so the import is aborted before any events
            // are built.
            if (dates == null) {
                IllegalArgumentException e = new IllegalArgumentException("Invalid date limits supplied");
                Timber.e(e);
                throw e;
            }

            // Parse JSON Data to Flight Logs
            String startDate = dates[0];
            // The two limits are passed as strings to the roster parser and, parsed to
            // milliseconds, to the two FlightlogUtils calls below, so both must be in the form
            // DLH_parseDate accepts.
            String endDate = dates[1];

            ArrayList<Event> eventList = parser.parseJsonRoster(jsonObject, dates[0], dates[1]);
            if (eventList == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList is null");
                Timber.e(e);
                throw e;
            }

            // Each stage replaces eventList with its own result, and a null result from any stage
            // is turned into an exception instead of being passed on.
            eventList = FlightlogUtils.addRotationIds(realm, eventList);
            if (eventList == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList with RotationIds is null");
                Timber.e(e);
                throw e;
            }

            // Completes the list against the realm for the same start and end range used to parse
            // the roster.
            eventList = FlightlogUtils.getCompleteEventList(realm, eventList, DateUtil.DLH_parseDate(startDate).getMillis(), DateUtil.DLH_parseDate(endDate).getMillis(), true);
            if (eventList == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList complete is null");
                Timber.e(e);
                throw e;
            }

            // Add SQLite Data if applicable
            if (!FlightlogUtils.processEvents(realm, SqliteTaskFragment.addSqliteData(realm, eventList), DateUtil.DLH_parseDate(startDate).getMillis(), DateUtil.DLH_parseDate(endDate).getMillis())) {
                IllegalArgumentException e = new IllegalArgumentException("Sqlite DB Import failed");
                Timber.e(e);
                throw e;
            }

        } catch (Exception e) {
            // The enclosing Realm.Transaction.execute cannot throw checked exceptions, so
            // everything is wrapped in a RuntimeException to pass it on; the
            // IllegalArgumentExceptions thrown above are logged once where they are created and
            // again here.
            Timber.e(e);
            throw new RuntimeException(e);
        }
    }
}
