package es.lorlavan.paysys.Operative.DTO;

/**
 * How to reach the PIN pad: physical connection (0 Bluetooth, 1 USB, 2 TCP), device name, address
 * and port, PUP version, block size and the time-outs (ms) for a message and for the cardholder.
 */
public class RedCLSConfigurationPinPadData {
    private int physicalConnection;
    private String name;
    private String addrDestination;
    private int destPort;
    private int pupVersion = 184;
    private int sizeBufferPinPad = 1024;
    private int timeOutMsg = 5000;
    private int timeOutUser = 60000;

    public RedCLSConfigurationPinPadData(int physicalConnection, String name, String addrDestination, int destPort) {
        this.physicalConnection = physicalConnection;
        this.name = name;
        this.addrDestination = addrDestination;
        this.destPort = destPort;
    }

    public int getPhysicalConnection() { return physicalConnection; }
    public String getName() { return name; }
    public String getAddrDestination() { return addrDestination; }
    public int getDestPort() { return destPort; }
    public int getPupVersion() { return pupVersion; }
    public void setPupVersion(int pupVersion) { this.pupVersion = pupVersion; }
    /** PUP version as written in offline file names. */
    public int getReversePupVersion() { return pupVersion; }
    /** Version of the TPV-PC messages. */
    public String getPetitionVersion() { return "6.0"; }
    public int getSizeBufferPinPad() { return sizeBufferPinPad; }
    public void setSizeBufferPinPad(int sizeBufferPinPad) { this.sizeBufferPinPad = sizeBufferPinPad; }
    public int getTimeOutMsg() { return timeOutMsg; }
    public void setTimeOutMsg(int timeOutMsg) { this.timeOutMsg = timeOutMsg; }
    public int getTimeOutUser() { return timeOutUser; }
    public void setTimeOutUser(int timeOutUser) { this.timeOutUser = timeOutUser; }
}
