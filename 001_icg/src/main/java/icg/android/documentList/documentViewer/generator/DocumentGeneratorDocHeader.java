/*
 * Draws the document header between two dashed separators and returns the offset below it. Its
 * rows are the upper-cased document name with the number right-aligned on the same line, an
 * optional duplicate literal, date and time with the seller on the right, and a take-away notice
 * or a room-and-table row. Nothing is drawn for transactions. Each row's baseline advance is the
 * measured glyph height of its text plus LINE_MARGIN, not the fixed LINE_HEIGHT.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorDocHeader extends DocumentGeneratorBase implements DocumentPart
{	 
    private DocumentDataProvider dataProvider;
	
	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public int draw(Canvas canvas, int offset) {
        int newOffset = offset;
		
		if (!dataProvider.isTransaction()) {
			int px = MARGIN;
			int py = newOffset; 
            
			// Alignment is reset at the start because a previous call can leave both paints
			// right-aligned after drawing the seller or table value.
			titleTextPaint.setTextAlign(Align.LEFT);
			titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(24));
			condensedTextPaint.setTextAlign(Align.LEFT);
			
			//Line
			py = (int) (py + (linePaint.getStrokeWidth() + LINE_MARGIN));
			int lineSideMargin = DocumentGeneratorHelper.getScaled(10);
			canvas.drawLine(lineSideMargin, py, canvas.getWidth() - lineSideMargin, py, linePaint);
			py += LINE_MARGIN;
			
			//Doc name & number
			DataProviderKeyValue docNumber = dataProvider.getDocumentNumber();
            String docNumberValue = docNumber.getValue();
            String documentName = dataProvider.getDocumentName();
            if (!documentName.isEmpty() || !docNumberValue.isEmpty()) {
				//draw the document name (receipt, invoice, etc) in the left side
				String docName = documentName.toUpperCase();
				titleTextPaint.setFakeBoldText(true);
				titleTextPaint.getTextBounds(docName, 0, docName.length(), textBounds);
				// Only the name's glyph height sets this row's advance; an empty name adds just
				// LINE_MARGIN, and the number shares the same baseline.
				py += textBounds.height() + LINE_MARGIN;
				canvas.drawText(docName, 0, docName.length(), px, py, titleTextPaint);
				titleTextPaint.setFakeBoldText(false);

				//on the right side, draw the document number
				titleTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(docNumberValue, canvas.getWidth() - MARGIN, py, titleTextPaint);
				titleTextPaint.setTextAlign(Align.LEFT);
            }
			
			//draw the Duplicate literal, if it is necessary
			if (dataProvider.isDuplicate()) {
				String dupLiteral = dataProvider.getDuplicateLiteral();
               
                titleTextPaint.getTextBounds(dupLiteral, 0, dupLiteral.length(), textBounds);
                // The duplicate literal is measured with the title paint at its current size, so
                // its row height matches the paint it is drawn with.
                py += textBounds.height() + LINE_MARGIN;
                canvas.drawText(dupLiteral, 0, dupLiteral.length(), px, py, titleTextPaint);				
			}
		
			//Date Time & Seller name
            String dateTime = dataProvider.getDate() + " " + dataProvider.getTime();
			DataProviderKeyValue seller = dataProvider.getSellerName();
            String sellerName;
            if (seller == null) {
            	sellerName = "";
            } else {
            	sellerName = seller.getValue();
            }
            if (!dateTime.isEmpty() || !sellerName.isEmpty()) {
                // Measuring both strings together lets the taller glyphs of either one set the row
                // height.
                condensedTextPaint.getTextBounds(dateTime + sellerName,
						0, dateTime.length() + sellerName.length(), textBounds);
                py += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dateTime, MARGIN, py, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(sellerName, canvas.getWidth() - MARGIN, py, condensedTextPaint);
            }
			titleTextPaint.setTextAlign(Align.LEFT);

			//draw the 'Take Away' literal or the Table zone and name
			if (dataProvider.isTakeAway()) {
				// draw the "take away" message
				String takeAwayLiteral = dataProvider.getTakeAwayLiteral();
				condensedTextPaint.getTextBounds(takeAwayLiteral, 0, takeAwayLiteral.length(), textBounds);
				py += textBounds.height() + LINE_MARGIN;

				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(takeAwayLiteral, MARGIN, py, condensedTextPaint);
			} else if (dataProvider.isTableAssigned()) {
				// draw the table message
				DataProviderKeyValue roomAndTable = dataProvider.getRoomAndTable();
				String roomAndTableLit = roomAndTable.getKey();
				String roomAndTableVal = roomAndTable.getValue();
				// Measured with the title paint, which draws the value; the key is drawn in the
				// condensed paint.
				titleTextPaint.getTextBounds(roomAndTableLit + roomAndTableVal, 0,
											 roomAndTableLit.length() + roomAndTableVal.length(), textBounds);
				py += textBounds.height() + LINE_MARGIN;

				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(roomAndTable.getKey(), px, py, condensedTextPaint);
				// Leaves the title paint right-aligned; the reset at the start of the next call
				// undoes this.
				titleTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(roomAndTable.getValue(), canvas.getWidth() - MARGIN, py, titleTextPaint);
			}
			
			
			//Line
            py = (int) (py + (linePaint.getStrokeWidth() + LINE_MARGIN));
            canvas.drawLine(MARGIN, py, canvas.getWidth() - MARGIN, py, linePaint);
            py += LINE_MARGIN;
            
            newOffset = py;
		}
		
		return newOffset;
	}
	
}
