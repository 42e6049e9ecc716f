package com.dradador.protocol.command;

import com.dradador.command.BaseCommand;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): asks a module of the reader (0: the reader itself) for its firmware version. */
public class FirmwareCommand extends BaseCommand {
    public FirmwareCommand(byte module) {
        super("VERSION", Byte.toString(module));
    }
}
