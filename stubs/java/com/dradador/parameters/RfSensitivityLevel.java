package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the receiver's sensitivity. */
public enum RfSensitivityLevel {
    LOW, MEDIUM, HIGH
}
