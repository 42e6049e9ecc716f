/*
 * Dimension value groups as received in XML, with total page and record counts. The list holds the
 * groups received, which can be fewer than totalNumRecords.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DimensionValueGroupList extends XMLSerializable {

	@ElementList(required = false)
	public List<DimensionValueGroup> list = new ArrayList<>();
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;
}
