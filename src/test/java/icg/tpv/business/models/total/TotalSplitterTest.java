/*
 * Builds a sale on a POS rooted in a temporary folder, with two croissants sold and one water
 * returned, saves it, and hands it to the splitter. The listener stores the totalization result
 * and both documents, then releases a latch, so the test thread waits up to 20 s for the
 * asynchronous split. Each part is then read back from the sale DAO by its id to check that it was
 * stored closed, with its own serie, the number 1 and its net amount.
 */
package icg.tpv.business.models.total;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A sale with sold and returned lines is split into a ticket and a return ticket, both closed. */
public class TotalSplitterTest {

	/**
	 * Gives each test its own root folder for the POS data.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void positiveAndNegativeLinesCloseAsTwoDocuments() throws Exception {
		SalePos pos = new SalePos(folder.getRoot());
		SaleEditor editor = pos.get(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		editor.addLineByProductId(sale, SalePos.CROISSANT, SalePos.CROISSANT, 2);
		// Units of -1 make this the returned line, which ends up in the negative document.
		editor.addLineByProductId(sale, SalePos.WATER, SalePos.WATER, -1);
		editor.save(); // as the sale screen saves the sale after each change

		TotalSplitter splitter = pos.get(TotalSplitter.class);
		CountDownLatch done = new CountDownLatch(1);
		// One-element arrays let the anonymous listener hand its results back to the test thread.
		Document[] parts = new Document[2];
		TotalizationResult[] result = new TotalizationResult[1];
		splitter.setListener(new TotalSplitterListener() {
			// Nothing needs to be sent to a fiscal module in this test, so this callback does
			// nothing.
			@Override
			public void onTotalizeMustSendToFiscalModule(Document document, String initialTicketMessage) {
			}

			@Override
			public void onTotalizeSplitFinished(TotalizationResult r, Document positiveDoc, Document negativeDoc) {
				result[0] = r;
				parts[0] = positiveDoc;
				parts[1] = negativeDoc;
				done.countDown();
			}
		});
		splitter.splitAndTotalize(sale, null, false);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The test expects result 1; if it differs, errorMessage is shown as the failure message.
		assertEquals(result[0].errorMessage, 1, result[0].result);

		DaoSale daoSale = pos.get(DaoSale.class);
		Document ticket = daoSale.getSale(parts[0].getHeader().getDocumentId());
		Document returnTicket = daoSale.getSale(parts[1].getHeader().getDocumentId());
		assertTrue(ticket.getHeader().isClosed);
		assertTrue(returnTicket.getHeader().isClosed);
		assertEquals("T1", ticket.getHeader().getSerie());
		assertEquals(1, ticket.getHeader().getNumber());
		assertEquals("R1", returnTicket.getHeader().getSerie());
		assertEquals(1, returnTicket.getHeader().getNumber());
		// Two croissants give 3.00 on the ticket, and the returned water gives -1.00 on the return
		// ticket.
		assertEquals(0, new BigDecimal("3.00").compareTo(ticket.getHeader().getNetAmount()));
		assertEquals(0, new BigDecimal("-1.00").compareTo(returnTicket.getHeader().getNetAmount()));
	}
}
