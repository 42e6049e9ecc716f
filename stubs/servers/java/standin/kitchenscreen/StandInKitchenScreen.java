package standin.kitchenscreen;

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
 * Stand-in for a kitchen screen on the shop's network (the device the POS's SocketClient talks to): listens on
 * loopback, takes one message a connection (STX, GS, number, GS, command, GS, payload, GS, ETX: 1 test,
 * 2 new order, 3 change table, 4 march order), keeps the payloads by command and answers each with
 * CodError 0. Run alone: java standin.kitchenscreen.StandInKitchenScreen PORT (prints what arrives).
 */
public class StandInKitchenScreen implements AutoCloseable {
    private static final char STX = 2, GS = 29, ETX = 3;
    private final ServerSocket server;
    private final List<String[]> messages = new ArrayList<>();
    private boolean echo;

    public StandInKitchenScreen(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "stand-in kitchen screen");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }
    public String getHost() { return InetAddress.getLoopbackAddress().getHostAddress(); }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream());
                String line = in.readLine();
                if (line == null)
                    continue;
                String[] fields = line.split(String.valueOf(GS), -1);
                String number = fields.length > 1 ? fields[1] : "0";
                String command = fields.length > 2 ? fields[2] : "";
                keep(command, fields.length > 3 ? fields[3] : "");
                out.println("" + STX + GS + number + GS + "{\"CodError\":0,\"MsgError\":\"\"}" + GS + ETX);
                out.flush();
            } catch (IOException e) {
                // connection dropped or server closed: wait for the next one
            }
        }
    }

    private synchronized void keep(String command, String payload) {
        messages.add(new String[] { command, payload });
        if (echo)
            System.out.println(command + " " + payload);
        notifyAll();
    }

    /** The messages received, in their order: "command payload". */
    public synchronized List<String> received() {
        List<String> received = new ArrayList<>();
        for (String[] message : messages)
            received.add(message[0] + " " + message[1]);
        return received;
    }

    /** Waits until a message of the command has arrived (or the time is up); its payload, else null. */
    public synchronized String await(String command, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String[] message : messages)
                if (message[0].equals(command))
                    return message[1];
            wait(50);
        }
        return null;
    }

    @Override
    public void close() throws IOException { server.close(); }

    public static void main(String[] args) throws Exception {
        StandInKitchenScreen screen = new StandInKitchenScreen(Integer.parseInt(args[0]));
        screen.echo = true;
        System.out.println("stand-in kitchen screen on " + screen.getHost() + ":" + screen.getPort());
        Thread.currentThread().join();
    }
}
