/*
 * Groups the taxes of one tax type for XML exchange. getTaxes hands out the live list, which
 * starts empty.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TaxPacket extends XMLSerializable {

	@Element(required = false)
	public int taxType;
	@ElementList(required = false)
	private List<Tax> taxes = new ArrayList<>();

	public List<Tax> getTaxes() {
		return taxes;
	}
}
