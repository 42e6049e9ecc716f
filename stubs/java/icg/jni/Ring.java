package icg.jni;

/**
 * Stands in for the native library libRing, which hands out the local database password. Here the
 * password comes from the setting icg.db.password (Java system property, else environment variable
 * ICG_DB_PASSWORD); there is no built-in value.
 */
public class Ring {

	public static String getPassword1() {
		String password = System.getProperty("icg.db.password", System.getenv("ICG_DB_PASSWORD"));
		if (password == null)
			throw new IllegalStateException("No database password: set icg.db.password or ICG_DB_PASSWORD");
		return password;
	}
}
