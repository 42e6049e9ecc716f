/*
 * Colombia-specific receipt pieces: a six-column header, item rows with wrapped descriptions and
 * recursively printed modifiers, and a footer that prints the resolution and prefix texts.
 * printTitleColumns and printLine compute the same six column widths independently, so both must
 * change together or the header will not line up with the items. Malformed-line errors are logged
 * through DocumentPrintingBase in the row methods, but the footer ignores them silently.
 */
package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;
import icg.common.utilities.StringUtils;

import java.text.DecimalFormat;

public class DocumentPrintingColombia {

    /**
     * Own copies of the format arrays, because this class does not extend DocumentPrintingBase.
     */
    private static final FormatCodes[] normalFormat = new FormatCodes[] {FormatCodes.NORMAL};
    private static final FormatCodes[] boldFormat = new FormatCodes[] {FormatCodes.BOLD};

    /**
     * Takes the concrete DocumentPrinting rather than the interface because it uses that object's
     * boldFormat field. A MalformedLineException stops the footer silently, keeping whatever lines
     * were already added.
     */
    public static void printFooter(DocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        //*********************** Print resolution numbers *************************
        //Only print it if resolution numbers are used and the document is closed
        if (documentDataProvider.useResolutionNumbers && documentDataProvider.isDocumentClosed()){
            try {
                //*********************** Income tax resolution *************************
                printerManager.addEmptyLine(' ');
                //Resolution number. Print item by item because it could be too long to print in one line
                String resolution = documentDataProvider.getResolucionDIAN();
                // Each newline-separated part of the resolution text is cut into chunks of the
                // printer width, and every chunk is followed by fillLine so it ends up on its own
                // line; a null resolution or prefix would throw before printing.
                String[] resolutionLines = resolution.split("\n");
                for (String item : resolutionLines){
                    String[] parts = StringUtils.splitByLength(item, printerManager.getTotalNumCols());
                    for (String part : parts){
                        printerManager.add(part, Alignment.LEFT, documentPrinting.boldFormat);
                        printerManager.fillLine();
                    }
                }
                String pref = documentDataProvider.getPrefLiteral();
                String[] prefLines = pref.split("\n");
                for (String item : prefLines) {
                    String[] parts = StringUtils.splitByLength(item, printerManager.getTotalNumCols());
                    for (String part : parts) {
                        printerManager.add(part, Alignment.LEFT, documentPrinting.boldFormat);
                        printerManager.fillLine();
                    }
                }
            } catch (MalformedLineException ignored) {}
        }
    }

    public static void printTitleColumns(IDocumentPrinting documentPrinting, PrinterManager printerManager){
        try {
            printerManager.addEmptyLine(' ');
            int totalNumCols = printerManager.getTotalNumCols();
            // Widths for 48 columns: units 4, reference 8, description 16, unit of measure 4, tax
            // 4, amount 48-12-16-8=12, which sums to 48. The amount column absorbs rounding, so 50
            // columns gives it 14.
            int col1 = totalNumCols / 12; //Units
            int col2 = totalNumCols / 6; //Reference
            int col3 = totalNumCols / 3; //Description
            int col4 = col1; //Um
            int col5 = col1; //Tax
            int col6 = totalNumCols - (col1 * 3) - col3 - col2; //Amount
            // Description comes first on paper even though its width variable is col3; the width
            // arguments follow the same order as the titles.
            documentPrinting.printSixValueRow("DESCRIPCIÓN", "CAN", "REF", "UM", "%IMP", "VALOR",
                    col3, col1, col2, col4, col5, col6,
                    Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,
                    boldFormat, boldFormat, boldFormat, boldFormat, boldFormat, boldFormat,
                    printerManager);
        } catch (MalformedLineException e) {
            DocumentPrintingBase.handleMalformedException(e);
        }
    }

    /**
     * Modifiers are printed by calling this method again with isModifier true, which prefixes
     * their name with " + ". Before that, a modifier with no tax of its own (-1.0) is changed in
     * place to carry the product's tax percentage, so the data object keeps that value afterwards.
     */
    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider documentDataProvider, PrinterManager printerManager, boolean isModifier){
        try {
            int totalNumCols = printerManager.getTotalNumCols();
            int col1 = totalNumCols / 12; //Units
            int col2 = totalNumCols / 6; //Reference
            int col3 = totalNumCols / 3; //Description
            int col4 = col1; //Um
            int col5 = col1; //Tax
            int col6 = totalNumCols - (col1 * 3) - col3 - col2; //Amount

            //Document's line
            String description;
            if (isModifier)
                description = " + " + line.getProductName();
            else
                description = "" + line.getProductName();
            // "0.#" prints at most one decimal and drops a trailing zero: 16.0 becomes "16" and
            // 12.5 stays "12.5". A percentage of -1.0 means no tax and leaves the column blank,
            // and the amount is blank when prices are hidden.
            DecimalFormat df = new DecimalFormat("0.#");
            documentPrinting.printSixValueRow(description,
                    "" + line.getProductUnits(),
                    "" + line.getProductReference(true),
                    "" + line.getMeasuringInitials(),
                    (line.getLineTaxPercentage() == -1.0)? "": "" + df.format(line.getLineTaxPercentage()),
                    documentDataProvider.mustHidePrice()? "": "" + line.getLineAmount(),
                    col3, col1, col2, col4, col5, col6,
                    Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,
                    normalFormat, normalFormat, normalFormat, normalFormat, normalFormat, normalFormat,
                    printerManager);
            //If the description is too long, print it on new lines
            String remainder = description.length() > col3? description.substring(col3): "";
            // Continuation rows carry only description text, starting col3 characters further on
            // each time. With col3=16 and a 40-character name, the first row starts at offset 0,
            // then 24 characters remain, then 8, and then the loop ends.
            while (!remainder.isEmpty()){
                documentPrinting.printSixValueRow(remainder, "","","","","",
                        col3, col1, col2, col4, col5, col6,
                        Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,
                        normalFormat, normalFormat, normalFormat, normalFormat, normalFormat, normalFormat,
                        printerManager);
                remainder = remainder.length() > col3? remainder.substring(col3): "";
            }

            //Test line modifiers
            if (line.hasModifiers()){
                //Modifier details
                for (DataProviderDocLineValue modifier : line.getModifiers()) {
                    //Modifiers without their own tax take the product tax
                    if (modifier.getLineTaxPercentage() == -1.0)
                        modifier.setLineTaxPercentage(line.getLineTaxPercentage());

                    //Add the modifier with a plus symbol
                    printLine(documentPrinting, modifier, documentDataProvider, printerManager, true);
                }
            }

        } catch (MalformedLineException e) {
            // A modifier's recursive call catches its own exceptions, so a failed modifier row
            // does not stop its siblings, but an error on this line's own rows skips its
            // modifiers.
            DocumentPrintingBase.handleMalformedException(e);
        }
    }
}
