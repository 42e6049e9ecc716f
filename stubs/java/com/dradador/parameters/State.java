package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a switch's state. */
public enum State {
    OFF, ON
}
