package icg.tpv.mappers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** One-way form of the sellers' passwords: SHA-256 in Base64, its first 15 characters (the length the sync's seller import keeps). */
public class SerialUtils {

	private final boolean serialize;

	public SerialUtils(boolean serialize) {
		this.serialize = serialize;
	}

	/** No password (null or empty) stays as it is, so the "seller without password" queries still find it. */
	public String getValue(String data) {
		if (!serialize || data == null || data.isEmpty())
			return data;
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))).substring(0, 15);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
