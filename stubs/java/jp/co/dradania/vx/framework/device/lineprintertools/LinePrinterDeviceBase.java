package jp.co.dradania.vx.framework.device.lineprintertools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the board vendor's line printer session (no registry serves it): a printer fed
 * through a stream. Without a stream it keeps what it is given (getWritten). Codes as
 * LinePrinter.Response: 0 done, -2 not open, -3 already open, -1 bad parameter, -109 no
 * connection to the printer.
 */
public class LinePrinterDeviceBase {
    private final OutputStream out;
    private final ByteArrayOutputStream kept;
    private final List<byte[]> images = new ArrayList<byte[]>();
    private boolean open;
    private int lastError;
    protected int feedLines = 3;
    protected int leftMargin;
    protected boolean changeLogoMargin;

    public LinePrinterDeviceBase() {
        this(null);
    }

    public LinePrinterDeviceBase(OutputStream out) {
        kept = out == null ? new ByteArrayOutputStream() : null;
        this.out = out == null ? kept : out;
    }

    public int open() {
        if (open) return -3;
        open = true;
        lastError = 0;
        return 0;
    }

    public int openPrinterSession() {
        return open ? 0 : -2;
    }

    public int close() {
        if (!open) return -2;
        open = false;
        try {
            out.flush();
            return 0;
        } catch (IOException e) {
            return lastError = -109;
        }
    }

    public LinePrinterConvertBase getConverter() {
        return new LinePrinterConvertBase();
    }

    /** Resets the printer (ESC @) and selects code page 1252 (ESC t 16), the converter's text charset. */
    public void init() throws IOException {
        write(new byte[] {0x1b, '@', 0x1b, 't', 16});
    }

    public void write(byte[] data) throws IOException {
        if (!open) {
            lastError = -2;
            throw new IOException("printer not open");
        }
        try {
            out.write(data);
        } catch (IOException e) {
            lastError = -109;
            throw e;
        }
    }

    public int getLastError() {
        return lastError;
    }

    public int getStatus() {
        return open ? 0 : -2;
    }

    public int getFeedLines() {
        return feedLines;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public boolean isChangeLogoMargin() {
        return changeLogoMargin;
    }

    /** Defines the printer's stored images from a whole FS q block (LinePrinterConvertBase.setBitmap(Bitmap[])). */
    public int setImage(byte[] definitions) {
        try {
            write(definitions);
            images.clear();
            return 0;
        } catch (IOException e) {
            return lastError;
        }
    }

    /** Sets stored image num (1 up to one past the last) and defines them all again (FS q). */
    public int setImage(int num, byte[] image) {
        if (image == null || num < 1 || num > images.size() + 1) return -1;
        if (num > images.size()) images.add(image); else images.set(num - 1, image);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x1c);
        b.write('q');
        b.write(images.size());
        for (byte[] i : images) b.write(i, 0, i.length);
        try {
            write(b.toByteArray());
            return 0;
        } catch (IOException e) {
            return lastError;
        }
    }

    /** What a device built without a stream was given. */
    public byte[] getWritten() {
        return kept == null ? new byte[0] : kept.toByteArray();
    }
}
