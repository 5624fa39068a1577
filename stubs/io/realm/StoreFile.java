/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.realm.ModelInfo.FieldInfo;
import io.realm.ModelInfo.Kind;
import io.realm.exceptions.RealmFileException;

/**
 * The stand-in's file format.
 * <p>
 * Plain files are UTF-8 JSON:
 * <pre>
 * {"format":"realm-stand-in","formatVersion":1,"schemaVersion":0,"nextOid":42,
 *  "classes":{"com.example.Event":[{"@oid":7,"id":"e1","startTime":1500000000000,
 *                                  "details":8,"crew":[9,10],"tags":["a"]}, ...], ...}}
 * </pre>
 * One array per model class (fully qualified name) in insertion order; each object has its object
 * id "@oid" and one member per stored field. Links hold the target's object id (or null), link
 * lists an array of object ids, so identity and shared targets survive. Date values are epoch
 * milliseconds, byte[] values Base64 strings.
 * <p>
 * With an encryption key the file is "RLMSTANDIN-AES1" (15 ASCII bytes), a 12-byte IV and the JSON
 * encrypted with AES-256/GCM; the AES key is the SHA-256 digest of the 64-byte Realm key. GCM's
 * tag makes a wrong key fail.
 */
final class StoreFile {

    private static final byte[] MAGIC = "RLMSTANDIN-AES1".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 12;

    private StoreFile() {
    }

    static byte[] readBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new RealmFileException("Could not read the Realm file " + file + ": " + e.getMessage(), e);
        }
    }

    static void write(File file, byte[] content) {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".writing");
        try {
            Files.write(tmp.toPath(), content);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            tmp.delete();
            throw new RealmFileException("Could not write the Realm file " + file + ": " + e.getMessage(), e);
        }
    }

    /** Writes a copy to a file that must not exist yet. */
    static void writeNew(File file, byte[] content) {
        if (file.exists()) {
            throw new RealmFileException("File at path '" + file.getAbsolutePath() + "' already exists.");
        }
        write(file, content);
    }

    static boolean delete(File file) {
        boolean ok = true;
        for (File f : Arrays.asList(file, new File(file.getPath() + ".writing"))) {
            if (f.exists() && !f.delete()) {
                ok = false;
            }
        }
        return ok;
    }

    static long checksum(byte[] content) {
        CRC32 crc = new CRC32();
        crc.update(content);
        return crc.getValue() ^ ((long) content.length << 32);
    }

    // ---------------------------------------------------------------------------------------
    // Encryption

    private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }

    static byte[] encrypt(byte[] json, byte[] key) {
        if (key == null) {
            return json;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(json);
            byte[] out = new byte[MAGIC.length + IV_LENGTH + body.length];
            System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
            System.arraycopy(iv, 0, out, MAGIC.length, IV_LENGTH);
            System.arraycopy(body, 0, out, MAGIC.length + IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON of a file's content; a key that does not fit throws IllegalArgumentException. */
    static byte[] decrypt(byte[] content, byte[] key, String path) {
        boolean encrypted = content.length >= MAGIC.length + IV_LENGTH
                && Arrays.equals(Arrays.copyOf(content, MAGIC.length), MAGIC);
        if (!encrypted) {
            if (key != null) {
                throw new IllegalArgumentException("Unable to open the Realm file at " + path
                        + " with the provided key: the file is not encrypted.");
            }
            return content;
        }
        if (key == null) {
            throw new IllegalArgumentException("Unable to open the encrypted Realm file at " + path + " without a key: no provided key.");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, content, MAGIC.length, IV_LENGTH));
            return cipher.doFinal(content, MAGIC.length + IV_LENGTH, content.length - MAGIC.length - IV_LENGTH);
        } catch (AEADBadTagException e) {
            throw new IllegalArgumentException("Unable to open the Realm file at " + path + ": the provided key does not decrypt it.", e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // JSON

    /** The committed state of a store as JSON (caller holds the store's monitor). */
    static byte[] encode(RealmStore store) {
        try {
            StringWriter out = new StringWriter();
            JsonWriter w = new JsonWriter(out);
            w.setLenient(true);
            w.beginObject();
            w.name("format").value("realm-stand-in");
            w.name("formatVersion").value(1);
            w.name("schemaVersion").value(store.schemaVersion);
            w.name("nextOid").value(store.nextOid);
            w.name("classes").beginObject();
            for (Map.Entry<Class<?>, RealmObject[]> e : store.committedOrder().entrySet()) {
                ModelInfo info = ModelInfo.of(e.getKey());
                w.name(e.getKey().getName()).beginArray();
                for (RealmObject o : e.getValue()) {
                    Object[] snap = store.committedSnapshot(o.realm$oid);
                    w.beginObject();
                    w.name("@oid").value(o.realm$oid);
                    for (FieldInfo fi : info.fields) {
                        w.name(fi.name);
                        Object v = snap[fi.index];
                        if (v == null) {
                            w.nullValue();
                        } else if (fi.kind == Kind.LINK_LIST) {
                            w.beginArray();
                            for (long id : (long[]) v) {
                                w.value(id);
                            }
                            w.endArray();
                        } else if (fi.kind == Kind.VALUE_LIST) {
                            w.beginArray();
                            for (Object item : (Object[]) v) {
                                writeScalar(w, item);
                            }
                            w.endArray();
                        } else {
                            writeScalar(w, v);
                        }
                    }
                    w.endObject();
                }
                w.endArray();
            }
            w.endObject();
            w.endObject();
            w.flush();
            return out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeScalar(JsonWriter w, Object v) throws IOException {
        if (v == null) {
            w.nullValue();
        } else if (v instanceof String) {
            w.value((String) v);
        } else if (v instanceof Boolean) {
            w.value((Boolean) v);
        } else if (v instanceof byte[]) {
            w.value(Base64.getEncoder().encodeToString((byte[]) v));
        } else {
            w.value((Number) v);
        }
    }

    /** Fills an empty store from a file's JSON. */
    static void decode(RealmStore store, byte[] json) {
        JsonObject root;
        try {
            // A file written by the real Realm library is in its own binary format, not this JSON,
            // so opening one here fails with the invalid-format RealmFileException below instead
            // of reading its data.
            root = new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new RealmFileException("Unable to open a realm at path '" + store.path + "': Invalid format of Realm file.", e);
        }
        if (!"realm-stand-in".equals(root.has("format") ? root.get("format").getAsString() : null)) {
            throw new RealmFileException("Unable to open a realm at path '" + store.path + "': Invalid format of Realm file.");
        }
        store.schemaVersion = root.get("schemaVersion").getAsLong();
        store.nextOid = root.get("nextOid").getAsLong();
        List<Object[]> pending = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("classes").entrySet()) {
            Class<?> type;
            try {
                type = Class.forName(e.getKey(), false, StoreFile.class.getClassLoader());
            } catch (ClassNotFoundException ex) {
                continue;
            }
            if (!ModelInfo.isModelClass(type)) {
                continue;
            }
            ModelInfo info = ModelInfo.of(type);
            for (JsonElement element : e.getValue().getAsJsonArray()) {
                JsonObject json2 = element.getAsJsonObject();
                RealmObject o = store.addLoaded(info, json2.get("@oid").getAsLong());
                pending.add(new Object[]{o, json2});
            }
        }
        for (Object[] p : pending) {
            RealmObject o = (RealmObject) p[0];
            JsonObject values = (JsonObject) p[1];
            ModelInfo info = ModelInfo.ofObject(o);
            Object[] snap = RealmStore.snapshot(o);
            for (FieldInfo fi : info.fields) {
                if (!values.has(fi.name)) {
                    if (fi.kind == Kind.LINK_LIST) {
                        snap[fi.index] = new long[0];
                    } else if (fi.kind == Kind.LINK) {
                        snap[fi.index] = null;
                    }
                    continue;
                }
                JsonElement v = values.get(fi.name);
                if (v.isJsonNull()) {
                    snap[fi.index] = fi.kind == Kind.LINK_LIST ? new long[0] : fi.kind == Kind.VALUE_LIST ? new Object[0] : null;
                } else if (fi.kind == Kind.LINK) {
                    snap[fi.index] = v.getAsLong();
                } else if (fi.kind == Kind.LINK_LIST) {
                    JsonArray a = v.getAsJsonArray();
                    long[] ids = new long[a.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = a.get(i).getAsLong();
                    }
                    snap[fi.index] = ids;
                } else if (fi.kind == Kind.VALUE_LIST) {
                    JsonArray a = v.getAsJsonArray();
                    Object[] items = new Object[a.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = readScalar(a.get(i), fi.type);
                    }
                    snap[fi.index] = items;
                } else {
                    snap[fi.index] = readScalar(v, fi.field.getType());
                }
            }
            store.restore(o, snap);
        }
        store.finishLoad();
    }

    /** A JSON value as snapshot value of the given field type (Date as millis). */
    private static Object readScalar(JsonElement v, Class<?> type) {
        if (v == null || v.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            return v.getAsString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return v.getAsBoolean();
        }
        if (type == Date.class) {
            return v.getAsLong();
        }
        if (type == byte[].class) {
            return Base64.getDecoder().decode(v.getAsString());
        }
        return ModelInfo.convertNumber(v.getAsNumber(), type);
    }
}
