/*
 * Builds the default request headers for the app's form requests and the TLS material for HTTPS
 * clients. createSslParams loads custom CA certificates and an optional PKCS12 client key store.
 * It then picks a trust manager that checks the platform's CAs first and the custom ones second,
 * or the platform's alone when no certificate loads. It returns the SSLContext socket factory
 * together with that trust manager. The load helpers swallow their own errors and return null,
 * which selects the simpler path, while errors from SSLContext setup become AssertionError.
 */
package cn.norrador.app.util;

import android.text.TextUtils;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * Holds the builder from the latest defaultHeaders call; each call replaces it.
     */
    private static FormRequestBuilder headers;

    /**
     * Synchronized because the builder lives in a static field: without the lock, another thread
     * could replace headers between building and returning, handing one caller another caller's
     * builder.
     */
    public static synchronized FormRequestBuilder defaultHeaders() {
        headers = new FormRequestBuilder();
        headers.addHeader("User-Agent", AppConfig.userAgent)
                .addHeader("Accept-Encoding", "gzip,deflate,sdch")
                .addHeader("channel", AppConfig.channel)
                .addHeader("Deviceid", AppConfig.deviceId)
                .addHeader("Platform", AppConfig.platform)
                .addHeader("Brand", AppConfig.brand)
                .addHeader("Version", AppConfig.version)
                .addParam("isapproval", AppConfig.isApproval);
        // The session id is added only when a non-empty one exists, so requests without a session
        // omit the param.
        if (!TextUtils.isEmpty(MainApp.getInstance().getSessionId())){
            headers.addParam("sessionid", MainApp.getInstance().getSessionId());
        }
        return headers;
    }

    /**
     * Its verify defers to HttpsURLConnection's default verifier at the moment of each check.
     */
    public static DefaultHostnameVerifier newHostnameVerifier() {

        return new DefaultHostnameVerifier();
    }


    public static SslParams createSslParams(InputStream[] certificate, InputStream bksFile, String password) {
        SslParams sslParams = new SslParams();
        try {
            TrustManager[] trustManagers = loadTrustManagers(certificate);
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            SSLContext sc = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            // Non-null only when at least one certificate parsed and the trust factory was built;
            // in that case system CAs are tried first and the custom ones on failure.
            if (trustManagers != null) {
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                trustManager = new SystemTrustManager();
            }
            // Key managers may be null here, and init then uses the provider default; the null
            // random source selects the default SecureRandom.
            sc.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.socketFactory = sc.getSocketFactory();
            sslParams.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            // These checked setup errors, including those thrown by the trust manager
            // constructors, are rethrown as AssertionError, so callers get an unchecked Error
            // instead of empty params.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }

        return sslParams;
    }


    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        try {
            // A null or empty array means no custom trust, which makes createSslParams use
            // SystemTrustManager.
            if (certificates == null || certificates.length <= 0) return null;

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty in-memory key store to receive the certificates.
            keyStore.load(null);
            int index = 0;
            try {
                for (InputStream certificate : certificates) {
                    // Each alias is the stream's position, "0", "1" and so on, which keeps them
                    // unique.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                    try {
                        if (certificate != null)
                            certificate.close();
                    } catch (IOException e) {
                    }
                }
            } finally {
                // Runs even when parsing throws, so every stream is closed whatever happens; close
                // errors are ignored.
                for (InputStream certificate : certificates) {
                    try {
                        if (certificate != null)
                            certificate.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The factory trusts exactly the certificates added above.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and ends here with null.
        return null;
    }

    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        try {

            // Both a key store stream and a password are needed; otherwise no client key managers
            // are supplied.
            if (bksFile == null || password == null) return null;

            KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            // bksFile is read as PKCS12, and the same password unlocks both the store and its
            // keys.
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager found, or null if there is none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Pairs the socket factory with the exact trust manager its context was initialised with.
     */
    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static class DefaultHostnameVerifier implements HostnameVerifier {
        /**
         * Private, so instances come only from newHostnameVerifier.
         */
        private DefaultHostnameVerifier() {
        }

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    private static class SystemTrustManager implements X509TrustManager {
        private X509TrustManager systemTrustManager;

        public SystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the platform's default CA set.
            trustManagerFactory.init((KeyStore) null);
            this.systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Server chains are judged by the platform trust store alone.
            systemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager systemTrustManager;
        private X509TrustManager fallbackTrustManager;

        public FallbackTrustManager(X509TrustManager fallbackTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // systemTrustManager holds the platform default CAs, and fallbackTrustManager holds
            // the custom certificates.
            this.systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            this.fallbackTrustManager = fallbackTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A chain the platform rejects gets a second check against the custom
                // certificates; if that also fails, its CertificateException reaches the caller.
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                fallbackTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
