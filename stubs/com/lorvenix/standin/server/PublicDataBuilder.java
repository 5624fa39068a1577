/*
 * Part of the local server stand-in (see LocalServer): it stands for the app's public-data
 * service, which cannot be reached here. It makes the public data file that service hands out.
 */
package com.lorvenix.standin.server;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.Runway;
import com.lorvenix.flitebook.realm.models.Tailsign;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the public data file (public.data) from the data files in stubs/server/data, through
 * the Realm API the app opens it with (realm/RealmHelper.getPublicDataConfiguration): file name
 * "public.data", RealmHelper.SCHEMA_VERSION, module RealmHelper.PublicDataModule, key the SHA-512
 * digest of the public data password. The data files have the format realm/RealmDataImporter
 * reads, and are inserted the way it inserts them; the normalized name fields, for which the
 * models have no setters, are filled too (as util/Util.normalize makes search terms).
 * <p>
 * Realm.init(Context) must have run in this class loader (the app does it when it starts).
 */
final class PublicDataBuilder {

    private final File source;

    PublicDataBuilder(File source) {
        this.source = source;
    }

    /**
     * Builds the file in the directory and returns it. Throws IllegalStateException when Realm
     * has not been initialised.
     */
    File build(File directory, String password) throws IOException {
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .directory(directory)
                .name(RealmHelper.PUBLIC_DATA_REALM_NAME)
                .schemaVersion(RealmHelper.SCHEMA_VERSION)
                .encryptionKey(key(password))
                .modules(new RealmHelper.PublicDataModule())
                .build();
        // Realm.deleteRealm removes any earlier file for this configuration, so every build starts
        // from an empty file; Realm throws IllegalStateException instead if that file is still
        // open in this process.
        Realm.deleteRealm(configuration);

        final List<String[]> currencies = read("currencies.txt");
        final List<String[]> countries = read("countries.txt");
        final List<String[]> airports = read("airports.txt");
        final List<String[]> runways = read("runways.txt");
        final List<String[]> airlines = read("airlines.txt");
        final List<String[]> functions = read("functions.txt");
        final List<String[]> aircraftTypes = read("aircraft_types.txt");
        final List<String[]> subtypes = read("airline_aircraft_subtypes.txt");

        Realm realm = Realm.getInstance(configuration);
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    insertCurrencies(realm, currencies);
                    insertCountries(realm, countries);
                    insertAirports(realm, airports);
                    insertRunways(realm, runways);
                    insertAirlines(realm, airlines);
                    insertCrewFunctions(realm, functions);
                    insertAircraftTypes(realm, aircraftTypes);
                    insertSubtypes(realm, subtypes);
                    for (String[] airline : airlines) {
                        String code = airline[0];
                        try {
                            insertAircraft(realm, read("airline_aircraft_" + code.toLowerCase(Locale.ROOT) + ".txt"));
                            insertFleets(realm, code, read("airline_fleet_" + code.toLowerCase(Locale.ROOT) + ".txt"));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            });
        } finally {
            realm.close();
        }
        return new File(configuration.getPath());
    }

    static byte[] key(String password) {
        try {
            // SHA-512 yields 64 bytes, which is the key length Realm requires for an encrypted
            // file.
            return MessageDigest.getInstance("SHA-512").digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows of a data file (";"-separated, "#" comments and blank lines left out); none if absent. */
    List<String[]> read(String name) throws IOException {
        File file = new File(source, name);
        List<String[]> rows = new ArrayList<>();
        if (!file.isFile()) {
            return rows;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                // String.split drops trailing empty fields, so a row such as "a;b;;" gives two
                // entries, not four, and fails the exact column counts that the insert methods
                // check.
                rows.add(line.split(";"));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------------------------------

    private static void insertCurrencies(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 4) {
                Currency currency = new Currency();
                currency.setCode(row[0].trim());
                currency.setEn(row[1].trim());
                currency.setDe(row[2].trim());
                currency.setSymbol(row[3].trim());
                set(currency, "enNormalized", normalize(row[1].trim()));
                set(currency, "deNormalized", normalize(row[2].trim()));
                realm.insertOrUpdate(currency);
            }
        }
    }

    private static void insertCountries(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 5) {
                Country country = new Country();
                country.setCode(row[0].trim());
                country.setContinent(row[2]);
                country.setDe(row[3]);
                country.setEn(row[4]);
                set(country, "deNormalized", normalize(row[3]));
                set(country, "enNormalized", normalize(row[4]));
                country.setCurrency(realm.where(Currency.class).equalTo("code", row[1]).findFirst());
                realm.insertOrUpdate(country);
            }
        }
    }

    private static void insertAirports(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 9) {
                Airport airport = new Airport();
                airport.setIcao(row[4]);
                airport.setName(row[0]);
                airport.setCity(row[1]);
                set(airport, "nameNormalized", normalize(row[0]));
                set(airport, "cityNormalized", normalize(row[1]));
                airport.setCountry(realm.where(Country.class).equalTo("code", row[2]).findFirst());
                airport.setIata(row[3]);
                airport.setLatitude(Double.valueOf(row[5]));
                airport.setLongitude(Double.valueOf(row[6]));
                airport.setElevation(Integer.valueOf(row[7]));
                airport.setTimeZone(row[8]);
                realm.insert(airport);
            }
        }
    }

    private static final List<String> SURFACES = Arrays.asList("asphalt", "concrete", "grass", "gravel", "turf", "dirt", "water");

    private static void insertRunways(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 6 && !row[1].isEmpty() && row[4].matches("[0-9]{2}(C|L|R)?") && row[5].matches("[0-9]{2}(C|L|R)?")) {
                Runway runway = new Runway();
                runway.withIdentMain(row[4]);
                runway.withIdentReverse(row[5]);
                runway.withLengthFt(Integer.valueOf(row[1]));
                if (!row[2].isEmpty()) {
                    runway.withWidthFt(Integer.valueOf(row[2]));
                }
                int surface = SURFACES.indexOf(row[3].trim().toLowerCase(Locale.ROOT));
                runway.withSurface(surface >= 0 ? surface : Runway.SURFACE_UNKNOWN);
                Airport airport = realm.where(Airport.class).equalTo("icao", row[0]).findFirst();
                if (airport != null) {
                    Runway newRunway = realm.copyToRealm(runway);
                    if (airport.getRunways() == null) airport.withRunways(new RealmList<Runway>());
                    airport.getRunways().add(newRunway);
                }
            }
        }
    }

    private static void insertAirlines(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 3) {
                realm.insertOrUpdate(new Airline(row[0], row[1], row[2]));
            }
        }
    }

    private static void insertCrewFunctions(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 4) {
                Airline airline = realm.where(Airline.class).equalTo("code", row[0]).findFirst();
                if (airline != null) {
                    CrewFunction crewFunction = new CrewFunction();
                    crewFunction.setId(CrewFunction.createId(airline.getCode(), row[3]));
                    crewFunction.setAirline(airline);
                    crewFunction.setAbbreviation(row[1]);
                    crewFunction.setName(row[2]);
                    crewFunction.setOrder(Integer.valueOf(row[3]));
                    realm.insertOrUpdate(crewFunction);
                }
            }
        }
    }

    private static void insertAircraftTypes(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 3) {
                realm.insertOrUpdate(new AircraftType(row[0], row[1], row[2]));
            }
        }
    }

    private static void insertSubtypes(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 3) {
                Airline airline = realm.where(Airline.class).equalTo("code", row[0]).findFirst();
                AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", row[2]).findFirst();
                if (airline != null && aircraftType != null) {
                    aircraftType.getAirlineSubtypes().add(new AirlineAircraftSubtype(airline, row[1]));
                }
            }
        }
    }

    private static void insertAircraft(Realm realm, List<String[]> rows) {
        for (String[] row : rows) {
            if (row.length == 3) {
                AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", row[2]).findFirst();
                if (aircraftType != null) {
                    realm.insertOrUpdate(new Tailsign(row[0], row[1], aircraftType));
                }
            }
        }
    }

    private static void insertFleets(Realm realm, String airlineCode, List<String[]> rows) {
        Airline airline = realm.where(Airline.class).equalTo("code", airlineCode).findFirst();
        if (airline == null) {
            return;
        }
        for (String[] row : rows) {
            if (row.length > 2) {
                RealmList<AircraftType> types = new RealmList<>();
                for (int i = 2; i < row.length; i++) {
                    AircraftType aircraftType = realm.where(AircraftType.class).equalTo("code", row[i]).findFirst();
                    if (aircraftType != null) {
                        types.add(aircraftType);
                    }
                }
                if (types.size() > 0) {
                    realm.insertOrUpdate(new AirlineFleet(row[0], row[1], airline, types));
                }
            }
        }
    }

    /** As util/Util.normalize: decomposed, without the non-ASCII characters. */
    private static String normalize(String text) {
        return text == null || text.isEmpty() ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /** Sets a model field that has no setter. */
    private static void set(Object object, String fieldName, Object value) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No field " + fieldName + " in " + object.getClass().getName(), e);
        }
    }
}
