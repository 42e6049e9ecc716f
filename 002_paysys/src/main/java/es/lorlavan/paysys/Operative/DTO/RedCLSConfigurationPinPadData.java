package es.lorlavan.paysys.Operative.DTO;

public class RedCLSConfigurationPinPadData {
    private String addrDestination;
    private String destPort;
    private String name;
    private String physicalConnection;
    private String pupVersion;
    private String sizeBufferPinPad;
    private String timeOutMsg;
    private String timeOutUser;

    public String getAddrDestination() { return addrDestination; }
    public void setAddrDestination(String addrDestination) { this.addrDestination = addrDestination; }
    public String getDestPort() { return destPort; }
    public void setDestPort(String destPort) { this.destPort = destPort; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhysicalConnection() { return physicalConnection; }
    public void setPhysicalConnection(String physicalConnection) { this.physicalConnection = physicalConnection; }
    public String getPupVersion() { return pupVersion; }
    public void setPupVersion(String pupVersion) { this.pupVersion = pupVersion; }
    public String getSizeBufferPinPad() { return sizeBufferPinPad; }
    public void setSizeBufferPinPad(String sizeBufferPinPad) { this.sizeBufferPinPad = sizeBufferPinPad; }
    public String getTimeOutMsg() { return timeOutMsg; }
    public void setTimeOutMsg(String timeOutMsg) { this.timeOutMsg = timeOutMsg; }
    public String getTimeOutUser() { return timeOutUser; }
    public void setTimeOutUser(String timeOutUser) { this.timeOutUser = timeOutUser; }
}
