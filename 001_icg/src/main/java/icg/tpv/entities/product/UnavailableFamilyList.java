/*
 * Unavailable-family entries together with a newAnchor value. The getter returns the live list,
 * which is empty when the element is missing.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UnavailableFamilyList extends XMLSerializable {

	@Element(required = false)
	public long newAnchor;
	@ElementList(required = false)
	private List<UnavailableFamily> list = new ArrayList<>();

	public List<UnavailableFamily> getList() {
		return list;
	}
}
