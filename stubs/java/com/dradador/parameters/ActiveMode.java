package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the reader's mode: answering commands, or reading tags by itself. */
public enum ActiveMode {
    COMMAND, READ
}
