package icg.android.external.module.documentAPI;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the receipt text an external module returns (one printed line per text line) into
 * receipt lines of a document or cash count, marked with the module type.
 */
public class DocumentReceiptProcessor {
	private final IConfiguration configuration;
	private final DocumentReceiptEditor editor;
	private final List<String> lines = new ArrayList<>();

	public DocumentReceiptProcessor(IConfiguration configuration, DocumentReceiptEditor editor) {
		this.configuration = configuration;
		this.editor = editor;
	}

	public void parseReceipt(String receipt) {
		lines.clear();
		if (receipt != null)
			for (String line : receipt.split("\r?\n", -1))
				lines.add(line);
	}

	public void assignParsedReceiptLinesToDocument(Document document, int moduleType) {
		editor.setReceiptLines(document.getReceiptLines(), document.getHeader().getDocumentId());
		for (String line : lines)
			editor.addReceiptLineText(line, moduleType);
		document.setModified(true);
	}

	public void assignParsedReceiptLinesToCashCount(CashCount cashCount, int moduleType) {
		editor.setReceiptLines(cashCount.getReceiptLines(), cashCount.cashCountId);
		for (String line : lines)
			editor.addReceiptLineText(line, moduleType);
	}
}
