/*
 * Draws the service number centred near the top of a document canvas and returns the vertical
 * offset below it, so document parts can be stacked down the page. setData must be called first,
 * or nothing is drawn and the offset comes back unchanged.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorServiceNumber extends DocumentGeneratorBase {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorServiceNumber(){
        super();
        titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(70));
        titleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(DocumentDataProvider dataProvider){

        this.dataProvider = dataProvider;
    }

    public int draw(Canvas canvas, int offset){

        int newOffset = offset;

        if (dataProvider != null){
            if (!dataProvider.getServiceNumber().isEmpty()){
                // The baseline sits 75 scaled units below the incoming offset, and LINE_HEIGHT
                // then leaves a gap before the next part.
                newOffset += DocumentGeneratorHelper.getScaled(75);
                canvas.drawText(dataProvider.getServiceNumber(), canvas.getWidth() / 2, newOffset, titleTextPaint);
                newOffset += LINE_HEIGHT;
            }
        }

        return newOffset;
    }

}
