/*
 * Reads the point-of-sale configuration id and language id from an H2 1.x database file
 * ("BDFront.h2.db") in the app's database directory, then deletes that file. getPos builds the
 * file path, removes any lock file and queries the first LocalConfiguration row into a PosH2Info.
 * It returns null when the file or row is missing or when anything fails.
 */
package icg.android.h2helperv1;

import android.app.Application;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class H2DatabaseHelper {

    @Deprecated
    public static PosH2Info getPos(Application applicationContext, String databasePassword) {
        File db = null;

        try {
            File frontDatabaseFile = applicationContext.getDatabasePath("BDFront");
            // Keeps the directory part with its trailing slash, e.g. "/a/databases/BDFront" gives
            // "/a/databases/".
            String frontDatabasePath = frontDatabaseFile.getAbsolutePath().substring(0, frontDatabaseFile.getAbsolutePath().lastIndexOf("/") + 1);

            db = new File(frontDatabasePath + "BDFront.h2.db");

            // A failure to remove the lock file is swallowed so the read is still attempted.
            try {
                File dbLock = new File(frontDatabasePath + "BDFront.lock.db");
                if (dbLock.exists()) {
                    dbLock.delete();
                }
            } catch (Exception e) {

            }

            if (db.exists()) {
                Class.forName("org.h2.v1.Driver");

                try (Connection connection = DriverManager.getConnection("jdbc:h2:" + frontDatabaseFile, "sa", databasePassword)) {
                    try (Statement statement = connection.createStatement()) {
                        try (ResultSet result = statement.executeQuery("SELECT LocalConfigurationId, LanguageId FROM LocalConfiguration")) {

                            // Only the first row is read; an empty table gives null.
                            if (result.next()) {
                                PosH2Info pos = new PosH2Info();
                                pos.UUID = result.getString("LocalConfigurationId");
                                pos.languageId = result.getInt("LanguageId");
                                return pos;
                            }
                        }
                    }
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        } finally {
            try {
                // Runs on every exit path, so the database file is deleted even after a successful
                // read. If db is still null, the resulting NullPointerException is ignored here.
                db.delete();
            } catch (Exception ignored) {

            }
        }
    }
}
