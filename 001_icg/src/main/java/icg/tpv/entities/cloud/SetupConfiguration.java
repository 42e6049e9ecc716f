package icg.tpv.entities.cloud;

import java.util.UUID;

/**
 * Access to the licence and setup server. Its address and port come from the settings through the setters;
 * until then they are empty.
 */
public class SetupConfiguration implements ICloudAccessParams {

	private String ipAddress = "";
	private int port;
	private boolean useSSL;
	private String webserviceName = "Setup";

	@Override
	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public boolean useSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	/** The server knows no terminal here. */
	@Override
	public UUID getLocalConfigurationId() {
		return null;
	}

	@Override
	public String getWebserviceName() {
		return webserviceName;
	}

	public void setWebserviceName(String webserviceName) {
		this.webserviceName = webserviceName;
	}
}
