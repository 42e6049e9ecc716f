package com.dradador.command;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): one command frame. The stand-in
 * reader (standin.rfid.StandInRfidReader) takes a text line of words: the command, then its arguments.
 */
public class BaseCommand {
    private final String frame;

    public BaseCommand(String... words) {
        frame = String.join(" ", words);
    }

    public String getName() {
        return frame.split(" ")[0];
    }

    public byte[] toBytes() {
        return (frame + "\n").getBytes(StandardCharsets.US_ASCII);
    }
}
