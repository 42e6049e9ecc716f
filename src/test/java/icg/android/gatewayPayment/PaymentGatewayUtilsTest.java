/*
 * Checks which payment means PaymentGatewayUtils can run, against a database file built from the
 * schema script. The test inserts three payment means and one gateway device on POS 1, and each of
 * that device's text settings holds the same model string. The IConfiguration is a dynamic proxy
 * that answers only getPos, so the PaymentGatewayLoader sees POS 1 and gets null from every other
 * configuration call. Mean 2 runs the gateway and is embedded. Mean 1 and mean 7, named "Unknown",
 * do not run it. A return mean that names the model in lower case runs it.
 */
package icg.android.gatewayPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.ExternalModuleUpdater;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.gateway.loader.PaymentGatewayLoader;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.shop.DaoShop;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PaymentGatewayUtilsTest {

	/**
	 * Each test gets a new temporary root, so the BDFront database file is created fresh and is
	 * deleted after the run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set inside the test before the first addPaymentMean call, because the helper writes through
	 * it.
	 */
	private DaoPaymentMean daoPaymentMean;

	/**
	 * Inserts a visible mean called "Mean <id>" with the given gateway name and links it to shop
	 * 1. For example, id 7 becomes "Mean 7", linked as shop 1 and mean 7.
	 */
	private void addPaymentMean(int id, String gatewayName) throws Exception {
		PaymentMean paymentMean = new PaymentMean();
		paymentMean.paymentMeanId = id;
		paymentMean.setName("Mean " + id);
		paymentMean.isVisible = true;
		paymentMean.setPaymentGatewayName(gatewayName);
		daoPaymentMean.insertPaymentMean(paymentMean);
		daoPaymentMean.insertShopPaymentMean(1, id);
	}

	/** A mean runs the gateway device its gateway name names; the credit card mean runs the only gateway without a name. */
	@Test
	public void meansRunTheGatewayTheyName() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		// The schema comes from the script that DatabaseManagerTest also uses; the second argument
		// is passed as it stands.
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		daoPaymentMean = new DaoPaymentMean(tm, new DaoConfiguration(tm), new DaoShop(tm));
		DaoDevice daoDevice = new DaoDevice(tm);
		Pos pos = new Pos();
		pos.posId = 1;
		// Any configuration method other than getPos returns null, so the loader can learn only
		// the POS, whose id is 1.
		IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IConfiguration.class },
				(proxy, method, args) -> method.getName().equals("getPos") ? pos : null);
		// Only the updater is a real object; every other collaborator of the module provider is
		// null.
		ExternalModuleProvider externalModules = new ExternalModuleProvider(null, new ExternalModuleUpdater(null), null, null, null, null, null, null, null, null);

		addPaymentMean(1, "");
		addPaymentMean(2, "");
		addPaymentMean(7, "Unknown");
		// Device 3 is written with raw SQL on POS 1, the POS that the proxy configuration reports.
		tm.getConnection().execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)").withParameters(3, 5, "Gateway", 1).go();
		for (int i = 1; i <= 10; i++) { // the model is the gateway device's only text setting
			DeviceConfiguration c = new DeviceConfiguration();
			// Settings 1 to 10 all get the same string, so whichever of them the loader reads as
			// the model yields that string.
			c.configurationId = i;
			c.stringValue = "PAX";
			daoDevice.insertDeviceConfiguration(3, c);
		}

		PaymentGatewayUtils utils = new PaymentGatewayUtils(externalModules, daoPaymentMean, new PaymentGatewayLoader(configuration, daoDevice, daoPaymentMean));
		// One device row gives exactly one loaded gateway.
		assertEquals(1, utils.getPaymentGatewayCount());
		assertTrue(utils.canExecutePaymentGateway(2));
		assertTrue(utils.isPaymentGatewayEmbedded(utils.getPaymentMean(2)));
		// Means 1 and 2 both have an empty gateway name, yet only mean 2 runs the gateway.
		assertFalse(utils.canExecutePaymentGateway(1));
		assertFalse(utils.canExecutePaymentGateway(7));
		// Looking up the model string returns mean 2, the same mean that canExecutePaymentGateway
		// accepted.
		assertEquals(2, utils.getPaymentMeanAssociatedToPaymentGateway("PAX").paymentMeanId);

		ReturnPaymentMean named = new ReturnPaymentMean();
		named.paymentMeanId = 8;
		named.setPaymentGatewayName("pax");
		// Mean 8 was never inserted. The lower-case model name still matches, so the name is
		// compared regardless of case.
		assertTrue(utils.canExecutePaymentGateway(named));
		named.setPaymentGatewayName("Unknown");
		assertFalse(utils.canExecutePaymentGateway(named));
	}
}
