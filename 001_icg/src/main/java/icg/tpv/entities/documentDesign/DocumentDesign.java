/*
 * Holds an ordered list of layout parts, a honduras flag and a country ISO code, all optional
 * Simple XML elements.
 */
package icg.tpv.entities.documentDesign;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentDesign {
	@Element(required = false)
	private boolean honduras;
	public boolean isHonduras() { return honduras; }
	@ElementList(required = false)
	private List<DocumentDesignPart> parts = new ArrayList<>();
	public List<DocumentDesignPart> getParts() { return parts; }
	@Element(required = false)
	private String countryIsoCode;
	public String getCountryIsoCode() { return countryIsoCode; }
	public void setCountryIsoCode(String value) { this.countryIsoCode = value; }

	/**
	 * Builds a new part from the three values and appends it, so parts stay in call order.
	 * getParts returns this same live list, so callers' changes show here too.
	 */
	public void addPart(DocumentDesignPartType type, int value, String text) {
		DocumentDesignPart part = new DocumentDesignPart();
		part.type = type;
		part.value = value;
		part.text = text;
		parts.add(part);
	}
}
