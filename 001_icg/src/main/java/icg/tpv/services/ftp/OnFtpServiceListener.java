/*
 * Receives the result of FtpService.testConnection, on its background thread.
 */
package icg.tpv.services.ftp;

public interface OnFtpServiceListener {
	public void onEstablishedConnection();
	public void onException(Exception ex);
}
