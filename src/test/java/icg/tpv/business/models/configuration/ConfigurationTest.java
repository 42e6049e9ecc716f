/*
 * Builds a file database from the shipped script at version 451 in a temporary folder, inserts
 * POS, device and sharing rows, and has a Guice-built Configuration load the devices of POS 1. The
 * injector binds ITransactionManager to the same GuiceTransactionManager the rows were written
 * through, so Configuration reads exactly those rows. setPos comes before loadPosDevices, and a
 * second loadPosDevices after a module flag changes on that same Pos reflects the new flag.
 */
package icg.tpv.business.models.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.shop.Pos;

import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The POS takes the shop's CashDros assigned to it, and only while its CashDro module (9) is on. */
public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cashDrosAssignedToThePos() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager transactions = new GuiceTransactionManager(dataSource);
		Connection connection = transactions.getConnection();
		connection.execute("INSERT INTO Pos (PosId, ShopId) VALUES (1, 1), (2, 1)").go();
		// Both CashDros have DeviceType 10 and PosId 0, so only the PosSharedDevice rows tie them
		// to a POS; device 12 has another type.
		connection.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (10, 10, 'CashDro A', 0), (11, 10, 'CashDro B', 0), (12, 1001, 'Fiscal printer', 1)").go();
		// POS 1 shares devices 11 and 12 and POS 2 shares device 10, so the CashDro list of POS 1
		// should hold only device 11.
		connection.execute("INSERT INTO PosSharedDevice (DeviceId, PosId) VALUES (10, 2), (11, 1), (12, 1)").go();
		Configuration configuration = Guice.createInjector(b -> b.bind(ITransactionManager.class).toInstance(transactions)).getInstance(Configuration.class);

		Pos pos = new Pos();
		pos.posId = 1;
		pos.setModuleValue(9, '1');
		configuration.setPos(pos);
		configuration.loadPosDevices();
		assertEquals(1, configuration.getCashdroConfiguration().getList().size());
		assertEquals(11, configuration.getCashdroConfiguration().getList().get(0).deviceId);
		assertTrue(configuration.getCashdroConfiguration().isModuleActive);

		// The same Pos object is changed and reloaded; no new setPos call is needed for the flag
		// to take effect.
		pos.setModuleValue(9, '0');
		configuration.loadPosDevices();
		assertEquals(false, configuration.getCashdroConfiguration().isModuleActive);
	}

	@Test
	public void aKitchenScreenWithNoSituationLeavesTheOtherDevicesLoaded() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager transactions = new GuiceTransactionManager(dataSource);
		Connection connection = transactions.getConnection();
		connection.execute("INSERT INTO Pos (PosId, ShopId) VALUES (1, 1)").go();
		// Unlike the CashDro, device 20 of type 11 has no PosSharedDevice row for POS 1.
		connection.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (10, 10, 'CashDro', 0), (20, 11, 'Kitchen screen', 0)").go();
		connection.execute("INSERT INTO PosSharedDevice (DeviceId, PosId) VALUES (10, 1)").go();
		// The screen's settings: 2 its address, 5 its situation (0, none assigned).
		connection.execute("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, StringValue, IntValue) VALUES (20, 2, 'localhost', 0), (20, 5, NULL, 0)").go();
		Configuration configuration = Guice.createInjector(b -> b.bind(ITransactionManager.class).toInstance(transactions)).getInstance(Configuration.class);

		Pos pos = new Pos();
		pos.posId = 1;
		pos.setModuleValue(8, '1');
		pos.setModuleValue(9, '1');
		configuration.setPos(pos);
		configuration.loadPosDevices();
		// The screen without a situation is left out, and loading still goes on to the CashDro,
		// the one shared device.
		assertTrue(configuration.getKitchenScreens().isEmpty());
		assertEquals(1, configuration.getCashdroConfiguration().getList().size());
	}
}
