package route.genie.navigator.WebSocket;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSL context for the sockets: server certificates are verified against the
 * platform's default trust store.
 */
public class NativeSSLContext {

    private NativeSSLContext() {
    }

    /**
     * Returns an initialised context for the given protocol, e.g. "TLS".
     */
    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        // An unknown protocol name throws NoSuchAlgorithmException here, before init is reached.
        SSLContext context = SSLContext.getInstance(protocol);
        try {
            // Passing null key managers means no client certificate is sent. Null trust managers
            // select the platform defaults, and null picks the default SecureRandom.
            context.init(null, null, null);
        } catch (KeyManagementException e) {
            // The failure is rethrown as the one checked exception the method declares, with the
            // original kept as the cause.
            throw new NoSuchAlgorithmException(e);
        }
        return context;
    }

    private static class TrustAllManager implements X509TrustManager {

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
}
