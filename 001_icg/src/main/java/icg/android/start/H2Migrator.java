/*
 * Converts the app's H2 database from the old driver's format to the new one, on Android 8.0 and
 * later. migrate looks for an old-format file with no new-format file and no leftover script. If
 * it finds one, a background thread dumps the old database to a SQL script through the old driver,
 * swaps the registered JDBC drivers, and rebuilds the database from that script. The listener
 * hears start, finish or error; when no migration is needed, finish is called at once on the
 * caller's thread.
 */
package icg.android.start;

import android.app.Application;
import android.os.Build;

import icg.android.h2.old.OldDriver;
import icg.jni.Ring;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

public class H2Migrator {
	public static void migrate(Application application, OnH2MigrationListener migrationListener){
		File databaseFile = application.getDatabasePath("BDFront");
		// This is the database's directory including the trailing slash, used as a prefix for the
		// sibling file names.
		String path = databaseFile.getAbsolutePath().substring(0, databaseFile.getAbsolutePath().lastIndexOf("/") + 1);

		if (isMigrationNeeded(path)) {
			new Thread(() -> {
				try {
					migrationListener.onMigrationStart();
					OldDriver oldDriver = OldDriver.load();
					String scriptPath = writeScript(databaseFile, path, oldDriver);
					setNewDriver();
					createFromScript(databaseFile, scriptPath);
					migrationListener.onMigrationFinished();
				} catch (Exception e) {
					migrationListener.onMigrationError(e);
				}
			}).start();
		} else {
			migrationListener.onMigrationFinished();
		}
	}

	private static boolean isMigrationNeeded(final String path) {
		File file = new File(path + "BDFront.h2.db");
		File mv = new File(path + "BDFront.mv.db");
		File migrationScript = new File(path + "migrationScript.sql");
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// Only performs the migration on android version equals or higher than 8.0,
			// below that only the old driver is registered
			OldDriver.load();
			return false;
		}
		
		// A leftover script, which nothing here deletes, marks a migration as already run, so it
		// is not repeated.
		return file.exists() && !mv.exists() && !migrationScript.exists();

	}

	private static String writeScript(final File databaseFile, final String path, final OldDriver oldDriver) throws Exception {
		// Get the migration script from the old version.
		String scriptPath = path + "migrationScript.sql";

		Properties properties = new Properties();
		properties.setProperty("user","sa");
		properties.setProperty("password", Ring.getPassword1());

		try {
			File dbLockFile = new File(path + "BDFront.lock.db");
			// Any failure to delete the lock file is ignored.
			if (dbLockFile.exists()) dbLockFile.delete();
		} catch (Exception ex) {}

		try (
			Connection connection = oldDriver.connect("jdbc:h2:" + databaseFile + ";", properties);
			Statement statement = connection.createStatement();
		) {
			// SCRIPT TO writes the whole database out as SQL statements into that file.
			statement.execute("SCRIPT TO '" + scriptPath + "' ");
		}

		return scriptPath;
	}

	private static void createFromScript(final File databaseFile, final String scriptPath) throws Exception {
		// Import the config using the migration script in the new version.
		try (
			Connection connection = DriverManager.getConnection("jdbc:h2:" + databaseFile, "sa", Ring.getPassword1());
			Statement statement = connection.createStatement();
		) {
			statement.execute("RUNSCRIPT FROM '" + scriptPath + "' ");
			// The statistics update and compacting shutdown run after the import, so the database
			// is closed once the import is done.
			statement.execute("ANALYZE SAMPLE_SIZE 0");
			statement.execute("SHUTDOWN COMPACT");
		}

		// Delete old database.
		databaseFile.delete();
	}

	public static void setNewDriver() throws Exception {
		// Each pass takes a fresh enumeration and deregisters its first driver until none remain.
		// Afterwards only the driver loaded by Class.forName below is registered.
		while (DriverManager.getDrivers().hasMoreElements()) {
			DriverManager.deregisterDriver(DriverManager.getDrivers().nextElement());
		}

		Class.forName("org.h2.Driver");
	}
}
