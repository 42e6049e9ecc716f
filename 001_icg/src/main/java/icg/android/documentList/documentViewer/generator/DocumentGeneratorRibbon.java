/*
 * Draws a document's ribbon section downward from the given y offset: a horizontal rule, the
 * document name in bold uppercase, and an optional duplicate label. It returns the y where the
 * next part can start. setData must be called before draw, because draw reads every value from the
 * provider.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorRibbon extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int offset) {
        int py = offset;
        int px = MARGIN;

        // draw the top line
        py += linePaint.getStrokeWidth() + LINE_MARGIN;
        // The rule is inset by a scaled 10 from both canvas edges, while the text starts at
        // MARGIN.
        int lineMargin = DocumentGeneratorHelper.getScaled(10);
        canvas.drawLine(lineMargin, py, canvas.getWidth() - lineMargin, py, linePaint);
        py += LINE_MARGIN;

        // draw the document name
        String documentName = dataProvider.getDocumentName();

        // An empty name is skipped completely and takes no vertical space.
        if (!documentName.isEmpty()) {
            documentName = documentName.toUpperCase();
            // Fake bold is switched on only for the name and then off again, so the shared title
            // paint draws the duplicate label in normal weight.
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.getTextBounds(documentName, 0, documentName.length(), textBounds);
            // The height is added before drawing because drawText places the baseline at py, which
            // keeps the text below the previous content.
            py += textBounds.height() + LINE_MARGIN;
            canvas.drawText(documentName, 0, documentName.length(), px, py, titleTextPaint);
            titleTextPaint.setFakeBoldText(false);
        }

        // optional draw the duplicate literal
        if (dataProvider.isDuplicate()) {
            // textBounds keeps the last measured text, so the returned offset adds the height of
            // the duplicate label if one was drawn, otherwise that of the name.
            String duplicateLiteral = dataProvider.getDuplicateLiteral();
            titleTextPaint.getTextBounds(duplicateLiteral, 0, duplicateLiteral.length(), textBounds);
            py += textBounds.height() + LINE_MARGIN;
            canvas.drawText(duplicateLiteral, 0, duplicateLiteral.length(), px, py, titleTextPaint);
        }

        // return the new y offset
        return py + textBounds.height();
    }
}
