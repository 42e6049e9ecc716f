package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The H2 database the program works on. All connections it hands out share one JDBC session,
 * opened on first use and opened again after the database was shut down.
 */
public class DataSource<C extends Connection, P> {

	private final String url;
	private final String user;
	private final String password;
	private java.sql.Connection jdbc;

	public DataSource(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/** The program's database file (path without extension), in the 1.4 dialect the SQL uses. */
	public static DataSource<Connection, Object> forFile(String path, String password) {
		return new DataSource<>("jdbc:h2:" + path + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", password);
	}

	public synchronized Connection getConnection() throws ConnectionException {
		try {
			if (jdbc == null || jdbc.isClosed()) {
				// Straight from the H2 driver: H2Migrator.setNewDriver deregisters every driver.
				Properties properties = new Properties();
				properties.setProperty("user", user);
				properties.setProperty("password", password);
				// Another database (a server's own) through its registered JDBC driver.
				jdbc = url.startsWith("jdbc:h2:") ? org.h2.Driver.load().connect(url, properties) : java.sql.DriverManager.getConnection(url, properties);
			}
			return new Connection(jdbc);
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}
}
