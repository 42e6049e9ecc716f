package jp.co.dradania.vx.framework.device.lineprintertools;

/** Stand-in for the board vendor's line printer tools (no registry serves them): a printer found by a search. */
public class PrinterInfo {
    /** Device file of a serial printer, host:port of a network printer. */
    public final String address;

    public PrinterInfo(String address) {
        this.address = address;
    }
}
