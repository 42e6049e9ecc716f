/*
 * Draws an optional free-text block below a dashed separator, wrapping each newline-separated
 * segment as its own paragraph, and returns the offset below it plus one blank row. With no block,
 * the offset passes through unchanged. setData must be called before draw.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorBlockToPrint extends DocumentGeneratorBase{

	private DocumentDataProvider dataProvider;

	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;		
	}

	public int draw(Canvas canvas, int offset) {
		int newOffset = offset;

		if (dataProvider.isThereBlockToPrint()) {
			// The separator sits one stroke width plus LINE_MARGIN below the incoming offset and
			// is inset getScaled(10) from both edges.
			int lineY = (int) (newOffset + (linePaint.getStrokeWidth() + LINE_MARGIN));
			int lineSideMargin = DocumentGeneratorHelper.getScaled(10);
			canvas.drawLine(lineSideMargin, lineY, canvas.getWidth() - lineSideMargin, lineY, linePaint);

			newOffset = lineY + LINE_MARGIN;


			String blockToPrint=dataProvider.getBlockToPrint();

			// An empty segment between two newlines adds no height, because drawMultilineTextLine
			// returns 0 for empty text, so blank lines collapse.
			String []splitByLineSeparator = blockToPrint.split("\n");

			int px = 0;
			int textHeight = LINE_HEIGHT + LINE_MARGIN;
			for (String splitedLine:splitByLineSeparator){  
				newOffset += drawMultilineTextLine(splitedLine, px, newOffset, textHeight, condensedTextPaint, canvas);
			}
			// One extra row of space below the block.
			newOffset += LINE_HEIGHT + LINE_MARGIN;
		}
		return newOffset;
	}
}
