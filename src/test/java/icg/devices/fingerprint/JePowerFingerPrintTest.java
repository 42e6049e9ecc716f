/*
 * Drives JePowerFingerPrint over in-memory and stream connections and checks what it reports to
 * its listener. The run helper gives the reader a connection whose every read returns one fixed
 * reply, starts a delete or a database clean, and returns the first listener event seen within
 * five seconds, or null if none came. The second test gives the reader a StreamConnection with no
 * streams and counts onException calls for save, replace and recognize.
 */
package icg.devices.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import icg.devices.connections.MemoryConnection;
import icg.devices.connections.StreamConnection;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Frames to the reader carry the sum of their bytes; replies with a wrong sum are rejected. */
public class JePowerFingerPrintTest {
    /**
     * Reply the reader accepts: its last two bytes, 0x00 0x0a, are the sum of the four bytes after
     * the six-byte header, 0x07+0x00+0x03+0x00.
     */
    private static final byte[] ACK = {(byte) 0xef, 0x01, -1, -1, -1, -1, 0x07, 0x00, 0x03, 0x00, 0x00, 0x0a};

    private static String run(byte[] reply, MemoryConnection[] sent, boolean delete) throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<>(4);
        MemoryConnection con = new MemoryConnection() {
            @Override public byte[] recieveByteSequence() { return reply; }
        };
        // Kept so the caller can read what the reader wrote to this connection; each run
        // overwrites it.
        sent[0] = con;
        JePowerFingerPrint reader = new JePowerFingerPrint(con);
        reader.setOnFingerPrintRead(new OnFingerPrintReadListener() {
            public void onFingerPrintPersisted(int index) { events.add("persisted"); }
            public void onFingerPrintRecognized(int id) { events.add("recognized"); }
            public void onFingerPrintDeleted() { events.add("deleted"); }
            public void onDatabaseCleaned() { events.add("cleaned"); }
            public void onException(String message) { events.add("exception"); }
        });
        if (delete) reader.deleteFingerPrint(5);
        else reader.cleanFingerPrintDB();
        // Blocking on the queue lets the listener be called from another thread; null after five
        // seconds means no callback arrived.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void deleteFrameChecksumAndReplyChecksum() throws Exception {
        MemoryConnection[] sent = new MemoryConnection[1];
        assertEquals("deleted", run(ACK, sent, true));
        // The sent frame ends in its sum as well: the bytes after the header,
        // 0x01+0x00+0x07+0x0c+0x00+0x05+0x00+0x01, add up to 0x1a.
        assertArrayEquals(new byte[]{(byte) 0xef, 0x01, -1, -1, -1, -1, 0x01, 0x00, 0x07, 0x0c, 0x00, 0x05, 0x00, 0x01, 0x00, 0x1a},
                sent[0].getData());

        assertEquals("cleaned", run(ACK, sent, false));
        byte[] badSum = ACK.clone();
        // Raising the last byte to 0x0b makes it disagree with the 0x0a sum, so the clean must end
        // in onException instead of onDatabaseCleaned.
        badSum[11] = 0x0b;
        assertEquals("exception", run(badSum, sent, false));
    }

    @Test
    public void aLostLinkEndsTheSaveReplaceAndRecognizeLoopsAfterOneError() throws Exception {
        for (int operation = 0; operation < 3; operation++) {
            AtomicInteger errors = new AtomicInteger();
            JePowerFingerPrint reader = new JePowerFingerPrint(new StreamConnection() {   // no streams: the reader is gone
                @Override public void open() { }
                @Override public void close() { }
            });
            reader.setOnFingerPrintRead(new OnFingerPrintReadListener() {
                public void onFingerPrintPersisted(int index) { }
                public void onFingerPrintRecognized(int id) { }
                public void onFingerPrintDeleted() { }
                public void onDatabaseCleaned() { }
                public void onException(String message) { errors.incrementAndGet(); }
            });
            if (operation == 0) reader.saveFingerPrint();
            else if (operation == 1) reader.replaceFingerPrint(3);
            else reader.recognizeFingerPrint();
            // Gives the read loop time to fail; a count of exactly one error then shows the loop
            // stopped instead of retrying.
            Thread.sleep(500);
            reader.stopRead();
            assertEquals(1, errors.get());
        }
    }
}
