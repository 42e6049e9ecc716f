package icg.tpv.services.strings;

/**
 * Stands in for the maker's string store, which hands out its own mail-server and portal
 * credentials. Here the value for a key comes from the setting named after it (Java system
 * property icg.strings.KEY, else environment variable KEY); there is no built-in value, and an
 * unset key gives "".
 */
public class StringsController {

	public static String getString(String key) {
		String value = System.getProperty("icg.strings." + key, System.getenv(key));
		return value == null ? "" : value;
	}
}
