package com.lorvenix.flitebook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Read access to string preferences that earlier app versions stored encrypted (the credentials
 * taken over by the SQLite import).
 * <p>
 * Format of a stored entry: the value is AES/CBC/PKCS5Padding encrypted, then Base64 (no line
 * wrap). The AES key is the SHA-256 hash of the UTF-8 secure key; the IV is the first 16 bytes of
 * a fixed ASCII string. With encryptKeys the preference key itself is stored AES/ECB encrypted
 * and Base64 encoded with the same AES key, otherwise in plain text.
 */
public class SecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String SECRET_KEY_HASH_TRANSFORMATION = "SHA-256";
    private static final byte[] IV_SOURCE = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(StandardCharsets.US_ASCII);

    private final boolean encryptKeys;
    private final Cipher reader;
    private final Cipher keyWriter;
    private final SharedPreferences preferences;

    /**
     * @param preferenceName name of the SharedPreferences file
     * @param secureKey      secret the AES key is derived from
     * @param encryptKeys    whether the preference keys are stored encrypted too
     */
    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys)
            throws GeneralSecurityException {
        this.reader = Cipher.getInstance(TRANSFORMATION);
        this.keyWriter = Cipher.getInstance(KEY_TRANSFORMATION);

        MessageDigest md = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION);
        SecretKeySpec secretKey = new SecretKeySpec(md.digest(secureKey.getBytes(StandardCharsets.UTF_8)), "AES");
        byte[] iv = new byte[reader.getBlockSize()];
        System.arraycopy(IV_SOURCE, 0, iv, 0, iv.length);

        reader.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);

        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
    }

    /**
     * The decrypted value, or null when the preference is absent. Throws when the stored value
     * cannot be decoded or decrypted with this key.
     */
    public String getString(String key) throws GeneralSecurityException {
        String storedKey = toKey(key);
        if (!preferences.contains(storedKey)) {
            return null;
        }
        String securedEncodedValue = preferences.getString(storedKey, "");
        byte[] value = reader.doFinal(Base64.decode(securedEncodedValue, Base64.NO_WRAP));
        return new String(value, StandardCharsets.UTF_8);
    }

    private String toKey(String key) throws GeneralSecurityException {
        if (!encryptKeys) return key;
        byte[] secured = keyWriter.doFinal(key.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(secured, Base64.NO_WRAP);
    }
}
