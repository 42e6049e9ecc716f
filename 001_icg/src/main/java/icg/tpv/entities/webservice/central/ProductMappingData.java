/*
 * XML record pairing an externalProductId with a productId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductMappingData {
	@Element(required = false)
	public int externalProductId;

	@Element(required = false)
	public int productId;
}
