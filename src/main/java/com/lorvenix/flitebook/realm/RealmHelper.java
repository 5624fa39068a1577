package com.lorvenix.flitebook.realm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lorvenix.flitebook.backup.BackupHelper;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.AirportData;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.Location;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.realm.models.Runway;
import com.lorvenix.flitebook.realm.models.Tailsign;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserInAppPurchase;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.KeyHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The app's Realm files, their configurations and the keys that open them. All files lie in the
 * app's files directory, except the backup copy, which lies in the backup extract directory.
 * <ul>
 * <li>default realm "flitebook.data": the user's own data (FlitebookModule), encrypted with a key
 * made once per install;</li>
 * <li>public data realm "public.data": reference data downloaded from the server
 * (PublicDataModule), encrypted with a key derived from the downloaded public data password;</li>
 * <li>statistics realm "statistics.data": totals computed from the flight log, rebuilt on
 * demand;</li>
 * <li>key realm "keys.data": the cloud user keys, encrypted with a key derived from the cloud's
 * encryption key;</li>
 * <li>backup copy of the default realm, encrypted with a key derived from the backup password and
 * salt.</li>
 * </ul>
 * Realm keys are 64 bytes. A key derived from a secret is the SHA-512 digest of its UTF-8 bytes.
 * Realm.init must have run before any configuration is built.
 */
public class RealmHelper {

    public static final String DEFAULT_REALM_NAME = "flitebook.data";
    public static final String PUBLIC_DATA_REALM_NAME = "public.data";
    public static final String STATISTICS_REALM_NAME = "statistics.data";
    public static final String KEY_REALM_NAME = "keys.data";

    public static final long SCHEMA_VERSION = 1;

    private static final int KEY_LENGTH = 64;

    private static byte[] sDefaultKey;
    private static RealmConfiguration sDefaultConfiguration;

    /**
     * The user's data: flight log, crew, notes, documents, profile and their parts.
     */
    @RealmModule(classes = {com.lorvenix.flitebook.realm.models.File.class, UserInAppPurchase.class,
            EventFlightDetails.class, CurrencyRate.class, User.class, Credentials.class, AirportData.class,
            TypeRating.class, EventModifications.class, CrewMemberData.class, EventLink.class, Note.class,
            BookingData.class, BookingDataSpecials.class, CrewMember.class, Homebase.class, Document.class,
            DiffEvent.class, EventRotationDetails.class, Location.class, EventSimDetails.class, Weather.class,
            Event.class, NoteCategory.class})
    public static class FlitebookModule {
    }

    /**
     * Reference data shared by all users: airports, runways, airlines, fleets, aircraft types,
     * countries, currencies and crew functions.
     */
    @RealmModule(classes = {AirlineFleet.class, AirlineAircraftSubtype.class, Airport.class, Runway.class,
            Tailsign.class, CrewFunction.class, Airline.class, Country.class, AircraftType.class, Currency.class})
    public static class PublicDataModule {
    }

    private static Context getContext() {
        return Flitebook.getContext();
    }

    /**
     * True when the default realm file exists.
     */
    public static boolean hasDefaultRealm() {
        return new File(getContext().getFilesDir(), DEFAULT_REALM_NAME).exists();
    }

    /**
     * True when the public data realm file exists.
     */
    public static boolean hasPublicRealm() {
        return new File(getContext().getFilesDir(), PUBLIC_DATA_REALM_NAME).exists();
    }

    /**
     * Key of the default realm: 64 random bytes made on first use and kept Base64 encoded,
     * encrypted by KeyHelper, under KeyHelper.FILE. Later calls return the same key.
     */
    public static synchronized byte[] getDefaultKey() {
        if (sDefaultKey == null) {
            Context context = getContext();
            KeyHelper keyHelper = getKeyHelper(context);
            try {
                String storedKey = keyHelper.getStringFromSharedPrefs(context, KeyHelper.FILE);
                if (TextUtils.isEmpty(storedKey)) {
                    byte[] key = new byte[KEY_LENGTH];
                    new SecureRandom().nextBytes(key);
                    keyHelper.saveStringToSharedPrefs(context, KeyHelper.FILE,
                            keyHelper.encrypt(context, Base64.encodeToString(key, Base64.NO_WRAP)));
                    sDefaultKey = key;
                } else {
                    sDefaultKey = Base64.decode(keyHelper.decrypt(context, storedKey), Base64.DEFAULT);
                }
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                throw new IllegalStateException("Default realm key not available", e);
            }
        }
        return sDefaultKey;
    }

    /**
     * Key of backup copies of the default realm, derived from the stored backup password and salt,
     * so a backup opens on any install that downloaded the same values. Null while either is not
     * stored.
     */
    public static byte[] getBackupKey() {
        String password = getStoredSecret(KeyHelper.BACKUP);
        String salt = getStoredSecret(KeyHelper.SALT);
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(salt)) {
            return null;
        }
        return deriveKey(salt + password);
    }

    /**
     * Key of the public data realm, derived from the stored public data password. Null while none
     * is stored.
     */
    public static byte[] getPublicDataKey() {
        String password = getStoredSecret(KeyHelper.PUBLIC_DATA);
        return TextUtils.isEmpty(password) ? null : deriveKey(password);
    }

    /**
     * Built once; the default key never changes after it was made.
     */
    public static synchronized RealmConfiguration getDefaultConfiguration() {
        if (sDefaultConfiguration == null) {
            sDefaultConfiguration = new RealmConfiguration.Builder()
                    .name(DEFAULT_REALM_NAME)
                    .schemaVersion(SCHEMA_VERSION)
                    .encryptionKey(getDefaultKey())
                    .modules(new FlitebookModule())
                    .build();
        }
        return sDefaultConfiguration;
    }

    /**
     * Makes the default realm's configuration Realm's default one. Throws
     * IllegalArgumentException ("The provided key must be 64 bytes...") when the stored key is
     * damaged.
     */
    public static void setDefaultConfiguration() {
        Realm.setDefaultConfiguration(getDefaultConfiguration());
    }

    /**
     * A new reference on the calling thread; the caller closes it.
     */
    public static Realm getDefaultRealm() {
        return Realm.getInstance(getDefaultConfiguration());
    }

    /**
     * Null while no public data password is stored.
     */
    public static RealmConfiguration getPublicDataConfiguration() {
        byte[] key = getPublicDataKey();
        if (key == null) {
            return null;
        }
        return new RealmConfiguration.Builder()
                .name(PUBLIC_DATA_REALM_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .encryptionKey(key)
                .modules(new PublicDataModule())
                .build();
    }

    /**
     * A new reference on the calling thread; the caller closes it.
     */
    public static Realm getPublicDataRealm() {
        return Realm.getInstance(getPublicDataConfiguration());
    }

    /**
     * Statistics, routes and their day and year values. Not encrypted: the file only holds totals
     * that are computed again from the flight log.
     */
    public static RealmConfiguration getStatisticsConfiguration() {
        return new RealmConfiguration.Builder()
                .name(STATISTICS_REALM_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .build();
    }

    /**
     * A new reference on the calling thread; the caller closes it.
     */
    public static Realm getStatisticsRealm() {
        return Realm.getInstance(getStatisticsConfiguration());
    }

    /**
     * The realm holding the cloud user keys, encrypted with a key derived from encKey.
     */
    public static RealmConfiguration getKeyConfiguration(String encKey) {
        return new RealmConfiguration.Builder()
                .name(KEY_REALM_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .encryptionKey(deriveKey(encKey))
                .build();
    }

    /**
     * The default realm's copy in a backup, "flitebook.data" in the backup extract directory,
     * opened with the backup key. Use only while getBackupKey() is not null.
     */
    public static RealmConfiguration getBackupConfiguration() {
        return new RealmConfiguration.Builder()
                .directory(new File(new BackupHelper(getContext()).getExtractDirectory()))
                .name(DEFAULT_REALM_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .encryptionKey(getBackupKey())
                .modules(new FlitebookModule())
                .build();
    }

    private static KeyHelper getKeyHelper(Context context) {
        KeyHelper keyHelper = KeyHelper.getInstance(context);
        if (keyHelper == null) {
            throw new IllegalStateException("Keystore not available");
        }
        return keyHelper;
    }

    /**
     * The decrypted value stored by KeyHelper under name, or null when nothing is stored.
     */
    private static String getStoredSecret(String name) {
        Context context = getContext();
        KeyHelper keyHelper = getKeyHelper(context);
        String stored = keyHelper.getStringFromSharedPrefs(context, name);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return keyHelper.decrypt(context, stored);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException("Stored key " + name + " not readable", e);
        }
    }

    private static byte[] deriveKey(String secret) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(secret.getBytes("UTF-8"));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
