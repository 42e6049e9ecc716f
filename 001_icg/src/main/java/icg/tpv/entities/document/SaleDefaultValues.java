/*
 * Default warehouse id and z for a sale, read from XML; zero when absent.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SaleDefaultValues {
	@Element(required = false)
	public int warehouseId;
	@Element(required = false)
	public int z;
}
