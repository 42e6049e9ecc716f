/*
 * Holds image urls, a price list id and a shifts string, all optional XML elements.
 */
package icg.tpv.entities.fiscalPrinter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BusinessRecord {
	@Element(required = false)
	public String disabledImageUrl;
	@Element(required = false)
	public String imageUrl;
	@Element(required = false)
	public int priceListId;
	/**
	 * Write-only here: only setShifts exists.
	 */
	@Element(required = false)
	private String shifts;
	public void setShifts(String value) { this.shifts = value; }
}
