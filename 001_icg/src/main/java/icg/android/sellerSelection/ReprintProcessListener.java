/*
 * Callbacks to the screen from a reprint: messages, fiscal printer notice and audit, print count
 * update, and the finish.
 */
package icg.android.sellerSelection;

import icg.tpv.entities.document.DocumentHeader;

public interface ReprintProcessListener {
	void onProcessFinished(boolean completed, String message);
	void showReprintMessage(String message);
	void notifyFiscalPrinterOfReprint(boolean isPrintOfSaleAndPay, String invoiceType);
	void fiscalPrinterAudit();
	void updatePrintCount(DocumentHeader header);
}
