package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.Logger;

import org.apache.http.impl.client.DefaultHttpClient;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * HTTP helpers of the face and download services: an Apache client, and the certificate handling
 * of the app's own HTTPS services (their certificates and host names are checked with the
 * platform's default trust store and host name verifier).
 */
public class HttpUtils {

    public static DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient();
    }

    /**
     * Lets connection check the service's certificate and host name with the platform defaults.
     */
    public static void configureSsl(HttpsURLConnection connection) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (GeneralSecurityException e) {
            Logger.warn("HttpUtils", "ssl setup failed: " + e.getMessage());
        }
    }
}
