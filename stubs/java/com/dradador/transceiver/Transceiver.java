package com.dradador.transceiver;

import com.dradador.tools.GLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BiConsumer;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): the link to the reader, here a
 * TCP connection to the address of the device info ("host:port", the stand-in reader on loopback).
 * What arrives is handed on, on the link's own thread, with the link's channel id.
 */
public class Transceiver {
    private final String address;
    private Socket socket;

    public Transceiver(String address) {
        this.address = address;
    }

    public String getChannelId() {
        return address;
    }

    public void open(BiConsumer<String, byte[]> receiver, Runnable onClosed) throws IOException {
        if (address == null)
            throw new IOException("No reader address");
        int colon = address.lastIndexOf(':');
        socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        InputStream in = socket.getInputStream();
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = in.read(buffer)) > 0; )
                    receiver.accept(address, Arrays.copyOf(buffer, n));
            } catch (IOException e) {
                GLog.d("Transceiver", "link closed: " + e.getMessage());
            }
            onClosed.run();
        }, "UHF reader link");
        thread.setDaemon(true);
        thread.start();
    }

    public void send(byte[] bytes) {
        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            GLog.d("Transceiver", "send failed: " + e.getMessage());
        }
    }

    public void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
    }
}
