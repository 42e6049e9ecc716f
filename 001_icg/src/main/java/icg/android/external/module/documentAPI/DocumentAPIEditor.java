/*
 * Merges a document API module's answer into a POS document in a fixed order. New lines are built
 * first, so a missing product can reject the whole answer before anything is touched. After that
 * come header values, removed lines and edited lines, and last the new lines and the coupons. New
 * lines get their product from the product DAO, by product size id or else by bar code.
 */
package icg.android.external.module.documentAPI;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Puts a document API module's answer into the document: header values, changed, removed and new lines, HioOffice coupons. */
public class DocumentAPIEditor {
	private final DaoProduct daoProduct;

	@Inject
	public DocumentAPIEditor(DaoProduct daoProduct) {
		this.daoProduct = daoProduct;
	}

	/** False, with the document untouched, when a new line names a product the POS lacks and the module wants the whole answer dropped then. */
	public boolean applyResult(Document document, DocumentAPIDocumentResult result, DocumentAPIBehavior.ProductNotExistsAction ifProductNotExists) throws Exception {
		// New lines are kept apart and appended only at the end, so the removal and edit loops
		// below see only lines that were already there, and a DiscardAll rejection leaves the
		// document as it was.
		List<DocumentLine> newLines = new ArrayList<>();
		if (result.newLines != null)
			for (DocumentResultLine resultLine : result.newLines) {
				// Numbers continue after the highest existing line number and count only lines
				// already accepted: with a highest number of 7, the first kept new line is 8 and
				// the next is 9, and a skipped product uses up no number.
				DocumentLine line = newLine(document, resultLine, document.getLines().getMaxLineNumber() + newLines.size() + 1);
				// With any other ProductNotExistsAction the unknown product is simply left out and
				// the rest of the answer still applies.
				if (line != null)
					newLines.add(line);
				else if (ifProductNotExists == DocumentAPIBehavior.ProductNotExistsAction.DiscardAll)
					return false;
			}
		DocumentAPIDocumentResult.DocumentResultHeader header = result.header;
		if (header != null) {
			// A header field is copied only when the module sent it, so a null keeps the POS's own
			// value.
			if (header.customerId != null) document.getHeader().customerId = header.customerId;
			if (header.priceListId != null) document.getHeader().priceListId = header.priceListId;
			if (header.discountReasonId != null) document.getHeader().discountReasonId = header.discountReasonId;
			if (header.serviceNumber != null) document.getHeader().serviceNumber = header.serviceNumber;
			if (header.channelId != null) document.getHeader().channelId = header.channelId;
			if (header.channelName != null) document.getHeader().channelName = header.channelName;
			if (header.alias != null) document.getHeader().setAlias(header.alias);
			if (header.loyaltyCardNumber != null) document.getHeader().loyaltyCardNumber = header.loyaltyCardNumber;
			// These two are copied whenever a header came, so a header without promo data sets the
			// document's promo data to null.
			document.getHeader().setBlockToPrint(header.blockToPrint);
			document.getHeader().documentAPIPromoData = header.documentAPIPromoData;
		}
		if (result.removeLines != null)
			for (DocumentResultLine removed : result.removeLines)
				document.getLines().removeIf(line -> line.getLineId() != null && line.getLineId().equals(removed.lineId));
		if (result.lines != null)
			for (DocumentResultLine changed : result.lines)
				for (DocumentLine line : document.getLines())
					if (line.getLineId() != null && line.getLineId().equals(changed.lineId)) {
						line.setUnits(changed.units);
						// BigDecimal.valueOf uses the double's shortest decimal form, so a price
						// of 2.5 stays 2.5 and does not become a long binary expansion.
						line.setPrice(BigDecimal.valueOf(changed.price));
						line.discount = changed.discount;
						// The description is replaced only by a non-empty text; a null or empty
						// one keeps the line's current text.
						if (changed.description != null && !changed.description.isEmpty())
							line.setDescription(changed.description);
					}
		document.getLines().addAll(newLines);
		// Coupons are appended as they came, with no check for ones the document already holds.
		if (result.hiofficeCoupons != null)
			document.getHiofficeCoupons().addAll(result.hiofficeCoupons);
		return true;
	}

	/** The line of a product the POS has (by its size, else its bar code); null when it has none. */
	private DocumentLine newLine(Document document, DocumentResultLine resultLine, int lineNumber) throws Exception {
		int productSizeId = resultLine.productSizeId;
		// The bar code is looked up only when no positive size id came. A size id of 0 or less
		// with no bar code, or a bar code the DAO does not find, ends as null, which means the
		// product is missing.
		if (productSizeId <= 0 && resultLine.barcode != null && !resultLine.barcode.isEmpty()) {
			ProductSize size = daoProduct.getProductSizeByBarCode(resultLine.barcode);
			productSizeId = size == null ? 0 : size.productSizeId;
		}
		if (productSizeId <= 0)
			return null;
		DocumentLine line = new DocumentLine();
		// A failing product lookup counts as a missing product and does not abort the whole
		// answer.
		try {
			line.productId = daoProduct.getProductIdFromProductSize(productSizeId);
		} catch (Exception e) {
			return null;
		}
		line.productSizeId = productSizeId;
		line.setNewLineId();
		line.setDocumentId(document.getHeader().getDocumentId());
		line.setLineNumber(lineNumber);
		// The bar code is stored as sent, even when the line was found by its size id; it may then
		// be null.
		line.productBarcode = resultLine.barcode;
		line.setUnits(resultLine.units);
		line.setPrice(BigDecimal.valueOf(resultLine.price));
		line.discount = resultLine.discount;
		// An empty or missing description falls back to the product's full name from the DAO.
		line.setDescription(resultLine.description == null || resultLine.description.isEmpty() ? daoProduct.getFullProductName(productSizeId) : resultLine.description);
		line.sellerId = resultLine.sellerId;
		line.portionId = resultLine.portionId;
		return line;
	}
}
