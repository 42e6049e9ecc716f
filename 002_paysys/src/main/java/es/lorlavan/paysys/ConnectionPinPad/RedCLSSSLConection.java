/*
 * Installs a validating socket factory as the process-wide default for HttpsURLConnection, so
 * HTTPS connections opened afterwards use it.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

/** Makes HTTPS connections accept only certificates that are trusted and currently valid. */
public class RedCLSSSLConection {
    public static void allowSSLValidatedCertificates() {
        try {
            // The factory is built before it is installed, so a failed construction leaves the
            // previous default in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactoryValidate(null));
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Wraps the checked errors so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
