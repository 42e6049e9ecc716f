package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a trigger input. */
public enum TriggerPin {
    TRIGGER_A
}
