/*
 * Builds a POS database and object graph in the state a finished setup would leave it, so sale
 * tests can start from a known state. Both constructors create the schema, pick where instances
 * come from, force both connection flags on line, insert the master rows and load the
 * configuration, in that order. Instances come either from a Guice injector built here or from the
 * program's Dependencies. All inserts go through sql on a single connection. Tests that change
 * configuration rows call loadConfiguration afterwards so the singleton Configuration sees the
 * change.
 */
package icg.tpv.business.models.document;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;

import android.app.Application;

import icg.devices.utils.ResourceGetter;
import icg.guice.Dependencies;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.services.device.DaoDevice;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

/**
 * A POS as a finished setup leaves it, for the sale's tests: shop, POS, euro, a tax-included
 * price list with a 10% tax, a ticket serie, a seller, cash and card, and three products
 * (coffee 2.00 with "buy 2, the second at half price", croissant 1.50, water 1.00 with a barcode).
 */
public class SalePos {

	/**
	 * Each value is used both as ProductId and as ProductSizeId, because product() gives every
	 * product one size with the same id.
	 */
	public static final int COFFEE = 1, CROISSANT = 2, WATER = 3;
	/**
	 * The barcode is set on the water's size row right after the products are inserted.
	 */
	public static final String WATER_BARCODE = "8410000000017";

	/** Where the POS's objects come from: the test's own injector, or the program's. */
	public interface Instances {
		<T> T get(Class<T> type);
	}

	/**
	 * Resolves either to Dependencies::getInstance or to the getInstance of the injector built in
	 * the private constructor.
	 */
	public final Instances instances;
	/**
	 * The connection that every sql call runs on, taken from the bound transaction manager.
	 */
	public final Connection db;

	/** A POS of the test's own, in folder. */
	public SalePos(File folder) throws Exception {
		// Passing null for the program instances makes the private constructor build its own
		// injector over this file database.
		this(DataSource.forFile(folder + "/BDFront", "test"), null);
	}

	/** The program's POS on the application's database, behind Dependencies as the start leaves it. */
	public static SalePos onDevice(Application application) throws Exception {
		// The same password "test" is given to the DataSource below.
		System.setProperty("icg.db.password", "test");
		File path = application.getDatabasePath("BDFront");
		// The database folder of a fresh application may not exist yet, so it is created before
		// the file is opened.
		path.getParentFile().mkdirs();
		Dependencies.initialize(application);
		return new SalePos(DataSource.forFile(path.getAbsolutePath(), "test"), Dependencies::getInstance);
	}

	private SalePos(DataSource<?, ?> dataSource, Instances program) throws Exception {
		// The schema must exist before the injector's DAOs or the inserts below touch the file.
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		// IConfiguration is linked to Configuration, and Configuration is bound as a singleton, so
		// get(Configuration.class) and every injected IConfiguration share one instance, which is
		// the one loadConfiguration reloads.
		instances = program != null ? program : Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(new TypeLiteral<DataSource<?, ?>>() {}).toInstance(dataSource);
				bind(ITransactionManager.class).to(GuiceTransactionManager.class);
				bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
				bind(Configuration.class).in(Singleton.class);
				bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
				bind(ISaleDefaultValuesLoader.class).to(SaleDefaultValuesLoader.class);
			}
		})::getInstance;
		// Taken after instances is set, since get depends on it.
		db = get(ITransactionManager.class).getConnection();
		// both servers on line, as for a POS just started, whatever a test before left
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
		ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
		// The id is a random UUID string. CentralPort 1 is only a starting value that tests
		// needing a central server overwrite.
		sql("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId, CentralIPAddress, CentralPort, WebserviceName) VALUES (?, 1, 1, 0, '127.0.0.1', 1, 'ws')", UUID.randomUUID().toString());
		sql("INSERT INTO Currency (CurrencyId, DecimalCount, ExchangeRate, Initials, InitialsBefore, Name, IsoCode) VALUES (1, 2, 1, '€', FALSE, 'Euro', 'EUR')");
		sql("INSERT INTO Shop (ShopId, RegionId, Name, FiscalId, CountryIsoCode, MainCurrencyId, DefaultPriceListId) VALUES (1, 0, 'Main street', 'B12345678', 'ESP', 1, 1)");
		sql("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Counter')");
		sql("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId, DefaultPriceListId) VALUES (1, 1, 1, 1, 1)");
		sql("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)");
		sql("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (3, 'Return ticket', 1)");
		// Ticket serie T1 and return serie R1 both belong to POS 1, matching document types 1 and
		// 3.
		sql("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (1, 1, 'T1', 1, 0)");
		sql("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (3, 1, 'R1', 1, 0)");
		sql("INSERT INTO Seller (SellerId, Name, SellerProfileId) VALUES (1, 'Ann', 1)");
		// Prices on this list already hold the 10% tax, so a price is also the net amount per
		// unit.
		sql("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (1, 'Counter', 1, TRUE)");
		sql("INSERT INTO Tax (TaxId, Name, Percentage) VALUES (1, 'VAT', 10)");
		product(COFFEE, "Coffee", "2.00");
		product(CROISSANT, "Croissant", "1.50");
		product(WATER, "Water", "1.00");
		sql("UPDATE ProductSize SET BarCode = ? WHERE ProductSizeId = ?", WATER_BARCODE, WATER);
		// The offer runs from one day before to one day after the current timestamp, so it is
		// valid whenever the test runs. It must come after product(COFFEE…), whose Price row it
		// updates.
		sql("UPDATE Price SET OfferStartDate = DATEADD('DAY', -1, CURRENT_TIMESTAMP), OfferEndDate = DATEADD('DAY', 1, CURRENT_TIMESTAMP), Buying = 2, Got = 1, OfferDiscount = 50 WHERE ProductId = ?", COFFEE);
		loadConfiguration();
	}

	/**
	 * Loads the local configuration first, then the full configuration; call it again after
	 * changing any rows it reads.
	 */
	public void loadConfiguration() throws Exception {
		Configuration configuration = get(Configuration.class);
		configuration.loadLocalConfiguration();
		configuration.load();
	}

	/** Cash (1) and card (2), and the POS's receipt printer: the stand-in network printer at host:port. */
	public void addPaymentMeansAndPrinter(String host, int port) throws Exception {
		// Cash accepts overpayment; card does not and has OverpaymentType 1.
		sql("INSERT INTO PaymentMean (PaymentMeanId, Name, IsCash, IsCredit, IsVisible, IsDiscontinued, SupportOverPayment, OverpaymentType, OpenCashDrawer, MinimumAmount) VALUES (1, 'Cash', TRUE, FALSE, TRUE, FALSE, TRUE, 0, FALSE, 0)");
		sql("INSERT INTO PaymentMean (PaymentMeanId, Name, IsCash, IsCredit, IsVisible, IsDiscontinued, SupportOverPayment, OverpaymentType, OpenCashDrawer, MinimumAmount) VALUES (2, 'Card', FALSE, FALSE, TRUE, FALSE, FALSE, 1, FALSE, 0)");
		sql("INSERT INTO ShopPaymentMean (PaymentMeanId, ShopId) VALUES (1, 1)");
		sql("INSERT INTO ShopPaymentMean (PaymentMeanId, ShopId) VALUES (2, 1)");
		// An ESC/POS receipt printer on a network connection (connection 1) with 42 columns;
		// DeviceFactory turns it into a Device whose configuration entries are stored under
		// DeviceId 1.
		PrinterDevice printer = new PrinterDevice();
		printer.connection = 1;
		printer.setIpAddress(host);
		printer.ipPort = port;
		printer.numCols = 42;
		printer.setModel(ResourceGetter.Printer.ESCPOS.getName());
		Device device = DeviceFactory.loadDeviceFromPrinter(printer);
		// The device row is inserted before its configuration entries, which refer to DeviceId 1.
		sql("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (1, 1, 'Receipts', 1)");
		DaoDevice daoDevice = get(DaoDevice.class);
		for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
			daoDevice.insertDeviceConfiguration(1, configuration);
		// Reloaded so the configuration picks up the new payment means and printer.
		loadConfiguration();
	}

	/**
	 * Adds a product with one size of the same id, a price on list 1 and tax 1 (10%). The price
	 * text is concatenated into the SQL, so it must be a plain numeric literal.
	 */
	private void product(int id, String name, String price) throws Exception {
		sql("INSERT INTO Product (ProductId, Name, ProductType, IsSold, IsSized, AllowDiscounts, IsDiscontinued) VALUES (?, ?, 1, TRUE, FALSE, TRUE, FALSE)", id, name);
		sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, IsDiscontinued, Position) VALUES (?, ?, '', FALSE, 1)", id, id);
		sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price, Discount, OfferPrice, OfferDiscount, Buying, Got) VALUES (1, ?, ?, " + price + ", 0, 0, 0, 0, 0)", id, id);
		sql("INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId, IsAccumulated) VALUES (?, 0, 1, 1, 1, FALSE)", id);
	}

	public void sql(String sql, Object... parameters) throws Exception {
		// Parameters are bound in order to the '?' placeholders.
		db.execute(sql).withParameters(parameters).go();
	}

	public <T> T get(Class<T> type) {
		return instances.get(type);
	}
}
