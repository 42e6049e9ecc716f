/*
 * Builds and reads the text of a bonus QR code. buildBonusData joins the fields with semicolons
 * after the prefix, parseBonusData splits them back and throws on any mismatch, and
 * isBonusDataRight turns that throw into false.
 */
package icg.tpv.entities.bonus;

import java.util.UUID;

/**
 * The QR code printed for a sold bonus: "BONUS;saleGuid;lineNumber;lineUnit;productId;productSizeId",
 * lineUnit being the bonus counter of the line.
 */
public class BonusQRDataParser {

	private static final String PREFIX = "BONUS";

	public static class BonusData {
		public UUID saleGUID;
		public int lineNumber;
		public int lineUnit;
		public int productId;
		public int productSizeId;
	}

	public static String buildBonusData(UUID saleGuid, int lineNumber, int bonusCounter, int productId, int productSizeId) {
		return PREFIX + ";" + saleGuid + ";" + lineNumber + ";" + bonusCounter + ";" + productId + ";" + productSizeId;
	}

	public static boolean isBonusDataRight(String qrData) {
		try {
			parseBonusData(qrData);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static BonusData parseBonusData(String qrData) {
		String[] parts = qrData.split(";");
		// split drops trailing empty strings, so a text ending in ";" with an empty last field has
		// only 5 parts and is rejected.
		if (parts.length != 6 || !PREFIX.equals(parts[0]))
			throw new IllegalArgumentException("Not bonus data: " + qrData);
		BonusData data = new BonusData();
		data.saleGUID = UUID.fromString(parts[1]);
		data.lineNumber = Integer.parseInt(parts[2]);
		data.lineUnit = Integer.parseInt(parts[3]);
		data.productId = Integer.parseInt(parts[4]);
		data.productSizeId = Integer.parseInt(parts[5]);
		return data;
	}
}
