/*
 * Creates a file database in a temporary folder through DatabaseManager from the shipped script at
 * version 451, reads the version back, then drops it, checking existsDatabase before, between and
 * after.
 */
package icg.tpv.business.models.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;

import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseManagerTest {

	/** The creation script the program ships, as a resource of its main part. */
	public static final String SCRIPT = "001_icg/src/main/res/raw/database_creation.sql";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createsTheDatabaseFromTheScriptRecordsTheVersionAndDropsIt() throws Exception {
		// The database file lives in the rule's temporary folder, so each run starts without one.
		DatabaseManager manager = new DatabaseManager(DataSource.forFile(folder.getRoot() + "/BDFront", "test"));
		assertFalse(manager.existsDatabase());

		manager.createDatabase(new FileInputStream(SCRIPT), 451);
		assertTrue(manager.existsDatabase());
		assertEquals(451, manager.getDatabaseVersion());

		manager.dropDatabase();
		assertFalse(manager.existsDatabase());
	}
}
