package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the frequency plan; USER_DEFINE takes the frequency list set. */
public enum FrequencyRegion {
    FCC, ETSI, USER_DEFINE
}
