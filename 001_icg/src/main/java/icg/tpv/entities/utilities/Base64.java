package icg.tpv.entities.utilities;

/**
 * Base64 text of binary data, optionally broken into lines of 76 characters.
 */
public class Base64 {

	public static String encodeToString(byte[] data, boolean lineBreaks) {
		return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(data) : java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
