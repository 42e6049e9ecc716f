package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): what a lock operation does to a memory bank. */
public enum LockAction {
    UNLOCK, LOCK, PERMANENT_UNLOCK, PERMANENT_LOCK
}
