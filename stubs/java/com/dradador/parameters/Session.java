package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the Gen2 inventory session. */
public enum Session {
    S0, S1, S2, S3
}
