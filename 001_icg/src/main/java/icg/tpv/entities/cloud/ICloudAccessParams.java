package icg.tpv.entities.cloud;

import java.util.UUID;

/** Where a cloud service is reached: address, port, SSL, service name, and the terminal's id. */
public interface ICloudAccessParams {

	String getIPAddress();

	UUID getLocalConfigurationId();

	int getPort();

	String getWebserviceName();

	boolean useSSL();

	/** The POS that serves the hub (net server) through these parameters; none here. */
	default int getServerPosId() {
		return 0;
	}
}
