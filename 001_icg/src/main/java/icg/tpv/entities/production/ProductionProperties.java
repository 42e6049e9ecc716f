/*
 * All ten values are held as text, and nothing here parses or formats them. An element missing
 * from the XML leaves its field null, not an empty string.
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A production's values that a label prints. */
@Root(strict = false)
public class ProductionProperties {
	@Element(required = false)
	public String batchNumber;
	@Element(required = false)
	public String serialNumber;
	@Element(required = false)
	public String origin;
	@Element(required = false)
	public String bestBeforeDate;
	@Element(required = false)
	public String netWeight;
	@Element(required = false)
	public String ingredients;
	@Element(required = false)
	public String conservation;
	@Element(required = false)
	public String allergens;
	@Element(required = false)
	public String instructions;
	@Element(required = false)
	public String nutritionTable;
}
