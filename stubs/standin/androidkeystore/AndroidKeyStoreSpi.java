/*
 * Part of the stand-in for the "AndroidKeyStore" JCA provider: the KeyStore. Like the device
 * keystore it is loaded with load(null), needs no passwords and cannot be stored to a stream.
 */
package standin.androidkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.crypto.SecretKey;

public final class AndroidKeyStoreSpi extends KeyStoreSpi {

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) {
            throw new IllegalArgumentException("InputStream not supported");
        }
        if (password != null) {
            throw new IllegalArgumentException("password not supported");
        }
    }

    @Override
    public void engineLoad(KeyStore.LoadStoreParameter param) {
        if (param != null) {
            throw new IllegalArgumentException("LoadStoreParameter not supported");
        }
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        // Gives back the stored SecretKeySpec itself, so getEncoded exposes the key bytes; the
        // device keystore instead returns a key whose material stays inside the keystore and whose
        // getEncoded gives null.
        return entry == null ? null : entry.key;
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
            throws KeyStoreException, UnrecoverableEntryException {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        if (entry == null) {
            return null;
        }
        if (entry.key instanceof SecretKey) {
            return new KeyStore.SecretKeyEntry((SecretKey) entry.key);
        }
        if (entry.key instanceof PrivateKey) {
            return new KeyStore.PrivateKeyEntry((PrivateKey) entry.key, entry.chain);
        }
        return new KeyStore.TrustedCertificateEntry(entry.chain[0]);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        return entry == null || entry.chain == null ? null : entry.chain.clone();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        return entry == null || entry.chain == null || entry.chain.length == 0 ? null : entry.chain[0];
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        return entry == null ? null : new Date(entry.created.getTime());
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        if (key instanceof PrivateKey && (chain == null || chain.length == 0)) {
            throw new KeyStoreException("A private key needs a certificate chain");
        }
        if (!(key instanceof PrivateKey) && !(key instanceof SecretKey)) {
            throw new KeyStoreException("Unsupported key: " + key);
        }
        KeyEntries.ENTRIES.put(alias, new KeyEntries.Entry(key, chain == null ? null : chain.clone()));
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Operation not supported because key encoding is unknown");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (cert == null) {
            throw new NullPointerException("cert == null");
        }
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        if (entry != null && entry.key != null) {
            throw new KeyStoreException("Entry exists and is not a trusted certificate");
        }
        KeyEntries.ENTRIES.put(alias, new KeyEntries.Entry(null, new Certificate[] {cert}));
    }

    @Override
    public void engineDeleteEntry(String alias) {
        KeyEntries.ENTRIES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        // Lists only the aliases held in memory by this process, because the shared map is never
        // saved, whereas the device keystore keeps its entries across app restarts.
        return Collections.enumeration(KeyEntries.ENTRIES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return KeyEntries.ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return KeyEntries.ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        return entry != null && entry.key != null;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        KeyEntries.Entry entry = KeyEntries.ENTRIES.get(alias);
        return entry != null && entry.key == null;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, KeyEntries.Entry> e : KeyEntries.ENTRIES.entrySet()) {
            Certificate[] chain = e.getValue().chain;
            if (chain != null && chain.length > 0 && chain[0].equals(cert)) {
                return e.getKey();
            }
        }
        return null;
    }
}
