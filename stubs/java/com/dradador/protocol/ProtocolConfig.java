package com.dradador.protocol;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the ranges the command builder accepts. */
public class ProtocolConfig {
    public final int maxRfPower = 30;
    public final double minFrequency = 840, maxFrequency = 960;
    public final int maxQValue = 15;
    public final int maxInterval = 65535;
}
