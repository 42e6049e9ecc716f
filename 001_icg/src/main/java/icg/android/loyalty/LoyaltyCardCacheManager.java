package icg.android.loyalty;

import android.content.Context;

import icg.tpv.entities.loyalty.LoyaltyCard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.simpleframework.xml.core.Persister;

/**
 * Keeps the sale's loyalty card in the application's cache folder while another screen works on
 * the sale, as the XML the card travels in, so that the card can be read back afterwards.
 */
public class LoyaltyCardCacheManager {

	private static File cacheFile(Context context) {
		return new File(context.getCacheDir(), "loyaltyCard.xml");
	}

	/** The card written to the cache, or null when it could not be written. */
	public static LoyaltyCard persistLoyaltyCardCache(Context context, LoyaltyCard loyaltyCard) {
		try {
			Files.write(cacheFile(context).toPath(), loyaltyCard.serialize().getBytes(StandardCharsets.UTF_8));
			return loyaltyCard;
		} catch (Exception e) {
			return null;
		}
	}

	/** The card last written to the cache, or null when there is none. */
	public static LoyaltyCard obtainLoyaltyCardFromCache(Context context) {
		try {
			return new Persister().read(LoyaltyCard.class, cacheFile(context), false);
		} catch (Exception e) {
			return null;
		}
	}
}
