package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductProperties {
	@Element(required = false)
	public int labelDesignId;
}
