package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a tag found by an inventory. */
public class TagInformationFormat {
    private final String epcHex;

    public TagInformationFormat(String epcHex) {
        this.epcHex = epcHex;
    }

    public String getEPCHex() {
        return epcHex;
    }
}
