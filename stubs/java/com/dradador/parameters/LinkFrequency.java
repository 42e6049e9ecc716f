package com.dradador.parameters;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the tag-to-reader link frequency (Gen2 backscatter). */
public enum LinkFrequency {
    LF_40KHZ, LF_160KHZ, LF_250KHZ, LF_320KHZ, LF_640KHZ
}
