/*
 * Draws the voucher header of a transaction document onto an Android Canvas as one DocumentPart.
 * The rows are, in order: a rule, document name and number, an optional duplicate literal, date
 * and time, seller, an optional customer block, settled documents, concept, a second rule and the
 * cash payment block. All text comes from the DocumentDataProvider given to setData, which must be
 * called before draw. draw moves one y cursor down the canvas, returns it for the next part, and
 * mutates shared base-class paints between rows, so the row order matters.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

import java.util.List;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorVoucher extends DocumentGeneratorBase implements DocumentPart {

    /**
     * Source of every string drawn; it stays null until setData runs, so calling draw first throws
     * a NullPointerException.
     */
    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Returns the y below the last drawn row. When the document is not a transaction or its header
     * has not been extracted, nothing is drawn and offset comes back unchanged.
     */
    @Override
    public int draw(Canvas canvas, int offset) {

        if (dataProvider.isTransaction() && dataProvider.isDocumentHeaderExtracted()) {


            int px = MARGIN;
            int py = offset;

            // The compound assignment adds a float and truncates to int; for example, a stroke
            // width of 1.5 with a LINE_MARGIN of 10 moves py by 11.
            py += linePaint.getStrokeWidth() + LINE_MARGIN;

            // The top rule is inset by a scaled 10 on each side, while the rule before the payment
            // block uses MARGIN.
            int lineSideMargin=getScaled(10);

            canvas.drawLine(lineSideMargin, py, canvas.getWidth() - lineSideMargin, py, linePaint);

            py += LINE_MARGIN;

            DataProviderKeyValue docNumber = dataProvider.getDocumentNumber();
            String docNumberValue = docNumber.getValue();
            String documentName=dataProvider.getDocumentName();

            // The row is drawn when either the name or the number is non-empty, so a document with
            // only a number still gets its right-aligned number on this baseline.
            if (!documentName.isEmpty() || !docNumberValue.isEmpty()) {

                //Document name
                String docName = documentName.toUpperCase();
                titleTextPaint.setTextAlign(Paint.Align.LEFT);
                titleTextPaint.setFakeBoldText(true);
                // Every row follows this pattern: measure into the shared textBounds, advance py
                // by the text height plus LINE_MARGIN, then draw with py as the baseline.
                titleTextPaint.getTextBounds(docName, 0, docName.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(docName, 0, docName.length(), px, py, titleTextPaint);
                titleTextPaint.setFakeBoldText(false);

                // The number is right-aligned against canvas.getWidth() - MARGIN. Alignment goes
                // back to LEFT because the rows below place text by its left edge.
                titleTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(docNumberValue, canvas.getWidth() - MARGIN, py, titleTextPaint);
                titleTextPaint.setTextAlign(Paint.Align.LEFT);
            }

            if (dataProvider.isDuplicate()) {
                String dupLiteral = dataProvider.getDuplicateLiteral();
                // The duplicate literal uses the title paint at whatever size it had on entry,
                // because the scaled 25 size is set only after this row.
                titleTextPaint.getTextBounds(dupLiteral, 0, dupLiteral.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(dupLiteral, 0, dupLiteral.length(), px, py, titleTextPaint);
            }

            // This size stays on titleTextPaint for every later row and after draw returns, except
            // while the payment block draws its amount at 31.
            titleTextPaint.setTextSize(getScaled(25));

            int firstColX;
            int secondColX;

            String date = dataProvider.getDate();
            String time = dataProvider.getTime();

            //Date
            condensedTextPaint.getTextBounds(date + time, 0, date.length() + time.length(), textBounds);
            // Height is measured on date + time without the four-space gap that is drawn; only the
            // height is used, so the gap has no effect on spacing.
            py += textBounds.height() + LINE_MARGIN;
            canvas.drawText(date + "    " + time, px, py, condensedTextPaint);

            //Seller name
            DataProviderKeyValue seller = dataProvider.getSellerName();
            String sellerLit = seller.getKey();
            String sellerName = seller.getValue();

            firstColX = px;
            // secondColX is an offset added to firstColX, not an absolute x, so values start at px
            // + getScaled(150).
            secondColX = getScaled(150);

            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            titleTextPaint.setTextAlign(Paint.Align.LEFT);
            titleTextPaint.getTextBounds(sellerLit + sellerName, 0, sellerLit.length() + sellerName.length(), textBounds);
            // Unlike the other rows, the seller row advances by the text height alone, with no
            // LINE_MARGIN gap above it.
            py += textBounds.height();
            // The label uses condensedTextPaint and the value uses titleTextPaint, both set to
            // left alignment just above.
            canvas.drawText(sellerLit, firstColX, py, condensedTextPaint);
            canvas.drawText(sellerName, firstColX + secondColX, py, titleTextPaint);

            if (dataProvider.hasCustomer()) {

                firstColX = px;
                secondColX = getScaled(150);

                //Customer name
                DataProviderKeyValue customerName = dataProvider.getCustomerName();
                String customerNameLit = customerName.getKey();
                String customerNameVal = customerName.getValue();

                // Only the customer name value is bold; fake bold is switched off right after, so
                // the fiscal id and address rows draw plain.
                titleTextPaint.setFakeBoldText(true);

                titleTextPaint.getTextBounds(customerNameLit + customerNameVal, 0, customerNameLit.length() + customerNameVal.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(customerNameLit, firstColX, py, condensedTextPaint);
                canvas.drawText(customerNameVal, firstColX + secondColX, py, titleTextPaint);
                titleTextPaint.setFakeBoldText(false);

                //Fiscal Id
                DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
                // The row is skipped, leaving no gap, when the provider returns null or an empty
                // value.
                if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty()) {
                    String fiscalIdLit = customerFiscalId.getKey();
                    String fiscalIdVal = customerFiscalId.getValue();

                    // The fiscal id row is indented one column: its label sits where values start
                    // (px + scaled 150) and its value sits further right at px + scaled 230.
                    secondColX = getScaled(230);

                    titleTextPaint.getTextBounds(fiscalIdLit + fiscalIdVal, 0, fiscalIdLit.length() + fiscalIdVal.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(fiscalIdLit,  firstColX + getScaled(150), py, condensedTextPaint);
                    canvas.drawText(fiscalIdVal, firstColX + secondColX, py, titleTextPaint);
                }

                //Address
                if (!dataProvider.getCustomerAddress().isEmpty()) {
                    String customerAddress = dataProvider.getCustomerAddress();
                    titleTextPaint.getTextBounds(customerAddress, 0, customerAddress.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(customerAddress, firstColX + getScaled(150), py, titleTextPaint);
                }

                //City
                if (!dataProvider.getCustomerCityPostalCode().isEmpty()) {
                    String cityAndPostal = dataProvider.getCustomerCityPostalCode();
                    titleTextPaint.getTextBounds(cityAndPostal, 0, cityAndPostal.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(dataProvider.getCustomerCityPostalCode(), firstColX + getScaled(150), py, titleTextPaint);
                }
            }

            //Settled documents
            if(dataProvider.hasSettledDocuments()) {
                // A heading row with the settled-documents literal comes first, then one row per
                // entry: the name in the value column and the amount right-aligned at the right
                // margin.
                List<DataProviderKeyValue> settledDocs = dataProvider.getSettledDocuments();

                String settledDocLit = dataProvider.getSettledDocumentsLiteral();

                condensedTextPaint.getTextBounds(settledDocLit, 0, settledDocLit.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(settledDocLit, px, py, condensedTextPaint);

                for(DataProviderKeyValue settledDoc : settledDocs){

                    String settledDocName = settledDoc.getKey();
                    String settledDocAmount = settledDoc.getValue();

                    // Right alignment is set on each pass and reset to LEFT at the end of it, so
                    // condensedTextPaint leaves the loop left-aligned for the concept label.
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

                    titleTextPaint.getTextBounds(settledDocName + settledDocAmount, 0, settledDocName.length() + settledDocAmount.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(settledDocName, px + getScaled(150), py, titleTextPaint);
                    canvas.drawText(settledDocAmount, canvas.getWidth() - MARGIN, py, condensedTextPaint);

                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                }

            }

            //Transaction concept
            DataProviderKeyValue concept = dataProvider.getConcept();
            // The same skip rule as the fiscal id applies: a null concept or an empty value draws
            // nothing.
            if (concept != null && !concept.getValue().isEmpty()) {

                String conceptLit = concept.getKey();
                String conceptVal = concept.getValue();

                titleTextPaint.getTextBounds(conceptLit + conceptVal, 0, conceptLit.length() + conceptVal.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(conceptLit, px, py, condensedTextPaint);
                canvas.drawText(conceptVal, px + getScaled(150), py, titleTextPaint);
            }

            //Payment means

            py += linePaint.getStrokeWidth() + LINE_MARGIN;

            // This rule is drawn even when there are no payment means, so every drawn voucher has
            // a rule below the concept.
            canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);

            py += LINE_MARGIN;

            // Alignment and size are restored on titleTextPaint after the amount. The tendered row
            // gets an extra LINE_HEIGHT gap above it, and condensedTextPaint is set back to left
            // alignment after the change row.
            if(dataProvider.hasPaymentMeans()) {
                DataProviderKeyValue paymentMean = dataProvider.getCashTransPaymentMean();
                String paymentMeanLit = paymentMean.getKey();
                String paymentMeanAmount = paymentMean.getValue();

                float previousTitleSize = titleTextPaint.getTextSize();
                titleTextPaint.setTextAlign(Paint.Align.RIGHT);
                titleTextPaint.setTextSize(getScaled(31));

                // The label keeps condensedTextPaint at its own size. The row height is measured
                // with the enlarged title paint, so the gap follows the bigger amount text.
                titleTextPaint.getTextBounds(paymentMeanLit + paymentMeanAmount, 0, paymentMeanLit.length() + paymentMeanAmount.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(paymentMeanLit, px, py, condensedTextPaint);
                canvas.drawText(paymentMeanAmount, canvas.getWidth() - MARGIN, py, titleTextPaint);
                titleTextPaint.setTextAlign(Paint.Align.LEFT);
                titleTextPaint.setTextSize(previousTitleSize);

                // Tendered and change rows appear only when the transaction has change; both use
                // condensedTextPaint, with the label on the left and the value right-aligned.
                if(dataProvider.hasTransactionChange()) {
                    DataProviderKeyValue tendered = dataProvider.getCashTransTendered();
                    String tenderedLit = tendered.getKey();
                    String tenderedVal = tendered.getValue();

                    condensedTextPaint.getTextBounds(tenderedLit + tenderedVal, 0, tenderedLit.length() + tenderedVal.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;
                    canvas.drawText(tendered.getKey(), px, py, condensedTextPaint);
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(tendered.getValue(), canvas.getWidth() - MARGIN, py, condensedTextPaint);

                    DataProviderKeyValue change = dataProvider.getCashTransChange();
                    String changeLit = change.getKey();
                    String changeVal = change.getValue();

                    condensedTextPaint.getTextBounds(changeLit + changeVal, 0, changeLit.length() + changeVal.length(), textBounds);
                    py += textBounds.height() + LINE_MARGIN;
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(changeLit, px, py, condensedTextPaint);
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(changeVal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                }

            }

            // py is now the baseline of the last drawn row, or LINE_MARGIN below the second rule
            // when there are no payment means; the caller uses it as the next part's offset.
            return py;
        }
        else
            return offset;
    }
}
