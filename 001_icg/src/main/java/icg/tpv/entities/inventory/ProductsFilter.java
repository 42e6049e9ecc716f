/*
 * Narrows a product query by brand, department, line, section and warehouse ids, for XML.
 */
package icg.tpv.entities.inventory;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductsFilter extends XMLSerializable {

	@Element(required = false)
	public int brandId;
	@Element(required = false)
	public int departmentId;
	@Element(required = false)
	public int lineId;
	@Element(required = false)
	public int sectionId;
	@Element(required = false)
	public int warehouseId;

	/**
	 * Resets every id to 0, which is the state a new filter starts in.
	 */
	public void clear() {
		brandId = 0;
		departmentId = 0;
		lineId = 0;
		sectionId = 0;
		warehouseId = 0;
	}
}
