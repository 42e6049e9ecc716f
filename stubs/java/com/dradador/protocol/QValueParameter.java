package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): which Q of the singulation algorithm is set. */
public enum QValueParameter {
    BEGIN_Q
}
