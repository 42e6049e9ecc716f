/*
 * Exception without a message, reported when the gallery FTP connection or login fails.
 */
package icg.tpv.services.cloud.gallery;

public class FTPConnectionFailedException extends Exception {

	private static final long serialVersionUID = -1818576636106071975L;

}
