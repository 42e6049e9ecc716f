package standin.rfid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's UHF RFID reader: listens on loopback and answers the RFID gun API's
 * text commands (POWER read write → OK, START → OK then "TAG epc" for each tag in its field,
 * STOP → OK). Tags are put in its field with addTag (a tag laid on the reader).
 * It answers the UHF reader SDK's frames (com.dradador stand-in) too: VERSION; GET / SET / ADD of a
 * setting (kept per module T/H, "VALUE name value"; setting the frequency region clears the list that
 * ADD appends to); READ / WRITE epc BANK word … of a tag in its field ("DATA epc hex" / OK), its EPC
 * bank holding CRC and PC words, then the EPC.
 * Run alone: java standin.rfid.StandInRfidReader PORT EPC… ; point the program at it with
 * -Dicg.rfid.reader=127.0.0.1:PORT.
 */
public class StandInRfidReader implements AutoCloseable {
    private final ServerSocket server;
    private final List<String> field = new ArrayList<>();
    private PrintWriter client;
    private boolean reading;
    private int readPower;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, byte[]> memory = new HashMap<>();

    public StandInRfidReader(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "stand-in RFID reader");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getReadPower() {
        return readPower;
    }

    /** A tag enters the reader's field: read at once while an inventory runs. */
    public synchronized void addTag(String epc) {
        field.add(epc);
        if (reading && client != null)
            client.println("TAG " + epc);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                synchronized (this) {
                    client = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.US_ASCII);
                }
                for (String line; (line = in.readLine()) != null; )
                    answer(line.trim().split("\\s+"));
            } catch (IOException e) {
                // the client went away: wait for the next one
            }
            synchronized (this) {
                client = null;
                reading = false;
            }
        }
    }

    private synchronized void answer(String[] command) {
        switch (command[0]) {
            case "POWER":
                readPower = Integer.parseInt(command[1]);
                client.println("OK");
                break;
            case "START":
                reading = true;
                client.println("OK");
                for (String epc : field)
                    client.println("TAG " + epc);
                break;
            case "STOP":
                reading = false;
                client.println("OK");
                break;
            case "VERSION":
                client.println("VERSION stand-in UHF reader 1.0");
                break;
            case "SET":
            case "ADD":
                String key = command[1] + " " + command[2];
                if (command[2].equals("FREQUENCY_REGION"))
                    settings.remove(command[1] + " FREQUENCY_LIST");
                settings.merge(key, command[3], (old, value) -> command[0].equals("ADD") ? old + "," + value : value);
                client.println("OK");
                break;
            case "GET":
                String value = settings.get(command[1] + " " + command[2]);
                client.println(value == null ? "ERROR " + command[2] + " not set" : "VALUE " + command[2] + " " + value);
                break;
            case "READ":
            case "WRITE":
                client.println(access(command));
                break;
            default:
                client.println("ERROR");
        }
    }

    /** READ|WRITE epc BANK startWord (wordCount | hex): the tag must be in the field. */
    private String access(String[] command) {
        String epc = command[1];
        if (!field.contains(epc))
            return "ERROR no tag " + epc;
        String key = epc + " " + command[2];
        byte[] bank = memory.computeIfAbsent(key, k -> command[2].equals("EPC") ? HexFormat.of().parseHex("00003000" + epc) : new byte[0]);
        int start = Integer.parseInt(command[3]) * 2;
        if (command[0].equals("WRITE")) {
            byte[] data = HexFormat.of().parseHex(command[4]);
            byte[] written = Arrays.copyOf(bank, Math.max(bank.length, start + data.length));
            System.arraycopy(data, 0, written, start, data.length);
            memory.put(key, written);
            return "OK";
        }
        int end = start + Integer.parseInt(command[4]) * 2;
        if (end > bank.length)
            return "ERROR out of the bank";
        return "DATA " + epc + " " + HexFormat.of().withUpperCase().formatHex(bank, start, end);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        StandInRfidReader reader = new StandInRfidReader(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++)
            reader.addTag(args[i]);
        Thread.currentThread().join();
    }
}
