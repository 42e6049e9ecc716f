package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a network receipt printer (raw TCP, ESC/POS): listens on loopback, keeps every byte
 * it receives and answers the paper-sensor status request (DLE EOT 4) with its paper state.
 * Run alone: java standin.printer.StandInPrinter PORT [FILE] keeps what it receives in FILE.
 */
public class StandInPrinter implements AutoCloseable {
    public static final byte PAPER_OK = 0x12, NO_PAPER = 0x72, PAPER_NEAR_END = 0x1E;
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile byte paperStatus = PAPER_OK;
    private OutputStream copy;

    public StandInPrinter(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "stand-in printer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }
    public String getHost() { return InetAddress.getLoopbackAddress().getHostAddress(); }
    public void setPaperStatus(byte status) { paperStatus = status; }

    public synchronized byte[] received() { return received.toByteArray(); }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                int b, prev1 = -1, prev2 = -1;
                while ((b = in.read()) >= 0) {
                    keep(b);
                    if (prev2 == 0x10 && prev1 == 0x04 && b >= 1 && b <= 4) {  // DLE EOT n
                        out.write(paperStatus);
                        out.flush();
                    }
                    prev2 = prev1;
                    prev1 = b;
                }
            } catch (IOException e) {
                // connection dropped or server closed: wait for the next one
            }
        }
    }

    private synchronized void keep(int b) throws IOException {
        received.write(b);
        if (copy != null) { copy.write(b); copy.flush(); }
        notifyAll();
    }

    /** Waits until at least n bytes have arrived (or the time is up). */
    public synchronized byte[] await(int n, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received.size() < n && System.currentTimeMillis() < end) wait(50);
        return received.toByteArray();
    }

    @Override
    public void close() throws IOException { server.close(); }

    public static void main(String[] args) throws Exception {
        StandInPrinter p = new StandInPrinter(Integer.parseInt(args[0]));
        if (args.length > 1) p.copy = new FileOutputStream(args[1], true);
        System.out.println("stand-in printer on " + p.getHost() + ":" + p.getPort());
        Thread.currentThread().join();
    }
}
