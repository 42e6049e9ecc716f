package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): an inventory option; no reply of the stand-in reader carries it. */
public enum InventoryOption {
}
