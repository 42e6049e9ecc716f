/*
 * Tests an FTP connection on a background thread. It builds a fresh client from the FtpInfo
 * settings, logs in, sets up binary passive transfers and moves to the configured path, then logs
 * out and disconnects in a finally block. The outcome goes to the listener. The work holds a lock
 * on the service, so overlapping tests run one after another.
 */
package icg.tpv.services.ftp;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ftp.FtpInfo;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpService {

	private OnFtpServiceListener listener;
	private FTPClient ftpClient;
	private FtpInfo ftpInfo;
	
	public FtpService(OnFtpServiceListener listener) {
		this.ftpClient = new FTPClient();
		setFtpInfo(new FtpInfo());
		setOnFtpServiceListener(listener);
	}
	
	private void setOnFtpServiceListener(OnFtpServiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the empty settings created by the constructor; set this before calling
	 * testConnection.
	 */
	public void setFtpInfo(FtpInfo ftpInfo) {
		this.ftpInfo = ftpInfo;
	}
	
	public void testConnection() {
		Thread ftpTestThread = new Thread() {
			public void run() {
				synchronized (FtpService.this) {
					try {
						if (establishConnection2FTPServer()) {
							listener.onEstablishedConnection();
						}
						else {
							// Reached on a refused login or after an exception; in the exception
							// case the listener has already received that exception, so it is
							// called twice.
							listener.onException(new Exception(MsgCloud.getMessage("ConnectionError")));
						}
					} 
					catch (Exception e) {
						if (listener != null)
							listener.onException(e);
					}
					finally {
						closeConnection();
					}
				}
			}
		};

		ftpTestThread.start();
	}
	

	private boolean establishConnection2FTPServer() { //return => true if not exception catched
		try {
			ftpClient = new FTPClient();
			
			// This is set before connect so that the control connection uses this encoding from
			// the start.
			ftpClient.setControlEncoding(this.ftpInfo.serverEncoding);
			ftpClient.connect(this.ftpInfo.serverURL, this.ftpInfo.serverPort);
			if (!ftpClient.login(this.ftpInfo.user, this.ftpInfo.password))
				return false;

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			ftpClient.setReceiveBufferSize(64);
			ftpClient.setBufferSize(64);
			// In passive mode the client opens the data connections; the setting is applied to
			// each new connection after login.
			ftpClient.enterLocalPassiveMode();
			putAtStartingPoint();
			
			return true;
		}
		catch (Exception e) {
			listener.onException(e);
			return false;
		}
	}

	private void closeConnection() {
		if (ftpClient.isConnected()) {
			try {
				try {
					ftpClient.logout();
				}
				finally {
					// Disconnect sits in finally, so the socket closes even when logout fails.
					ftpClient.disconnect();
				}
			} 
			catch (IOException e) {
				listener.onException(e);
			}
		}
	}
	
	private void putAtStartingPoint() throws IOException {
		// The path is sent as is; the control connection encodes it with serverEncoding.
		ftpClient.changeWorkingDirectory(this.ftpInfo.path);
	}
	
}
