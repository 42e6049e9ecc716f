package icg.android.h2.old;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens databases of the old page-store format (BDFront.h2.db), which the H2 driver reads with
 * MV_STORE=FALSE. The URL given ends with ';'.
 */
public class OldDriver {

	private final org.h2.Driver driver = new org.h2.Driver();

	public static OldDriver load() {
		return new OldDriver();
	}

	public Connection connect(String url, Properties properties) throws SQLException {
		return driver.connect(url + "MV_STORE=FALSE", properties);
	}
}
