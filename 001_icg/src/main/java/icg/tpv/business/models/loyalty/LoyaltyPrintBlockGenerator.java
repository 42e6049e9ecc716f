/*
 * Builds the loyalty card text block for a receipt: up to four label-value lines for card alias,
 * expiration date, points and balance. Each line appears only when its value is present, points
 * only when above zero and balance only when non-zero. Labels come from MsgCloud messages, and
 * buildTwoValueLine pads every line to the printer width.
 */
package icg.tpv.business.models.loyalty;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoyaltyPrintBlockGenerator {

	public final static DateFormat dateFormat = SimpleDateFormat.getDateInstance();
	public final static DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Drops trailing zeros, so 12.50 prints as 12.5 and 3 as 3, while decimalFormat always shows
	 * two decimals.
	 */
	public final static DecimalFormat pointsFormat = new DecimalFormat("0.##");

	public static String buildPrintBlock(String cardAlias, Date expirationDate, BigDecimal points, BigDecimal balance, int printerCharsPerLine){
		StringBuilder builder = new StringBuilder();

		if (cardAlias != null)
			buildTwoValueLine(MsgCloud.getMessage("CustomerCard"), cardAlias, builder ,printerCharsPerLine);
		
		if (expirationDate != null){
			String expirationDateStr = dateFormat.format(expirationDate);
			buildTwoValueLine(MsgCloud.getMessage("ExpirationDate"), expirationDateStr, builder ,printerCharsPerLine);
		}
		
		if (DecimalUtils.isGreaterThan(points, BigDecimal.ZERO)){
			String printablePoints = pointsFormat.format(points);
			buildTwoValueLine(MsgCloud.getMessage("Points"), printablePoints, builder ,printerCharsPerLine);
		}
		
		if (balance != null && balance.compareTo(BigDecimal.ZERO) != 0){
			String printableBalance = decimalFormat.format(balance);  
			buildTwoValueLine(MsgCloud.getMessage("Balance"), printableBalance, builder ,printerCharsPerLine);
		}
		
		return builder.toString();
	}

	//It is a two column line that must be divided in two groups of no more than maxLineCharacters/2  
	private static void buildTwoValueLine(String value1, String value2, StringBuilder block ,int maxLineCharacters){
		if (value1.length() > maxLineCharacters / 2)
			value1 = value1.substring(0, maxLineCharacters / 2);

		if (value2.length() > maxLineCharacters / 2)
			value2 = value2.substring(0, maxLineCharacters / 2);

		// Each value was cut to half the width, so for a non-negative width spaces is never
		// negative; width 40 with a 6-character label and value "12.5" gives 30 spaces. With an
		// even width and both values at full half width, no space separates them.
		int spaces = maxLineCharacters - value1.length() - value2.length();

		block.append(value1);

		for (int i = 0; i < spaces; i++)
			block.append(' ');
		
		block.append(value2);
		block.append('\n');
	}
}
