/*
 * Lays out a document through a PrinterManager whose PrinterImpl writes into a MemoryConnection,
 * so no device is touched. Each build method queues content in the manager. getGeneratedDocument
 * sends that queue into memory and returns the bytes held there. Field widths are in columns;
 * hDots, the printer's width in dots, is used only to cut images.
 */
package icg.devices.printersabstractionlayer.raw.doc.generator;

import icg.devices.connections.DeviceException;
import icg.devices.connections.MemoryConnection;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterImpl;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

/** Builds a printer document as bytes, to be sent later; fields too wide are cut to the line. */
public class RawDocumentBuilder {
    private final MemoryConnection memory = new MemoryConnection();
    private final PrinterManager manager;
    private final PrinterImpl printer;
    private final int hDots;

    public RawDocumentBuilder(int numCols, int hDots, Locale locale, IPrinterSequencesBuilder builder) {
        this.printer = new PrinterImpl(memory, locale, builder.getEscCodes(), builder.getErrorCodes(), builder.getLocaleCodes(), builder);
        this.manager = new PrinterManager(printer, numCols);
        this.hDots = hDots;
    }

    /**
     * The manager's total column count, the width to plan fields against.
     */
    public int getDocumentColumns() {
        return manager.getTotalNumCols();
    }

    public void buildOpenDrawer() {
        manager.addOpenDrawer();
    }

    public void buildManualSequence(byte[] seq) {
        // Overwrites PLAY_SOUND in the printer's code map, so the raw bytes go out as the
        // play-sound command; a later buildManualSequence replaces them again.
        printer.setCode(FormatCodes.PLAY_SOUND, seq);
        manager.addPlaySound(1);
    }

    public void buildCharFilledLine(char c) {
        manager.addEmptyLine(c);
    }

    public void buildSimpleLine(String text, Alignment alignment, FormatCodes... formats) {
        field(text, manager.getTotalNumCols(), alignment, formats);
    }

    public void buildTwoValuesLine(String v1, String v2, int c1, int c2, Alignment a1, Alignment a2, FormatCodes[] f1, FormatCodes[] f2) {
        field(v1, c1, a1, f1);
        field(v2, c2, a2, f2);
        // fillLine is called once, after both fields are queued.
        manager.fillLine();
    }

    public void buildThreeValuesLine(String v1, String v2, String v3, int c1, int c2, int c3, Alignment a1, Alignment a2, Alignment a3,
                                     FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3) {
        field(v1, c1, a1, f1);
        field(v2, c2, a2, f2);
        field(v3, c3, a3, f3);
        manager.fillLine();
    }

    private void field(String text, int cols, Alignment alignment, FormatCodes... formats) {
        try {
            // First tries the field at its column width; on MalformedLineException it retries with
            // the overload that takes no width, and a second failure drops the field.
            manager.add(text, cols, alignment, formats);
        } catch (MalformedLineException e) {
            try {
                manager.add(text, alignment, formats);
            } catch (MalformedLineException e2) {
                // the rest of a line always fits
            }
        }
    }

    /** The image, cut to the printer's width in dots. */
    public void buildPrintLargeImageCommand(ImageInfo image) {
        // Only wider images with pixels are cut; narrower ones, null images and null pixels reach
        // the manager unchanged.
        if (image != null && image.imageWidth > hDots && image.imagePixels != null) {
            ImageInfo cut = new ImageInfo();
            cut.imageWidth = hDots;
            cut.imageHeight = image.imageHeight;
            cut.imagePixels = new int[hDots * image.imageHeight];
            for (int y = 0; y < image.imageHeight; y++)
                System.arraycopy(image.imagePixels, y * image.imageWidth, cut.imagePixels, y * hDots, hDots);
            image = cut;
        }
        manager.addLargeImage(image);
    }

    public void buildCutPaper() {
        manager.cutPaper();
    }

    public byte[] getGeneratedDocument() {
        try {
            manager.sendBufferToPrinter(true, false);
        } catch (DeviceException e) {
            // a memory connection does not fail
        }
        return memory.getData();
    }
}
