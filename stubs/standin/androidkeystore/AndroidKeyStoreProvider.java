/*
 * Stand-in for the platform's "AndroidKeyStore" JCA provider (the device keystore, which
 * Robolectric does not have and no package registry serves). It offers the services that
 * util/KeyHelper uses on API 23 and later: KeyStore "AndroidKeyStore" and KeyGenerator "AES"
 * initialised with a KeyGenParameterSpec. Keys live in memory for the life of the process (per
 * class loader), one per alias, and are plain AES SecretKeySpecs so that the JDK's (or
 * Conscrypt's) Cipher can use them; unlike the device keystore, their bytes are not hidden and
 * the spec's purposes and block modes are not enforced.
 *
 * Register it once, before the app starts: AndroidKeyStoreProvider.install();
 */
package standin.androidkeystore;

import java.security.Provider;
import java.security.Security;
import java.util.Collections;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the Android keystore: keys in memory");
        putService(new Service(this, "KeyStore", NAME, AndroidKeyStoreSpi.class.getName(),
                Collections.<String>emptyList(), null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AndroidKeyStoreSpi();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AndroidKeyStoreKeyGeneratorSpi.class.getName(),
                Collections.<String>emptyList(), null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AndroidKeyStoreKeyGeneratorSpi();
            }
        });
    }

    /**
     * Adds the provider to java.security.Security unless a provider named "AndroidKeyStore" is
     * already there; safe to call more than once.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }
}
