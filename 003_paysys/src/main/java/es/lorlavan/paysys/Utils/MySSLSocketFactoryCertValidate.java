/*
 * Builds TLS sockets for HTTPS requests whose server certificates are checked against an
 * app-supplied KeyStore and then checked again by custom rules. The constructor loads the platform
 * X509TrustManager for that KeyStore and wraps it in an anonymous trust manager. The wrapper
 * delegates standard validation, then checks each certificate's validity dates, below API 26
 * checks CRL revocation, and finally checks subject/issuer names with CertChainValidator. Both
 * createSocket overrides take sockets from the SSLContext initialised with that wrapper, so every
 * handshake passes through it.
 */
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
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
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
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * Esta clase crea un SSLsocket para poder hacer peticiones https a través de este.
 * En este caso hace una validación de certificados con un ámbito reducido de cara
 * a que realice las validaciones para la cadena de certificados de seguridad contenida
 * en el Keystore de la APP, esto se realiza en el constructor de la clase.
 * El método checkServerTrusted fuerza a que la cadena sea la correcta y permite consultar
 * si alguno de los certificados contenidos en el chain están en la CRL.
 *
 */
public class MySSLSocketFactoryCertValidate extends SSLSocketFactory {

    public final String TAG = MySSLSocketFactoryCertValidate.class.getName();
    /**
     * Requesting this context can throw NoSuchAlgorithmException during construction, which is why
     * the constructor declares it.
     */
    private javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext
            .getInstance("TLSv1");

    /**
     * Assigned by initTrustedCerts before the wrapper exists; the wrapper reads it on every
     * handshake, so it must stay non-null afterwards.
     */
    private X509TrustManager trustManager;

    /**
     * Sockets come from sslContext and not from the superclass, so the custom trust manager
     * applies and the protocol list is narrowed.
     */
    @Override
    public Socket createSocket() throws IOException {
        return enableTlsProtocols(
                this.sslContext.getSocketFactory().createSocket());
    }

    /**
     * Used when wrapping an existing plain socket, for example one already connected through a
     * proxy; autoClose decides whether closing the TLS socket also closes the underlying one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return enableTlsProtocols(this.sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose));
    }

    /**
     * The order matters: trustManager must be set before the wrapper is installed, because the
     * wrapper calls it directly.
     */
    public MySSLSocketFactoryCertValidate(KeyStore keystore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(keystore);
        //Inicializamos el trustManager
        initTrustedCerts(keystore);

        // Every X509TrustManager method delegates to trustManager first, so the custom checks only
        // add restrictions on top of standard validation.
        X509TrustManager myTrustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                trustManager.checkClientTrusted(x509Certificates, s);
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                //Cadena de certificados
                trustManager.checkServerTrusted(x509Certificates, s);
                // Holds subject names indexed by chain position; cert_chain_issuer[i] holds the
                // issuer of the same certificate. For leaf→intermediate→root, issuer[0] equals
                // chain[1].
                String[] cert_chain = new String[x509Certificates.length];
                //Emisores de los certificados del chain, en un array paralelo a cert_chain
                String[] cert_chain_issuer = new String[x509Certificates.length];

                //Preparamos un conjunto cargado con los CRL de todos los certificados y no repetidos

                Collection<X509CRL> set = new HashSet<>();
                //revisamos todos los certs del chain.
                for (int i = 0; i < x509Certificates.length; i++) {
                    cert_chain[i] = x509Certificates[i].getSubjectDN().toString();
                    cert_chain_issuer[i] = x509Certificates[i].getIssuerDN().toString();
                    // Throws CertificateException if the current time is outside
                    // notBefore/notAfter, which aborts the handshake before the revocation check.
                    x509Certificates[i].checkValidity();
                    // The same set is passed for every certificate, so a CRL fetched for an
                    // earlier certificate is also searched for later ones. The HashSet drops CRLs
                    // whose encoded form is identical.
                    checkServerRevokation(x509Certificates[i], set);
                }

                // Runs only if no certificate was rejected above; a false result throws instead of
                // returning.
                boolean chain_check = checkValidChain(cert_chain, cert_chain_issuer);
                if (chain_check) {
                    return;
                }
                //Generamos excepción con chain invalido
                throw new CertificateException("Cadena de certificados no válida 1029");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trustManager.getAcceptedIssuers();
            }

            // The chain is accepted if either of the two CertChainValidator checks accepts the
            // parallel name arrays.
            @RequiresApi(api = Build.VERSION_CODES.N)
            private boolean checkValidChain(String[] cert_chain, String[] cert_chain_issuer) {
                return CertChainValidator.isValidChain(cert_chain, cert_chain_issuer)
                        || CertChainValidator.isValidAlternativeChain(cert_chain, cert_chain_issuer);
            }

            /*
            * Por debajo de API 26 se descargan las CRL del certificado y se comprueba si está revocado
            * */
            @RequiresApi(api = Build.VERSION_CODES.N)
            private void checkServerRevokation(X509Certificate x509Certificate, Collection<X509CRL> my_crl) throws CertificateException {

                // The one-element array means the loop below runs exactly once, for
                // x509Certificate.
                X509Certificate[] cert = new X509Certificate[1];
                cert[0] = (X509Certificate) x509Certificate;

                for (Certificate certificate : cert) {

                    // On API 26 and above nothing is checked here; revocation is then left to the
                    // delegated trust manager.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        my_crl.addAll(fetchCrls((X509Certificate) certificate));
                        //Revisar lista de CRLs
                        for (X509CRL crl : my_crl) {
                            // A certificate is rejected if any CRL in the accumulated set lists
                            // its serial number, or if isRevoked reports it as revoked.
                            X509CRLEntry crlEntry = crl.getRevokedCertificate(((X509Certificate) certificate).getSerialNumber());
                            if (crlEntry != null || crl.isRevoked(x509Certificate)) {
                                throw new CertificateException("Certificate revoked1029");
                            }
                        }
                    }
                }
            }

        };

        try {
            // With null key managers no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default source.
            sslContext.init(null, new TrustManager[]{myTrustManager}, null);
        } catch (KeyManagementException ex) {
            Log.e("KeyManagementException", ex.getLocalizedMessage(), ex);
        }
    }

    /*
    * Restringe los protocolos habilitados a TLSv1.1 y TLSv1.2.
    * */
    private Socket enableTlsProtocols(Socket socket) {
        // Non-SSL sockets are returned unchanged; SSL sockets are limited to TLSv1.1 and TLSv1.2
        // whatever protocol the context was created with.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    /*
    * Inicializamos los certificados del truststore.
    * */
    public void initTrustedCerts(KeyStore keystore) throws NoSuchAlgorithmException, KeyManagementException {
        try {
            // The trust manager is built from the given KeyStore, so only its certificates act as
            // trust anchors.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keystore);
            // Only the first trust manager from the factory is used, and it is cast to
            // X509TrustManager.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        } catch (KeyStoreException ex) {
            // Only the message is carried over; the original KeyStoreException is not attached as
            // the cause.
            throw new KeyManagementException(ex.getMessage());
        }
    }


    /**
     * Returns an empty list when the certificate has no CRL Distribution Points extension;
     * otherwise it downloads one CRL for each URI found.
     */
    private static List<X509CRL> fetchCrls(X509Certificate cert) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        List<X509CRL> crls = new LinkedList<X509CRL>();
        // getExtensionValue returns the DER OCTET STRING that wraps the extension, so two ASN.1
        // decodes are needed: one here and one for its contents.
        byte[] crlDistExtension = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
        if (crlDistExtension != null) {
            ASN1InputStream in =
                    new ASN1InputStream(new ByteArrayInputStream(crlDistExtension));
            try {
                byte[] crlDistPoints =
                        ((DEROctetString) in.readObject()).getOctets();
                CRLDistPoint cdps = CRLDistPoint.getInstance(
                        new ASN1InputStream(new ByteArrayInputStream(crlDistPoints)).readObject());

                // Distribution points given as a name relative to the issuer are skipped, as are
                // entries with no distributionPoint name.
                for (DistributionPoint dp : cdps.getDistributionPoints()) {

                    DistributionPointName name = dp.getDistributionPoint();
                    // Look for URIs in fullName
                    if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
                        GeneralName[] genNames = GeneralNames.getInstance(name.getName()).getNames();
                        // Look for an URI
                        for (GeneralName genName : genNames) {
                            // Only URI general names are followed; directory names and other tags
                            // in fullName are ignored.
                            if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                                String url = DERIA5String.getInstance(genName.getName()).getString();

                                // Each download happens inside the handshake, so network delays
                                // directly slow down the connection.
                                URL urlc = new URL(url);
                                URLConnection connection = urlc.openConnection();
                                try (DataInputStream inStream =
                                             new DataInputStream(connection.getInputStream())) {
                                    // Each response must parse as exactly one X509CRL; a parse or
                                    // network error becomes a CertificateException and fails the
                                    // handshake.
                                    crls.add((X509CRL) cf.generateCRL(inStream));
                                }
                            }
                        }
                    }
                }

            } catch (IOException | CRLException ex) {

                // error processing exception
                throw new CertificateException("Certificate CRL exception 1029", ex);
            }
        }
        return crls;
    }
}
