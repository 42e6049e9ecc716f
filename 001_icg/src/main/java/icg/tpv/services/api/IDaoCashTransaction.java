/*
 * Data-access contract for saving cash-in and cash-out documents. The saveNew methods take a
 * posId, while the saveReceived ones rely on the document alone.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;

public interface IDaoCashTransaction {
	void saveNewCashIn(Document cashTransaction, int posId) throws ConnectionException;
	void saveNewCashOut(Document cashTransaction, int posId) throws ConnectionException;
	void saveNewCashInDocument(CashInDocument cashInDocument) throws ConnectionException;

	void saveReceivedCashIn(Document cashTransaction) throws ConnectionException;
	void saveReceivedCashOut(Document cashTransaction) throws ConnectionException;
}
