package icg.tpv.business.models.product;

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
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A POS database as a finished setup leaves it (shop in region 1, POS 1, euro, price list 1 with
 * taxes included, a 10% tax), with the catalogue seeded by each test through SQL.
 */
public class SeededPos {

	public final Injector injector;
	public final Connection db;

	public SeededPos(File folder, int centralPort) throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		injector = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(new TypeLiteral<DataSource<?, ?>>() {}).toInstance(dataSource);
				bind(ITransactionManager.class).to(GuiceTransactionManager.class);
				bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
				bind(Configuration.class).in(Singleton.class);
				bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
			}
		});
		db = injector.getInstance(ITransactionManager.class).getConnection();
		sql("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId, CentralIPAddress, CentralPort) VALUES ('" + UUID.randomUUID() + "', 1, 1, 0, '127.0.0.1', " + centralPort + ")");
		sql("INSERT INTO Currency (CurrencyId, DecimalCount, Initials, InitialsBefore, Name) VALUES (1, 2, '€', FALSE, 'Euro')");
		sql("INSERT INTO Shop (ShopId, Name, FiscalId, CountryIsoCode, MainCurrencyId, RegionId, LanguageId, DefaultPriceListId) VALUES (1, 'Main street bakery', 'B12345678', 'ESP', 1, 1, 0, 1)");
		sql("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Counter')");
		sql("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId, DefaultPriceListId) VALUES (1, 1, 1, 1, 1)");
		sql("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (1, 'Counter prices', 1, TRUE)");
		sql("INSERT INTO Tax (TaxId, Name, Percentage, TaxTypeId) VALUES (1, 'VAT 10', 10, 1)");
		Configuration configuration = injector.getInstance(Configuration.class);
		configuration.loadLocalConfiguration();
		configuration.load();
	}

	/** The catalogue's changes saved as the editor screens save them: server first, then the local database. */
	public void save(ProductRepository repository) throws Exception {
		ProductSaver saver = get(ProductSaver.class);
		CountDownLatch done = new CountDownLatch(1);
		List<Exception> errors = new ArrayList<>();
		saver.setOnProductSaverListener(new OnProductSaverListener() {
			public void onFamiliesAndProductsSaved() { done.countDown(); }
			public void onException(Exception exception) { errors.add(exception); done.countDown(); }
		});
		saver.saveFamiliesAndProducts(repository);
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("no answer");
		if (!errors.isEmpty())
			throw errors.get(0);
	}

	public String one(String sql) throws Exception {
		return db.getString(sql, null).go();
	}

	public void sql(String statement) throws Exception {
		db.execute(statement).go();
	}

	public <T> T get(Class<T> type) {
		return injector.getInstance(type);
	}
}
