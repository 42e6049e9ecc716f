package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): an interface the reader outputs tags on; no reply of the stand-in reader carries it. */
public enum OutputInterface {
}
