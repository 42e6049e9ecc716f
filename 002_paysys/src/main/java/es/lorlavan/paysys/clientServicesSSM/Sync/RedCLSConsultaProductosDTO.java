package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

/** A product query with the terminal whose session fetches the product images. */
public class RedCLSConsultaProductosDTO {
    private RedCLSTerminalData terminalData;

    public RedCLSTerminalData getTerminalData() { return terminalData; }
    public void setTerminalData(RedCLSTerminalData terminalData) { this.terminalData = terminalData; }
}
