/*
 * Holds a shop's configuration and converts it to and from the generic parameter records a Shop
 * carries. PARAMETERS gives each configuration field a numeric id equal to its array index, and
 * decodeParameters, encodeParameters and resetParameters reach the fields by reflection through
 * that table, so a field not named there, such as customerVisibility or documentFTP, is never
 * encoded, decoded or reset. It also works out the business date from ruptureTime and checks
 * amounts against the ticket maximum.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.serializable.XMLSerializable;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopConfiguration extends XMLSerializable {

	@Element(required = false)
	public ProductDimension productDimension = ProductDimension.dim3x4;
	@Element(required = false)
	public int shopKitchenSituations;
	@Element(required = false)
	public boolean allowDelivery;
	@Element(required = false)
	public String externalReturnMessage = "";
	@Element(required = false)
	public int kitchenLanguageId;
	@Element(required = false)
	public boolean checkProductAvailabilty;
	@Element(required = false)
	public boolean allowPickUp;
	@Element(required = false)
	public boolean worksWithBarcode;
	@Element(required = false)
	public boolean showGuestsCountPerShift;

	/** Size of the product buttons grid; the ordinal is what is stored. */
	public enum ProductDimension {
		/**
		 * Ordinals follow declaration order, dim3x4 0 through dim3x3 3, and decodeParameters maps
		 * a stored int back by that order, so inserting or reordering constants changes which size
		 * a stored record selects.
		 */
		dim3x4, dim4x5, dim5x6, dim3x3
	}

	@Element(required = false)
	public ShopCustomerVisibility customerVisibility;
	@Element(required = false)
	public int defaultCustomerId;
	@Element(required = false)
	public String defaultCustomerName = "";
	@Element(required = false)
	public boolean delivery;
	@Element(required = false)
	public BigDecimal depositDefaultAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean depositIsMandatory;
	@Element(required = false)
	public FtpInfo documentFTP;
	@Element(required = false)
	public String ean128Separator = "";
	@Element(required = false)
	public BigDecimal giftCardMaxAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean isHioPosLoyaltyConfigured;
	@Element(required = false)
	public BigDecimal maxAmountToGenerateTicket = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountJuridicPersons = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountNonResidents = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountResidents = BigDecimal.ZERO;
	@Element(required = false)
	public boolean partialCashIfTotalOverMax;
	@Element(required = false)
	public double percentageTip1;
	@Element(required = false)
	public double percentageTip2;
	@Element(required = false)
	public double percentageTip3;
	@Element(required = false)
	public boolean pickUp;
	@Element(required = false)
	public boolean printFooterImageInvoice;
	@Element(required = false)
	public boolean printFooterImageTicket;
	@Element(required = false)
	public boolean printHeaderImageInvoice;
	@Element(required = false)
	public boolean printHeaderImageTicket;
	@Element(required = false)
	public int productBatchManagement;
	public Time ruptureTime;
	@Element(required = false)
	public boolean sendTableReady;
	@Element(required = false)
	public boolean ticketAllowsPendingPayments;
	@Element(required = false)
	public double tipBankFee;
	@Element(required = false)
	public double tipShopFee;
	@Element(required = false)
	public boolean useDepositManagement;
	@Element(required = false)
	public boolean useSmallCashBox;
	@Element(required = false)
	public int vehicleGeolocation;
	@Element(required = false)
	public boolean zAutoAfterRuptureTime;
	@Element(required = false)
	public BigDecimal zDiscrepancyAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean zDiscrepancyWarning;
	@Element(required = false)
	public boolean zMandatoryObservations;

	/** Today's date, or yesterday's while the day has not reached the rupture time yet. */
	public Date getCurrentDateUsingRuptureTime() {
		// Uses the default time zone of Calendar.getInstance and keeps the current time of day;
		// only the date can move back.
		Calendar now = Calendar.getInstance();
		if (ruptureTime != null) {
			Calendar rupture = Calendar.getInstance();
			rupture.setTime(ruptureTime);
			// Compares hours and minutes only, ignoring seconds. With a rupture time of 06:00, at
			// 03:30 the count is 210, below 360, so the result is yesterday; at exactly 06:00 it
			// is 360, not below, so it stays today.
			int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			if (nowMinutes < rupture.get(Calendar.HOUR_OF_DAY) * 60 + rupture.get(Calendar.MINUTE))
				now.add(Calendar.DAY_OF_MONTH, -1);
		}
		return now.getTime();
	}

	public Time getRuptureTime() {
		return ruptureTime;
	}

	/**
	 * Shop parameters travel as records with this program's ids: the id is the position of the
	 * field's name here (0 is unused).
	 */
	private static final String[] PARAMETERS = { null, "defaultCustomerId", "defaultCustomerName", "delivery", "depositDefaultAmount",
			"depositIsMandatory", "ean128Separator", "giftCardMaxAmount", "isHioPosLoyaltyConfigured", "maxAmountToGenerateTicket",
			"maxCashAmountJuridicPersons", "maxCashAmountNonResidents", "maxCashAmountResidents", "partialCashIfTotalOverMax",
			"percentageTip1", "percentageTip2", "percentageTip3", "pickUp", "printFooterImageInvoice", "printFooterImageTicket",
			"printHeaderImageInvoice", "printHeaderImageTicket", "productBatchManagement", "ruptureTime", "sendTableReady",
			"ticketAllowsPendingPayments", "tipBankFee", "tipShopFee", "useDepositManagement", "useSmallCashBox", "vehicleGeolocation",
			"zAutoAfterRuptureTime", "zDiscrepancyAmount", "zDiscrepancyWarning", "zMandatoryObservations", "productDimension",
			"shopKitchenSituations", "allowDelivery", "externalReturnMessage", "kitchenLanguageId", "checkProductAvailabilty",
			"allowPickUp", "worksWithBarcode", "showGuestsCountPerShift" };

	/**
	 * getField finds only public fields, so every name in PARAMETERS must be a public field of
	 * this class; callers start at 1 since index 0 holds null. Ids are positions, so a new
	 * parameter goes at the end to keep earlier ids on the same field.
	 */
	private static Field field(int id) throws NoSuchFieldException {
		return ShopConfiguration.class.getField(PARAMETERS[id]);
	}

	public void decodeParameters(List<SystemParameterRecord> records) {
		for (SystemParameterRecord record : records) {
			// Records with id 0, a negative id, or 44 and above fall outside the table and are
			// skipped silently.
			if (record.configurationId <= 0 || record.configurationId >= PARAMETERS.length)
				continue;
			try {
				Field f = field(record.configurationId);
				Class<?> type = f.getType();
				// The field's declared type picks which record value is used. BigDecimal.valueOf
				// turns 12.5 into exactly 12.5, a null dateValue clears ruptureTime, and a
				// ProductDimension int outside 0 to 3 leaves the field unchanged.
				if (type == boolean.class)
					f.setBoolean(this, record.booleanValue);
				else if (type == int.class)
					f.setInt(this, record.intValue);
				else if (type == double.class)
					f.setDouble(this, record.decimalValue);
				else if (type == BigDecimal.class)
					f.set(this, BigDecimal.valueOf(record.decimalValue));
				else if (type == String.class)
					f.set(this, record.stringValue);
				else if (type == Time.class)
					f.set(this, record.dateValue == null ? null : new Time(record.dateValue.getTime()));
				else if (type == ProductDimension.class && record.intValue >= 0 && record.intValue < ProductDimension.values().length)
					f.set(this, ProductDimension.values()[record.intValue]);
			} catch (ReflectiveOperationException e) {
				// Reflection errors here come from a PARAMETERS name that does not resolve to an
				// accessible field, so they are rethrown unchecked rather than skipped.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Writes every parameter into the shop's records, replacing those it had. */
	public void encodeParameters(Shop shop) {
		// Clearing first leaves the shop with exactly one record per id, 1 to 43, in id order.
		shop.parameters.clear();
		for (int id = 1; id < PARAMETERS.length; id++) {
			SystemParameterRecord record = new SystemParameterRecord();
			record.configurationId = id;
			try {
				// get boxes primitives, so the checks see Boolean, Integer and Double; a null
				// String, Time or BigDecimal matches none and the record keeps the values it was
				// built with.
				Object value = field(id).get(this);
				if (value instanceof Boolean)
					record.booleanValue = (Boolean) value;
				else if (value instanceof Integer)
					record.intValue = (Integer) value;
				else if (value instanceof Double)
					record.decimalValue = (Double) value;
				else if (value instanceof BigDecimal)
					record.decimalValue = ((BigDecimal) value).doubleValue();
				else if (value instanceof String)
					record.stringValue = (String) value;
				else if (value instanceof Time)
					record.dateValue = (Time) value;
				else if (value instanceof ProductDimension)
					record.intValue = ((ProductDimension) value).ordinal();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// A record is added for every id, even when the field's value was null.
			shop.parameters.add(record);
		}
	}

	/** A ticket is due only above a set maximum (0 sets none). */
	public boolean exceedMaxAmountToGenerateTicket(BigDecimal amount) {
		// compareTo ignores scale, so with a maximum of 100 an amount of 100.00 is not above it
		// and 100.01 is; a null or non-positive maximum, or a null amount, gives false.
		return maxAmountToGenerateTicket != null && maxAmountToGenerateTicket.signum() > 0 && amount != null
				&& amount.compareTo(maxAmountToGenerateTicket) > 0;
	}

	/** Every parameter back to the value of a new configuration. */
	public void resetParameters() {
		// A fresh instance supplies the initial values: false, 0, empty strings, BigDecimal.ZERO,
		// dim3x4 and a null ruptureTime. Fields outside PARAMETERS keep their current values.
		ShopConfiguration defaults = new ShopConfiguration();
		for (int id = 1; id < PARAMETERS.length; id++) {
			try {
				field(id).set(this, field(id).get(defaults));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
