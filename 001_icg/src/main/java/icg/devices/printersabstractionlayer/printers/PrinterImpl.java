/*
 * Wraps one connection and one printer family's byte tables. Format codes become their sequences,
 * and text, images and QR codes go through the sequences builder, all written straight to the
 * connection. The maps are kept as given, so setCode changes what later sendCode calls emit. A job
 * opens the connection, calls initialize, sends content, then closes.
 */
package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;

import java.util.Map;

/** A printer model: turns text, formats, images and commands into its bytes on the connection. */
public class PrinterImpl {
    protected IConnection con;
    protected Locale locale;
    protected Map<Format.FormatCodes, byte[]> escCodes;
    protected Map<Format.ErrorCodes, Byte> errCodes;
    protected Map<Locale, byte[]> locales;
    protected IPrinterSequencesBuilder printerSeqBuilder;

    public PrinterImpl(IConnection c, Locale loc, Map<Format.FormatCodes, byte[]> escCodes,
                       Map<Format.ErrorCodes, Byte> errCodes, Map<Locale, byte[]> locales,
                       IPrinterSequencesBuilder printerSeqBuilder) {
        this.con = c;
        // A null locale falls back to US, so initialize still has a character set to look up.
        this.locale = loc == null ? Locale.US : loc;
        this.escCodes = escCodes;
        this.errCodes = errCodes;
        this.locales = locales;
        this.printerSeqBuilder = printerSeqBuilder;
    }

    public void setCode(Format.FormatCodes code, byte[] seq) {
        // Replaces the entry in the map given at construction; every later sendCode for this code
        // emits the new bytes.
        escCodes.put(code, seq);
    }

    public void sendCode(Format.FormatCodes code) throws Impossible2ConnectException {
        // A code with no sequence is skipped silently, so a family lacking a command simply omits
        // it.
        byte[] seq = escCodes.get(code);
        if (seq != null) con.sendByteSequence(seq);
    }

    /** Resets the text format, then applies each code in turn. */
    public void sendFormat(Format.FormatCodes... codes) throws Impossible2ConnectException {
        // NORMAL first clears any earlier format, and NORMAL is skipped in the list so it isn't
        // sent twice; with no codes only the reset goes out.
        sendCode(Format.FormatCodes.NORMAL);
        if (codes != null)
            for (Format.FormatCodes c : codes)
                if (c != Format.FormatCodes.NORMAL) sendCode(c);
    }

    public void initialize() throws Impossible2ConnectException {
        // INIT goes before the character set so a reset inside it cannot undo the locale's
        // setting; a locale without a sequence sends only INIT.
        sendCode(Format.FormatCodes.INIT);
        byte[] seq = locales.get(locale);
        if (seq != null) con.sendByteSequence(seq);
    }

    /** A print job already in the printer's own bytes (e.g. RawDocumentGenerator's), sent as is. */
    public void sendRawData(byte[] data) throws Impossible2ConnectException {
        con.sendByteSequence(data);
    }

    public void sendTextLine(String text) throws Impossible2ConnectException {
        con.sendByteSequence(printerSeqBuilder.getTextSequence(text));
    }

    public void sendImage(int[] imageData, int witdh, int height) throws Impossible2ConnectException {
        con.sendByteSequence(printerSeqBuilder.getImageSequence(imageData, witdh, height));
    }

    /** Sends the image in bands of 128 rows, which every printer's buffer holds. */
    public void sendLargeImage(int[] imageData, int width, int height) throws Impossible2ConnectException {
        // Worked example: height 300 gives bands at rows 0, 128 and 256, of 128, 128 and 44 rows.
        for (int y = 0; y < height; y += 128) {
            int h = Math.min(128, height - y);
            int[] band = new int[width * h];
            // Copies at most the pixels left; Math.max keeps the length from going negative when
            // imageData ends before this band, and uncopied values stay 0, which prints white.
            System.arraycopy(imageData, y * width, band, 0, Math.min(band.length, Math.max(0, imageData.length - y * width)));
            sendImage(band, width, h);
        }
    }

    public void sendQRCode(String data) throws Impossible2ConnectException {
        con.sendByteSequence(printerSeqBuilder.getQRCodeSequence(data));
    }

    /**
     * Asks the paper sensor. No paper or an open cover stop the job; returns true when the roll is
     * near its end.
     */
    public boolean checkStatus() throws Impossible2ConnectException {
        byte[] request = escCodes.get(Format.FormatCodes.STATUS_REQUEST);
        // Without a request sequence or any masks the printer isn't asked and the roll counts as
        // fine.
        if (request == null || errCodes == null || errCodes.isEmpty()) return false;
        con.initializeInputStream();
        con.sendByteSequence(request);
        byte status = con.recieveStatusResponse();
        // No paper is tested before an open cover, so when both bits are set the no-paper error is
        // thrown.
        if (isSet(status, Format.ErrorCodes.NO_PAPER))
            throw new DeviceException(Impossible2ConnectException.ErrorCode.NO_PAPER_DETECTED);
        if (isSet(status, Format.ErrorCodes.COVER_OPEN))
            throw new DeviceException(Impossible2ConnectException.ErrorCode.COVER_OPEN);
        return isSet(status, Format.ErrorCodes.PAPER_NEAR_END);
    }

    private boolean isSet(byte status, Format.ErrorCodes code) {
        // A code with no mask never counts as set; status 0x0C against mask 0x0C gives a nonzero
        // result, so true.
        Byte mask = errCodes.get(code);
        return mask != null && (status & mask) != 0;
    }

    public void open() throws Impossible2ConnectException {
        con.open();
    }

    public void close() throws Impossible2ConnectException {
        con.close();
    }
}
