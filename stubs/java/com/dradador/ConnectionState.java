package com.dradador;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the link to the reader. */
public enum ConnectionState {
    DISCONNECTED, CONNECTED
}
