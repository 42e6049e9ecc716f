package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.Alignment;

/**
 * Base of the print routines: the formats they print with and rows of two to four fields. A row's
 * fields take the given columns and the rest of the line stays blank; a field of 0 columns is left
 * out.
 */
public class PrintingRoutine {
    public FormatCodes[] normalFormat = {FormatCodes.NORMAL};
    public FormatCodes[] boldFormat = {FormatCodes.BOLD};
    public FormatCodes[] bigSizeFormat = {FormatCodes.BIG_SIZE};
    public FormatCodes[] hugeSizeFormat = {FormatCodes.BIG_SIZE_DOUBLE_WIDTH};

    /** Two halves, the left one taking the odd column. */
    public void printTwoValueRow(String left, String right, PrinterManager printer) throws MalformedLineException {
        int cols = printer.getTotalNumCols();
        printTwoValueRow(left, right, cols / 2 + cols % 2, cols / 2, printer);
    }

    public void printTwoValueRow(String left, String right, int leftCols, int rightCols, PrinterManager printer) throws MalformedLineException {
        printTwoValueRow(left, right, leftCols, rightCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    public void printTwoValueRow(String v1, String v2, int c1, int c2, Alignment a1, Alignment a2,
                                 FormatCodes[] f1, FormatCodes[] f2, PrinterManager printer) throws MalformedLineException {
        printRow(printer, new String[]{v1, v2}, new int[]{c1, c2}, new Alignment[]{a1, a2}, new FormatCodes[][]{f1, f2});
    }

    public void printThreeValueRow(String v1, String v2, String v3, int c1, int c2, int c3, Alignment a1, Alignment a2, Alignment a3,
                                   PrinterManager printer) throws MalformedLineException {
        printThreeValueRow(v1, v2, v3, c1, c2, c3, a1, a2, a3, normalFormat, normalFormat, normalFormat, printer);
    }

    public void printThreeValueRow(String v1, String v2, String v3, int c1, int c2, int c3, Alignment a1, Alignment a2, Alignment a3,
                                   FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3, PrinterManager printer) throws MalformedLineException {
        printRow(printer, new String[]{v1, v2, v3}, new int[]{c1, c2, c3}, new Alignment[]{a1, a2, a3}, new FormatCodes[][]{f1, f2, f3});
    }

    public void printFourValueRow(String v1, String v2, String v3, String v4, int c1, int c2, int c3, int c4,
                                  Alignment a1, Alignment a2, Alignment a3, Alignment a4,
                                  FormatCodes[] f1, FormatCodes[] f2, FormatCodes[] f3, FormatCodes[] f4, PrinterManager printer) throws MalformedLineException {
        printRow(printer, new String[]{v1, v2, v3, v4}, new int[]{c1, c2, c3, c4}, new Alignment[]{a1, a2, a3, a4}, new FormatCodes[][]{f1, f2, f3, f4});
    }

    private void printRow(PrinterManager printer, String[] values, int[] cols, Alignment[] alignments, FormatCodes[][] formats) throws MalformedLineException {
        for (int i = 0; i < values.length; i++)
            if (cols[i] > 0) printer.add(values[i], cols[i], alignments[i], formats[i]);
        printer.fillLine();
    }

    /** The text's lines, each cut into lines of the printer's width. */
    public void printMultilineText(String text, PrinterManager printer, FormatCodes[] formats) throws MalformedLineException {
        int chars = Math.max(1, printer.getTotalNumCols() / Format.charWidth(formats));
        for (String line : text.split("\n"))
            for (int i = 0; i == 0 || i < line.length(); i += chars)
                printer.add(line.substring(i, Math.min(line.length(), i + chars)), printer.getTotalNumCols(), Alignment.LEFT, formats);
    }
}
