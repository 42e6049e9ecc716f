package com.dradador;

import com.dradador.ble.listener.BleListener;
import com.dradador.command.BaseCommand;
import com.dradador.protocol.ResponseParser;
import com.dradador.tools.GLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): cuts what the link receives
 * into reply lines and hands each to the reader's parser, or, for the Bluetooth LE module's channel,
 * to the BLE listener ("OK", "ERROR text", "VERSION text", "NAME text").
 */
class CommandProcessor {
    private final ResponseParser parser;
    private final BleListener bleListener;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream blePending = new ByteArrayOutputStream();
    private volatile BaseCommand currentCommand;

    CommandProcessor(ResponseParser.ResponseListener responseListener, BleListener bleListener) {
        this.parser = new ResponseParser(responseListener);
        this.bleListener = bleListener;
    }

    void setCurrentCommand(BaseCommand command) {
        currentCommand = command;
    }

    void waitResponse(byte[] sent) {
        GLog.v("CommandProcessor", "waiting for the reply to ", sent);
    }

    void waitBleResponse(byte[] sent) {
        GLog.v("CommandProcessor", "waiting for the BLE module's reply to ", sent);
    }

    void receive(byte[] bytes) {
        lines(pending, bytes, line -> parser.parse(line, currentCommand == null ? "" : currentCommand.getName()));
    }

    void receiveBle(byte[] bytes) {
        lines(blePending, bytes, line -> {
            String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
            if (line.startsWith("VERSION"))
                bleListener.didGetBleFirmwareVersion(rest);
            else if (line.startsWith("NAME"))
                bleListener.didGetBleDeviceName(rest);
            else if (line.equals("OK"))
                bleListener.didGeneralSuccess(line.getBytes(StandardCharsets.US_ASCII));
            else
                bleListener.didGeneralError(currentCommand == null ? "" : currentCommand.getName(), rest);
        });
    }

    private static void lines(ByteArrayOutputStream pending, byte[] bytes, Consumer<String> handler) {
        for (byte b : bytes) {
            if (b != '\n') {
                pending.write(b);
                continue;
            }
            String line = pending.toString(StandardCharsets.US_ASCII).trim();
            pending.reset();
            if (!line.isEmpty())
                handler.accept(line);
        }
    }
}
