package es.lorlavan.paysys.Utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Delegates to the factory's manager. Server chains must also pass a per-certificate validity
 * check.
 */
class SSLSocketFactoryValidate$2 implements X509TrustManager {
	
	final SSLSocketFactoryValidate factory;
	
	SSLSocketFactoryValidate$2(final SSLSocketFactoryValidate factory) {
		this.factory = factory;
	}
	
	@Override
	public void checkClientTrusted(final X509Certificate[] array, final String s) {
		try {
			SSLSocketFactoryValidate.b(this.factory).checkClientTrusted(array, s);
		}
		catch (Throwable t) {
			// Lets the delegate's checked CertificateException pass through unwrapped, even though
			// this method does not declare it.
			throw rethrow(t);
		}
	}
	
	@Override
	public void checkServerTrusted(final X509Certificate[] array, final String s) throws CertificateException {
		SSLSocketFactoryValidate.b(this.factory).checkServerTrusted(array, s);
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
		return SSLSocketFactoryValidate.b(this.factory).getAcceptedIssuers();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
