/*
 * Replaces the process-wide default SSL socket factory and host name verifier of
 * HttpsURLConnection, which connections opened afterwards pick up. turnOffSslChecking installs a
 * TLS context whose trust manager accepts any chain, plus a verifier that accepts any host.
 * turnOnSslChecking installs a fresh TLS context with the default trust managers and puts back the
 * verifier captured when the class loaded.
 */
package com.branerix.mscm.shell.utilities;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Switches the SSL certificate validation of HttpsURLConnection off and on again.
 */
public class SSLUtility {

    /**
     * Captured at class initialisation, before turnOffSslChecking can replace it, so
     * turnOnSslChecking has the first verifier to restore.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    private static final TrustManager[] TRUST_ALL_CERTIFICATES = new TrustManager[] {
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    private SSLUtility() {
    }

    /**
     * Trusts every certificate and host name.
     */
    public static void turnOffSslChecking() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, TRUST_ALL_CERTIFICATES, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    /**
     * Restores the default certificate and host name checks.
     */
    public static void turnOnSslChecking() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key and trust managers make init use those of the installed security providers.
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
    }
}
