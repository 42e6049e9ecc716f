package standin.scale;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for a weighing scale on a serial port: the port is a named pipe ({@link #getPort()}, made with the
 * system's mkfifo), which the POS opens as its serial device file. The scale sends a frame each time its plate
 * settles on a weight ({@link #weigh}): first one while the weight still moves, then the stable one. A frame is
 * a status byte ('U' moving, 'S' stable), the weight in kilograms as 7 characters with a point (000.350), the
 * unit "kg", CR and LF; the POS's scale settings that read it are the constants below.
 */
public class StandInScale implements AutoCloseable {
    /** The scale settings (ScaleDevice) that read its frames. */
    public static final String END_SEQUENCE = "13,10", NOT_STABLE_FLAG = "85", DECIMAL_SEPARATOR = ".";
    public static final int WEIGHT_START = 1, WEIGHT_END = 7, MEASURE_START = 8, MEASURE_END = 9, DECIMALS = 3;

    private final File folder;
    private final File port;
    private final RandomAccessFile pipe;

    public StandInScale() throws IOException, InterruptedException {
        folder = Files.createTempDirectory("scale").toFile();
        port = new File(folder, "ttyScale");
        if (new ProcessBuilder("mkfifo", port.getAbsolutePath()).inheritIO().start().waitFor() != 0)
            throw new IOException("mkfifo failed");
        // opened for reading and writing, the pipe does not wait for the POS: the POS's reads get what it writes
        pipe = new RandomAccessFile(port, "rw");
    }

    /** The serial device file the POS opens. */
    public String getPort() {
        return port.getAbsolutePath();
    }

    /** The plate takes that weight (kilograms): a moving frame, then the stable one. */
    public synchronized void weigh(BigDecimal kilograms) throws IOException {
        String weight = String.format(java.util.Locale.ROOT, "%07.3f", kilograms.setScale(3, RoundingMode.HALF_UP));
        pipe.write(("U" + weight + "kg\r\nS" + weight + "kg\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public synchronized void close() throws IOException {
        pipe.close();
        port.delete();
        folder.delete();
    }
}
