package standin.pinpad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the card-payment PIN pad on its TCP (Wi-Fi) link: listens on loopback and speaks PUP
 * frames, DLE STX, body, DLE ETX (DLE ETB for a block another one continues) and a CRC-16/CCITT
 * checksum (high byte first) over the body and its end delimiter. A frame with a wrong checksum is
 * answered DLE NAK, a block DLE ACK. A body is the 4-digit message id, the length and "%"-separated
 * "name=value" fields. It answers 2000 (initialisation) with 2010 (device data), 1000 (amount) with
 * 1010 (with the requested amount, in cents, as importe) and then, as if the cardholder had presented
 * the card it is given and typed the PIN it is given, 0010 (the card read, with the PIN block as bloquepin), 0200
 * requests (PIN) with 0200 carrying the ISO 9564 format 0 PIN block of the PIN it is given and the card,
 * 1001 (refund) with 1011 and then 0300 (the card read), 2001 and 0030 with 2011 (result); 0020 (idle,
 * result) and 0310 (refund result) are not answered, and a message it does not know gets 2011 with an
 * error status (estado=99).
 * Run alone: java standin.pinpad.StandInPinPad PORT PAN PIN
 */
public class StandInPinPad implements AutoCloseable {
    static final int DLE = 0x10, STX = 0x02, ETX = 0x03, ETB = 0x17, ACK = 0x06, NAK = 0x15;
    private final ServerSocket server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final String pan;
    private final String pin;

    public StandInPinPad(int port, String pan, String pin) throws IOException {
        this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        this.pan = pan;
        this.pin = pin;
        Thread t = new Thread(this::serve, "standin-pinpad");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }

    /** Bodies of the messages received, in order. */
    public List<String> received() { return received; }

    /** CRC-16/CCITT (polynomial 0x1021, initial 0) over the bytes. */
    public static int crc(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** The frame of a body: its length is written in characters 4..7. */
    public static byte[] frame(String id, String fields) {
        String rest = fields.isEmpty() ? "" : "%" + fields;
        String body = id + String.format("%04d", 8 + rest.length()) + rest;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(DLE);
        out.write(STX);
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
        out.write(DLE);
        out.write(ETX);
        byte[] all = out.toByteArray();
        int c = crc(all, 2, all.length);
        out.write(c >> 8);
        out.write(c & 0xFF);
        return out.toByteArray();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                handle(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // connection closed: wait for the next one
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        StringBuilder message = new StringBuilder();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int prev = -1;
        int b;
        while ((b = in.read()) >= 0) {
            frame.write(b);
            if (prev == DLE && (b == ETX || b == ETB)) {
                int c1 = in.read(), c2 = in.read();
                byte[] f = frame.toByteArray();
                frame.reset();
                int start = indexOfStx(f);
                if (start < 0 || ((c1 << 8) | c2) != crc(f, start, f.length)) {
                    out.write(new byte[]{DLE, NAK});
                } else {
                    message.append(new String(f, start, f.length - start - 2, StandardCharsets.ISO_8859_1));
                    if (b == ETB) {
                        out.write(new byte[]{DLE, ACK});
                    } else {
                        String body = message.toString();
                        message.setLength(0);
                        received.add(body);
                        for (byte[] reply : answer(body)) {
                            out.write(reply);
                            out.flush();
                            pause();
                        }
                    }
                }
                out.flush();
                b = -1;
            }
            prev = b;
        }
    }

    /** A device answers one frame at a time: the next one comes after the cardholder's action. */
    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int indexOfStx(byte[] f) {
        for (int i = 0; i + 1 < f.length; i++) {
            if (f[i] == DLE && f[i + 1] == STX) {
                return i + 2;
            }
        }
        return -1;
    }

    private List<byte[]> answer(String body) {
        String id = body.length() >= 4 ? body.substring(0, 4) : "";
        List<byte[]> replies = new ArrayList<>();
        switch (id) {
            case "2000":
                replies.add(frame("2010", "estado=0%fabricante=STANDIN%modelo=SP-1%numserie=SP000001%versionsoft=1.0"
                        + "%nombresoft=STANDIN%versionpup=184%buffer=1024%clavepublica=000%cajones=0"));
                break;
            case "1000":
                String amount = body.length() >= 20 ? body.substring(8, 20) : "";
                replies.add(frame("1010", "estado=0%estadolectura=0%importe=" + amount));
                replies.add(frame("0010", "estado=0%contactless=0%bin=" + pan.substring(0, 6) + "%tipotarjeta=1%cifrado=0"
                        + "%pista1=B" + pan + "^CARDHOLDER/TEST^30121010000000000000%pista2=" + pan + "=30121010000000000000"
                        + "%numerotarjeta=" + pan + "%caducidad=3012%bloquepin=" + pinBlock()));
                break;
            case "1001":
                replies.add(frame("1011", "estado=0%estadolectura=0"));
                replies.add(frame("0300", "estado=0%contactless=0%bin=" + pan.substring(0, 6) + "%tipotarjeta=1%cifrado=0"
                        + "%pista2=" + pan + "=30121010000000000000"));
                break;
            case "0020":
            case "0310":
                break;
            case "0200":
                replies.add(frame("0200", "estado=0%cifrado=1%peta=" + pinBlock()));
                break;
            case "2001":
            case "0030":
                replies.add(frame("2011", "estado=0%resultado=0"));
                break;
            default:
                replies.add(frame("2011", "estado=99%resultado=1"));
                break;
        }
        return replies;
    }

    /** ISO 9564 format 0: "0", the PIN's length, the PIN padded with F to 16 digits, XOR "0000" and the card's 12 digits before its check digit. */
    String pinBlock() {
        String field = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
        String account = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            block.append(Integer.toHexString(Character.digit(field.charAt(i), 16) ^ Character.digit(account.charAt(i), 16)).toUpperCase());
        }
        return block.toString();
    }

    @Override
    public void close() throws IOException { server.close(); }

    public static void main(String[] args) throws Exception {
        try (StandInPinPad p = new StandInPinPad(Integer.parseInt(args[0]), args[1], args[2])) {
            System.out.println("PIN pad stand-in on 127.0.0.1:" + p.getPort());
            Thread.currentThread().join();
        }
    }
}
