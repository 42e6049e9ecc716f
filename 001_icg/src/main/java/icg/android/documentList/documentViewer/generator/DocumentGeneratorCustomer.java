/*
 * Draws the customer section (bold name, labelled fiscal id, wrapped address, city and postal
 * code, then a dashed separator) and returns the offset below it. The section appears only for a
 * non-transaction document that has a customer; otherwise the offset is returned unchanged. Each
 * field is skipped when its value is empty.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorCustomer extends DocumentGeneratorBase implements DocumentPart
{
	private DocumentDataProvider dataProvider; 
	
	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public int draw(Canvas canvas, int offset) {
        int newOffset = offset;
		
		// All provider values used here must be non-null, since isEmpty() is called on them
		// directly.
		if (!dataProvider.isTransaction() && dataProvider.hasCustomer()) {
			int px = MARGIN;
			int py = newOffset;

            // Sets the size on every call, because this paint is the part's own and has no other
            // reset.
            titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(26));
			
			//draw the customer's name
            DataProviderKeyValue customerName = dataProvider.getCustomerName();
            if (!customerName.getValue().isEmpty()) {
                String customerNameValue = customerName.getValue();
				// Bold is switched off right after the name so that the later fields draw in
				// normal weight.
				titleTextPaint.setFakeBoldText(true);
                py += LINE_HEIGHT + LINE_MARGIN;
                canvas.drawText(customerNameValue, px, py, titleTextPaint);
				titleTextPaint.setFakeBoldText(false);
            }
			
			//draw the customer's fiscal id
			DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
			if (!customerFiscalId.getValue().isEmpty()) {
				String fiscalIdLit = customerFiscalId.getKey();
				String fiscalIdVal = customerFiscalId.getValue();
				py += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(fiscalIdLit, px, py, condensedTextPaint);
				// The value starts a fixed getScaled(90) right of the label's x, whatever the
				// label's width.
				canvas.drawText(fiscalIdVal, px + DocumentGeneratorHelper.getScaled(90), py, titleTextPaint); 
			}
			
			//draw the customer's address
			String customerAdress = dataProvider.getCustomerAddress();
			if (!customerAdress.isEmpty()) {
				// py grows by the wrapped height, so the next field starts below the address's
				// last line.
				py += drawMultilineTextLine (customerAdress, px, py, LINE_HEIGHT + LINE_MARGIN, titleTextPaint, canvas);
			}

			//draw the customer's city and postal code
			String cityAndPostalCode = dataProvider.getCustomerCityPostalCode();
			if (!cityAndPostalCode.isEmpty()) {
				py += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(cityAndPostalCode, px, py, titleTextPaint);
			}

			//Line
            py = (int) (py + (linePaint.getStrokeWidth() + LINE_MARGIN));
            canvas.drawLine(DocumentGeneratorHelper.getScaled(10), py, canvas.getWidth() - MARGIN, py, linePaint);
            py += LINE_MARGIN;
            
            newOffset = py;
		}
		
		return newOffset;
	}
	
}
