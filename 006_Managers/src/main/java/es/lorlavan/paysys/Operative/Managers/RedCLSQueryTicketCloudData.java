package es.lorlavan.paysys.Operative.Managers;

/**
 * Holds the terminal data and RTS id for RedCLSQueryManager.queryTicket. Unlike RedCLSQueryData,
 * getIdRts here returns null when unset.
 */
public class RedCLSQueryTicketCloudData {
    private static final String TAG = RedCLSQueryTicketCloudData.class.getName();

    private RedCLSTerminalData terminalData;
    private String idRts;

    public RedCLSQueryTicketCloudData(RedCLSTerminalData pTerminalData, String pIdRts) {
        setTerminalData(pTerminalData);
        setIdRts(pIdRts);
    }

    public String getIdRts() {
        return idRts;
    }

    /**
     * Getter del objeto RedCLSTerminalData que contiene los datos del BOS del comercio asociados a la petición
     */
    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public void setIdRts(String pIdRts) {
        this.idRts = pIdRts;
    }

    /**
     * Setter del objeto RedCLSTerminalData que contiene los datos del BOS del comercio asociados a la petición
     */
    public void setTerminalData(RedCLSTerminalData pTerminalData) {
        this.terminalData = pTerminalData;
    }
}
