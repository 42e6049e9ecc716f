package icg.android.rfidGunApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import icg.tpv.business.models.audit.GlobalAuditManager;

/**
 * Stand-in for the RFID gun API (the handheld UHF reader built into the terminal, not served by any
 * registry). It talks to a reader over TCP at the address of the setting icg.rfid.reader
 * ("host:port", the stand-in reader on loopback: standin.rfid.StandInRfidReader), with one text
 * line per command: POWER read write, START, STOP; while an inventory runs the reader sends one
 * line "TAG epc" per tag it reads, handed to the listener on the reading thread.
 */
public class RFIDGunManager {

    private RFIDGunManagerListener listener;
    private GlobalAuditManager auditManager;
    private Socket socket;
    private PrintWriter out;
    private BufferedReader in;
    private final Object answers = new Object();
    private String lastAnswer;

    public void setListener(RFIDGunManagerListener listener) {
        this.listener = listener;
    }

    public void setGlobalAuditManager(GlobalAuditManager auditManager) {
        this.auditManager = auditManager;
    }

    /** Connects to the reader; false (and the error to the listener) when there is none. */
    public boolean initialize() {
        String address = System.getProperty("icg.rfid.reader");
        try {
            if (address == null || !address.contains(":"))
                throw new IOException("RFID reader not configured (icg.rfid.reader)");
            int colon = address.lastIndexOf(':');
            socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.US_ASCII);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            Thread reader = new Thread(this::read, "RFID gun");
            reader.setDaemon(true);
            reader.start();
            if (auditManager != null)
                auditManager.audit("RFID - READER CONNECTED", address);
            return true;
        } catch (Exception e) {
            socket = null;
            if (listener != null)
                listener.onException(e);
            return false;
        }
    }

    public boolean setPower(int readPower, int writePower) {
        return "OK".equals(command("POWER " + readPower + " " + writePower));
    }

    public void startInventory() {
        command("START");
    }

    public void stopInventory() {
        command("STOP");
    }

    /** Disconnects from the reader. */
    public void finalize() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }

    private String command(String line) {
        if (socket == null)
            return null;
        synchronized (answers) {
            lastAnswer = null;
            out.println(line);
            long end = System.currentTimeMillis() + 3000;
            while (lastAnswer == null && System.currentTimeMillis() < end)
                try {
                    answers.wait(100);
                } catch (InterruptedException e) {
                    return null;
                }
            return lastAnswer;
        }
    }

    private void read() {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("TAG ")) {
                    if (listener != null)
                        listener.onRFIDTagReaded(new RFIDTag(line.substring(4).trim()));
                } else
                    synchronized (answers) {
                        lastAnswer = line.trim();
                        answers.notifyAll();
                    }
            }
        } catch (IOException e) {
            if (socket != null && listener != null)
                listener.onException(e);
        }
    }
}
