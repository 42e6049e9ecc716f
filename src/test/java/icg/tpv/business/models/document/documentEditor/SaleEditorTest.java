/*
 * Checks that the sale editor can create a sale with one product line, number it from its serie
 * and save it. The test builds a fresh file database and a Guice injector with the same bindings
 * as the program. It inserts the minimum master data (shop, POS, currency, ticket serie,
 * tax-included price list, 21% tax, one product) and loads the configuration. It then drives
 * SaleEditor and reads the sale back through DaoSale to check what was stored.
 */
package icg.tpv.business.models.document.documentEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;
import java.io.FileInputStream;
import java.util.UUID;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The sale-editing job: a new sale with a product line, numbered in its serie and saved to the POS's database. */
public class SaleEditorTest {

	/**
	 * Each run gets its own empty folder, so the database always starts from the schema script.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saleWithALineIsNumberedAndSaved() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		// IConfiguration and Configuration resolve to one singleton, so the configuration loaded
		// below is the one SaleEditor receives.
		Injector injector = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(new TypeLiteral<DataSource<?, ?>>() {}).toInstance(dataSource);
				bind(ITransactionManager.class).to(GuiceTransactionManager.class);
				bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
				bind(Configuration.class).in(Singleton.class);
				bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
				bind(ISaleDefaultValuesLoader.class).to(SaleDefaultValuesLoader.class);
			}
		});
		Connection db = injector.getInstance(ITransactionManager.class).getConnection();
		// Fixes shop 1 and POS 1 as this device, which the saved header is expected to carry.
		db.execute("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId) VALUES ('" + UUID.randomUUID() + "', 1, 1, 0)").go();
		db.execute("INSERT INTO Currency (CurrencyId, DecimalCount, Initials, InitialsBefore, Name) VALUES (1, 2, '€', FALSE, 'Euro')").go();
		db.execute("INSERT INTO Shop (ShopId, Name, FiscalId, CountryIsoCode, MainCurrencyId) VALUES (1, 'Main street bakery', 'B12345678', 'ESP', 1)").go();
		db.execute("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Counter')").go();
		db.execute("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId, DefaultPriceListId) VALUES (1, 1, 1, 1, 1)").go();
		db.execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)").go();
		// The ticket serie T1 for POS 1 starts at 1, which is the number expected for the first
		// sale.
		db.execute("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (1, 1, 'T1', 1, 999999)").go();
		db.execute("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (1, 'Retail', 1, TRUE)").go();
		db.execute("INSERT INTO Tax (TaxId, Name, Percentage) VALUES (1, 'VAT', 21)").go();
		db.execute("INSERT INTO Product (ProductId, Name, IsSized, IsSold) VALUES (1, 'Coffee', FALSE, TRUE)").go();
		db.execute("INSERT INTO ProductSize (ProductSizeId, ProductId, Name) VALUES (1, 1, '')").go();
		// 1.5 on a tax-included list; two units make the 3.0 net checked at the end.
		db.execute("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 1, 1, 1.5)").go();
		db.execute("INSERT INTO ProductTax (ProductId, RegionId, TaxId, Type, Position, IsAccumulated) VALUES (1, 0, 1, 0, 1, FALSE)").go();
		// Loaded only after the rows exist, because the configuration reads them at load time.
		Configuration configuration = injector.getInstance(Configuration.class);
		configuration.loadLocalConfiguration();
		configuration.load();

		SaleEditor editor = injector.getInstance(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		// The last argument becomes the line's units, checked below as 2.
		editor.addLineByProductId(sale, 1, 1, 2);
		// The serie and number must be assigned before save; the stored header is expected to read
		// T1 and 1.
		editor.generateSerieNumberOnSubTotal();
		assertTrue(editor.save());

		// Reading by document id through DaoSale checks the stored rows rather than the editor's
		// in-memory document.
		Document saved = injector.getInstance(DaoSale.class).getSale(sale.getHeader().getDocumentId());
		assertEquals(1, saved.getHeader().shopId);
		assertEquals(1, saved.getHeader().posId);
		assertEquals("T1", saved.getHeader().getSerie());
		assertEquals(1, saved.getHeader().number);
		assertEquals(1, saved.getLines().size());
		assertEquals(2, saved.getLines().get(0).getUnits(), 0.001);
		// 2 × 1.5 = 3.0; the 21% tax is already inside the price, so the net equals the line
		// total.
		assertEquals(3.0, saved.getHeader().getNetAmount().doubleValue(), 0.001);
	}
}
