package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the buzzer's mode; no reply of the stand-in reader carries it. */
public enum BuzzerOperationMode {
}
