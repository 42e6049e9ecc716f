package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

/**
 * The row printing a document printing routine offers to the country helpers
 * (DocumentPrintingAngola, ...Base, ...Colombia, ...): rows of two to six fields, each taking its
 * columns with its alignment and formats; a field of 0 columns is left out.
 */
public interface IDocumentPrinting {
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
        String[] values = {v1, v2, v3, v4, v5, v6};
        int[] cols = {c1, c2, c3, c4, c5, c6};
        Alignment[] alignments = {a1, a2, a3, a4, a5, a6};
        FormatCodes[][] formats = {f1, f2, f3, f4, f5, f6};
        for (int i = 0; i < values.length; i++)
            if (cols[i] > 0) printer.add(values[i], cols[i], alignments[i], formats[i]);
        printer.fillLine();
    }
}
