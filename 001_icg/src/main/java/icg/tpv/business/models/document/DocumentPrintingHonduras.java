/*
 * Honduras-specific receipt pieces: a two-column item header, subtotal rows with a currency marker
 * column, a product count line, and a closing footer with resolution and prefix texts, a tax
 * legend and original/copy labels. The format arrays are built locally in several methods instead
 * of using the inherited ones. Most methods ignore MalformedLineException, while
 * printProductsTotal logs it.
 */
package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;
import icg.common.utilities.StringUtils;

import java.util.List;

public class DocumentPrintingHonduras extends DocumentPrintingBase{

    public static void printTitleColumns(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        try {
            //*********************** Columns header ****************************
            printerManager.addEmptyLine(' ');
            // Uses the two-string overload of printTwoValueRow, which supplies its own widths and
            // formats.
            documentPrinting.printTwoValueRow("UDS  DESCRIPCIÓN", "IMPORTE", printerManager);
        } catch (MalformedLineException ignored) {}
    }

    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        List<DataProviderKeyValue> subTotalFieldsList = documentDataProvider.getSubTotalFieldsHonduras();
        int totalNumCols = printerManager.getTotalNumCols();
        // Widths for 48 columns: label 48-5-10=33, marker 5 and amount 10, with the "  L." marker
        // left-aligned in its 5-column slot. The label width is positive only above 15 columns. An
        // empty field list prints nothing.
        int col2 = 5;
        try {
            int col1 = totalNumCols - col2 - 10;
            int col3 = 10;
            FormatCodes[] normalFormat = new FormatCodes[] {FormatCodes.NORMAL};
            //Fill the key and values
            for (DataProviderKeyValue curField : subTotalFieldsList) {
                documentPrinting.printThreeValueRow(curField.getKey(), "  L.", curField.getValue(),
                        col1, col2, col3,
                        Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT,
                        normalFormat, normalFormat, normalFormat,
                        printerManager);
            }
        } catch (MalformedLineException ignored) {}
    }

    /**
     * A blank line precedes the count only when there is no discount. The dash separator sits
     * outside the try, so it is added even if the count line fails.
     */
    public static void printProductsTotal(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        //************** Products count ***************
        try {
            if (!documentDataProvider.hasDiscount()){
                printerManager.addEmptyLine(' ');
            }
            printerManager.add(documentDataProvider.getProductsCount(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
        printerManager.addEmptyLine('-');
    }

    /**
     * Prints only for a closed Honduras document. Any MalformedLineException ends the footer
     * silently and keeps the lines already added.
     */
    public static void printFooter(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        //*********************** Print resolution numbers *************************
        //Only print it if the document is closed
        if (documentDataProvider.isHonduras() && documentDataProvider.isDocumentClosed()){
            try {
                FormatCodes[] boldFormat = new FormatCodes[] {FormatCodes.BOLD}; // Bold format
                FormatCodes[] normalFormat = new FormatCodes[] {FormatCodes.NORMAL}; // Normal format
                //*********************** Income tax resolution *************************
                printerManager.addEmptyLine(' ');
                //Resolution number. Print item by item because it could be too long to print in one line
                String resolution = documentDataProvider.getResolucionDIAN();
                // The resolution is wrapped by width and word boundaries as one string, while the
                // prefix below is first split on newlines and then wrapped; all parts are centered
                // and bold.
                String[] parts = StringUtils.splitByLengthAndWords(resolution, printerManager.getTotalNumCols());
                for (String part : parts) {
                    printerManager.add(part, Alignment.CENTER, boldFormat);
                    printerManager.fillLine();
                }

                //************************* Resolution number ************************************************
                printerManager.addEmptyLine(' ');
                String pref = documentDataProvider.getPrefLiteral();
                String[] prefLines = pref.split("\n");
                for (String item : prefLines) {
                    String[] prefparts = StringUtils.splitByLengthAndWords(item, printerManager.getTotalNumCols());
                    for (String part : prefparts) {
                        printerManager.add(part, Alignment.CENTER, boldFormat);
                        printerManager.fillLine();
                    }
                }

                //************************* Original and copy declaration *******************************
                printerManager.addEmptyLine(' ');
                documentPrinting.printTwoValueRow("GRABADO = G", "EXENTO = E", printerManager);
                // Splitting on ':' gives "Original" and " Cliente", so the colon is added back to
                // the label. The copy line instead uses fixed widths: an 11-column left label and
                // the rest right-aligned, for example 37 columns on a 48-column printer.
                String[] originalPart = "Original: Cliente".split(":");
                documentPrinting.printTwoValueRow(originalPart[0] + ":", originalPart[1], printerManager);
                int col1 = 11;
                int col2 = printerManager.getTotalNumCols() - col1;
                String[] copyPart = "Copia: Obligado Tributario Emisor".split(":");
                documentPrinting.printTwoValueRow(copyPart[0] + ":", copyPart[1],
                        col1, col2,
                        Alignment.LEFT, Alignment.RIGHT,
                        normalFormat, normalFormat,
                        printerManager);

            } catch (MalformedLineException ignored) {}
        }
    }



}
