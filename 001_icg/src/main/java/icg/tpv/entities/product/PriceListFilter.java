/*
 * Holds the criteria for looking up price lists: a name and whether to filter by dates.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceListFilter extends XMLSerializable {

	@Element(required = false)
	public boolean isFilteredByDates;
	@Element(required = false)
	public String name;
}
