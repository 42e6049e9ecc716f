/*
 * Checks two receipt design edits end to end on a seeded POS whose local configuration points at a
 * central server on a free local port. One test changes the header line and adds a footer on the
 * design screen, then saves them to the server. It finds both on a receipt built for a new sale
 * and in configuration. A synchronization then reloads the server's copy without duplicating the
 * header. The other test types payment terms for a shop in France and finds them in the receipt
 * data of a sale with a due date.
 */
package icg.android.receiptDesign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.document.receipt.ReceiptDesign;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.documentDesign.DaoDocumentDesign;
import icg.tpv.services.shop.DaoShop;

import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A receipt header line changed in the receipt design, saved through the central replacement, and on the next receipt. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDesignConfigurationTest {

	/**
	 * Opened before seeding, because its port goes into the local configuration; closed after each
	 * test.
	 */
	private StandInCentralServer central;

	@Before
	public void seededPosWithAHeaderLine() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// A new local configuration id, this server's port and the webservice name are saved, so
		// the POS's central requests go to this server.
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		ReceiptDesign line = new ReceiptDesign();
		line.receiptDesignId = 1;
		line.shopId = SeededPos.SHOP_ID;
		line.lineType = ReceiptDesign.HEADER_LINE;
		line.position = 1;
		line.setDescription("Welcome");
		// The header line at position 1 reads "Welcome"; the test finds it on screen by that text.
		Dependencies.getInstance(DaoDocumentDesign.class).insertReceiptDesignLine(line);
		// Configuration is loaded after the insert so the header line is part of it.
		Dependencies.getInstance(IConfiguration.class).load();
	}

	@After
	public void stop() {
		central.close();
	}

	@Test
	public void changedHeaderLineIsPrintedOnTheNextReceipt() throws Exception {
		ReceiptDesignActivity activity = Robolectric.buildActivity(ReceiptDesignActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		CurrencyConfigurationTest.findText(window, "Welcome").performClick();
		// Touching the line started the keyboard activity. Its result, carrying the new text, is
		// fed back to the design screen without running the keyboard.
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Thanks for coming"));
		// A line new to the central server too: Footer, its text; the server gives it its id.
		activity.onMenuSelected(null, 4);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "See you soon"));
		// Menu option 2 saves. The editor stays modified until the save completes, so the loop
		// idles the looper up to 100 times at 50 ms intervals.
		activity.onMenuSelected(null, 2);
		for (int i = 0; i < 100 && activity.editor.isModified(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse("saved", activity.editor.isModified());
		// The server's stored design records now contain the new header text.
		assertTrue(central.records("documentDesigns").values().stream().anyMatch(xml -> xml.contains("Thanks for coming")));

		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		// A bare sale of type 1, dated now and in the default currency, is enough for the data
		// provider to read the receipt design.
		Document sale = new Document();
		sale.getHeader().setDocumentId(UUID.randomUUID());
		sale.getHeader().documentTypeId = 1;
		sale.getHeader().setDate(new Date());
		sale.getHeader().setCurrency(configuration.getDefaultCurrency());
		DocumentDataProvider receipt = Dependencies.getInstance(DocumentDataProvider.class);
		receipt.extractDataFromDocument(configuration, sale);
		assertEquals("Thanks for coming", receipt.getReceiptDesignFreeHeaderLines().get(0).getDescription());
		// The footer is read from configuration, not from the provider.
		assertEquals("See you soon", configuration.getReceiptFooterLines().get(0).getDescription());

		// an import (the first: it empties the tables it loads) gives the design back as the central server keeps it
		Activity sync = Robolectric.buildActivity(icg.android.synchronization.SynchronizationActivity.class,
				new Intent(activity, icg.android.synchronization.SynchronizationActivity.class).putExtra("autoClose", true)).setup().get();
		// Waits up to 300 times 100 ms, about 30 seconds, for the autoClose synchronization to
		// finish itself.
		for (int i = 0; i < 300 && !sync.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(sync.isFinishing());
		// Exactly one row holds the header text, so the import replaced the table's rows instead
		// of adding to them.
		assertEquals("See you soon", Dependencies.getInstance(DaoDocumentDesign.class).getReceiptDesignFooterLines().get(0).getDescription());
		assertEquals(1, Dependencies.getInstance(icg.common.datasource.transactions.ITransactionManager.class).getConnection()
				.getNumber("SELECT COUNT(*) FROM ReceiptDesign WHERE Description = 'Thanks for coming'").go().intValue());
	}

	@Test
	public void paymentTermsTypedInArePrintedUnderASaleWithADueDate() throws Exception {
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		// a shop in France, whose sales with a due date print the terms
		configuration.getShop().setCountryIsoCode("FRA");
		ReceiptDesignActivity activity = Robolectric.buildActivity(ReceiptDesignActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// Touching the terms line starts the keyboard; the typed terms come back as its result.
		CurrencyConfigurationTest.findText(window, "En cas de retard").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Payment within 30 days"));
		DaoShop daoShop = Dependencies.getInstance(DaoShop.class);
		// Polls shop parameter 350 up to 100 times at 50 ms intervals until it holds the typed
		// terms, because the test has no other signal that the save finished.
		for (int i = 0; i < 100 && !"Payment within 30 days".equals(daoShop.getShopParameterString(SeededPos.SHOP_ID, 350, "")); i++)
			Thread.sleep(50);

		Document sale = new Document();
		sale.getHeader().setDocumentId(UUID.randomUUID());
		sale.getHeader().documentTypeId = 1;
		sale.getHeader().shopId = SeededPos.SHOP_ID;
		sale.getHeader().setDate(new Date());
		sale.getHeader().setCurrency(configuration.getDefaultCurrency());
		// The sale carries a date as document data under 5000060, which this test treats as its
		// due date.
		sale.getDocumentDataList().add(new DocumentData(sale.getHeader().getDocumentId(), 5000060, "31/01/2027"));
		DocumentDataProvider receipt = Dependencies.getInstance(DocumentDataProvider.class);
		receipt.extractDataFromDocument(configuration, sale);
		// The provider fills expirationDebtRules from the stored terms.
		assertEquals("Payment within 30 days", receipt.expirationDebtRules);
	}
}
