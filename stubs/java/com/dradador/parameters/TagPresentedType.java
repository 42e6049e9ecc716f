package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): what an inventory reports of each tag. */
public enum TagPresentedType {
    PC_EPC, PC_EPC_TID
}
