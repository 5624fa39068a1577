/*
 * Encrypts and decrypts strings with AES-GCM, keeping key material in the Android keystore and its
 * bookkeeping in one private SharedPreferences file. On API 23 and above an AES key lives directly
 * in the keystore. Below that the keystore can only hold an RSA pair, so a random AES key is
 * generated, wrapped with the RSA public key, stored as Base64 in preferences, and unwrapped with
 * the private key on each use. getInstance builds one shared instance whose constructor prepares
 * the keystore entry, the stored IV and, below API 23, the wrapped key. encrypt and decrypt then
 * choose the key source and read the stored IV on every call.
 */
package com.lorvenix.flitebook.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyHelper {
    /**
     * Public preference key names that callers can pass to getStringFromSharedPrefs and
     * saveStringToSharedPrefs; those entries share one file with the wrapped key and the IV.
     */
    public static final String PIN = "key32684";
    public static final String SALT = "key68320";
    public static final String BACKUP = "key03479";
    public static final String BACKUP_SALT = "key49872";
    public static final String PUBLIC_DATA = "key23689";
    public static final String FILE = "key87942";
    public static final String BACKUP_ZIP = "key17893";

    private static final String SHARED_PREFENCE_NAME = "com.lorvenix.flitebook.keys";
    /**
     * Preference entry holding the Base64 RSA-wrapped AES key; its presence, not the API level
     * alone, decides which key encrypt and decrypt use.
     */
    private static final String ENCRYPTED_KEY = "key31246";
    /**
     * Preference entry holding the Base64 GCM IV, written once by generateRandomIV and read by
     * every encrypt and decrypt call; if it is lost, a new IV is made and earlier ciphertexts no
     * longer decrypt.
     */
    private static final String PUBLIC_IV = "key78478";
    /**
     * Used only to wrap and unwrap the AES key below API 23; PKCS#1 v1.5 padding caps input at the
     * modulus size minus 11 bytes, which the 16-byte key stays well under.
     */
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String AES_GCM_MODE = "AES/GCM/NoPadding";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * One alias names the API 23+ AES key or the pre-23 RSA pair; the entry persists across
     * launches, which is why creation is guarded by containsAlias.
     */
    private static final String KEY_ALIAS = "KEY";

    /**
     * Shared instance; stays null after a failed construction, so the next getInstance call
     * retries.
     */
    private static KeyHelper keyHelper;

    /**
     * Loaded by generateEncryptKey and reloaded by getAESKeyFromKS; rsaEncrypt and rsaDecrypt read
     * it without loading it, so they depend on the constructor having run first.
     */
    private KeyStore keyStore;

    /**
     * Callers must handle a null result, because a construction failure is only printed.
     */
    public static KeyHelper getInstance(Context context) {
        if (keyHelper == null){
            try {
                keyHelper = new KeyHelper(context);
            } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | IOException e) {
                e.printStackTrace();
            }
        }
        return keyHelper;
    }

    /**
     * Order matters. The keystore field must be loaded and the key or pair present before
     * generateAESKey wraps a key with the RSA public key. Failures while wrapping are rethrown
     * as IOException, so no instance exists without a stored wrapped key.
     */
    private KeyHelper(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        generateEncryptKey(context);
        // Creates and stores the IV on first run so encrypt and decrypt find it; the returned
        // string is not needed here.
        generateRandomIV(context);

        // Below API 23 the keystore holds only the RSA pair, so a separate AES key must be created
        // and wrapped; on 23 and above the keystore AES key is used directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                generateAESKey(context);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Ensures a key exists under the alias, creating one only when it is missing, so an existing
     * key that protects stored ciphertext is kept.
     */
    private void generateEncryptKey(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore takes no input stream or password, but load must still be called before
        // containsAlias or any other query.
        keyStore.load(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                // Randomized encryption is switched off because encrypt supplies its own IV
                // through GCMParameterSpec, which the keystore refuses in encrypt mode when
                // randomization is required; GCM with no padding matches AES_GCM_MODE.
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build());
                keyGenerator.generateKey();
            }
        } else {
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                // Pre-23 generation needs a self-signed certificate: subject CN=KEY, serial 10,
                // valid from now for 30 years.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                final KeyPairGenerator generator;
                generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                generator.initialize(spec);

                generator.generateKeyPair();
            }
        }
    }

    /**
     * Wraps bytes with the public key taken from the alias's certificate; only the pre-23 path
     * calls this, where the alias holds a private key entry, so the cast succeeds.
     */
    private byte[] rsaEncrypt(byte[] bytes) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        final Cipher input = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
        cipherOutputStream.write(bytes);
        // Closing the stream runs the cipher's final step; the output buffer holds the full RSA
        // block only after this.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Reverses rsaEncrypt with the private key, reading the block through a CipherInputStream one
     * byte at a time into a list, then copying the list into an array of the exact decrypted
     * length (16 for the wrapped AES key).
     */
    private byte[] rsaDecrypt(byte[] bytes) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        final Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        final CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(bytes), output);
        final ArrayList<Byte> values = new ArrayList<>();
        int nextByte;

        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        final byte[] bytesDecrypted = new byte[values.size()];
        for (int i = 0; i < bytesDecrypted.length; i++) {
            bytesDecrypted[i] = values.get(i);
        }
        return bytesDecrypted;
    }

    /**
     * Runs only when no wrapped key is stored, so repeated construction keeps the first key: 16
     * random bytes form an AES-128 key, which is RSA-wrapped, Base64-encoded and saved.
     */
    private void generateAESKey(Context context) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFENCE_NAME, Context.MODE_PRIVATE);
        if (preferences.getString(ENCRYPTED_KEY, null) == null) {
            final byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            final byte[] encryptedKeyBytes = rsaEncrypt(key);
            final String encodedKey = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);

            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ENCRYPTED_KEY, encodedKey);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so getSecretKey in the same process sees the key immediately.
            editor.apply();
        }
    }

    /**
     * Reloads the keystore into the field and returns the API 23+ AES key; the cast to SecretKey
     * holds only when the alias was created by the API 23+ branch.
     */
    private Key getAESKeyFromKS() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);

        return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
    }

    /**
     * Unwraps the stored key each time it is needed; it requires the wrapped entry to exist, which
     * pre-23 construction or the encrypt and decrypt branch check provides.
     */
    private Key getSecretKey(Context context) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFENCE_NAME, Context.MODE_PRIVATE);
        final String encryptedKeyBase64 = preferences.getString(ENCRYPTED_KEY, null);

        final byte[] encryptedKey = Base64.decode(encryptedKeyBase64, Base64.DEFAULT);
        final byte[] key = rsaDecrypt(encryptedKey);
        // The 16 unwrapped bytes become an AES-128 key spec that Cipher.init accepts directly.
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Encrypts text as UTF-8 with AES-GCM under the stored IV and returns Base64 of the ciphertext
     * plus its 16-byte tag. A wrapped key in preferences takes priority on every API level, so
     * data sealed with it stays readable; otherwise the keystore AES key is used.
     */
    @SuppressLint("NewApi")
    public String encrypt(Context context, String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final String ivNumber = generateRandomIV(context);
        Cipher cipher;

        // An init failure is rethrown as IllegalStateException carrying its cause.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getStringFromSharedPrefs(context, ENCRYPTED_KEY) != null) {
            cipher = Cipher.getInstance(AES_GCM_MODE);
            try {
                // The tag is 128 bits, and the stored IV string is decoded back to its 12 bytes on
                // every call.
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context), new GCMParameterSpec(128, Base64.decode(ivNumber, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            cipher = Cipher.getInstance(AES_GCM_MODE);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, getAESKeyFromKS(), new GCMParameterSpec(128, Base64.decode(ivNumber, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Example: a 5-character ASCII string gives 5 bytes, GCM appends a 16-byte tag for 21
        // bytes, and Base64 turns that into 28 characters plus the trailing line break that
        // Base64.DEFAULT adds.
        final byte[] encryption = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encryption, Base64.DEFAULT);
    }

    /**
     * Reverses encrypt, picking the key by the same rule and reading the same stored IV, so a
     * ciphertext opens only with the key and IV that sealed it.
     */
    @SuppressLint("NewApi")
    public String decrypt(Context context, String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final String ivNumber = generateRandomIV(context);
        Cipher cipher;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getStringFromSharedPrefs(context, ENCRYPTED_KEY) != null) {
            cipher = Cipher.getInstance(AES_GCM_MODE);
            try {
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(context), new GCMParameterSpec(128, Base64.decode(ivNumber, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            cipher = Cipher.getInstance(AES_GCM_MODE);
            try {
                cipher.init(Cipher.DECRYPT_MODE, getAESKeyFromKS(), new GCMParameterSpec(128, Base64.decode(ivNumber, Base64.DEFAULT)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // doFinal checks the GCM tag and throws AEADBadTagException, a BadPaddingException, when
        // the text, key or IV does not match.
        final byte[] decryption = cipher.doFinal(Base64.decode((text.getBytes("UTF-8")), Base64.DEFAULT));
        // Decodes with the platform default charset, which on Android is UTF-8, matching the
        // encoding used by encrypt.
        return new String(decryption);
    }

    /**
     * Returns the stored Base64 IV, creating 12 random bytes (the 96-bit GCM nonce size) only when
     * none is stored; every later call returns that same value.
     */
    private String generateRandomIV(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFENCE_NAME, Context.MODE_PRIVATE);
        String ivString = preferences.getString(PUBLIC_IV, null);

        if (ivString == null) {
            final byte[] iv = new SecureRandom().generateSeed(12);

            ivString = Base64.encodeToString(iv, Base64.DEFAULT);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PUBLIC_IV, ivString);
            editor.apply();
        }

        return ivString;
    }

    /**
     * Reads a string from the shared preferences file, returning null when the key is absent.
     */
    public String getStringFromSharedPrefs(Context context, String key) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFENCE_NAME, Context.MODE_PRIVATE);
        if (preferences == null)
            return null;

        return preferences.getString(key, null);
    }

    /**
     * Stores a string in the same file; apply writes in the background, while later reads in this
     * process see the value at once.
     */
    public void saveStringToSharedPrefs(Context context, String key, String value) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
