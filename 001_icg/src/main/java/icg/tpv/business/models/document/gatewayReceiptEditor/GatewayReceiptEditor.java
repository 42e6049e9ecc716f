/*
 * Edits one saved sale at a time. loadDocument reads it and setLineNumber picks one of its payment
 * means. The add methods then append numbered receipt lines to that payment mean, and save writes
 * the whole sale back. Loading resets the chosen payment mean, so lines added before setLineNumber
 * are dropped.
 */
package icg.tpv.business.models.document.gatewayReceiptEditor;

import com.google.inject.Inject;

import java.util.UUID;

import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;

/**
 * Keeps the card terminal's receipt (text lines and images) on the payment mean line of a saved
 * sale, as TaxFreeReceiptEditor does for the tax-free receipt.
 */
public class GatewayReceiptEditor {

	private final DaoSale daoSale;
	private Document document;
	private DocumentPaymentMean paymentMean;

	@Inject
	public GatewayReceiptEditor(DaoSale daoSale) {
		this.daoSale = daoSale;
	}

	public void loadDocument(UUID documentId) {
		try {
			document = daoSale.getSale(documentId);
		} catch (Exception e) {
			// Both fields are cleared before the error is rethrown unchecked, so later adds and
			// save do nothing.
			document = null;
			paymentMean = null;
			throw new RuntimeException(e);
		}
		paymentMean = null;
	}

	public void setLineNumber(int lineNumber) {
		// Reset first, so a number with no matching payment mean leaves none chosen; with
		// duplicates, the last match wins.
		paymentMean = null;
		if (document != null)
			for (DocumentPaymentMean p : document.getPaymentMeans())
				if (p.lineNumber == lineNumber)
					paymentMean = p;
	}

	public void addReceiptLineText(String text, Format.FormatCodes[] formatCodes) {
		DocumentGatewayReceiptLine line = newLine(1); // text line
		if (line != null) {
			// Capped at 100 characters: a 150-character line keeps its first 100.
			line.textValue = text.substring(0, Math.min(100, text.length()));
			line.formatCodes = CodeFormatter.getFormatCodes(formatCodes);
		}
	}

	public void addReceiptImage(byte[] imageValue) {
		DocumentGatewayReceiptLine line = newLine(2); // image line
		if (line != null)
			line.imageValue = imageValue;
	}

	private DocumentGatewayReceiptLine newLine(int type) {
		if (paymentMean == null)
			return null;
		DocumentGatewayReceiptLine line = new DocumentGatewayReceiptLine();
		line.setNew(true);
		line.setDocumentId(document.getHeader().getDocumentId());
		line.lineNumber = paymentMean.lineNumber;
		// 1-based position among this payment mean's receipt lines: with two already there, the
		// new one gets "3".
		line.position = String.valueOf(paymentMean.getGatewayReceiptLines().size() + 1);
		line.type = type;
		paymentMean.getGatewayReceiptLines().add(line);
		paymentMean.setModified(true);
		return line;
	}

	public void save() {
		try {
			if (document != null)
				daoSale.saveSale(document);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
