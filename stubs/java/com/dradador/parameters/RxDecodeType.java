package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the tag reply encoding. */
public enum RxDecodeType {
    FM0, MILLER_2, MILLER_4, MILLER_8
}
