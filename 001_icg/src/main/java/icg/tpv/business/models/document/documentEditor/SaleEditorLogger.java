/*
 * Records editor failures in the application log through DaoLog: save failures go under code 220
 * and totalizing failures under 221. Each failure is logged either as a plain message or with a
 * text dump of the document added. Every public method swallows any exception from building the
 * text or writing the log, so a logging failure never reaches the code that was already handling
 * an error. The two format fields are shared by every dump this instance builds.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.log.DaoLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class SaleEditorLogger {
    /**
     * Writes the day, then the month name abbreviated in the default locale, then the four-digit
     * year, two spaces, and the time on a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy  HH:mm");
    /**
     * Shows at most two decimals and drops trailing zeros: 3.0 prints as 3, 12.5 as 12.5 and 1.456
     * as 1.46.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private final DaoLog daoLog;

    @Inject
    public SaleEditorLogger(DaoLog daoLog) {
        this.daoLog = daoLog;
    }

    public void generateErrorSavingSaleLog(String error) {
        try {
            daoLog.addLog(220, error);
        } catch (Exception ignored) {}
    }
    public void generateErrorSavingSaleLog(Document originalDocument, Document clonedDocument) {
        try {
            // Here the dump is the whole log text with no separate message line, unlike the
            // totalizing overload.
            String errorInfo = getDocumentAsString(originalDocument);
            daoLog.addLog(220, errorInfo);
        } catch (Exception ignored) {}
    }
    public void generateErrorTotalizing(Document document, String errorMessage) {
        try {
            String extraInfo = getDocumentAsString(document);
            // The caller's message comes first, then the dump starting on the next line.
            daoLog.addLog(221, errorMessage + "\n" + extraInfo);
        } catch (Exception ignored) {}
    }
    public void generateErrorTotalizing(String errorMessage) {
        try {
            daoLog.addLog(221, errorMessage);
        } catch (Exception ignored) {}
    }

    /**
     * Builds a multi-line text of the header fields, then one text line per document line, per
     * modifier and per modifier of a modifier, each level indented one more space; modifiers
     * nested deeper than two levels are not printed. The heading always says saving, even when the
     * text is used for a totalizing error. A null header, id or date throws here, and the public
     * caller's catch absorbs it.
     */
    private String getDocumentAsString(Document document) {
        StringBuilder docInfo = new StringBuilder();
        docInfo.append("ERROR SAVING DOCUMENT\n");
        docInfo.append("Data in Memory when saving\n");
        docInfo.append("DocumentId: " + document.getHeader().getDocumentId().toString() + "\n");
        docInfo.append("StartDate : " + dateFormat.format(document.getHeader().getDate()) + "\n");
        docInfo.append("Serie-Number: " + document.getHeader().getSerie() + "-" + String.valueOf(document.getHeader().number) + "\n");
        docInfo.append("IsSyncronized: " + String.valueOf(document.getHeader().isSynchronized) + "\n");
        docInfo.append("IsClosed: " + String.valueOf(document.getHeader().isClosed) + "\n");
        docInfo.append("IsNew: " + String.valueOf(document.getHeader().isNew()) + "\n");
        // Z, PosId and CashierId share one text line, separated by two spaces.
        docInfo.append("Z: " + String.valueOf(document.getHeader().z) + "  ");
        docInfo.append("PosId: " + document.getHeader().posId + "  ");
        docInfo.append("CashierId: " + document.getHeader().cashierId + "\n");
        docInfo.append("NetAmount: " + document.getHeader().cashierId + "\n");

        // Each line's fields go on one text line that ends with its net amount formatted by
        // decimalFormat.
        for (DocumentLine line : document.getLines()) {
            docInfo.append("Line: " + line.lineNumber + "  ");
            docInfo.append("Type: " + line.lineType + "  ");
            docInfo.append("ProductId: " + line.productId + " ");
            docInfo.append("ProductSizeId: " + line.productSizeId + " ");
            docInfo.append("IsNew: " + String.valueOf(line.isNew()) + " ");
            docInfo.append("IsModified: " + String.valueOf(line.isModified()) + " ");
            docInfo.append("NetAmount: " + decimalFormat.format(line.getNetAmount()) + "\n");

            for (DocumentLine modifier1 : line.getModifiers()) {
                docInfo.append(" Mod Line: " + modifier1.lineNumber + "  ");
                docInfo.append(" Type: " + modifier1.lineType + "  ");
                docInfo.append(" ProductId: " + modifier1.productId + " ");
                docInfo.append(" ProductSizeId: " + modifier1.productSizeId + " ");
                docInfo.append(" IsNew: " + String.valueOf(modifier1.isNew()) + " ");
                docInfo.append(" IsModified: " + String.valueOf(modifier1.isModified()) + " ");
                docInfo.append(" NetAmount: " + decimalFormat.format(modifier1.getNetAmount()) + "\n");

                for (DocumentLine modifier2 : modifier1.getModifiers()) {
                    docInfo.append("  Mod Line: " + modifier2.lineNumber + "  ");
                    docInfo.append("  Type: " + modifier2.lineType + "  ");
                    docInfo.append("  ProductId: " + modifier2.productId + " ");
                    docInfo.append("  ProductSizeId: " + modifier2.productSizeId + " ");
                    docInfo.append("  IsNew: " + String.valueOf(modifier2.isNew()) + " ");
                    docInfo.append("  IsModified: " + String.valueOf(modifier2.isModified()) + " ");
                    docInfo.append("  NetAmount: " + decimalFormat.format(modifier2.getNetAmount()) + "\n");
                }
            }
        }
        return docInfo.toString();
    }
}
