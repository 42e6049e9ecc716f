/*
 * Defines what a document printing routine must offer: whole documents printed synchronously or
 * asynchronously, pre-rendered images, a paper cut, and the row helpers the country classes call.
 * A row helper places several values side by side and then ends the row. Only the six-value helper
 * has a body here; implementers write the rest.
 */
package icg.tpv.business.models.document;

import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;

import java.util.List;

/**
 * A document's printing routine: the document printed now or on its own thread (the listener
 * hears the result), as an image, or a paper cut; and the row printing a document printing routine offers to the country helpers
 * (DocumentPrintingAngola, ...Base, ...Colombia, ...): rows of two to six fields, each taking its
 * columns with its alignment and formats; a field of 0 columns is left out.
 */
public interface IDocumentPrinting {
    /**
     * Receives the outcome of printDocumentAsync, which returns nothing itself.
     */
    void setOnPrinterListener(OnPrinterListener listener);

    void printDocumentAsync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer);

    /**
     * Returns its PrintResult directly instead of through the listener; cutPaper and playSound are
     * chosen per call.
     */
    PrintResult printDocumentSync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer, boolean cutPaper, int playSound);

    /**
     * Takes three separate image lists, for the document body, the footer and the coupons.
     */
    PrintResult printDocumentGraphicMode(DocumentDataProvider dataProvider, List<ImageInfo> documentImages, List<ImageInfo> footerImages, List<ImageInfo> couponsImages,
                                         PrinterManager printer, boolean cutPaper, int playSound);

    PrintResult cutPaper(PrinterManager printer);

    /**
     * The shorter overloads leave column widths, alignment and formats to the implementer.
     */
    void printTwoValueRow(String left, String right, PrinterManager printer) throws MalformedLineException;

    void printTwoValueRow(String left, String right, int leftCols, int rightCols, PrinterManager printer) throws MalformedLineException;

    void printTwoValueRow(String v1, String v2, int c1, int c2, Alignment a1, Alignment a2,
                          FormatCodes[] f1, FormatCodes[] f2, PrinterManager printer) throws MalformedLineException;

    void printThreeValueRow(String v1, String v2, String v3, int c1, int c2, int c3, Alignment a1, Alignment a2, Alignment a3,
                            PrinterManager printer) throws MalformedLineException;

    void printThreeValueRow(String v1, String v2, String v3, int c1, int c2, int c3, Alignment a1, Alignment a2, Alignment a3,
                            FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3, PrinterManager printer) throws MalformedLineException;

    void printFourValueRow(String v1, String v2, String v3, String v4, int c1, int c2, int c3, int c4,
                           Alignment a1, Alignment a2, Alignment a3, Alignment a4,
                           FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3, FormatCodes[] f4, PrinterManager printer) throws MalformedLineException;

    default void printSixValueRow(String v1, String v2, String v3, String v4, String v5, String v6,
                                  int c1, int c2, int c3, int c4, int c5, int c6,
                                  Alignment a1, Alignment a2, Alignment a3, Alignment a4, Alignment a5, Alignment a6,
                                  FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3, FormatCodes[] f4, FormatCodes[] f5, FormatCodes[] f6,
                                  PrinterManager printer) throws MalformedLineException {
        // The arguments are packed into parallel arrays indexed 0 to 5, so one loop handles every
        // field in order.
        String[] values = {v1, v2, v3, v4, v5, v6};
        int[] cols = {c1, c2, c3, c4, c5, c6};
        Alignment[] alignments = {a1, a2, a3, a4, a5, a6};
        FormatCodes[][] formats = {f1, f2, f3, f4, f5, f6};
        // A field whose width is 0 or less is skipped along with its value, so this form also
        // prints rows with fewer fields. For example, widths 10, 0, 10, 0, 0, 22 add only the
        // first, third and sixth values.
        for (int i = 0; i < values.length; i++)
            if (cols[i] > 0) printer.add(values[i], cols[i], alignments[i], formats[i]);
        // Runs once after all the fields, even when every field was skipped.
        printer.fillLine();
    }
}
