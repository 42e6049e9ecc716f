package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the level of an IO pin. */
public enum IOState {
    LOW, HIGH
}
