/*
 * Builds a TLS socket factory whose trust manager first runs the platform's standard chain check
 * and then rejects any certificate in the server's chain that is expired or not yet valid. The
 * constructor takes the platform's X509 trust manager into delegate, wraps it in an anonymous
 * manager, installs that in a TLS SSLContext, and keeps the context's factory. Every
 * SSLSocketFactory method then hands off to that inner factory, so sockets from any createSocket
 * overload go through the same checks. Client and issuer queries pass straight to the delegate.
 */
package es.lorlavan.paysys.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory of the library's HTTPS connections: the platform's trusted certificates (the
 * default trust store), each certificate of the server's chain also checked for validity now.
 */
public class SSLSocketFactoryValidate extends SSLSocketFactory {
    /**
     * Platform trust manager that all three checks hand off to; it is set once in the constructor.
     */
    private final X509TrustManager delegate;
    /**
     * Factory of the configured TLS context; every overridden method below forwards to it.
     */
    private final SSLSocketFactory factory;

    public SSLSocketFactoryValidate(HttpsURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Wrapping lets the constructor report a trust-store failure under its declared
            // KeyManagementException.
            throw new KeyManagementException(e);
        }
        X509TrustManager found = null;
        // If several X509 trust managers are returned, the loop keeps the last one.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
            }
        }
        delegate = found;
        // Null key managers and a null SecureRandom in the init call below leave both to the
        // provider defaults; only the trust manager is replaced.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(final X509Certificate[] array, final String s) {
                try {
                    b(SSLSocketFactoryValidate.this).checkClientTrusted(array, s);
                }
                catch (Throwable t) {
                    // Lets the delegate's checked CertificateException pass through unwrapped, even though
                    // this method does not declare it.
                    throw rethrow(t);
                }
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] array, final String s) throws CertificateException {
                // The delegate's trust check runs first, so an untrusted chain fails here before
                // any validity date is looked at.
                b(SSLSocketFactoryValidate.this).checkServerTrusted(array, s);
                // Checks against the current time. One expired or not-yet-valid certificate rejects the
                // whole chain, and the original cause is dropped.
                for (final X509Certificate x509Certificate : array) {
                    try {
                        x509Certificate.checkValidity();
                    }
                    catch (Exception ex) {
                        throw new CertificateException("Certificate not valid or trusted1029");
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // The issuers advertised are exactly the platform store's.
                return b(SSLSocketFactoryValidate.this).getAcceptedIssuers();
            }
        }}, null);
        // Captured after init so that sockets carry the wrapping trust manager.
        factory = context.getSocketFactory();
    }

    /** The platform trust manager the checks delegate to. */
    static X509TrustManager b(SSLSocketFactoryValidate f) { return f.delegate; }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable propagates unchanged; the method never returns normally, and its
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Cipher suites and all five createSocket overloads delegate unchanged; the custom behaviour
     * lives only in the trust manager.
     */
    @Override public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }
    @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return factory.createSocket(s, host, port, autoClose); }
    @Override public Socket createSocket(String host, int port) throws IOException { return factory.createSocket(host, port); }
    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return factory.createSocket(host, port, localHost, localPort); }
    @Override public Socket createSocket(InetAddress host, int port) throws IOException { return factory.createSocket(host, port); }
    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return factory.createSocket(address, port, localAddress, localPort); }
}
