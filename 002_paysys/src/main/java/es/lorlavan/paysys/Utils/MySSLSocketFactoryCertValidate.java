package es.lorlavan.paysys.Utils;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * Fábrica de sockets TLS que valida la cadena de certificados del servidor.
 *
 * <p>Además de la validación del {@link X509TrustManager} del sistema
 * ({@code TrustManagerFactory.getDefaultAlgorithm()}), se aplican comprobaciones adicionales:
 * <ol>
 *   <li>Periodo de vigencia con {@code X509Certificate.checkValidity()}.</li>
 *   <li>Revocación mediante las CRL de cada certificado, obtenidas con
 *       {@link #fetchCrls(X509Certificate)}. <strong>Solo en API &lt; 26.</strong></li>
 *   <li>Verificación de la cadena mediante
 *       {@link es.lorlavan.paysys.Utils.KeyValueParser#matchesPrimary(String[], String[])}
 *       o {@link es.lorlavan.paysys.Utils.KeyValueParser#matchesSecondary(String[], String[])}.</li>
 * </ol>
 */
public class MySSLSocketFactoryCertValidate extends SSLSocketFactory {
    private X509TrustManager trustManager;
    private SSLContext sslContext;
    public final String TAG = MySSLSocketFactoryCertValidate.class.getName();

    /**
     * @param clientKeyStore almacén con los certificados de confianza
     */
    public MySSLSocketFactoryCertValidate(final KeyStore clientKeyStore) throws
            KeyManagementException,
            KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException {
        super(clientKeyStore); // Superclass not instantiable without it
        sslContext = SSLContext.getInstance("TLSv1");
        // Sets the trustManager field that every method of customTrustManager dereferences at call
        // time. It is filled before sslContext.init, so no handshake sees it null.
        initTrustedCerts(clientKeyStore);
        X509TrustManager customTrustManager = new X509TrustManager() {
            /**
             * Delega en el {@code trustManager} del sistema (definido por {@link #initTrustedCerts})
             * para validar la cadena de certificados del cliente.
             */
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                trustManager.checkClientTrusted(chain, authType);
            }

            /**
             * Valida la cadena de certificados presentada por el servidor.
             *
             * <ol>
             *   <li>Delega en el {@code trustManager} del sistema; si falla, la excepción se propaga.</li>
             *   <li>Extrae los DNs de sujeto e issuer de cada certificado a {@code String[]} paralelos.</li>
             *   <li>Comprueba la vigencia de cada certificado con {@code checkValidity()}.</li>
             *   <li><b>Solo en API &lt; 26:</b> descarga las CRL con {@link #fetchCrls(X509Certificate)}
             *       y lanza {@code CertificateException("Certificate revoked1029")} si el certificado
             *       aparece revocado en alguna de las CRL obtenidas.</li>
             *   <li>Lanza {@code CertificateException("Cadena de certificados no válida 1029")} si la
             *       cadena no coincide con ninguna de las dos cadenas conocidas.</li>
             * </ol>
             */
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // This runs first, so the checks below only see chains the keystore-based trust
                // manager already accepted. Its exception ends the check.
                trustManager.checkServerTrusted(chain, authType);

                // aSubject[i] and aIssuer[i] describe chain[i], in the order the peer presented
                // the chain.
                String[] aSubject = new String[chain.length];
                String[] aIssuer = new String[chain.length];
                Collection<X509CRL> crls = new HashSet<>();
                for (int i = 0; i < chain.length; i++) {
                    aSubject[i] = chain[i].getSubjectDN().toString();
                    aIssuer[i] = chain[i].getIssuerDN().toString();
                    // Uses the device's current time and throws CertificateExpiredException or
                    // CertificateNotYetValidException, both subclasses of CertificateException.
                    chain[i].checkValidity();// Verificar fecha
                    // On API 26 and later no CRL is fetched; only the trust manager, the validity
                    // dates and the chain match apply.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        X509Certificate x509Certificate = chain[i];
                        // crls is shared across iterations, so chain[i] is checked against every
                        // CRL fetched for chain[0] to chain[i]. Any download or parse failure
                        // aborts the handshake with a CertificateException.
                        crls.addAll(fetchCrls(x509Certificate));
                        for (X509CRL crl : crls) {
                            // Either a serial-number hit or isRevoked counts as revoked.
                            if (crl.getRevokedCertificate(x509Certificate.getSerialNumber()) != null || crl.isRevoked(x509Certificate)) {
                                throw new CertificateException("Certificate revoked1029");
                            }
                        }
                    }

                }
                // The chain is accepted if either pattern matches; it is rejected only when both
                // fail.
                if (!(KeyValueParser.matchesSecondary(aSubject, aIssuer)) &&
                        !(KeyValueParser.matchesPrimary(aSubject, aIssuer))) { // Quiere decir que no es cadena valida
                    throw new CertificateException("Cadena de certificados no válida 1029");
                }
            }

            /**
             * Delega en el {@code trustManager} del sistema para devolver las CA de confianza.
             */
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trustManager.getAcceptedIssuers();
            }
        };

        try {
            // Only customTrustManager decides server trust. The null key managers and random
            // source fall back to the installed providers' defaults.
            sslContext.init(null, new TrustManager[]{customTrustManager}, null);
        } catch (KeyManagementException ke) {
            Log.e("KeyManagementException", ke.getLocalizedMessage(), ke);

        }

    }

    /**
     * Limita los protocolos habilitados del socket a TLS 1.1 y TLS 1.2.
     *
     * <p>No modifica el socket si no es una instancia de {@link SSLSocket}.
     */
    private Socket enableModernProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // setEnabledProtocols replaces the socket's list, so the protocols offered come from
            // here and not from the name given to SSLContext.getInstance. It throws
            // IllegalArgumentException for a name the socket does not support.
            String[] enabledProtocols = {"TLSv1.1", "TLSv1.2"};
            sslSocket.setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    /**
     * Descarga y analiza las CRL indicadas en los {@code CRLDistributionPoints} de un certificado X.509.
     *
     * <ol>
     *   <li>Obtiene el valor DER del OID {@code 2.5.29.31} desde el certificado.</li>
     *   <li>Lo parsea con Bouncy Castle ({@link ASN1InputStream} → {@link CRLDistPoint}).</li>
     *   <li>Por cada {@link DistributionPoint} con nombre completo de tipo URI, abre la
     *       conexión, lee el flujo y añade la CRL resultante a la lista.</li>
     * </ol>
     *
     * @return lista de CRLs obtenidas; vacía si el certificado no tiene la extensión.
     */
    private static List<X509CRL> fetchCrls(X509Certificate certificate) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X509");
        List<X509CRL> crls = new LinkedList<>();
        // getExtensionValue returns the extension wrapped in a DER OCTET STRING. That is why there
        // are two parses below: first unwrap the octets, then read the CRLDistPoint.
        byte[] crlDpExtValue = certificate.getExtensionValue("2.5.29.31");
        // A certificate without the distribution-points extension yields no CRLs and passes the
        // revocation step.
        if (crlDpExtValue == null) {
            return crls;
        }
        ASN1InputStream oct = new ASN1InputStream(new ByteArrayInputStream(crlDpExtValue));
        try {
            byte[] crlDer = ((DEROctetString) oct.readObject()).getOctets();
            CRLDistPoint distPoint = CRLDistPoint.getInstance(new ASN1InputStream(new ByteArrayInputStream(crlDer)).readObject());
            for (DistributionPoint distPt : distPoint.getDistributionPoints()) {
                DistributionPointName name = distPt.getDistributionPoint();
                // Relative names and non-URI general names are skipped, so only URI distribution
                // points are downloaded.
                if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
                    GeneralName[] genNames = GeneralNames.getInstance(name.getName()).getNames();
                    for (GeneralName genName : genNames) {
                        if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                            String url = DERIA5String.getInstance(genName.getName()).getString();
                            // Each CRL is downloaded on the calling thread while the handshake
                            // waits.
                            URLConnection connection = new URL(url).openConnection();
                            // try-with-resources closes the stream even when generateCRL throws.
                            try (DataInputStream crlInputStream = new DataInputStream(connection.getInputStream())) {
                                crls.add((X509CRL) factory.generateCRL(crlInputStream));
                            }
                        }
                    }
                }
            }
        } catch (IOException | CRLException exception) {
            // Wrapped so the failure leaves checkServerTrusted as a CertificateException, with the
            // original exception as its cause.
            throw new CertificateException("Certificate CRL exception 1029", exception);
        }

        return crls;
    }

    /**
     * Crea un nuevo socket sin conexión a partir del {@link SSLContext} interno y
     * limita sus protocolos con {@link #enableModernProtocols}.
     *
     * @return el {@link Socket} creado.
     * @throws IOException si no se puede crear el socket.
     */
    @Override
    public Socket createSocket() throws IOException {
        // The socket is returned unconnected; the caller connects it later.
        Socket sslSocket = sslContext.getSocketFactory().createSocket();
        return enableModernProtocols(sslSocket);
    }


    /**
     * Crea un socket TLS sobre un socket existente conectado a {@code host}:{@code port}
     * y limita sus protocolos con {@link #enableModernProtocols}.
     *
     * @param socket    socket existente
     * @param host      host del servidor
     * @param port      puerto del servidor
     * @param autoClose si se cierra el socket subyacente al cerrar el nuevo
     * @return el {@link Socket} creado.
     * @throws IOException si no se puede crear el socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // TLS is layered over an already connected socket. With autoClose true, closing the
        // returned socket also closes the one passed in.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        return enableModernProtocols(sslSocket);
    }


    /**
     * Inicializa el {@link X509TrustManager} del sistema a partir del {@link KeyStore}
     * proporcionado. Se usa en las comprobaciones del trust manager propio.
     *
     * @param clientKeyStore {@link KeyStore} con las CAs de confianza.
     */
    public void initTrustedCerts(KeyStore clientKeyStore) throws
            KeyManagementException, NoSuchAlgorithmException
            {
        try {
            TrustManagerFactory trustManagerFactory;

            // Initialised with clientKeyStore, so only the certificates in that keystore act as
            // trust anchors, not the platform's default CA set.
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(clientKeyStore);
            // The first trust manager returned is cast to X509TrustManager.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        }catch (KeyStoreException kse){
            // Only the message is kept; the KeyStoreException is not attached as the cause.
            throw new KeyManagementException(kse.getMessage());
        }
    }
}
