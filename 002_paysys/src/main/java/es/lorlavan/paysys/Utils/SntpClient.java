package es.lorlavan.paysys.Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330): asks a time server over UDP port 123 (the replacement server's address
 * when one is set) and keeps the time it gave, corrected for the round trip.
 */
public class SntpClient {
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
    private long ntpTime;

    /** Asks host for the time, waiting at most timeout ms; false when it does not answer. */
    public boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            String replacement = es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary.getServidor();
            InetAddress address = InetAddress.getByName(replacement != null ? replacement.split(":")[0] : host);
            int port = replacement != null ? Integer.parseInt(replacement.split(":")[1]) : 123;
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receive = readTimeStamp(buffer, 32);
            long transmit = readTimeStamp(buffer, 40);
            long offset = ((receive - requestTime) + (transmit - responseTime)) / 2;
            ntpTime = responseTime + offset;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean queryServer(String host) { return requestTime(host, 3000); }

    public long getNtpTime() { return ntpTime; }

    public long getServerTime() { return ntpTime; }

    private static long readTimeStamp(byte[] b, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (b[offset + i] & 0xFF);
            fraction = (fraction << 8) | (b[offset + 4 + i] & 0xFF);
        }
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }
}
