/*
 * Lazily builds one shared OkHttpClient and returns it on every call. Its TLS trusts the CA
 * certificate from a raw resource, its cookies are stored in shared preferences across launches,
 * and its connect, read and write timeouts are each 30 seconds.
 */
package com.lorvenix.flitebook.cloud;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class CloudHttpClient extends OkHttpClient {

    private static OkHttpClient mInstance;

    public static OkHttpClient getInstance() {
        // The client is built only on the first call; later calls return the same instance.
        if (mInstance == null) {

            //setup ssl
            SSLContext sslContext = null;
            try {
                //loading CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Reads the CA certificate from the app's raw resources and closes the stream once
                // it has been parsed.
                InputStream cert = Flitebook.getContext().getResources().openRawResource(R.raw.localhost);
                Certificate ca = cf.generateCertificate(cert);
                cert.close();

                //creating a KeyStore containing my trusted CA
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // load(null, null) creates an empty keystore, so the stored certificate under the
                // alias "ca" is its only entry.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                //creating a TrustManager that trusts the CA in my KeyStore
                final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                // A trust manager built from this keystore accepts only server chains that lead to
                // that one CA, in place of the platform's default set.
                tmf.init(keyStore);

                //creating an SSLSocketFactory that uses our TrustManager
                sslContext = SSLContext.getInstance("TLS");
                // The null key managers mean no client certificate is offered, and the null random
                // source means the default one is used.
                sslContext.init(null, tmf.getTrustManagers(), null);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            //persist our cookies
            PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(Flitebook.getContext()));
            mInstance = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory())
                    .build();

        }

        return mInstance;
    }

}
