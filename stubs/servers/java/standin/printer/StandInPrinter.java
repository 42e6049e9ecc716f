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
 * it receives and answers the paper-sensor status request (DLE EOT 4) with its paper state;
 * {@link #printed()} gives what it printed on its paper, as text.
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

    /**
     * The paper as text (Windows-1252, the code page the POS selects): the ESC/POS commands it obeyed are left
     * out, a paper cut is a dashed line, a raster image "[image]", a QR code "[QR text]" and a cash drawer's kick
     * "[drawer kick]".
     */
    public synchronized String printed() {
        byte[] b = received.toByteArray();
        StringBuilder paper = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF, next = i + 1 < b.length ? b[i + 1] & 0xFF : -1;
            if (c == 0x1B) {     // ESC @ | ESC E/a/t/R/! n | ESC B n t | ESC p m t1 t2 (the drawer's kick)
                if (next == 'p')
                    paper.append("[drawer kick]\n");
                i += next == '@' ? 1 : next == 'B' ? 3 : next == 'p' ? 4 : 2;
            }
            else if (c == 0x10)  // DLE EOT n
                i += 2;
            else if (c == 0x1D && next == 'V') {
                i += i + 2 < b.length && (b[i + 2] & 0xFF) >= 65 ? 3 : 2;
                paper.append("\n----------------------------------------\n");
            } else if (c == 0x1D && next == 'v' && i + 7 < b.length) {  // GS v 0 m xL xH yL yH data
                i += 7 + ((b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8) * ((b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8);
                paper.append("[image]\n");
            } else if (c == 0x1D && next == '(' && i + 4 < b.length) {  // GS ( k pL pH fn...
                int length = (b[i + 3] & 0xFF) | (b[i + 4] & 0xFF) << 8;
                if (length > 3 && b[i + 6] == 'P')
                    paper.append("[QR ").append(new String(b, i + 8, Math.min(length - 3, b.length - i - 8), java.nio.charset.Charset.forName("windows-1252"))).append("]\n");
                i += 4 + length;
            } else if (c == 0x1D)  // GS ! n
                i += 2;
            else if (c == '\n' || c >= 0x20)
                paper.append(new String(new byte[] { (byte) c }, java.nio.charset.Charset.forName("windows-1252")));
        }
        return paper.toString();
    }

    /**
     * The raster images it printed, as pictures (black dots on white): the images printed one after the other
     * with no cut between them make one picture, as they lie on the paper.
     */
    public synchronized java.util.List<java.awt.image.BufferedImage> images() {
        byte[] b = received.toByteArray();
        java.util.List<java.awt.image.BufferedImage> pictures = new java.util.ArrayList<>();
        java.util.List<int[]> bands = new java.util.ArrayList<>();  // offset of the dots, bytes a row, rows
        for (int i = 0; i + 1 < b.length; i++) {
            int c = b[i] & 0xFF, next = b[i + 1] & 0xFF;
            if (c == 0x1D && next == 'v' && i + 7 < b.length) {
                int rowBytes = (b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8, rows = (b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8;
                bands.add(new int[] { i + 8, rowBytes, rows });
                i += 7 + rowBytes * rows;
            } else if (c == 0x1D && next == 'V' && !bands.isEmpty()) {
                pictures.add(picture(b, bands));
                bands.clear();
            }
        }
        if (!bands.isEmpty())
            pictures.add(picture(b, bands));
        return pictures;
    }

    private static java.awt.image.BufferedImage picture(byte[] b, java.util.List<int[]> bands) {
        int width = 0, height = 0;
        for (int[] band : bands) {
            width = Math.max(width, band[1] * 8);
            height += band[2];
        }
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        int top = 0;
        for (int[] band : bands) {
            for (int y = 0; y < band[2]; y++)
                for (int x = 0; x < band[1] * 8; x++) {
                    int at = band[0] + y * band[1] + x / 8;
                    boolean black = at < b.length && (b[at] & (0x80 >> (x % 8))) != 0;
                    picture.setRGB(x, top + y, black ? 0xFF000000 : 0xFFFFFFFF);
                }
            top += band[2];
        }
        return picture;
    }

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
