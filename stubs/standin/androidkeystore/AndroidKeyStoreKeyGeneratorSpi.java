/*
 * Part of the stand-in for the "AndroidKeyStore" JCA provider: KeyGenerator "AES". As on the
 * device, it must be initialised with a KeyGenParameterSpec; generateKey stores the new key under
 * the spec's alias (replacing any key there) and returns it. The spec is read through its public
 * getters by reflection, so the provider works whichever class loader (Robolectric's sandbox or
 * not) loaded android.security.keystore.KeyGenParameterSpec.
 */
package standin.androidkeystore;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreKeyGeneratorSpi extends KeyGeneratorSpi {

    private static final String SPEC_CLASS = "android.security.keystore.KeyGenParameterSpec";
    private static final int DEFAULT_KEY_SIZE = 128;

    private String alias;
    private int keySizeBits;
    private SecureRandom random;

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("Cannot initialize without a " + SPEC_CLASS + " parameter");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new InvalidParameterException("Cannot initialize without a " + SPEC_CLASS + " parameter");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (params == null || !SPEC_CLASS.equals(params.getClass().getName())) {
            throw new InvalidAlgorithmParameterException("Cannot initialize without a " + SPEC_CLASS + " parameter");
        }
        String specAlias;
        int specKeySize;
        try {
            Method getAlias = params.getClass().getMethod("getKeystoreAlias");
            Method getKeySize = params.getClass().getMethod("getKeySize");
            specAlias = (String) getAlias.invoke(params);
            specKeySize = (Integer) getKeySize.invoke(params);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("Cannot read " + SPEC_CLASS, e);
        }
        if (specAlias == null || specAlias.isEmpty()) {
            throw new InvalidAlgorithmParameterException("The spec has no keystore alias");
        }
        int size = specKeySize > 0 ? specKeySize : DEFAULT_KEY_SIZE;
        if (size != 128 && size != 192 && size != 256) {
            throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
        }
        this.alias = specAlias;
        this.keySizeBits = size;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (alias == null) {
            throw new IllegalStateException("Not initialized");
        }
        byte[] bytes = new byte[keySizeBits / 8];
        random.nextBytes(bytes);
        SecretKey key = new SecretKeySpec(bytes, "AES");
        KeyEntries.ENTRIES.put(alias, new KeyEntries.Entry(key, null));
        return key;
    }
}
