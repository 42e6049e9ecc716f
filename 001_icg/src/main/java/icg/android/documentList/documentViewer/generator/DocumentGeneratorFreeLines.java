/*
 * Draws the receipt design's free text lines in sequence, each as one row whose paint and x
 * position come from the format and alignment codes parsed from its lineFormat. Each row advances
 * a local y by its measured height plus LINE_MARGIN and draws at that baseline, and the final y is
 * returned so the next part can start below it. setData must be called before draw. After every
 * row the inherited paints are set back to left-aligned and not bold.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.android.document.receipt.ReceiptDesign;

import java.util.List;

import static icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper.getScaled;

public class DocumentGeneratorFreeLines extends DocumentGeneratorBase {
    private DocumentDataProvider dataProvider;
    private List<ReceiptDesign> freeLines;

    public DocumentGeneratorFreeLines() {
        // The title size is scaled when the generator is built, so the horizontal dots must be set
        // on DocumentGeneratorHelper before construction for that size to apply.
        titleTextPaint.setTextSize(getScaled(30));
    }

    public void setData(DocumentDataProvider dataProvider, List<ReceiptDesign> data) {
        this.dataProvider = dataProvider;
        this.freeLines = data;
    }

    public int draw(Canvas canvas, int offset) {
        // Transactions or an empty list draw nothing and return the offset unchanged.
        if (dataProvider.isTransaction() || freeLines.isEmpty())
            return offset;

        int py = offset;
        int alignment;
        int format;
        int px = 0;

        for (ReceiptDesign freeLine : freeLines) {
            alignment = LineFormatParser.getTextAlignment(freeLine.lineFormat);
            format = LineFormatParser.getTextFormat(freeLine.lineFormat);
            // px is reset for each line. An alignment code other than 0, 1 or 2 leaves it at 0 and
            // keeps the paint's left alignment, so such lines start at the canvas edge.
            px = 0;

            // formato 2: título; 1: negrita; alineación 0: izquierda, 1: centro, 2: derecha
            if (format == 2) {
                switch (alignment) {
                    case 0:
                        titleTextPaint.setTextAlign(Paint.Align.LEFT);
                        px = MARGIN;
                        break;
                    case 1:
                        titleTextPaint.setTextAlign(Paint.Align.CENTER);
                        px = canvas.getWidth() / 2;
                        break;
                    case 2:
                        titleTextPaint.setTextAlign(Paint.Align.RIGHT);
                        px = canvas.getWidth() - MARGIN;
                        break;
                }
                titleTextPaint.getTextBounds(freeLine.getDescription(), 0, freeLine.getDescription().length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(freeLine.getDescription(), px, py, titleTextPaint);

                // Reset to LEFT so that the next title line doesn't inherit this alignment.
                titleTextPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                if (format == 1)
                    condensedTextPaint.setFakeBoldText(true);

                switch (alignment) {
                    case 0:
                        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                        px = MARGIN;
                        break;
                    case 1:
                        condensedTextPaint.setTextAlign(Paint.Align.CENTER);
                        px = canvas.getWidth() / 2;
                        break;
                    case 2:
                        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                        px = canvas.getWidth() - MARGIN;
                        break;
                }
                condensedTextPaint.getTextBounds(freeLine.getDescription(), 0, freeLine.getDescription().length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(freeLine.getDescription(), px, py, condensedTextPaint);
                // Bold and alignment are undone after each row because the same paint draws every
                // following line.
                condensedTextPaint.setFakeBoldText(false);
                condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
        return py;
    }
}
