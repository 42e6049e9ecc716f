/*
 * Supplies connection settings for the cash device web service. The address and port start at
 * fixed defaults and can be replaced through the setters. SSL is always off, the local
 * configuration id is always null, and the service name is fixed.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.BaseEntity;

import java.util.UUID;

public class CashdroConfiguration extends BaseEntity implements ICloudAccessParams{

    private static final long serialVersionUID = 5007568270967231599L;
    private String ipAddress;
    private int port;

    public CashdroConfiguration(){
        ipAddress = "192.168.170.150";
        port = 8080;
    }

    @Override
    public String getIPAddress() {
        return this.ipAddress;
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
        return false;
    }

    @Override
    public UUID getLocalConfigurationId() {
        return null;
    }

    @Override
    public String getWebserviceName() {
        return "CashDroService";
    }
}
