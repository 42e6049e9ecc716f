/*
 * Appends text receipt lines to a receipt line list it is handed, numbering each new line after
 * the highest number already present. setReceiptLines must be called before addReceiptLineText.
 */
package icg.android.external.module.documentAPI;

import icg.tpv.entities.document.DocumentReceiptLine;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/** Adds the receipt lines an external module returns to the receipt lines of a document or cash count. */
public class DocumentReceiptEditor {
	/**
	 * The owner's own list: lines are added straight into it.
	 */
	private List<DocumentReceiptLine> receiptLines;
	private UUID documentId;

	@Inject
	public DocumentReceiptEditor() {
	}

	public void setReceiptLines(List<DocumentReceiptLine> receiptLines, UUID documentId) {
		this.receiptLines = receiptLines;
		this.documentId = documentId;
	}

	public void addReceiptLineText(String text, int deviceTypeId) {
		DocumentReceiptLine line = newLine(1, deviceTypeId);
		// Text is cut to its first 100 characters, so a 130-character line keeps only characters 0
		// to 99.
		line.textValue = text.substring(0, Math.min(100, text.length())); //max column length
		receiptLines.add(line);
	}

	private DocumentReceiptLine newLine(int type, int deviceTypeId) {
		int max = 0;
		for (DocumentReceiptLine line : receiptLines)
			max = Math.max(max, line.lineNumber);
		DocumentReceiptLine line = new DocumentReceiptLine();
		line.setNew(true);
		line.setDocumentId(documentId);
		line.type = type;
		line.lineNumber = max + 1;
		line.setDeviceTypeId(deviceTypeId);
		return line;
	}
}
