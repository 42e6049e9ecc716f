/*
 * Appends printable lines to the receipt of a tax-free document set through setTaxFree. Text lines
 * and image lines are built the same way: each is flagged new, tied to the document id, numbered
 * one past the highest existing line number and added to the document's receipt line list. The
 * document is then marked modified. Calls made before setTaxFree, or after setting null, add
 * nothing.
 */
package icg.tpv.business.models.document.taxFreeReceiptEditor;

import com.google.inject.Inject;

import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

public class TaxFreeReceiptEditor {
	private DocumentTaxFree taxFree;
	
	@Inject	
	public TaxFreeReceiptEditor(){
	}
	
	public void setTaxFree(DocumentTaxFree taxFree){
		this.taxFree=taxFree;
	}
	
	public void addReceiptLineText(String text, Format.FormatCodes []formatCodes){
		//add a string line to the receipt
		if (taxFree!=null){
			DocumentTaxFreeReceiptLine receiptLine=new DocumentTaxFreeReceiptLine();
			receiptLine.setNew(true);
			receiptLine.setDocumentId(taxFree.getDocumentId());
			receiptLine.type=1; //text line
			// With existing lines numbered 1, 2 and 5 the new line gets 6; with an empty list it
			// gets 1, because the scan starts from 0.
			receiptLine.lineNumber=getMaxLineNumber()+1;
			// Text longer than 100 characters is cut to its first 100; a null text throws here.
			receiptLine.textValue=text.substring(0, Math.min(100, text.length())); //max column length
			receiptLine.formatCodes=CodeFormatter.getFormatCodes(formatCodes);
	
			taxFree.getTaxFreeReceiptLines().add(receiptLine);
			taxFree.setModified(true);
		}
	}
	
	public void addReceiptImage(byte[] imageValue){
		//Add a image line
		if (taxFree!=null){
			DocumentTaxFreeReceiptLine receiptLine=new DocumentTaxFreeReceiptLine();
			receiptLine.setNew(true);
			receiptLine.setDocumentId(taxFree.getDocumentId());
			receiptLine.type=2; //image line
			receiptLine.lineNumber=getMaxLineNumber()+1;
			receiptLine.imageValue=imageValue;
	
			taxFree.getTaxFreeReceiptLines().add(receiptLine);
			taxFree.setModified(true);
		}
	}
	
	/**
	 * Scans every receipt line on each add, so gaps in the numbering are kept, not filled; only
	 * reached after the null check on taxFree.
	 */
	private int getMaxLineNumber(){
		int maxLineNumber=0;
		
		for (DocumentTaxFreeReceiptLine line: this.taxFree.getTaxFreeReceiptLines()){
			if (line.lineNumber>maxLineNumber)
				maxLineNumber=line.lineNumber;
		}
		
		return maxLineNumber;
	}


}
