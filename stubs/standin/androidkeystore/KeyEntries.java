/*
 * Part of the stand-in for the "AndroidKeyStore" JCA provider: the keys of this process, by alias,
 * shared by every KeyStore instance and KeyGenerator of the provider.
 */
package standin.androidkeystore;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class KeyEntries {

    static final class Entry {
        final Key key;
        final Certificate[] chain;
        final Date created;

        Entry(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
            this.created = new Date();
        }
    }

    static final ConcurrentMap<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private KeyEntries() {
    }
}
