package com.dradador.parameters.event;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the events an inventory reports. */
public abstract class BaseTagEvent {
}
