package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): how a barcode read is reported; no reply of the stand-in reader carries it. */
public enum BarcodeFormat {
}
