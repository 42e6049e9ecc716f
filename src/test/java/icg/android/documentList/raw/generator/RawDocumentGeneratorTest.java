/*
 * Creates a fresh database for each test in a temporary folder, seeds a shop, a POS, a currency
 * and two cash boxes, and wires the services with a Guice injector built here. The sale test
 * renders a two-coffee sale through RawDocumentGenerator and inspects the bytes; the cash-out test
 * checks the text that DocumentDataProvider derives from cash box ids. NATIVE graphics mode makes
 * Robolectric draw and measure text for real, which the inked-byte count and the wrapping test
 * rely on.
 */
package icg.android.documentList.raw.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import icg.android.documentList.documentViewer.generator.DocumentGeneratorBase;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A sale printed as a print job (the receipt drawn by the document viewer's generators, sent as a raster image and cut); a cash-out voucher's movement named by its cash boxes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RawDocumentGeneratorTest {

	/**
	 * Holds the database file; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Injector injector;
	private Configuration configuration;

	@Before
	public void shopInAFreshDatabase() throws Exception {
		// The database file is placed in the temporary folder and created from the schema script
		// before anything is injected.
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		injector = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(new TypeLiteral<DataSource<?, ?>>() {}).toInstance(dataSource);
				bind(ITransactionManager.class).to(GuiceTransactionManager.class);
				// Both bindings share Configuration's singleton scope, so injecting IConfiguration
				// or Configuration yields the same instance.
				bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
				bind(Configuration.class).in(Singleton.class);
				bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
			}
		});
		Connection db = injector.getInstance(ITransactionManager.class).getConnection();
		// A random id keeps the local configuration row unique; the row points at shop 1, POS 1
		// and language 0.
		db.execute("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId) VALUES ('" + UUID.randomUUID() + "', 1, 1, 0)").go();
		db.execute("INSERT INTO Currency (CurrencyId, DecimalCount, Initials, InitialsBefore, Name) VALUES (1, 2, '€', FALSE, 'Euro')").go();
		db.execute("INSERT INTO Shop (ShopId, Name, FiscalId, CountryIsoCode, MainCurrencyId) VALUES (1, 'Main street bakery', 'B12345678', 'ESP', 1)").go();
		db.execute("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Counter')").go();
		db.execute("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId) VALUES (1, 1, 1, 1)").go();
		// Cash box 10 belongs to the shop and cash box 11 to the POS; the cash-out test refers to
		// them by these ids.
		db.execute("INSERT INTO ShopCashBox (ShopId, CashBoxId, Type, Name) VALUES (1, 10, 1, 'Safe')").go();
		db.execute("INSERT INTO PosCashBox (PosId, CashBoxId, Type, Name) VALUES (1, 11, 1, 'Till 1')").go();
		configuration = injector.getInstance(Configuration.class);
		// The local configuration is read first, then the rest.
		configuration.loadLocalConfiguration();
		configuration.load();
	}

	@Test
	public void saleBecomesARasterReceipt() throws Exception {
		Document sale = new Document();
		sale.getHeader().setDocumentId(UUID.randomUUID());
		sale.getHeader().documentTypeId = 1;
		sale.getHeader().shopId = 1;
		sale.getHeader().number = 7;
		sale.getHeader().setDate(new Date());
		sale.getHeader().setCurrency(configuration.getDefaultCurrency());
		sale.getHeader().isTaxIncluded = true;
		// Net 3.00 is 2 units at 1.50, and the line's base of 2.48 plus taxes of 0.52 adds up to
		// the same 3.00.
		sale.getHeader().setNetAmount(new BigDecimal("3.00"));
		DocumentLine line = new DocumentLine();
		line.setProductName("Coffee");
		line.setUnits(2);
		line.setPrice(new BigDecimal("1.50"));
		line.setBaseAmount(new BigDecimal("2.48"));
		line.setTaxesAmount(new BigDecimal("0.52"));
		line.setNetAmount(new BigDecimal("3.00"));
		sale.getLines().add(line);

		byte[] raw = injector.getInstance(RawDocumentGenerator.class).buildRawDocument(RuntimeEnvironment.getApplication(), configuration, sale, false);

		// Position of the sequence the test treats as the start of a raster image; the bytes after
		// it describe the image.
		int image = indexOf(raw, new byte[] { 0x1D, 'v', '0', 0 });
		assertTrue("a raster image", image >= 0);
		// Bytes 4 and 5 after it give the width, low byte first, counted in bytes of eight dots:
		// 64 bytes make 512 dots.
		assertEquals("512 dots wide", 64, raw[image + 4] + (raw[image + 5] << 8));
		int inked = 0;
		// Counts non-zero bytes between the 8-byte image header and the last four bytes; more than
		// 100 shows that text was drawn and the image is not blank.
		for (int i = image + 8; i < raw.length - 4; i++)
			if (raw[i] != 0) inked++;
		assertTrue("the receipt's text is drawn", inked > 100);
		// The cut sequence must come after the image.
		assertTrue("the paper is cut at the end", indexOf(raw, new byte[] { 0x1D, 'V' }) > image);
	}

	@Test
	public void wordWiderThanThePaperTakesOneLine() {
		// Paper 120 pixels wide, too narrow for the long hyphenated word.
		Canvas paper = new Canvas(Bitmap.createBitmap(120, 400, Bitmap.Config.ARGB_8888));
		int height = new DocumentGeneratorBase() {
			// The anonymous subclass gives the test access to drawMultilineTextLine and
			// condensedTextPaint, drawing at 30 pixels per line and returning the height used.
			int address(String text) {
				return drawMultilineTextLine(text, 0, 0, 30, condensedTextPaint, paper);
			}
		}.address("Calle-de-la-Princesa-Mercedes-de-Borbon 12");
		// the long word on its own line, then "12"
		assertEquals(2 * 30, height);
	}

	@Test
	public void cashOutVoucherNamesItsCashBoxes() {
		Document cashOut = new Document();
		// Kind 7 is set on both the document and its header.
		cashOut.setDocumentKind(7);
		cashOut.getHeader().documentKind = 7;
		cashOut.getHeader().setDocumentId(UUID.randomUUID());
		cashOut.getHeader().setDate(new Date());
		cashOut.getHeader().setCurrency(configuration.getDefaultCurrency());
		// Source is the POS's Till 1 and target is the shop's Safe; the description names the
		// source first, joined by ->.
		cashOut.getHeader().sourceCashBoxId = 11;
		cashOut.getHeader().targetCashBoxId = 10;
		DocumentDataProvider dataProvider = injector.getInstance(DocumentDataProvider.class);
		// extractDataFromDocument fills cashMovementDescription from the header's cash box ids,
		// resolved to the names seeded above.
		dataProvider.extractDataFromDocument(configuration, cashOut);
		assertEquals("Till 1 -> Safe", dataProvider.cashMovementDescription);
	}

	/**
	 * Same search as in DocumentViewerTest, but always from the start: returns the first match or
	 * -1.
	 */
	private static int indexOf(byte[] data, byte[] part) {
		outer:
		for (int i = 0; i + part.length <= data.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j]) continue outer;
			return i;
		}
		return -1;
	}
}
