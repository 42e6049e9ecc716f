/*
 * Holds one product tax read from XML. Each attribute is kept as the raw string that the Simple
 * XML framework sets, and the typed getters convert it on every call. An absent or malformed
 * attribute therefore only shows up when it is read. strict=false on @Root lets the parser skip
 * XML items that have no matching field.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class ProductTaxImport extends XMLSerializable {

	@Attribute (name = "Type", required = false)
	private String type;
	
	@Attribute (name = "Position", required = false)
	private String position;
	
	@Attribute (name = "TaxId", required = false)
	private String taxId;

	@Attribute (name = "Percentage", required = false)
	private String percentage;
	
	@Attribute (name = "IsAccumulated", required = false)
	private String isAccumulated;
	
	// Type is converted with 1 passed to ParseUtils, where the other numeric getters pass 0.
	public int getType() {
		return ParseUtils.stringToInt(type, 1);
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return ParseUtils.stringToInt(position, 0);
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getTaxId() {
		return ParseUtils.stringToInt(taxId, 0);
	}

	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}

	public double getPercentage() {
		return ParseUtils.stringToDouble(percentage, 0);
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing attribute
	// reads as false.
	public boolean isAccumulated() {
		return Boolean.parseBoolean(isAccumulated);
	}

	public void setIsAccumulated(String isAccumulated) {
		this.isAccumulated = isAccumulated;
	}
	
	// Built from the getters, so it prints the converted values rather than the raw strings.
	@Override
	public String toString() {
		
		String typeStr = "\n\t Type: " + getType();
		String positionStr = "\n\t Position: " + getPosition();
		String taxIdStr = "\n\t TaxId: " + getTaxId();
		String percentageStr = "\n\t Percentage: " + getPercentage();
		String isAccumulatedStr = "\n\t IsAccumulated: " + isAccumulated() + "\n";
		
		return "\t\t\t PRODUCT_TAX\n\t--------------------------------- " + typeStr + positionStr + taxIdStr + percentageStr + isAccumulatedStr;
	}
}
