package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a Gen2 tag memory bank. */
public enum MemoryBank {
    RESERVED, EPC, TID, USER
}
