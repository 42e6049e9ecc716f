/*
 * Contract for receipt design lines, with a Connection from IDaoBase. Deletion takes no key, lines
 * are inserted one at a time, and header, shop-header, footer and plain line lists are read
 * separately.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.android.document.receipt.ReceiptDesign;

import java.util.List;

public interface IDaoDocumentDesign extends IDaoBase {

	void deleteReceiptDesign() throws ConnectionException;
	void insertReceiptDesignLine(ReceiptDesign receiptDesignLine) throws ConnectionException;

	List<ReceiptDesign> getReceiptDesignHeaderLines() throws ConnectionException;
	List<ReceiptDesign> getReceiptDesignShopHeaderLines() throws ConnectionException;
	List<ReceiptDesign> getReceiptDesignFooterLines() throws ConnectionException;
	List<ReceiptDesign> getReceiptDesignLines() throws ConnectionException;
}
