package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the Gen2 inventoried flag targeted. */
public enum Target {
    A, B
}
