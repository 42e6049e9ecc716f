package icg.tpv.entities.cloud;


public interface ICloudAccessParams {

	String getIPAddress();
	int getLocalConfigurationId();
	int getPort();
	String getWebserviceName();
	boolean useSSL();
}
