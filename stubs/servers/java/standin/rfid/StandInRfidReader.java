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
import java.util.List;

/**
 * Stand-in for the terminal's UHF RFID reader: listens on loopback and answers the RFID gun API's
 * text commands (POWER read write → OK, START → OK then "TAG epc" for each tag in its field,
 * STOP → OK). Tags are put in its field with addTag (a tag laid on the reader).
 * Run alone: java standin.rfid.StandInRfidReader PORT EPC… ; point the program at it with
 * -Dicg.rfid.reader=127.0.0.1:PORT.
 */
public class StandInRfidReader implements AutoCloseable {
    private final ServerSocket server;
    private final List<String> field = new ArrayList<>();
    private PrintWriter client;
    private boolean reading;
    private int readPower;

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
            default:
                client.println("ERROR");
        }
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
