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

/** The sale-editing job: a new sale started in the editor and saved to the POS's database. */
public class SaleEditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newSaleIsSaved() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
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
		db.execute("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId) VALUES ('" + UUID.randomUUID() + "', 1, 1, 0)").go();
		db.execute("INSERT INTO Currency (CurrencyId, DecimalCount, Initials, InitialsBefore, Name) VALUES (1, 2, '€', FALSE, 'Euro')").go();
		db.execute("INSERT INTO Shop (ShopId, Name, FiscalId, CountryIsoCode, MainCurrencyId) VALUES (1, 'Main street bakery', 'B12345678', 'ESP', 1)").go();
		db.execute("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Counter')").go();
		db.execute("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId) VALUES (1, 1, 1, 1)").go();
		db.execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)").go();
		Configuration configuration = injector.getInstance(Configuration.class);
		configuration.loadLocalConfiguration();
		configuration.load();

		SaleEditor editor = injector.getInstance(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		assertTrue(editor.save());

		Document saved = injector.getInstance(DaoSale.class).getSale(sale.getHeader().getDocumentId());
		assertEquals(1, saved.getHeader().shopId);
		assertEquals(1, saved.getHeader().posId);
	}
}
