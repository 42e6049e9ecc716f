package com.dradador.protocol.command.response;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a tag written; no reply of the stand-in reader carries it. */
public class WriteTagResult {
    private final String epc;

    public WriteTagResult(String epc) {
        this.epc = epc;
    }

    public String getEpcHeader() {
        return epc.substring(0, 2);
    }

    public String getEpc() {
        return epc;
    }
}
