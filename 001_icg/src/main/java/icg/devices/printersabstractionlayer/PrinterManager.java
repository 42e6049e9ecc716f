package icg.devices.printersabstractionlayer;

import icg.devices.connections.DeviceException;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.PrinterImpl;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a document in the printer's columns and keeps it until sendBufferToPrinter. A line is
 * made of fields (text, width in columns, alignment, format); it is printed once its fields fill
 * the line.
 */
public class PrinterManager {
    public boolean isInitialized;
    public String errorMessage = "";

    private interface Op {
        void run(PrinterImpl p) throws Impossible2ConnectException;
    }

    private final PrinterImpl printer;
    private final int numCols;
    private final List<Op> buffer = new ArrayList<>();
    private int usedCols;

    public PrinterManager(PrinterImpl printer, int numCols) {
        this.printer = printer;
        this.numCols = numCols;
        this.isInitialized = printer != null && numCols > 0;
    }

    public PrinterImpl getPrinter() {
        return printer;
    }

    public int getTotalNumCols() {
        return numCols;
    }

    public int getNumCols() {
        return numCols;
    }

    public void add(String text, int cols, Alignment alignment, FormatCodes... formats) throws MalformedLineException {
        if (cols < 0 || usedCols + cols > numCols)
            throw new MalformedLineException("Field of " + cols + " columns exceeds the line: " + usedCols + " of " + numCols + " used");
        int width = Format.charWidth(formats);
        int chars = cols / width;
        String field = align(text == null ? "" : text, chars, alignment);
        buffer.add(p -> { p.sendFormat(formats); p.sendTextLine(field); });
        if (cols % width > 0)
            spaces(cols % width);
        usedCols += cols;
        if (usedCols == numCols)
            endLine();
    }

    /** A field taking the rest of the line. */
    public void add(String text, Alignment alignment, FormatCodes... formats) throws MalformedLineException {
        add(text, numCols - usedCols, alignment, formats);
    }

    private static String align(String text, int chars, Alignment alignment) {
        if (text.length() >= chars) return text.substring(0, chars);
        int pad = chars - text.length();
        int left = alignment == Alignment.RIGHT ? pad : alignment == Alignment.CENTER ? pad / 2 : 0;
        return repeat(' ', left) + text + repeat(' ', pad - left);
    }

    private static String repeat(char c, int n) {
        return new String(new char[Math.max(0, n)]).replace('\0', c);
    }

    private void spaces(int n) {
        String s = repeat(' ', n);
        buffer.add(p -> { p.sendFormat(FormatCodes.NORMAL); p.sendTextLine(s); });
    }

    private void endLine() {
        buffer.add(p -> p.sendCode(FormatCodes.LINE_FEED));
        usedCols = 0;
    }

    /** Closes the line being built, filling its rest with spaces. */
    public void fillLine() {
        if (usedCols > 0) {
            spaces(numCols - usedCols);
            endLine();
        }
    }

    /** The rest of the line (a whole line when none is open) filled with the character. */
    public void addEmptyLine(char c) {
        String s = repeat(c, numCols - usedCols);
        buffer.add(p -> { p.sendFormat(FormatCodes.NORMAL); p.sendTextLine(s); });
        endLine();
    }

    public void addLine() {
        addEmptyLine('-');
    }

    public void addLF() {
        if (usedCols > 0) fillLine();
        else endLine();
    }

    public void addImage(ImageInfo image) {
        addImage(image, false);
    }

    public void addLargeImage(ImageInfo image) {
        addImage(image, true);
    }

    private void addImage(ImageInfo image, boolean large) {
        if (image == null || image.imagePixels == null || image.imageWidth <= 0) return;
        fillLine();
        int[] pixels = image.imagePixels;
        int w = image.imageWidth, h = image.imageHeight;
        buffer.add(p -> {
            p.sendCode(FormatCodes.ALIGN_CENTER);
            if (large) p.sendLargeImage(pixels, w, h);
            else p.sendImage(pixels, w, h);
            p.sendCode(FormatCodes.ALIGN_LEFT);
        });
    }

    public void addRawData(byte[] data) {
        if (data == null || data.length == 0) return;
        fillLine();
        buffer.add(p -> p.sendRawData(data));
    }

    public void addQRCode(String data) {
        if (data == null || data.isEmpty()) return;
        fillLine();
        buffer.add(p -> {
            p.sendCode(FormatCodes.ALIGN_CENTER);
            p.sendQRCode(data);
            p.sendCode(FormatCodes.LINE_FEED);
            p.sendCode(FormatCodes.ALIGN_LEFT);
        });
    }

    public void addOpenDrawer() {
        buffer.add(p -> p.sendCode(FormatCodes.OPEN_DRAWER));
    }

    public void addPlaySound(int times) {
        for (int i = 0; i < times; i++)
            buffer.add(p -> p.sendCode(FormatCodes.PLAY_SOUND));
    }

    public void cutPaper() {
        fillLine();
        buffer.add(p -> p.sendCode(FormatCodes.CUT_PAPER));
    }

    public void sendBufferToPrinter(boolean clearBuffer) throws DeviceException {
        sendBufferToPrinter(clearBuffer, true);
    }

    /**
     * Opens the connection, initializes the printer and sends the document. With checkStatus the
     * paper sensor is read first: no paper stops the job, a roll near its end is reported after
     * printing.
     */
    public void sendBufferToPrinter(boolean clearBuffer, boolean checkStatus) throws DeviceException {
        try {
            printer.open();
            printer.initialize();
            boolean nearEnd = checkStatus && printer.checkStatus();
            for (Op op : buffer)
                op.run(printer);
            if (clearBuffer) buffer.clear();
            if (nearEnd)
                throw new DeviceException(Impossible2ConnectException.ErrorCode.PAPER_ROLL_NEAR_END);
        } catch (Impossible2ConnectException e) {
            throw e instanceof DeviceException ? (DeviceException) e : new DeviceException(e.getErrorCode());
        }
    }

    public void close() throws DeviceException {
        usedCols = 0;
        try {
            printer.close();
        } catch (Impossible2ConnectException e) {
            throw e instanceof DeviceException ? (DeviceException) e : new DeviceException(e.getErrorCode());
        }
    }
}
