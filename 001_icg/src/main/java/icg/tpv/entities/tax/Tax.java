/*
 * A tax exchanged as XML: its percentage, ids, position and accumulated flag, plus an ISO code,
 * name, initial and an exemption reason with its legal ground. Getters expose these, and
 * getPercentageAsString formats the percentage. Text fields default to "" except fiscalId.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Tax extends XMLSerializable {

	@Element(required = false)
	public boolean isAccumulated;
	@Element(required = false)
	public int linkedTaxId;
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public int taxTypeId;
	@Element(required = false)
	private String exemptReason = "";
	@Element(required = false)
	private String exemptReasonLaw = "";
	/**
	 * Has no default and no setter, so it is null unless the XML supplies it; getFiscalId can
	 * return null.
	 */
	@Element(required = false)
	private String fiscalId;
	@Element(required = false)
	private String initial = "";
	@Element(required = false)
	private String isoCode = "";
	@Element(required = false)
	private String name = "";

	public String getExemptReason() {
		return exemptReason;
	}

	public String getExemptReasonLaw() {
		return exemptReasonLaw;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public String getInitial() {
		return initial;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	public double getPercentage() {
		return percentage;
	}

	public int getPosition() {
		return position;
	}

	public int getTaxId() {
		return taxId;
	}

	public boolean isAccumulated() {
		return isAccumulated;
	}

	/** "21%", or "21.5%": the percentage without trailing zeros, with the sign when asked. */
	public String getPercentageAsString(boolean withPercentSign) {
		// BigDecimal.valueOf uses the double's shortest text, so 21.0 gives "21" and 21.5 gives
		// "21.5". toPlainString avoids exponent form: for 10.0, stripping zeros gives 1E+1, which
		// prints as "10".
		String text = java.math.BigDecimal.valueOf(percentage).stripTrailingZeros().toPlainString();
		return withPercentSign ? text + "%" : text;
	}

	/**
	 * The setters store the value as given, so null replaces the "" default.
	 */
	public void setName(String value) {
		this.name = value;
	}

	public void setInitial(String value) {
		this.initial = value;
	}

	public void setIsoCode(String value) {
		this.isoCode = value;
	}

	public void setExemptReason(String value) {
		this.exemptReason = value;
	}

	public void setExemptReasonLaw(String value) {
		this.exemptReasonLaw = value;
	}
}
