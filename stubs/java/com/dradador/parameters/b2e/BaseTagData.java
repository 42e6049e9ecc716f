package com.dradador.parameters.b2e;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a tag's EPC read as a barcode; no reply of the stand-in reader carries it. */
public abstract class BaseTagData {
    public abstract Enum<?> getEpcHeader();

    public abstract String getBarcode();
}
