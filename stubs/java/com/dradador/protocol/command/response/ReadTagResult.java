package com.dradador.protocol.command.response;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the words read from one tag's memory. */
public class ReadTagResult {
    private final String epc;
    private final byte[] data;

    public ReadTagResult(String epc, byte[] data) {
        this.epc = epc;
        this.data = data;
    }

    /** The EPC's header byte (the coding scheme: 30 for SGTIN-96), in hex. */
    public String getEpcHeader() {
        return epc.substring(0, 2);
    }

    public String getEpc() {
        return epc;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isEmpty() {
        return data.length == 0;
    }
}
